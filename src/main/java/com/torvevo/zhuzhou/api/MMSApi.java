/*
 * Builds and sends requests to the media server for channels, schedules, playback info, reports
 * and their comments. Every public method starts from getReqParams with an action name and adds
 * its own parameters. It then hands the request to get (query string) or post (form body), which
 * add the node's token and, for posts, the logged-in user's memberId before calling Api. The node
 * is read from ConfigKeep on each call, so switching node changes the server and token of the next
 * request with no reset here. Each method returns Api's Cancelable so the caller can cancel the
 * request.
 */
package com.torvevo.zhuzhou.api;

import android.text.TextUtils;

import com.torvevo.zhuzhou.api.Api.ReqParams;
import com.torvevo.zhuzhou.bean.Node;
import com.torvevo.zhuzhou.bean.Page;
import com.torvevo.zhuzhou.bean.User;
import com.torvevo.zhuzhou.common.ConfigKeep;

import org.xutils.common.Callback.Cancelable;
import org.xutils.common.Callback.CommonCallback;

/**
 * Media server (TV/radio channels, schedules, reports and their comments). Its address and
 * token come with the chosen node; without one the default server is asked.
 */
public class MMSApi {
	/**
	 * Used when there is no node or the node's MMS address is empty; it already ends with a slash.
	 */
	public static final String DEFAULT_MMS_URL = "http://mms.api.example/";

	/**
	 * Reads the node afresh on every call, so the address always follows the node chosen at that
	 * moment.
	 */
	private static ReqParams getReqParams(String action) {
		Node node = ConfigKeep.getNode();
		String base = DEFAULT_MMS_URL;
		if (node != null && !TextUtils.isEmpty(node.getMmsUrl())) {
			base = node.getMmsUrl();
		}
		// Makes the base end in a slash before the action is appended: a node address ending in
		// "/mms" becomes "/mms/", so the action "getProgram" gives "/mms/getProgram" rather than
		// "/mmsgetProgram".
		if (!base.endsWith("/")) {
			base += "/";
		}
		ReqParams reqParams = new ReqParams(base + action);
		// No automatic retry: a failed request reaches the callback once, and a post such as
		// saveComment is not sent a second time.
		reqParams.setMaxRetryCount(0);
		reqParams.setConnectTimeout(Api.TIMEOUT);
		return reqParams;
	}

	/**
	 * Null when no node is chosen; get and post then omit the token, as they also do when the
	 * node's token is empty.
	 */
	private static String getToken() {
		Node node = ConfigKeep.getNode();
		return node != null ? node.getMmsToken() : null;
	}

	private static Cancelable get(ReqParams reqParams, CommonCallback<String> callback) {
		String token = getToken();
		// The token goes in the query string because this path sends a GET.
		if (!TextUtils.isEmpty(token)) {
			reqParams.addQueryStringParameter("token", token);
		}
		return Api.get(reqParams, callback);
	}

	private static Cancelable post(ReqParams reqParams, CommonCallback<String> callback) {
		String token = getToken();
		if (!TextUtils.isEmpty(token)) {
			// For posts the token goes in the form body, after the fields the calling method
			// already added.
			reqParams.addBodyParameter("token", token);
		}
		User user = User.getInstance();
		// memberId is added only for a logged-in user, so anonymous comments and reports are sent
		// without it.
		if (user != null && user.isLogined()) {
			reqParams.addBodyParameter("memberId", user.getUserId());
		}
		return Api.post(reqParams, callback);
	}

	/**
	 * Reads page.getPageNo(); listCommentOfLiveChannel sets pageNo itself from getCurrentPage, so
	 * this helper is not used there.
	 */
	private static void setPageParams(ReqParams reqParams, Page page) {
		reqParams.addQueryStringParameter("pageNo", page.getPageNo());
		reqParams.addQueryStringParameter("pageSize", page.getPageSize());
	}

	/**
	 * 爆料分类
	 */
	public static Cancelable listCategoryByParentId(CommonCallback<String> callback) {
		ReqParams reqParams = getReqParams("listCategoryByParentId");
		return get(reqParams, callback);
	}

	/**
	 * 爆料详情
	 */
	public static Cancelable getProgram(int programId, CommonCallback<String> callback) {
		ReqParams reqParams = getReqParams("getProgram");
		// programId goes in the query string; getComments sends the same key plus paging.
		reqParams.addQueryStringParameter("programId", programId);
		return get(reqParams, callback);
	}

	/**
	 * 爆料评论列表
	 */
	public static Cancelable getComments(int programId, Page page, CommonCallback<String> callback) {
		ReqParams reqParams = getReqParams("getComments");
		reqParams.addQueryStringParameter("programId", programId);
		setPageParams(reqParams, page);
		return get(reqParams, callback);
	}

	/**
	 * 发表爆料评论（登录时带 memberId），parentId 为回复的评论 id（0 为直接评论）
	 */
	public static Cancelable saveComment(int parentId, int programId, String comment,
										 CommonCallback<String> callback) {
		ReqParams reqParams = getReqParams("saveComment");
		// Body fields are added here first; post then appends token and, when logged in, memberId.
		reqParams.addBodyParameter("parentId", parentId);
		reqParams.addBodyParameter("programId", programId);
		reqParams.addBodyParameter("commentContent", comment);
		return post(reqParams, callback);
	}

	/**
	 * 电视/广播频道列表
	 */
	public static Cancelable listChannel(int type, CommonCallback<String> callback) {
		ReqParams reqParams = getReqParams("listChannel");
		// The type is sent unchanged; nothing here checks its range.
		reqParams.addQueryStringParameter("type", type);
		return get(reqParams, callback);
	}

	/**
	 * 频道详情与直播流
	 */
	public static Cancelable getChannelInfo(int channelId, CommonCallback<String> callback) {
		ReqParams reqParams = getReqParams("getChannelInfo");
		reqParams.addQueryStringParameter("channelId", channelId);
		return get(reqParams, callback);
	}

	/**
	 * 频道一天的节目单，date 为 yyyyMMdd
	 */
	public static Cancelable getOneDayScheduleByChannelid(int channelId, String date,
														  CommonCallback<String> callback) {
		ReqParams reqParams = getReqParams("getOneDayScheduleByChannelid");
		reqParams.addQueryStringParameter("channelId", channelId);
		// The date string is sent as given, with no format check here.
		reqParams.addQueryStringParameter("date", date);
		return get(reqParams, callback);
	}

	/**
	 * 回看节目的播放信息
	 */
	public static Cancelable getProgramInfo(String localProgramID, CommonCallback<String> callback) {
		ReqParams reqParams = getReqParams("getProgramInfo");
		// The key keeps the capitalised ID spelling and takes a string, unlike the int ids
		// elsewhere in this class.
		reqParams.addQueryStringParameter("localProgramID", localProgramID);
		return get(reqParams, callback);
	}

	/**
	 * 直播播放地址（XML）
	 */
	public static Cancelable CISGetLiveBroadcastPlayURL(int channelId, String clientId,
														CommonCallback<String> callback) {
		// The callback receives the reply as a raw string, so the caller parses it as XML rather
		// than JSON.
		ReqParams reqParams = getReqParams("CISGetLiveBroadcastPlayURL");
		reqParams.addQueryStringParameter("channelId", channelId);
		reqParams.addQueryStringParameter("clientId", clientId);
		return get(reqParams, callback);
	}

	/**
	 * 频道评论列表
	 */
	public static Cancelable listCommentOfLiveChannel(int channelId, Page page,
													  CommonCallback<String> callback) {
		ReqParams reqParams = getReqParams("listCommentOfLiveChannel");
		reqParams.addQueryStringParameter("channelId", channelId);
		// 频道评论的页码从1数起（CommentFragment频道模式的currentPage即页码）
		reqParams.addQueryStringParameter("pageNo", page.getCurrentPage());
		// Only pageNo differs from setPageParams; pageSize still comes from page.
		reqParams.addQueryStringParameter("pageSize", page.getPageSize());
		return get(reqParams, callback);
	}

	/**
	 * 发表频道评论（登录时带 memberId）
	 */
	public static Cancelable addLiveComment(int channelId, String comment,
											CommonCallback<String> callback) {
		ReqParams reqParams = getReqParams("addLiveComment");
		// Unlike saveComment there is no parentId, so a channel comment cannot be marked as a
		// reply through this call.
		reqParams.addBodyParameter("channelId", channelId);
		reqParams.addBodyParameter("commentContent", comment);
		return post(reqParams, callback);
	}

	/**
	 * 提交爆料（登录时带 memberId），picUrls 为逗号分隔的已上传图片地址，videoUrl 为已上传视频地址
	 */
	public static Cancelable saveProgram(int categoryId, String title, String description,
										 String site, String picUrls, String videoUrl,
										 CommonCallback<String> callback) {
		ReqParams reqParams = getReqParams("saveProgram");
		reqParams.addBodyParameter("categoryId", categoryId);
		reqParams.addBodyParameter("title", title);
		reqParams.addBodyParameter("description", description);
		// Null optional fields become empty strings, so the body always carries the site,
		// picUrlList and videoUrl keys; title and description are sent as given.
		reqParams.addBodyParameter("site", site == null ? "" : site);
		// The key is picUrlList although the parameter is picUrls; the comma-separated value is
		// passed through whole, not split.
		reqParams.addBodyParameter("picUrlList", picUrls == null ? "" : picUrls);
		reqParams.addBodyParameter("videoUrl", videoUrl == null ? "" : videoUrl);
		return post(reqParams, callback);
	}

	/**
	 * 某分类下已审核通过的爆料
	 */
	public static Cancelable listApprovedProgramByCategoryId(int categoryId, Page page,
															 CommonCallback<String> callback) {
		ReqParams reqParams = getReqParams("listApprovedProgramByCategoryId");
		reqParams.addQueryStringParameter("categoryId", categoryId);
		setPageParams(reqParams, page);
		return get(reqParams, callback);
	}

	/**
	 * 当前用户提交的爆料
	 */
	public static Cancelable listProgramByUser(Page page, CommonCallback<String> callback) {
		ReqParams reqParams = getReqParams("listProgramByUser");
		User user = User.getInstance();
		// This request is a GET, so memberId goes in the query string here instead of through
		// post. Without a logged-in user it carries only the token and the paging.
		if (user != null && user.isLogined()) {
			reqParams.addQueryStringParameter("memberId", user.getUserId());
		}
		setPageParams(reqParams, page);
		return get(reqParams, callback);
	}
}
