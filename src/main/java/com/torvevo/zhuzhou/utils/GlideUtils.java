/*
 * Loads a network image into an ImageView through Glide: center-cropped, fully disk-cached and
 * cross-faded in. The three public entry points differ only in which ratio-named drawable they
 * pass to the shared private load. That drawable serves as both the placeholder and the error
 * image.
 */
package com.torvevo.zhuzhou.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torvevo.zhuzhou.R;

/**
 * 用Glide按比例的默认底图加载网络图片（居中裁剪）。
 */
public class GlideUtils {

    public static void loaderImage16_9(Context context, String url, ImageView imageView) {
        load(context, url, imageView, R.drawable.image_bg_16_9);
    }

    public static void loaderImage4_3(Context context, String url, ImageView imageView) {
        load(context, url, imageView, R.drawable.image_bg_4_3);
    }

    public static void loaderImage1_1(Context context, String url, ImageView imageView) {
        load(context, url, imageView, R.drawable.image_bg_1_1);
    }

    private static void load(Context context, String url, ImageView imageView, int placeholder) {
        // A null context or view ends the call silently, with no load queued.
        if (context == null || imageView == null) {
            return;
        }
        // 已关闭的界面不再加载（Glide对其会抛出异常）
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        try {
            Glide.with(context)
                    .load(url)
                    .placeholder(placeholder)
                    .error(placeholder)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade()
                    .into(imageView);
        } catch (IllegalArgumentException e) {
            // Glide's IllegalArgumentException is printed and dropped so the caller keeps running.
            e.printStackTrace();
        }
    }
}
