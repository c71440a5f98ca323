/*
 * Holds a list of entries, each pairing a type string and a customUUID with a value typed as
 * Object, so it can carry any kind of value.
 */
package com.torvevo.zhuzhou.ui.huodong.bean;

import java.util.List;

public class BaomingBean {
		private List<ValueListItem> valueList;

		public List<ValueListItem> getValueList() {
			return valueList;
		}

		public void setValueList(List<ValueListItem> valueList) {
			this.valueList = valueList;
		}

		/**
		 * Declared as an inner (non-static) class, so each instance belongs to an enclosing
		 * BaomingBean.
		 */
		public class ValueListItem {
			private String type;

			private String customUUID;

			private Object value;

			public String getType() {
				return type;
			}

			public void setType(String type) {
				this.type = type;
			}

			public String getCustomUUID() {
				return customUUID;
			}

			public void setCustomUUID(String customUUID) {
				this.customUUID = customUUID;
			}

			public Object getValue() {
				return value;
			}

			public void setValue(Object value) {
				this.value = value;
			}
		}
	}
