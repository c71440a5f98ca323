/*
 * GridView that starts a drag on long press: it snapshots the pressed cell into a bitmap, asks the
 * listener to hide that item, and then takes the touch stream. Each move over another cell calls
 * swapView and makes that cell the drag position, while dispatchDraw paints the snapshot at the
 * finger. Up or cancel recycles the snapshot, calls showHideView and gives the grid a cancel
 * event. dispatchTouchEvent records the down point in touchX/touchY so startDrag can work out
 * where inside the cell the finger was.
 */
package com.torvevo.zhuzhou.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * 长按一项后可拖动排序的GridView（高度不固定时展开全部内容）。拖动时该项隐藏、
 * 一张半透明的影像跟随手指，经过别的项时两者交换位置，松手后显示出来。
 */
public class DragGridView extends GridView {

    /**
     * 由适配器实现，按拖动结果调整数据。
     */
    public interface onDragItemListener {
        /**
         * Called when a drag starts, with the pressed position.
         */
        void hideView(int pos);

        /**
         * Called once the drag ends, to show the hidden item again.
         */
        void showHideView();

        void removeView(int pos);

        /**
         * After this call the grid treats destPos as the dragged item's position, so the data must
         * have moved it there.
         */
        void swapView(int draggedPos, int destPos);
    }

    private onDragItemListener onDragItemListener;
    /**
     * INVALID_POSITION whenever no drag is running.
     */
    private int dragPosition = INVALID_POSITION;
    /**
     * Non-null exactly while dragging; isDragging reads it.
     */
    private Bitmap dragBitmap;
    private final Paint dragPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private float touchX, touchY;
    /**
     * The finger's point inside the dragged cell, kept so the snapshot stays under the same spot
     * of the finger.
     */
    private float offsetX, offsetY;

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.gridViewStyle);
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Alpha 180 of 255 draws the snapshot about 70% opaque.
        dragPaint.setAlpha(180);
        super.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so no item click follows it.
                return startDrag(view, position);
            }
        });
    }

    public void setOnDragItemListener(onDragItemListener listener) {
        this.onDragItemListener = listener;
    }

    public boolean isDragging() {
        return dragBitmap != null;
    }

    private boolean startDrag(View view, int position) {
        // A drag needs a listener to hide and swap items, and a laid-out cell to size the bitmap.
        if (onDragItemListener == null || view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        dragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(dragBitmap));
        // touchX/touchY still hold the down point here. A down at (150, 320) on a cell at (100,
        // 300) gives an offset of (50, 20).
        offsetX = touchX - view.getLeft();
        offsetY = touchY - view.getTop();
        dragPosition = position;
        onDragItemListener.hideView(position);
        if (getParent() != null) {
            // Keeps an enclosing scrolling parent from taking over the gesture once dragging
            // starts.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        invalidate();
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recorded in dispatch because onTouchEvent updates coordinates only while a drag is
        // running, and the long press fires later.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchX = ev.getX();
            touchY = ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isDragging()) {
            return super.onTouchEvent(ev);
        }
        touchX = ev.getX();
        touchY = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Over gaps or padding, pointToPosition gives INVALID_POSITION, and the drag stays
                // where it is.
                int position = pointToPosition((int) touchX, (int) touchY);
                if (position != INVALID_POSITION && position != dragPosition) {
                    onDragItemListener.swapView(dragPosition, position);
                    // After a swap the dragged item sits at the target, so later moves compare
                    // against it.
                    dragPosition = position;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                // A copy set to cancel clears the grid's pressed state, so the release does not
                // count as a click on the item below.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                break;
        }
        // Every event is consumed while dragging, so the grid does not scroll under the finger.
        return true;
    }

    private void stopDrag() {
        if (dragBitmap != null) {
            dragBitmap.recycle();
            dragBitmap = null;
        }
        dragPosition = INVALID_POSITION;
        if (onDragItemListener != null) {
            onDragItemListener.showHideView();
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragBitmap != null) {
            // Drawn after the children so the snapshot floats above them, with its top-left corner
            // placed to keep the saved finger offset.
            canvas.drawBitmap(dragBitmap, touchX - offsetX, touchY - offsetY, dragPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // A very large AT_MOST height lets the grid measure every row, so it shows all items
            // at full height inside a scrolling parent. The >> 2 keeps the size within the bits a
            // MeasureSpec can hold.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
