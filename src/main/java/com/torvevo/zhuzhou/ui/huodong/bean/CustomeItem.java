/*
 * Serializable answer to one custom sign-up field. It pairs an identifier and a display label with
 * an integer type code and an untyped value. The accessors do no checks.
 */
package com.torvevo.zhuzhou.ui.huodong.bean;

import java.io.Serializable;

/**
 * 自定义报名项；value 为 String、List<String> 或 List<CustomeItemFile>
 */
public class CustomeItem implements Serializable {
	private String customUUID;
	private String displayName;
	private int customType;
	/**
	 * Declared as Object, so a reader must test the runtime type with instanceof before casting; a
	 * wrong cast fails at runtime.
	 */
	private Object value;

	public String getCustomUUID() {
		return customUUID;
	}

	public void setCustomUUID(String customUUID) {
		this.customUUID = customUUID;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getCustomType() {
		return customType;
	}

	public void setCustomType(int customType) {
		this.customType = customType;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
