/*
 * Local database row recording a like, stored by xUtils in table tb_top as a content id and
 * content type pair with a generated row id.
 */
package com.torvevo.zhuzhou.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 本地记录的点赞
 */
@Table(name = "tb_top")
public class Top implements Serializable {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    /**
     * Read together with contentType; the class itself enforces no uniqueness on the pair.
     */
    @Column(name = "contentId")
    private int contentId;
    @Column(name = "contentType")
    private int contentType;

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
}
