/*
 * Holds static helpers that size a view from its measured width once layout has run. Other helpers
 * pick a themed background drawable from the style id stored in ConfigKeep, or recolour an
 * existing GradientDrawable background, either with given colours or with the theme_color
 * attribute of the current theme. Each helper acts directly on the view that is passed in.
 */
package com.torvevo.zhuzhou.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.common.ConfigKeep;

public class ViewUtils {
    /**
     * Sets the height to width divided by ratio, where ratio is width over height. For example, a
     * width of 900 with a ratio of 1.5 gives 600.
     */
    public static void setViewRatio(final View view,final float ratio){
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int mWidth = view.getWidth();
                final int mHeight = (int) (mWidth / ratio);
                // A layout pass while the width is still 0 gives height 0, so the listener stays
                // registered until a pass reports a positive width, and is removed only then.
                if(mHeight>0){
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    params.height = mHeight;
                    view.setLayoutParams(params);
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    /**
     * Makes the width fixed at its measured value and the height width divided by rateW, times
     * rateY. rateW must be non-zero.
     */
    public static void setViewRate(final View view, final int rateW, final int rateY) {
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed before anything else, so it runs exactly once, even if
                // the view still has width 0 on that pass.
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                lp.width = view.getWidth();
                // Integer division happens first. A width of 1000 at 16:9 gives 1000/16=62, then
                // 62*9=558 rather than 562.
                lp.height = lp.width / rateW * rateY;
                view.setLayoutParams(lp);
            }
        });
    }

    public static void setColorToCurrentTheme(View view){
        // Reads the stored theme style id, which defaults to the blue theme. An id matching none
        // of the three branches leaves the background unchanged.
        int theme_color= ConfigKeep.getThemeStyle(R.style.AppTheme_blue);
        if (R.style.AppTheme == theme_color){
            view.setBackgroundResource(R.drawable.shape_round_corner_red_themecolor);
        }else if(R.style.AppTheme_blue == theme_color){
            view.setBackgroundResource(R.drawable.shape_round_corner_blue_themecolor);
        }else if(R.style.AppTheme_yellow == theme_color){
            view.setBackgroundResource(R.drawable.shape_round_corner_yellow_themecolor);
        }
    }

    /**
     * Same theme lookup as above, but uses the stroked rounded-corner drawables.
     */
    public static void setColorToCurrentTheme2(View view){
        int theme_color= ConfigKeep.getThemeStyle(R.style.AppTheme_blue);
        if (R.style.AppTheme == theme_color){
            view.setBackgroundResource(R.drawable.shape_round_corner_redstroke_themecolor);
        }else if(R.style.AppTheme_blue == theme_color){
            view.setBackgroundResource(R.drawable.shape_round_corner_bluestroke_themecolor);
        }else if(R.style.AppTheme_yellow == theme_color){
            view.setBackgroundResource(R.drawable.shape_round_corner_yellowstroke_themecolor);
        }
    }

    /**
     * Same theme lookup, but uses the rectangle drawables.
     */
    public static void setColorToCurrentTheme3(View view){
        int theme_color= ConfigKeep.getThemeStyle(R.style.AppTheme_blue);
        if (R.style.AppTheme == theme_color){
            view.setBackgroundResource(R.drawable.shape_rectangle_red_theme_color);
        }else if(R.style.AppTheme_blue == theme_color){
            view.setBackgroundResource(R.drawable.shape_rectangle_blue_theme_color);
        }else if(R.style.AppTheme_yellow == theme_color){
            view.setBackgroundResource(R.drawable.shape_rectangle_yellow_theme_color);
        }
    }

    /** 设置drawable背景颜色*/
    public static void setDrawableBgColor(View view, int colorW, int width, int colorI, int cornerRadius) {
        // The background must be a GradientDrawable, or the cast throws. A null background is
        // skipped.
        GradientDrawable myGrad = (GradientDrawable)view.getBackground();
        if (myGrad != null) {
            myGrad.setStroke(width, colorW);
            myGrad.setColor(colorI);
            // A radius of 0 keeps whatever corner radius the drawable already has.
            if (cornerRadius != 0) {
                myGrad.setCornerRadius(cornerRadius);
            }
        }
    }
    /** 设置drawable背景颜色 -- 使用主题中的theme_color*/
    public static void setDrawableThemeColor(Context context, View view, int width, int cornerRadius) {
        GradientDrawable myGrad = (GradientDrawable)view.getBackground();
        if (myGrad != null) {
            // Stroke and fill both get the same theme colour, so the outline blends into the fill.
            myGrad.setStroke(width, getThemeColor(context).data);
            myGrad.setColor(getThemeColor(context).data);
            if (cornerRadius != 0) {
                myGrad.setCornerRadius(cornerRadius);
            }
        }
    }
    /**
     * Resolves the theme_color attribute with reference resolution on. Callers read the colour
     * from the data field.
     */
    public static TypedValue getThemeColor(Context context){
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.theme_color, typedValue, true);
        return typedValue;
    }
}
