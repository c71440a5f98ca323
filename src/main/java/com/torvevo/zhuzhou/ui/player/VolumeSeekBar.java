/*
 * Turns a horizontal SeekBar into a vertical one by swapping axes. onMeasure measures with width
 * and height exchanged, onSizeChanged passes swapped sizes to the superclass, and onDraw rotates
 * the canvas so the track runs from bottom to top. Because the superclass would read touches
 * horizontally, onTouchEvent handles them itself. trackTouch maps the touch's y to progress, and
 * start and stop are reported to the listener kept from setOnSeekBarChangeListener. setThumbPos
 * repositions the thumb after a change made in code by replaying onSizeChanged.
 */
package com.torvevo.zhuzhou.ui.player;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 竖直的音量条：底部为0，顶部为最大值。
 */
public class VolumeSeekBar extends SeekBar {

    /**
     * A copy of the listener, needed because onTouchEvent reports start and stop of tracking
     * itself.
     */
    private OnSeekBarChangeListener listener;

    public VolumeSeekBar(Context context) {
        super(context);
    }

    public VolumeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VolumeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        super.setOnSeekBarChangeListener(l);
        this.listener = l;
    }

    /**
     * 代码改变进度后重新摆放滑块；thumbOffset为Integer.MIN_VALUE时不改变滑块偏移。
     */
    public void setThumbPos(int progress, int thumbOffset) {
        if (progress != getProgress()) {
            setProgress(progress);
        }
        if (thumbOffset != Integer.MIN_VALUE) {
            setThumbOffset(thumbOffset);
        }
        // Replaying onSizeChanged with the current size makes the superclass recompute the thumb
        // position for the new progress in swapped coordinates.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Sizes are swapped so the superclass lays its track out along the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    /**
     * 条的长度取固定的那一边：只有宽度固定时（如160dp×wrap_content），把宽度当作竖直的长度。
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, 160dp wide and wrap_content tall: height becomes exactly 160dp and width at
        // most 160dp, so after the swap below the bar is 160dp long.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int length = MeasureSpec.getSize(widthMeasureSpec);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(length, MeasureSpec.AT_MOST);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(length, MeasureSpec.EXACTLY);
        }
        // The superclass measures as if horizontal with the specs swapped, and the result is
        // swapped back so the view's height is the bar's length.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Rotating by -90 degrees turns the drawing upward; translating by -height along the
        // rotated x axis brings it back into view, with progress 0 at the bottom.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar consumes nothing, so touches go on to the parent.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                trackTouch(event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // The final position is applied before stop tracking is reported; falling through
                // shares the stop handling with ACTION_CANCEL.
                trackTouch(event.getY());
                // fall through
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
        }
        // Every action is consumed, so the rest of the gesture keeps arriving here.
        return true;
    }

    private void trackTouch(float y) {
        // Before layout the height is 0, and dividing by it would give an invalid scale.
        if (getHeight() <= 0) {
            return;
        }
        // With height 200 and max 100, y=50 gives 1-0.25=0.75 and progress 75; y=250 clamps to 0,
        // and y=-10 clamps to 1, giving 100.
        float scale = 1f - y / getHeight();
        scale = Math.max(0f, Math.min(1f, scale));
        setThumbPos(Math.round(scale * getMax()), Integer.MIN_VALUE);
    }
}
