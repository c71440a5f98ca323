/*
 * Maps one browsing-history or collection entry to a row of table tb_user_history through xUtils
 * column annotations, with each field stored under the column named in its annotation. The
 * isHistory column is bound to the field history, whose accessors are isHistory and setIsHistory,
 * so the column name, field name and setter name all differ. HistoryDao queries by contentId,
 * isHistory and contentType, and orders by time.
 */
package com.torvevo.zhuzhou.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 浏览历史（isHistory 为 true）和收藏（false）；contentType 为 Content.Type 的值，电视/广播频道为 TYPE_LIVE，
 * 其 channelType 为频道类型（1 电视 2 广播）
 */
@Table(name = "tb_user_history")
public class UserHistory implements Serializable {

    /**
     * This contentType value marks a TV or radio channel row; such rows also set channelType.
     */
    public static final int TYPE_LIVE = 100;

    /**
     * Primary key generated by the database (autoGen = true); a newly built object carries 0 here.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "contentId")
    private int contentId;
    @Column(name = "contentType")
    private int contentType;
    @Column(name = "title")
    private String title;
    @Column(name = "imgUrl")
    private String imgUrl;
    @Column(name = "isHistory")
    private boolean history;
    /**
     * HistoryDao sets this to System.currentTimeMillis() on every save and lists rows newest first
     * by it.
     */
    @Column(name = "time")
    private long time;
    /**
     * HistoryDao stores 0 here for news, gallery, video and audio rows.
     */
    @Column(name = "channelType")
    private int channelType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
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

    public boolean isHistory() {
        return history;
    }

    /**
     * Named setIsHistory rather than setHistory, so it does not pair with isHistory under the
     * usual bean naming.
     */
    public void setIsHistory(boolean history) {
        this.history = history;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }
}
