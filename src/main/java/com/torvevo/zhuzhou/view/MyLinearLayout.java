/*
 * A LinearLayout that consumes every touch event reaching its own onTouchEvent. Touches its
 * children do not take therefore stop here and never reach the parent's touch handling.
 */
package com.torvevo.zhuzhou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MyLinearLayout extends LinearLayout {
    public MyLinearLayout(Context context) {
        super(context);
    }

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return true;
    }
}
