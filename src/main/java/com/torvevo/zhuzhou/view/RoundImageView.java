/*
 * An ImageView drawn inside a rounded rectangle, with the radius taken from the roundRadius
 * attribute (5 dp when unset) or from setRoundRadius. onDraw clips the canvas to a rounded path
 * the size of the view and then lets ImageView draw inside it.
 */
package com.torvevo.zhuzhou.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torvevo.zhuzhou.R;

/**
 * 圆角ImageView，圆角半径由roundRadius指定（默认5dp）。
 */
public class RoundImageView extends ImageView {

    /**
     * Reused on every draw; onDraw resets and refills both, so they carry nothing from one draw to
     * the next.
     */
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private float radius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 5 dp converted to pixels, for example 15 px at density 3. getDimension returns an XML
        // value already in pixels, so both sources use the same unit.
        float defRadius = 5 * context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        radius = a.getDimension(R.styleable.RoundImageView_roundRadius, defRadius);
        a.recycle();
    }

    /**
     * Only redraws, because the view's size does not change and no layout is needed.
     */
    public void setRoundRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // A view with no width or no height draws nothing at all, not even the image.
        if (w == 0 || h == 0) {
            return;
        }
        clipPath.reset();
        rect.set(0, 0, w, h);
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // The clip is set between save and restoreToCount, so it ends with this view's own drawing
        // and does not carry into whatever the canvas draws afterwards.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
