/*
 * Holds one locally saved tip draft. It is Serializable so BaoliaoActivity can receive it as the
 * "conent" Intent extra and refill its form.
 */
package com.torvevo.zhuzhou.ui.baoliao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 爆料草稿；imgUrl 为逗号分隔的图片路径，tags/tagindex 为分类 id 和序号
 */
public class SaveContentModle implements Serializable {
	/**
	 * Database row id; BaoliaoActivity deletes by it after resaving or submitting.
	 */
	private int id;
	private String time;
	/**
	 * Title and text joined by a newline, split again at the first newline when the draft is
	 * reopened.
	 */
	private String message;
	private String address;
	private String addressStr;
	private String tags;
	/**
	 * Spinner position as a string; only a digits-only value is restored, so "-1" is ignored.
	 */
	private String tagindex;
	private String imgUrl;
	/**
	 * Preferred over imgUrl when refilling the form; if null, imgUrl is used as a single path.
	 */
	private List<String> imgUrlList;
	private String videoUrl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddressStr() {
		return addressStr;
	}

	public void setAddressStr(String addressStr) {
		this.addressStr = addressStr;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getTagindex() {
		return tagindex;
	}

	public void setTagindex(String tagindex) {
		this.tagindex = tagindex;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public List<String> getImgUrlList() {
		return imgUrlList;
	}

	public void setImgUrlList(List<String> imgUrlList) {
		this.imgUrlList = imgUrlList;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
}
