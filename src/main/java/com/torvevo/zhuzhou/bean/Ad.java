/*
 * Serializable holder for one promotion entry: image, title, text, link, a type code and an
 * optional linked Content.
 */
package com.torvevo.zhuzhou.bean;

import java.io.Serializable;

/**
 * 推广/广告
 */
public class Ad implements Serializable {

    /** type 的取值 */
    public static final class Type {
        /**
         * Only two type values have constants here; any other int is stored unchanged.
         */
        public static final int Link = 6; //外链
        public static final int INNER_LINK = 7; //内部内容

        private Type() {
        }
    }

    private int id;
    private String title;
    private String imgUrl;
    private String link;
    private String adText;
    /**
     * A plain int that callers compare against the Type constants; the setter does not limit it.
     */
    private int type;
    /**
     * Java serialization of an Ad also writes this field, so Content must be serializable for an
     * Ad to be written.
     */
    private Content content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getAdText() {
        return adText;
    }

    public void setAdText(String adText) {
        this.adText = adText;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }
}
