/*
 * Builds O2O service requests for group-buy listings, merchant orders, order detail and code
 * verification. Each call starts from getReqParams, then adds its own parameters and hands the
 * request to Api.get, or to Api.post for verify. Paged calls read pageNo and pageSize from the
 * PageOne at call time, so callers advance or reset the page first. Each returns the Cancelable
 * from Api together with the caller's callback.
 */
package com.torvevo.zhuzhou.ui.o2o.api;

import android.text.TextUtils;

import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.Api.ReqParams;
import com.torvevo.zhuzhou.ui.o2o.bean.PageOne;

import org.xutils.common.Callback.Cancelable;
import org.xutils.common.Callback.CommonCallback;

/**
 * 团购订单服务：订单查询、订单详情和消费码验证
 */
public class O2oApi {
	public static final String O2O_URL = "http://o2o.api.example/o2o/";

	/**
	 * The action name is appended to the base URL; for example, "storelist" becomes the base URL
	 * followed by storelist. Retries are off and the connect timeout is Api.TIMEOUT for every
	 * call.
	 */
	private static ReqParams getReqParams(String action) {
		ReqParams reqParams = new ReqParams(O2O_URL + action);
		reqParams.setMaxRetryCount(0);
		reqParams.setConnectTimeout(Api.TIMEOUT);
		return reqParams;
	}

	/**
	 * 按订单号/手机号搜索某个团购的订单
	 */
	public static Cancelable searchorder(String keyword, int groupId, PageOne page,
										 CommonCallback<String> callback) {
		ReqParams reqParams = getReqParams("searchorder");
		// A null keyword is sent as an empty string rather than left out.
		reqParams.addQueryStringParameter("keyword", keyword == null ? "" : keyword);
		reqParams.addQueryStringParameter("group_id", groupId);
		reqParams.addQueryStringParameter("pageNo", page.getPageNo());
		reqParams.addQueryStringParameter("pageSize", page.getPageSize());
		return Api.get(reqParams, callback);
	}

	/**
	 * 订单详情：从列表进入时按 group_id/order_id，验证时按消费码 pws
	 */
	public static Cancelable orderContent(int groupId, int orderId, int type, String pws,
										  CommonCallback<String> callback) {
		ReqParams reqParams = getReqParams("orderContent");
		reqParams.addQueryStringParameter("group_id", groupId);
		reqParams.addQueryStringParameter("order_id", orderId);
		reqParams.addQueryStringParameter("type", type);
		// pws is added only when non-empty, so the list path, which uses group_id and order_id,
		// sends no pws parameter.
		if (!TextUtils.isEmpty(pws)) {
			reqParams.addQueryStringParameter("pws", pws);
		}
		return Api.get(reqParams, callback);
	}

	/**
	 * 验证（消费）消费码
	 */
	public static Cancelable verify(String pws, CommonCallback<String> callback) {
		ReqParams reqParams = getReqParams("verify");
		// The code goes in the POST body; null becomes an empty string.
		reqParams.addBodyParameter("pws", pws == null ? "" : pws);
		return Api.post(reqParams, callback);
	}

	/**
	 * 商家订单列表：state 为 0 全部、1 未消费、2 已消费、3 已退款
	 */
	public static Cancelable storeorder(String storeId, int groupId, int state, PageOne page,
										CommonCallback<String> callback) {
		ReqParams reqParams = getReqParams("storeorder");
		// A null storeId is sent as an empty string; groupId and state are sent even when 0.
		reqParams.addQueryStringParameter("store_id", storeId == null ? "" : storeId);
		reqParams.addQueryStringParameter("group_id", groupId);
		reqParams.addQueryStringParameter("state", state);
		reqParams.addQueryStringParameter("pageNo", page.getPageNo());
		reqParams.addQueryStringParameter("pageSize", page.getPageSize());
		return Api.get(reqParams, callback);
	}

	/**
	 * 商家列表
	 */
	public static Cancelable storelist(PageOne page, CommonCallback<String> callback) {
		ReqParams reqParams = getReqParams("storelist");
		reqParams.addQueryStringParameter("pageNo", page.getPageNo());
		reqParams.addQueryStringParameter("pageSize", page.getPageSize());
		return Api.get(reqParams, callback);
	}

	/**
	 * 商家详情及其团购
	 */
	public static Cancelable storeContent(int storeId, CommonCallback<String> callback) {
		ReqParams reqParams = getReqParams("storeContent");
		reqParams.addQueryStringParameter("store_id", storeId);
		return Api.get(reqParams, callback);
	}

	/**
	 * 团购详情
	 */
	public static Cancelable groupContent(int groupId, CommonCallback<String> callback) {
		ReqParams reqParams = getReqParams("groupContent");
		reqParams.addQueryStringParameter("group_id", groupId);
		return Api.get(reqParams, callback);
	}

	/**
	 * 会员所管理商家的团购（我的团购）
	 */
	public static Cancelable usergroup(String memberId, PageOne page, CommonCallback<String> callback) {
		ReqParams reqParams = getReqParams("usergroup");
		// A null member id is sent as an empty string.
		reqParams.addQueryStringParameter("member_id", memberId == null ? "" : memberId);
		reqParams.addQueryStringParameter("pageNo", page.getPageNo());
		reqParams.addQueryStringParameter("pageSize", page.getPageSize());
		return Api.get(reqParams, callback);
	}
}
