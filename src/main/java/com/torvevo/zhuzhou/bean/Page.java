/*
 * Tracks which page of a list is loaded: callers reset with setFirstPage, advance with nextPage
 * and undo with rollBackPage, and send getPageNo and getPageSize as request parameters.
 */
package com.torvevo.zhuzhou.bean;

import java.io.Serializable;

/**
 * 分页状态：currentPage 从 FIRST_PAGE(0) 开始，请求参数 pageNo 从 1 开始
 */
public class Page implements Serializable {

    public static final int FIRST_PAGE = 0;
    public static final int DEFAULT_PAGE_SIZE = 10;

    private int currentPage = FIRST_PAGE;
    /**
     * No setter exists, so every Page uses DEFAULT_PAGE_SIZE of 10.
     */
    private int pageSize = DEFAULT_PAGE_SIZE;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /** 服务端的页码 */
    public int getPageNo() {
        // Example: after two nextPage calls currentPage is 2, so the server page is 3.
        return currentPage + 1;
    }

    public int getPageSize() {
        return pageSize;
    }

    public boolean isFirstPage() {
        return currentPage == FIRST_PAGE;
    }

    public void setFirstPage() {
        currentPage = FIRST_PAGE;
    }

    public void nextPage() {
        currentPage++;
    }

    /** 请求失败时退回上一页 */
    public void rollBackPage() {
        // The guard keeps currentPage from going below FIRST_PAGE, so rolling back on page 0 does
        // nothing.
        if (currentPage > FIRST_PAGE) {
            currentPage--;
        }
    }
}
