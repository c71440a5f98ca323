/*
 * Mutable page cursor shared by a list screen and O2oApi. Pages start at 1 with 10 items; nextPage
 * steps forward and setFirstPage resets on refresh, while pageSize never changes.
 */
package com.torvevo.zhuzhou.ui.o2o.bean;

import java.io.Serializable;

/**
 * 分页状态，页码从 1 开始
 */
public class PageOne implements Serializable {

	public static final int FIRST_PAGE = 1;
	public static final int DEFAULT_PAGE_SIZE = 10;

	private int pageNo = FIRST_PAGE;
	private int pageSize = DEFAULT_PAGE_SIZE;

	public int getPageNo() {
		return pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setFirstPage() {
		pageNo = FIRST_PAGE;
	}

	public void nextPage() {
		pageNo++;
	}
}
