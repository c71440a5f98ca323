/*
 * Shares one Universal Image Loader instance and prebuilt display options as interface constants,
 * so an implementing class can use them by bare name. Every option set starts from baseOptions:
 * memory and disk caching, EXIF orientation and RGB_565 bitmaps. placeholderOptions adds a single
 * drawable for loading, empty URL and failure, plus a 200 ms fade-in. All constants are built
 * once, when the interface is first initialized.
 */
package com.torvevo.zhuzhou.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.torvevo.zhuzhou.R;

/**
 * 图片加载的公共对象和显示参数，实现此接口即可直接使用。
 */
public interface ImageLoaderInterface {

    /**
     * Only fetches the library singleton; nothing here configures it.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();

    /** 通用：加载中、空地址、失败都显示默认图 */
    DisplayImageOptions options = placeholderOptions(R.drawable.common_list_item_default_img);

    /** 用户头像 */
    DisplayImageOptions optionsPhoto = placeholderOptions(R.drawable.image_photo_default);

    /** 空地址时显示默认图，加载中不显示 */
    DisplayImageOptions optionsEmpty = baseOptions()
            .showImageForEmptyUri(R.drawable.common_list_item_default_img)
            .showImageOnFail(R.drawable.common_list_item_default_img)
            .build();

    /** 不显示任何默认图，加载前不清空原图 */
    DisplayImageOptions optionsNoEmpty = baseOptions()
            .resetViewBeforeLoading(false)
            .build();

    /**
     * Each ratio variant shows its named drawable while loading, for an empty URL and on failure,
     * and fades in.
     */
    DisplayImageOptions optionsBg_1_1 = placeholderOptions(R.drawable.image_bg_1_1);
    DisplayImageOptions optionsBg_2_3 = placeholderOptions(R.drawable.image_bg_2_3);
    DisplayImageOptions optionsBg_4_3 = placeholderOptions(R.drawable.image_bg_4_3);
    DisplayImageOptions optionsBg_16_9 = placeholderOptions(R.drawable.image_bg_16_9);

    /** 活动详情：主办方、协办方的标志，保持原图不做淡入 */
    DisplayImageOptions options_huodongdetail_sponsor = baseOptions()
            .showImageForEmptyUri(R.drawable.image_bg_4_3)
            .showImageOnFail(R.drawable.image_bg_4_3)
            .build();
    /**
     * Same settings as the sponsor options above, but a separate instance.
     */
    DisplayImageOptions options_huodongdetail_backer = baseOptions()
            .showImageForEmptyUri(R.drawable.image_bg_4_3)
            .showImageOnFail(R.drawable.image_bg_4_3)
            .build();

    /**
     * Returns an unbuilt builder so each constant can add its own default images before build().
     * RGB_565 uses two bytes per pixel instead of four and drops transparency.
     */
    static DisplayImageOptions.Builder baseOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    /**
     * The same resource covers all three default states; only options made here get the fade
     * displayer.
     */
    static DisplayImageOptions placeholderOptions(int resId) {
        return baseOptions()
                .showImageOnLoading(resId)
                .showImageForEmptyUri(resId)
                .showImageOnFail(resId)
                .displayer(new FadeInBitmapDisplayer(200))
                .build();
    }
}
