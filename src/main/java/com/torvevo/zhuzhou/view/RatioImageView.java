/*
 * An ImageView whose height follows from its width and two weights, which come from XML attributes
 * or are set in code. When both weights are positive and the width has a known size, onMeasure
 * sets height = width × verticalWeight ÷ horizontalWeight. In every other case it measures as a
 * plain ImageView, and changing a weight re-runs layout.
 */
package com.torvevo.zhuzhou.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torvevo.zhuzhou.R;

/**
 * 按宽高比例（horizontalWeight : verticalWeight）由宽度算出高度的ImageView；
 * 比例未设置时与普通ImageView相同。
 */
public class RatioImageView extends ImageView {

    /**
     * Both weights default to 0, which turns the ratio off. The one-argument constructor reads no
     * attributes, so such a view stays plain until both setters get positive values.
     */
    private int horizontalWeight;
    private int verticalWeight;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        horizontalWeight = a.getInt(R.styleable.RatioImageView_horizontalWeight, 0);
        verticalWeight = a.getInt(R.styleable.RatioImageView_verticalWeight, 0);
        a.recycle();
    }

    /**
     * requestLayout is only called when the value actually changes, because a new weight only
     * matters at the next measure.
     */
    public void setHorizontalWeight(int horizontalWeight) {
        if (this.horizontalWeight != horizontalWeight) {
            this.horizontalWeight = horizontalWeight;
            requestLayout();
        }
    }

    public void setVerticalWeight(int verticalWeight) {
        if (this.verticalWeight != verticalWeight) {
            this.verticalWeight = verticalWeight;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Falls back when either weight is 0 or negative, which also keeps the division below from
        // dividing by zero. It also falls back when the width is UNSPECIFIED, because its size
        // then gives no real width to scale.
        if (horizontalWeight <= 0 || verticalWeight <= 0
                || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer arithmetic with the multiply done first: width 1080 with weights 16:9 gives 1080
        // × 9 / 16 = 607, with the fraction dropped. The height spec is not consulted.
        int height = width * verticalWeight / horizontalWeight;
        setMeasuredDimension(width, height);
    }
}
