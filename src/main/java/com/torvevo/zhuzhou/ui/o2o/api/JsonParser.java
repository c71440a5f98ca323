/*
 * Turns O2O service replies into beans with Gson. The list parsers and dataObject accept only an
 * envelope whose code is the string "200". They then map the data member, element by element for
 * arrays or as a whole object. orderContent reads data without checking code. On empty input, a
 * rejected envelope or a JSON or Gson error, list methods return an empty list and single-object
 * methods return null. Callers therefore test for emptiness or null rather than catching
 * exceptions.
 */
package com.torvevo.zhuzhou.ui.o2o.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.torvevo.zhuzhou.ui.o2o.bean.Order;
import com.torvevo.zhuzhou.ui.o2o.bean.Store;
import com.torvevo.zhuzhou.ui.o2o.bean.Tuan;
import com.torvevo.zhuzhou.utils.JSONArray;
import com.torvevo.zhuzhou.utils.JSONObject;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 团购订单解析。回复为 {"code":"200","data":...}，订单字段与 Order 的字段同名。
 */
public class JsonParser {

	private JsonParser() {
	}

	/**
	 * {"code":"200","data":[订单...]}。空输入、非 200 或解析失败返回空列表。
	 */
	public static List<Order> storeorder(String json) {
		List<Order> orders = new ArrayList<Order>();
		if (TextUtils.isEmpty(json)) {
			return orders;
		}
		try {
			JSONObject root = new JSONObject(json);
			// A 200 reply without a data key gives an empty list instead of an error.
			if (!"200".equals(root.optString("code")) || !root.has("data")) {
				return orders;
			}
			JSONArray data = root.getJSONArray("data");
			Gson gson = new Gson();
			for (int i = 0; i < data.length(); i++) {
				// Each element is re-serialized and mapped by field name onto Order; one bad
				// element ends the loop, and the orders parsed before it are still returned.
				orders.add(gson.fromJson(data.getJSONObject(i).toString(), Order.class));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
		return orders;
	}

	/**
	 * {"code":"200","data":{订单}}。解析失败返回 null。
	 */
	public static Order orderContent(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			// No code check here: any reply holding a data object is parsed, whatever its code.
			JSONObject data = new JSONObject(json).getJSONObject("data");
			return new Gson().fromJson(data.toString(), Order.class);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * {"code":"200","data":[商家...]}，商家列表。失败返回空列表。
	 */
	public static List<Store> storelist(String json) {
		return dataList(json, Store.class);
	}

	/**
	 * {"code":"200","data":[团购...]}，团购列表。失败返回空列表。
	 */
	public static List<Tuan> grouplist(String json) {
		return dataList(json, Tuan.class);
	}

	/**
	 * {"code":"200","data":{商家，含 groups}}。失败返回 null。
	 */
	public static Store storeContent(String json) {
		return dataObject(json, Store.class);
	}

	/**
	 * {"code":"200","data":{团购}}。失败返回 null。
	 */
	public static Tuan groupContent(String json) {
		return dataObject(json, Tuan.class);
	}

	/**
	 * Shared by storelist and grouplist; same rules and partial-result behaviour as storeorder,
	 * for any bean type.
	 */
	private static <T> List<T> dataList(String json, Class<T> type) {
		List<T> list = new ArrayList<T>();
		if (TextUtils.isEmpty(json)) {
			return list;
		}
		try {
			JSONObject root = new JSONObject(json);
			if (!"200".equals(root.optString("code")) || !root.has("data")) {
				return list;
			}
			JSONArray data = root.getJSONArray("data");
			Gson gson = new Gson();
			for (int i = 0; i < data.length(); i++) {
				list.add(gson.fromJson(data.getJSONObject(i).toString(), type));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Shared by storeContent and groupContent; a non-200 code gives null before data is read.
	 */
	private static <T> T dataObject(String json, Class<T> type) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			JSONObject root = new JSONObject(json);
			if (!"200".equals(root.optString("code"))) {
				return null;
			}
			return new Gson().fromJson(root.getJSONObject("data").toString(), type);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
		return null;
	}
}
