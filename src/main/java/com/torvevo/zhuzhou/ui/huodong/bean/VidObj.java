/*
 * Serializable wrapper holding a single video url of an entry.
 */
package com.torvevo.zhuzhou.ui.huodong.bean;

import java.io.Serializable;

/**
 * 作品视频
 */
public class VidObj implements Serializable {
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
