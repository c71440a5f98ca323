/*
 * Sets an ImageView's height so the view matches an image's aspect ratio at its current width. The
 * width comes from the view, else its parent's inner width, else the screen, and the height goes
 * into the layout params. The bitmap overload and getImageWidthHeightFromRes supply the width and
 * height that feed that calculation.
 */
package com.torvevo.zhuzhou.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 按图片的宽高比例设置ImageView的高度（宽度不变）。
 */
public class ImageUtils {

    /**
     * 读取资源图片的宽高，放入widthAndHeight[0]、[1]；无固定大小的资源按4:3处理。
     */
    public static void getImageWidthHeightFromRes(Context context, int resId, int[] widthAndHeight) {
        // These defaults stay unless the drawable reports a positive intrinsic size; color
        // drawables report -1 and so are treated as 4:3.
        int width = 4, height = 3;
        try {
            Drawable drawable = ContextCompat.getDrawable(context, resId);
            if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                width = drawable.getIntrinsicWidth();
                height = drawable.getIntrinsicHeight();
            }
        } catch (Exception e) {
            // A bad resource id is printed, and the 4:3 default is still written to the array.
            e.printStackTrace();
        }
        widthAndHeight[0] = width;
        widthAndHeight[1] = height;
    }

    public static void setImageViewRatio(Context context, ImageView imageView, Bitmap bitmap) {
        if (bitmap != null) {
            setImageViewRatio(context, imageView, bitmap.getWidth(), bitmap.getHeight());
        }
    }

    public static void setImageViewRatio(Context context, ImageView imageView, int width, int height) {
        // A zero or negative size would divide by zero or give a negative height, so the view is
        // left unchanged.
        if (imageView == null || width <= 0 || height <= 0) {
            return;
        }
        int viewWidth = getViewWidth(context, imageView);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (params == null) {
            // A view without params yet gets new MATCH_PARENT params so its height can still be
            // set.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        // Integer math, multiplying before dividing: a 1080 px view and a 1600x900 image give
        // 1080*900/1600 = 607.
        params.height = viewWidth * height / width;
        imageView.setLayoutParams(params);
    }

    /**
     * 控件尚未测量时，取父布局的可用宽度，再没有则取屏幕宽度。
     */
    private static int getViewWidth(Context context, ImageView imageView) {
        int width = imageView.getWidth();
        if (width <= 0 && imageView.getParent() instanceof View) {
            View parent = (View) imageView.getParent();
            // Subtracting the parent's horizontal padding gives the width the view can take inside
            // it.
            width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        }
        if (width <= 0) {
            width = context.getResources().getDisplayMetrics().widthPixels;
        }
        return width;
    }
}
