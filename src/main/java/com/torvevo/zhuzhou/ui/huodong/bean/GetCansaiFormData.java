/*
 * Describes a form: a model id, a target type, a title and a list of field definitions. Each
 * CustomItem defines one field through integer codes and limits (type, file type, upload count,
 * text limit, whether the field may be empty), a default value, help text and an optional list of
 * OptionItem choices. An OptionItem has a label, an isDefault code and optional
 * OptionRelativeChildren, each naming a relatedOption string. Fields carry a customUUID, the same
 * field name used by BaomingBean.ValueListItem.
 */
package com.torvevo.zhuzhou.ui.huodong.bean;

import java.util.List;

public class GetCansaiFormData {
	private int modelId;
	private List<CustomItem> custom;
	private int targetType;
	private String title;

	public int getModelId() {
		return modelId;
	}

	public void setModelId(int modelId) {
		this.modelId = modelId;
	}

	public List<CustomItem> getCustom() {
		return custom;
	}

	public void setCustom(List<CustomItem> custom) {
		this.custom = custom;
	}

	public int getTargetType() {
		return targetType;
	}

	public void setTargetType(int targetType) {
		this.targetType = targetType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The nested classes here are inner (non-static), so constructing one directly needs an
	 * enclosing GetCansaiFormData instance.
	 */
	public class CustomItem {
		private String customId;
		private int customType;
		private String defaultValue;
		private String displayName;
		private int fileType;// 上传文件类型
		private int fileTypeLimited;// 文件类型限制
		/**
		 * Kept as an int code like allowNull and isDefault, not as a boolean.
		 */
		private int multiUpload;
		/**
		 * Null when the field has no choices; each OptionItem may in turn list related children.
		 */
		private List<OptionItem> options;
		/**
		 * Unlike the other limits this is a String, so any numeric use needs parsing by the
		 * caller.
		 */
		private String textLength;// 文本长度限制
		private int textLimited;// 文本限制
		private int uploadLength;// 上传文件数量限制
		private String customUUID;
		private int allowNull;// 是否可以为空
		private String help;

		public String getCustomId() {
			return customId;
		}

		public void setCustomId(String customId) {
			this.customId = customId;
		}

		public int getCustomType() {
			return customType;
		}

		public void setCustomType(int customType) {
			this.customType = customType;
		}

		public String getDefaultValue() {
			return defaultValue;
		}

		public void setDefaultValue(String defaultValue) {
			this.defaultValue = defaultValue;
		}

		public String getDisplayName() {
			return displayName;
		}

		public void setDisplayName(String displayName) {
			this.displayName = displayName;
		}

		public int getFileType() {
			return fileType;
		}

		public void setFileType(int fileType) {
			this.fileType = fileType;
		}

		public int getFileTypeLimited() {
			return fileTypeLimited;
		}

		public void setFileTypeLimited(int fileTypeLimited) {
			this.fileTypeLimited = fileTypeLimited;
		}

		public int getMultiUpload() {
			return multiUpload;
		}

		public void setMultiUpload(int multiUpload) {
			this.multiUpload = multiUpload;
		}

		public List<OptionItem> getOptions() {
			return options;
		}

		public void setOptions(List<OptionItem> options) {
			this.options = options;
		}

		public String getTextLength() {
			return textLength;
		}

		public void setTextLength(String textLength) {
			this.textLength = textLength;
		}

		public int getTextLimited() {
			return textLimited;
		}

		public void setTextLimited(int textLimited) {
			this.textLimited = textLimited;
		}

		public int getUploadLength() {
			return uploadLength;
		}

		public void setUploadLength(int uploadLength) {
			this.uploadLength = uploadLength;
		}

		public String getCustomUUID() {
			return customUUID;
		}

		public void setCustomUUID(String customUUID) {
			this.customUUID = customUUID;
		}

		public String getHelp() {
			return help;
		}

		public void setHelp(String help) {
			this.help = help;
		}

		public int getAllowNull() {
			return allowNull;
		}

		public void setAllowNull(int allowNull) {
			this.allowNull = allowNull;
		}
	}

	public class OptionItem {

		private String label;

		private String relatedTitle;

		/**
		 * Integer code, not a boolean; no other code shown gives it a meaning.
		 */
		private int isDefault;

		private List<OptionRelativeChildren> relativeChildren;

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public int getIsDefault() {
			return isDefault;
		}

		public void setIsDefault(int isDefault) {
			this.isDefault = isDefault;
		}

		public String getRelatedTitle() {
			return relatedTitle;
		}

		public void setRelatedTitle(String relatedTitle) {
			this.relatedTitle = relatedTitle;
		}

		public List<OptionRelativeChildren> getRelativeChildren() {
			return relativeChildren;
		}

		public void setRelativeChildren(
				List<OptionRelativeChildren> relativeChildren) {
			this.relativeChildren = relativeChildren;
		}

	}

	public class OptionRelativeChildren {

		private String relatedOption;

		public String getRelatedOption() {
			return relatedOption;
		}

		public void setRelatedOption(String relatedOption) {
			this.relatedOption = relatedOption;
		}
	}
}
