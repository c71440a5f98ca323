/*
 * Lets share code read title, subtitle, image, URL, content type and count id from any content.
 */
package com.torvevo.zhuzhou.bean;

/**
 * 可分享的内容
 */
public interface Shareable {

    String getShareTitle();

    String getShareSubTitle();

    String getShareImg();

    String getShareUrl();

    String getImgUrl();

    int getContentType();

    /** 统计（分享、播放）用的 id */
    int getCountID();
}
