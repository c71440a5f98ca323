/*
 * Carries either an album folder (name, image count, cover path) or one chosen image with its
 * original path, an optional compressed path and a view. The two sets of fields are filled
 * independently.
 */
package com.torvevo.zhuzhou.ui.baoliao.bean;

import android.text.TextUtils;
import android.view.View;

/**
 * 相册：文件夹（名称、图片数、封面）或一张已选图片（原图、压缩图、缩略图视图）
 */
public class ImageBean {

	public ImageBean() {
	}

	public ImageBean(String path, String compress, View attchView) {
		this.path = path;
		this.compress = compress;
		this.attchView = attchView;
	}

	private String folderName;
	private int imageCounts;
	private String topImagePath;
	private String path;
	/**
	 * Set only through the constructor; there is no setter.
	 */
	private String compress;
	private View attchView;

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public int getImageCounts() {
		return imageCounts;
	}

	public void setImageCounts(int imageCounts) {
		this.imageCounts = imageCounts;
	}

	public String getTopImagePath() {
		return topImagePath;
	}

	public void setTopImagePath(String topImagePath) {
		this.topImagePath = topImagePath;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public View getAttchView() {
		return attchView;
	}

	/** 压缩后的路径，没有压缩图时为原图路径 */
	public String getCompress() {
		// An empty or null compress falls back to path, so ("a.jpg", null, v) gives "a.jpg".
		return TextUtils.isEmpty(compress) ? path : compress;
	}
}
