/*
 * Serializable wrapper holding a single image url of an entry.
 */
package com.torvevo.zhuzhou.ui.huodong.bean;

import java.io.Serializable;

/**
 * 作品图片
 */
public class PicObj implements Serializable {
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
