/*
 * A topic that holds its columns and offers itself for sharing by passing through the title,
 * subtitle, image URL and id inherited from BaseContent, with SPECIAL as its content type.
 */
package com.torvevo.zhuzhou.bean;

import java.util.List;

/**
 * 专题
 */
public class Special extends BaseContent implements Shareable {
    private List<Column> columns;

    public List<Column> getColumns() {
        return columns;
    }

    public void setColumns(List<Column> columns) {
        this.columns = columns;
    }

    @Override
    public String getShareTitle() {
        return getTitle();
    }

    @Override
    public String getShareSubTitle() {
        return getSubtitle();
    }

    @Override
    public String getShareImg() {
        return getImgUrl();
    }

    @Override
    public int getContentType() {
        return Content.Type.SPECIAL.value();
    }

    @Override
    public int getCountID() {
        // The count id is the content id itself.
        return getId();
    }
}
