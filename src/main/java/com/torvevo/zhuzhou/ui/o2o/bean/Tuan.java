/*
 * Read-only group-buy bean that Gson fills from grouplist and groupContent replies and
 * TuanListAdapter displays. Prices stay Strings and are printed as received after a ¥ sign.
 * group_id and store_id are what UserTuanInfoActivity forwards when an item is tapped.
 */
package com.torvevo.zhuzhou.ui.o2o.bean;

import java.io.Serializable;

/**
 * 团购商品；字段名与 O2O 服务的 JSON 同名
 */
public class Tuan implements Serializable {
	private int group_id;
	private String group_name;
	private String group_pic;
	private String group_price;
	private String original_price;
	private int buyer_num;
	private String end_time;
	private String description;
	private int store_id;
	private String store_name;

	public int getGroup_id() {
		return group_id;
	}

	public String getGroup_name() {
		return group_name;
	}

	public String getGroup_pic() {
		return group_pic;
	}

	public String getGroup_price() {
		return group_price;
	}

	public String getOriginal_price() {
		return original_price;
	}

	public int getBuyer_num() {
		return buyer_num;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getDescription() {
		return description;
	}

	public int getStore_id() {
		return store_id;
	}

	public String getStore_name() {
		return store_name;
	}
}
