/*
 * Serializable bean for one group-buy order, filled by Gson in JsonParser from the service JSON.
 * Every field name must therefore stay identical to its JSON key. StoreOrderListAdapter shows
 * state 1 to 4 as labels and treats an add_time of "0" as absent. Being Serializable lets an Order
 * travel in an Intent or Bundle.
 */
package com.torvevo.zhuzhou.ui.o2o.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 团购订单；order_pwd 为券码列表
 */
public class Order implements Serializable {
	/**
	 * order_id and group_id are what StoreOrderListFragment passes to the order detail screen.
	 */
	private int order_id;
	private String order_sn;
	private int group_id;
	private String group_name;
	private String group_pic;
	private String group_price;
	private String original_price;
	/**
	 * Held as a String here while Tuan keeps buyer_num as an int; Gson reads a JSON number into
	 * either.
	 */
	private String buyer_num;
	private int state;
	private String member_name;
	private String telephone;
	private String add_time;
	/**
	 * The order's codes; stays null when the reply has no order_pwd.
	 */
	private List<String> order_pwd;

	public int getOrder_id() {
		return order_id;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public int getGroup_id() {
		return group_id;
	}

	public void setGroup_id(int group_id) {
		this.group_id = group_id;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public String getGroup_pic() {
		return group_pic;
	}

	public void setGroup_pic(String group_pic) {
		this.group_pic = group_pic;
	}

	public String getGroup_price() {
		return group_price;
	}

	public void setGroup_price(String group_price) {
		this.group_price = group_price;
	}

	public String getOriginal_price() {
		return original_price;
	}

	public void setOriginal_price(String original_price) {
		this.original_price = original_price;
	}

	public String getBuyer_num() {
		return buyer_num;
	}

	public void setBuyer_num(String buyer_num) {
		this.buyer_num = buyer_num;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public List<String> getOrder_pwd() {
		return order_pwd;
	}

	public void setOrder_pwd(List<String> order_pwd) {
		this.order_pwd = order_pwd;
	}
}
