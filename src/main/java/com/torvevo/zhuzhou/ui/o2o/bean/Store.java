/*
 * Read-only bean that Gson fills from storelist and storeContent replies; having only getters, its
 * values come solely from parsing. groups stays null unless the reply carries it.
 */
package com.torvevo.zhuzhou.ui.o2o.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商家；详情中 groups 为该商家的团购
 */
public class Store implements Serializable {
	private int store_id;
	private String store_name;
	private String store_pic;
	private String address;
	private String telephone;
	private String description;
	private List<Tuan> groups;

	public int getStore_id() {
		return store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public String getStore_pic() {
		return store_pic;
	}

	public String getAddress() {
		return address;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getDescription() {
		return description;
	}

	public List<Tuan> getGroups() {
		return groups;
	}
}
