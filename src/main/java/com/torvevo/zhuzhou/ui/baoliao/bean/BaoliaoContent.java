/*
 * Holds one tip as returned by the server, on top of BaseContent's common fields, with has* checks
 * that treat null and empty alike. Through Shareable it supplies sharing text and a cover image.
 * The title falls back to the message, and the image falls back from the base image to the first
 * listed image, then to the video screenshot. getContentType returns 0 and getCountID the content
 * id.
 */
package com.torvevo.zhuzhou.ui.baoliao.bean;

import android.text.TextUtils;

import com.torvevo.zhuzhou.bean.BaseContent;
import com.torvevo.zhuzhou.bean.Shareable;

import java.util.List;

/**
 * 爆料；status 为 1 时表示审核通过，可分享
 */
public class BaoliaoContent extends BaseContent implements Shareable {
	private String message;
	private String tags;
	private String address;
	private String username;
	private String usernickname;
	private String userPhoto;
	private String time;
	private String reply;
	private int status;
	private int commentTotal;
	private String videoId;
	private int audioId;
	private String picFileId;
	private String videoUrl;
	private String videoScreenshot;
	/**
	 * Coordinates are 0.0 when never set.
	 */
	private double longitude;
	private double latitude;
	/**
	 * Server image URLs; hasImgList and getImgUrl treat null and empty the same.
	 */
	private List<String> imgUrlList;
	private List<String> videoList;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUsernickname() {
		return usernickname;
	}

	public void setUsernickname(String usernickname) {
		this.usernickname = usernickname;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getCommentTotal() {
		return commentTotal;
	}

	public void setCommentTotal(int commentTotal) {
		this.commentTotal = commentTotal;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public int getAudioId() {
		return audioId;
	}

	public void setAudioId(int audioId) {
		this.audioId = audioId;
	}

	public String getPicFileId() {
		return picFileId;
	}

	public void setPicFileId(String picFileId) {
		this.picFileId = picFileId;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getVideoScreenshot() {
		return videoScreenshot;
	}

	public void setVideoScreenshot(String videoScreenshot) {
		this.videoScreenshot = videoScreenshot;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public List<String> getImgUrlList() {
		return imgUrlList;
	}

	public void setImgUrlList(List<String> imgUrlList) {
		this.imgUrlList = imgUrlList;
	}

	public List<String> getVideoList() {
		return videoList;
	}

	public void setVideoList(List<String> videoList) {
		this.videoList = videoList;
	}

	/**
	 * Each of these is false for both null and empty strings.
	 */
	public boolean hasAddress() {
		return !TextUtils.isEmpty(address);
	}

	public boolean hasUsername() {
		return !TextUtils.isEmpty(username);
	}

	public boolean hasTime() {
		return !TextUtils.isEmpty(time);
	}

	public boolean hasReplay() {
		return !TextUtils.isEmpty(reply);
	}

	public boolean hasTags() {
		return !TextUtils.isEmpty(tags);
	}

	public boolean hasMsg() {
		return !TextUtils.isEmpty(message);
	}

	/**
	 * True only for a non-null list with at least one entry; getImgUrl relies on this before
	 * reading index 0.
	 */
	public boolean hasImgList() {
		return imgUrlList != null && !imgUrlList.isEmpty();
	}

	public boolean hasVideoList() {
		return videoList != null && !videoList.isEmpty();
	}

	@Override
	public String getShareTitle() {
		// An empty or null title falls back to the message; for example, title "" with message
		// "Road flooded" shares "Road flooded".
		return TextUtils.isEmpty(getTitle()) ? message : getTitle();
	}

	@Override
	public String getShareSubTitle() {
		return message;
	}

	@Override
	public String getShareImg() {
		// Goes through the overridden getImgUrl, so the fallback chain applies to sharing too.
		return getImgUrl();
	}

	/** 第一张图片，没有图片时为视频截图 */
	@Override
	public String getImgUrl() {
		// Tries the base image, then the first list entry, then the video screenshot. With no base
		// image, list ["a.jpg"] and screenshot "s.jpg", the result is "a.jpg"; with an empty list
		// it is "s.jpg". The result can still be null or empty when all three are missing.
		String url = super.getImgUrl();
		if (TextUtils.isEmpty(url) && hasImgList()) {
			url = imgUrlList.get(0);
		}
		if (TextUtils.isEmpty(url)) {
			url = videoScreenshot;
		}
		return url;
	}

	/** 爆料不是 Content.Type 中的内容 */
	@Override
	public int getContentType() {
		return 0;
	}

	@Override
	public int getCountID() {
		// Returns the id inherited from BaseContent.
		return getId();
	}
}
