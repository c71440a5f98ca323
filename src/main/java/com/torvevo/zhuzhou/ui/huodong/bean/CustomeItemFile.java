/*
 * Serializable description of one uploaded file inside a custom sign-up answer: resource id,
 * transcode status, file url and cover url. The fields are the same as AdVideoItem's, but the two
 * classes are separate types.
 */
package com.torvevo.zhuzhou.ui.huodong.bean;

import java.io.Serializable;

/**
 * 自定义报名项中的文件
 */
public class CustomeItemFile implements Serializable {
	private int resourceId;
	private int transcodeStatus;
	private String url;
	private String coverUrl;

	public int getResourceId() {
		return resourceId;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getTranscodeStatus() {
		return transcodeStatus;
	}

	public void setTranscodeStatus(int transcodeStatus) {
		this.transcodeStatus = transcodeStatus;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}
}
