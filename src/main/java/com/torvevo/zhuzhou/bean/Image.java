/*
 * One picture record for galleries and the launch screen: a small and a large URL, a description,
 * a display duration, a type, a link and an optional attached content, all with plain accessors.
 */
package com.torvevo.zhuzhou.bean;

import java.io.Serializable;

/**
 * 图片（图集、启动图）
 */
public class Image implements Serializable {
    private String imgUrl;
    /**
     * Separate from imgUrl; nothing here falls back to imgUrl when this is empty.
     */
    private String imgUrlBig;
    private String desc;
    /**
     * duration and type are plain ints with no unit or mapping defined in this class.
     */
    private int duration;
    private int type;
    private String linkUrl;
    /**
     * Nested Content object, null until set.
     */
    private Content content;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrlBig() {
        return imgUrlBig;
    }

    public void setImgUrlBig(String imgUrlBig) {
        this.imgUrlBig = imgUrlBig;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }
}
