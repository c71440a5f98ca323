/*
 * Builds and sends HTTP requests to the app's backend and to a few outside login services, using
 * the xUtils HTTP stack. Most public methods get a ReqParams from getReqParams (base path plus
 * action name, no retries, 30 second timeout), add query-string or body parameters, and hand it to
 * get or post. Those record the HTTP method and call request, which wraps the caller's callback in
 * a ProxyCallBack whose constructor signs the parameters with AuthToken and appends an authToken
 * value before xUtils sends anything. Replies come back through ProxyCallBack, which logs them,
 * reports any picture ids found in JSON replies, and then forwards to the caller's callback. The
 * helpers setNodeCode, setUserInfo and setUserInfoId read the node stored in ConfigKeep and the
 * User singleton, so those must be set up before requests that use them.
 */
package com.torvevo.zhuzhou.api;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.torvevo.zhuzhou.bean.Node;
import com.torvevo.zhuzhou.bean.Page;
import com.torvevo.zhuzhou.bean.ThirdPlatform;
import com.torvevo.zhuzhou.bean.User;
import com.torvevo.zhuzhou.common.ConfigKeep;
import com.torvevo.zhuzhou.listener.CallBack;
import com.torvevo.zhuzhou.ui.o2o.bean.PageOne;
import com.torvevo.zhuzhou.utils.JSONObject;
import com.torvevo.zhuzhou.utils.StrMd5;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;

import org.xutils.common.Callback.CacheCallback;
import org.xutils.common.Callback.Cancelable;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.common.Callback.ProgressCallback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Every field, method and nested class here is static, so callers use the methods directly and the
 * class keeps no per-instance state.
 */
public class Api {
	/**
	 * Connect timeout in milliseconds, so 30 000 ms is 30 seconds; the two upload methods multiply
	 * it by 3 and 4, giving 90 and 120 seconds, while the WeChat calls set their own 15 000 ms.
	 */
	public static final int TIMEOUT = 1000 * 30;

	/**
	 * Log tag for the i and e helpers, which is the simple class name "Api".
	 */
	public static final String TAG = Api.class.getSimpleName();

	private static void i(String msg) {
		Log.i(TAG, msg);
	}

	private static void e(String msg) {
		Log.e(TAG, msg);
	}


	/**
	 * Runs on every successful reply that passes through ProxyCallBack, before the caller's
	 * callback. When a JSON object reply carries a non-empty picIds value, it starts a separate
	 * updatePicReportData request with those ids.
	 */
	private static void reportPics(String result) {
		try {
			// The isEmpty test skips null and empty replies, and the "{" test skips JSON arrays
			// and plain text before any parsing is tried.
			if (!TextUtils.isEmpty(result) && result.startsWith("{")) {
				JSONObject torvevoJSONObject = JsonParser
						.filterData(result);

				String picIds = null;
				if (torvevoJSONObject.has("picIds")) {
					picIds = torvevoJSONObject.getString("picIds");
				}
				if (!TextUtils.isEmpty(picIds)) {
					updatePicReportData(picIds);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The method is set on the params before request builds the ProxyCallBack, because that
	 * constructor asks isGetMethod whether to sign and extend the query string or the body. If the
	 * method were set later, the token would be built from the wrong parameter list.
	 */
	public static Cancelable get(ReqParams params,
								 CommonCallback<String> callback) {
		params.setMethod(HttpMethod.GET);
		return request(HttpMethod.GET, params, callback);
	}

	/**
	 * Same as get but for POST, so the token is computed over the body parameters and authToken is
	 * added to the body.
	 */
	public static Cancelable post(ReqParams params,
								  CommonCallback<String> callback) {
		params.setMethod(HttpMethod.POST);
		return request(HttpMethod.POST, params, callback);
	}

	/**
	 * The ProxyCallBack is built as an argument, so signing happens before x.http().request starts
	 * the call. The returned Cancelable is the only way to stop the request; the void wrappers
	 * below discard it.
	 */
	private static Cancelable request(HttpMethod httpMethod, ReqParams params,
									  CommonCallback<String> callback) {
		return x.http().request(httpMethod, params,
				new ProxyCallBack(callback, params));
	}

	/**
	 * Blocks the calling thread until the reply arrives. Any Throwable is printed and turned into
	 * a null result, so callers must treat null as failure. It calls xUtils directly, so no
	 * authToken is added and no picture report follows.
	 */
	protected static String syncHttp(RequestParams params) {
		String result = null;
		try {
			result = x.http().getSync(params, String.class);
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		return result;
	}

	/**
	 *
	 * @param action
	 *            请求动作
	 * @return 请求参数
	 */
	private static ReqParams getReqParams(String action) {
		// The URL is the client API base path followed by the action name, so
		// getReqParams("listNode") targets the listNode action on that path.
		ReqParams reqParams = new ReqParams("http://planner.api.example/amc/client/"
				+ action);
		// With zero retries, a failed or timed-out call goes straight to onError and is never sent
		// twice; this matters for actions such as doDrawRaffle or addBallotData.
		reqParams.setMaxRetryCount(0);
		reqParams.setConnectTimeout(TIMEOUT);

		reqParams.setIsEnableAuthToken(true);

		return reqParams;
	}

	// 微信登录服务
	public final static String api_url_access_token = "https://api.weixin.qq.com/sns/oauth2/access_token";
	/**
	 * The WeChat OAuth token and user-info endpoints used by weixinLoginAccesstoken and
	 * weixinLoginGetUserInfo; they live on another host, so those methods build their ReqParams
	 * directly instead of using getReqParams.
	 */
	public final static String api_url_userinfo = "https://api.weixin.qq.com/sns/userinfo";

	/**
	 * Sends the getStartAd action filtered by unionId; getStartAdForNode sends the same action
	 * with a node code under "code" instead.
	 */
	public static Cancelable getStartAdForUnion(String unionId,
												CommonCallback<String> callback) {
		ReqParams reqParams = getReqParams("getStartAd");
		reqParams.addQueryStringParameter("unionId", unionId);
		return get(reqParams, callback);
	}


	public static Cancelable getStartAdForNode(String nodeCode,
											   CommonCallback<String> callback) {
		ReqParams reqParams = getReqParams("getStartAd");
		reqParams.addQueryStringParameter("code", nodeCode);
		return get(reqParams, callback);
	}


	/**
	 * 首页
	 **/
	public static Cancelable getHomePageData(String nodeCode,
											 CommonCallback<String> callback) {

		ReqParams reqParams = getReqParams("getHomePageData");
		reqParams.addQueryStringParameter("nodeCode", nodeCode);
		// publishFlag is always sent as 1 here; the int goes through the ReqParams Object overload
		// and is sent as "1".
		reqParams.addQueryStringParameter("publishFlag", 1);
		return get(reqParams, callback);
	}

	/**
	 * Takes a CacheCallback, but it is still wrapped in ProxyCallBack like every other callback
	 * passed to get.
	 */
	public static Cancelable listNode(int unionId,CacheCallback<String> callback) {
		ReqParams reqParams = getReqParams("listNode");
		// A unionId of 0 or below leaves the filter off, so the server receives listNode with no
		// unionId at all.
		if(unionId > 0){
			reqParams.addQueryStringParameter("unionId",unionId);
		}
		return get(reqParams, callback);
	}

	/**
	 * 获取首页订阅栏目列表
	 *
	 * @param nodeCode
	 *            节点code
	 * @param callback
	 * @return
	 */
	public static Cancelable  listSubscribeColumn(String nodeCode,
												  CommonCallback<String> callback) {
		ReqParams reqParams = getReqParams("listSubscribeColumn");
		reqParams.addQueryStringParameter("nodeCode", nodeCode);
		return get(reqParams, callback);
	}

	/**
	 * 稿件栏目订阅
	 *
	 * @param nodeCode
	 *            节点code
	 * @param contentType
	 *            稿件类型
	 * @param callback
	 */
	public static Cancelable listSubscribeColumn(String nodeCode,
												 String contentType, CommonCallback<String> callback) {
		ReqParams reqParams = getReqParams("listSubscribeColumn");
		reqParams.addQueryStringParameter("nodeCode", nodeCode);
		reqParams.addQueryStringParameter("contentType", contentType);
		return get(reqParams, callback);
	}

	/**
	 * Returns void, so the Cancelable from Api.get is dropped and the caller cannot cancel this
	 * request; many of the methods below behave the same way.
	 */
	public static void listChannelByParentId(int parentId,
											 CommonCallback<String> callBack) {

		ReqParams reqParams = getReqParams("listChannelByParentId");
		reqParams.addQueryStringParameter("parentId", parentId);
		Api.get(reqParams, callBack);
	}

	/**
	 * 搜索
	 *
	 * @param word
	 *            查询关键字
	 * @param channelId
	 *            频道id
	 * @param page
	 *            分页参数
	 * @param callBack
	 * @throws Throwable
	 */
	public static void searchContent(String word, int channelId,
									 PageOne page, CommonCallback<String> callBack) throws Throwable {

		ReqParams reqParams = getReqParams("searchContent");
		reqParams.addQueryStringParameter("word", word);
		reqParams.addQueryStringParameter("channelId", channelId);

		// The node code comes from ConfigKeep; if no node is stored the search goes out without
		// one. Paging uses the PageOne type rather than Page.
		setNodeCode(reqParams);
		setPageOneParams(reqParams, page);

		Api.get(reqParams, callBack);
	}

	/**
	 * 热门搜索
	 *
	 * @param page
	 *            分页
	 * @param callBack
	 * @throws Throwable
	 */
	public static void listHotSearchWord(Page page,
										 CommonCallback<String> callBack) throws Throwable {

		ReqParams reqParams = getReqParams("listHotSearchWord");
		// 节点code
		reqParams.addQueryStringParameter("nodeCode",
				"a85d1c93-64e7-49a4-b11c-81f931146f63");
		setPageParams(reqParams, page);

		Api.get(reqParams, callBack);
	}

	/**
	 * 根据栏目ID获取稿件列表
	 *
	 * @param column
	 * @param page
	 * @param callBack
	 */
	public static void getColumnHomePageData(int column, Page page,
											 CommonCallback<String> callBack) {
		ReqParams reqParams = getReqParams("getColumnHomePageData");
		reqParams.addQueryStringParameter("column", column);
		// Sends fixed publishFlag and focusNo values together with the column id and the page's
		// pageNo and pageSize.
		reqParams.addQueryStringParameter("publishFlag", 1);
		reqParams.addQueryStringParameter("focusNo", 5);
		setPageParams(reqParams, page);
		Api.get(reqParams, callBack);
	}

	/**
	 * 获取专题下所有稿件列表
	 *
	 * @param contentId
	 *            专题ID
	 * @param isSpecialContent
	 *            false=精华频道 ,true=专题频道
	 * @param callBack
	 */
	public static void listContentByEssenceChannel(int contentId, int cId,
												   boolean isSpecialContent, CommonCallback<String> callBack) {
		ReqParams reqParams = getReqParams("listContentByEssenceChannel");
		reqParams.addQueryStringParameter("contentId", contentId);
		// fromFlag is 1 for special-topic content and 0 otherwise. For example, isSpecialContent
		// true with cId 42 sends fromFlag=1&cId=42; true with cId 0 sends only fromFlag=1; false
		// never sends cId.
		reqParams.addQueryStringParameter("fromFlag", isSpecialContent ? 1 : 0);
		if (isSpecialContent && cId != 0) {
			reqParams.addQueryStringParameter("cId", cId);
		}
		Api.get(reqParams, callBack);
	}

	/**
	 * 获取单个图文稿件详情
	 *
	 * @param contentId
	 *            稿件id
	 * @param isSpecialContent
	 *            false=精华频道 ,true=专题频道
	 * @param callBack
	 */
	public static void getImageTextContentById(int contentId, int cId,
											   boolean isSpecialContent, CommonCallback<String> callBack) {

		ReqParams reqParams = getReqParams("getImageTextContentById");
		reqParams.addQueryStringParameter("contentId", contentId);
		reqParams.addQueryStringParameter("fromFlag", isSpecialContent ? 1 : 0);
		if (isSpecialContent && cId != 0) {
			reqParams.addQueryStringParameter("cId", cId);
		}
		// memberId is added only when a logged-in User exists, so anonymous readers get the same
		// request without it.
		setUserInfoId(reqParams);
		Api.get(reqParams, callBack);
	}

	/**
	 * 获取单个视频稿件详情
	 *
	 * @param contentId
	 *            视频id
	 * @param isSpecialContent
	 *            false=精华频道 ,true=专题频道
	 * @param callBack
	 * @throws Throwable
	 */
	public static void getVideoContentById(int contentId,
										   int cId, boolean isSpecialContent, CommonCallback<String> callBack)
			throws Throwable {

		// Same parameter pattern as getImageTextContentById, against the video action.
		ReqParams reqParams = getReqParams("getVideoContentById");
		reqParams.addQueryStringParameter("contentId", contentId);
		reqParams.addQueryStringParameter("fromFlag", isSpecialContent ? 1 : 0);
		if (isSpecialContent && cId != 0) {
			reqParams.addQueryStringParameter("cId", cId);
		}
		setUserInfoId(reqParams);

		Api.get(reqParams, callBack);

	}

	/**
	 * 获取单个图集稿件详情
	 *
	 * @param contentId
	 *            图集id
	 * @param isSpecialContent
	 *            false=精华频道 ,true=专题频道
	 * @param callBack
	 * @throws Throwable
	 */
	public static void getAtlasContentById(int contentId, int cId, boolean isSpecialContent,
										   CommonCallback<String> callBack) throws Throwable {

		// Same parameter pattern as getImageTextContentById, against the atlas action.
		ReqParams reqParams = getReqParams("getAtlasContentById");
		reqParams.addQueryStringParameter("contentId", contentId);
		reqParams.addQueryStringParameter("fromFlag", isSpecialContent ? 1 : 0);
		if (isSpecialContent && cId != 0) {
			reqParams.addQueryStringParameter("cId", cId);
		}
		setUserInfoId(reqParams);
		Api.get(reqParams, callBack);
	}

	/**
	 * 获取稿件专题列表
	 *
	 * @param specialId
	 *            专题ID
	 **/
	public static void getSpecialContentById(int specialId, int pageNo,
											 CommonCallback<String> callBack) throws Throwable {

		ReqParams reqParams = getReqParams("getSpecialContentById");
		// The special id is sent under the "contentId" key, and the page number is passed as a
		// plain int rather than a Page object.
		reqParams.addQueryStringParameter("contentId", specialId);
		reqParams.addQueryStringParameter("pageNo", pageNo);

		setUserInfoId(reqParams);
		Api.get(reqParams, callBack);

	}

	/**
	 * 获取广告数据
	 *
	 * @param adId
	 *            广告id
	 * @param callBack
	 */
	public static void getPlAdInfo(int adId, CommonCallback<String> callBack) {

		// memberId is added only for a logged-in user, so the ad request works with or without
		// login.
		ReqParams reqParams = getReqParams("getPlAdInfo");
		reqParams.addQueryStringParameter("adId", adId);
		setUserInfoId(reqParams);
		Api.get(reqParams, callBack);
	}

	/**
	 * 获取评论列表
	 *
	 * @param
	 * @param callBack
	 */
	public static void listCommentByContentIdAndType(int contentId, int type,
													 Page page, CommonCallback<String> callBack) {

		// Uses setPageParams, so page must not be null; pageNo and pageSize come from it.
		ReqParams reqParams = getReqParams("listCommentByContentIdAndType");
		reqParams.addQueryStringParameter("contentId", contentId);
		reqParams.addQueryStringParameter("type", type);
		setPageParams(reqParams, page);
		Api.get(reqParams, callBack);

	}

	/**
	 * 根据评论id在请求
	 *
	 * @param
	 * @param callBack
	 */
	public static void listCommentByContentIdAndTypeAndCommentId(int contentId,
																 int type, String commentId, Page page,
																 CommonCallback<String> callBack) {

		// The server action is listCommentAfterCommentId: the commentId acts as the cursor, so
		// only pageSize is sent and no pageNo.
		ReqParams reqParams = getReqParams("listCommentAfterCommentId");
		reqParams.addQueryStringParameter("contentId", contentId);
		reqParams.addQueryStringParameter("commentId", commentId);
		reqParams.addQueryStringParameter("type", type);
		reqParams.addQueryStringParameter("pageSize", page.getPageSize());
		Api.get(reqParams, callBack);

	}

	/**
	 * 获取评论列表-------第2种
	 *
	 * @param
	 * @param callBack
	 */
	public static void newListCommentByContentIdAndType(int contentId,
														int type, Page page, CommonCallback<String> callBack) {

		// Same parameters as listCommentByContentIdAndType, against the
		// newListCommentByContentIdAndType action.
		ReqParams reqParams = getReqParams("newListCommentByContentIdAndType");
		reqParams.addQueryStringParameter("contentId", contentId);
		reqParams.addQueryStringParameter("type", type);
		setPageParams(reqParams, page);
		Api.get(reqParams, callBack);

	}

	public static void listCommentByCommentIds(String commentIds,
											   CommonCallback<String> callBack) {

		ReqParams reqParams = getReqParams("listCommentByCommentIds");
		// The commentIds string is passed through unchanged as one query value.
		reqParams.addQueryStringParameter("commentIds", commentIds);
		Api.get(reqParams, callBack);

	}

	/**
	 * 获取投票详情
	 *
	 * @param callBack
	 */
	public static void ballotDetailed(int ballotId, int cId,
									  CommonCallback<String> callBack) {

		ReqParams reqParams = getReqParams("ballotDetailed");
		reqParams.addQueryStringParameter("id", ballotId);
		// A cId of 0 means "no cId", so the key is left out of the query.
		if (cId != 0) {
			reqParams.addQueryStringParameter("cId", cId);
		}
		setUserInfoId(reqParams);
		Api.get(reqParams, callBack);
	}

	// 增加投票数据
	public static void addBallotData(int id, String serverId, String itemId,
									 CommonCallback<String> callBack) {
		ReqParams reqParams = getReqParams("addBallotData");
		// The first argument is sent as memberId and serverId as ballotId; itemId is passed
		// unchanged as the itemIds value.
		reqParams.addQueryStringParameter("memberId", id);
		reqParams.addQueryStringParameter("ballotId", serverId);
		reqParams.addQueryStringParameter("itemIds", itemId);
		reqParams.setEnableDES(true);
		Api.get(reqParams, callBack);

	}

	/**
	 * 评论顶功能
	 *
	 * @param callBack
	 */
	public static void addTopDataComment(String commentId,
										 CommonCallback<String> callBack) {
		// Only the comment id is sent; no member id is attached to this request.
		ReqParams reqParams = getReqParams("addTopDataComment");
		reqParams.addQueryStringParameter("commentId", commentId);
		Api.get(reqParams, callBack);
	}

	/**
	 * 添加评论数据
	 *
	 * @param contentType
	 *            稿件类型
	 * @param contentId
	 *            稿件Id
	 * @param comment
	 *            评论内容
	 * @param contentTitle
	 *            标题
	 * @param contentKeyword
	 *            关键字
	 * @param contentCode
	 *            节点编码
	 * @param callBack
	 */
	public static void addCommentData(int contentType, int contentId, int cId,
									  String comment, String contentTitle, String contentKeyword,
									  String contentCode, CommonCallback<String> callBack)
			throws Throwable {
		// The content fields go into body parameters, while cId, memberId and nodeCode are added
		// to the query string. Because Api.get marks the request GET, the auth token is computed
		// from the query-string list only.
		ReqParams reqParams = getReqParams("addCommentData");
		reqParams.addBodyParameter("contentType", contentType);
		reqParams.addBodyParameter("contentId", contentId);
		reqParams.addBodyParameter("comment", comment);
		reqParams.addBodyParameter("contentTitle", contentTitle);
		reqParams.addBodyParameter("contentKeyword", contentKeyword);
		reqParams.addBodyParameter("contentCode", contentCode);
		// cId is optional: 0 leaves it out.
		if (cId != 0) {
			reqParams.addQueryStringParameter("cId", cId);
		}
		// setUserInfo adds memberId without checking login, unlike setUserInfoId.
		setUserInfo(reqParams);
		setNodeCode(reqParams);
		Api.get(reqParams, callBack);

	}

	/**
	 * 添加直播评论----第2种
	 *
	 * @param contentType
	 *            稿件类型
	 * @param contentId
	 *            稿件Id
	 * @param comment
	 *            评论内容
	 * @param contentTitle
	 *            标题
	 * @param contentKeyword
	 *            关键字
	 * @param contentCode
	 *            节点编码
	 * @param pictureIds
	 *            图片id(多个使用逗号分隔)
	 * @param parentId
	 *            父类id
	 * @param type
	 *            评论类型 1：新增评论2：回复嘉宾3: 回复评论
	 * @param guestSpeechId
	 *            嘉宾发言id,为嘉宾发言的评论主键
	 * @param audioStreamId
	 *            音频id,关联嘉宾评论
	 * @param position
	 *            评论手机位置
	 * @param longitudeLatitude
	 *            经纬度
	 * @param callBack
	 */
	public static void addCommentData(int contentType, int contentId, int cId,
									  String comment, String contentTitle, String contentKeyword,
									  String contentCode, String pictureIds, String parentId, int type,
									  int guestSpeechId, int audioStreamId, String position,
									  String longitudeLatitude, CommonCallback<String> callBack)
			throws Throwable {
		// Same layout as the shorter overload above, with the extra live-comment fields
		// (pictureIds, parentId, type, audio and speech ids, location) also in the body.
		ReqParams reqParams = getReqParams("addCommentData");
		reqParams.addBodyParameter("contentType", contentType);
		reqParams.addBodyParameter("contentId", contentId);
		reqParams.addBodyParameter("comment", comment);
		reqParams.addBodyParameter("contentTitle", contentTitle);
		reqParams.addBodyParameter("contentKeyword", contentKeyword);
		reqParams.addBodyParameter("contentCode", contentCode);
		reqParams.addBodyParameter("pictureIds", pictureIds);
		reqParams.addBodyParameter("parentId", parentId);
		reqParams.addBodyParameter("type", type);
		reqParams.addBodyParameter("audioStreamId", audioStreamId);
		// A null or empty position becomes "", so the position key is always present in the body;
		// longitudeLatitude below is treated the same way.
		reqParams.addBodyParameter("position",
				TextUtils.isEmpty(position) ? "" : position);
		reqParams.addBodyParameter("longitudeLatitude",
				TextUtils.isEmpty(longitudeLatitude) ? "" : longitudeLatitude);
		reqParams.addBodyParameter("guestSpeechId", guestSpeechId);

		if (cId != 0) {
			reqParams.addQueryStringParameter("cId", cId);
		}
		setUserInfo(reqParams);
		setNodeCode(reqParams);
		Api.get(reqParams, callBack);

	}

	/**
	 * 新听吧 添加稿件 顶
	 *
	 * @param contentType
	 * @param contentId
	 * @param callback
	 */
	public static void addTopDataByContent(int contentType, int contentId,
										   CommonCallback<String> callback) {
		// Sends only contentType and contentId; no member id or node code is attached.
		ReqParams params = getReqParams("addTopDataByContent");
		params.addQueryStringParameter("contentType", contentType);
		params.addQueryStringParameter("contentId", contentId);
		Api.get(params, callback);
	}

	// 辅助方法
	protected static void setNodeCode(ReqParams reqParams) {
		Node node = ConfigKeep.getNode();
		if (node != null) {
			reqParams.addQueryStringParameter("nodeCode", node.getNodeCode());
		}
	}

	/** As setNodeCode, for a POST whose parameters go in the body. */
	protected static void setNodeCodeInBody(ReqParams reqParams) {
		Node node = ConfigKeep.getNode();
		if (node != null) {
			reqParams.addBodyParameter("nodeCode", node.getNodeCode());
		}
	}

	/**
	 * Unlike setUserInfoId, this always adds memberId from User.getInstance(), whether or not the
	 * user is logged in.
	 */
	protected static void setUserInfo(ReqParams reqParams) {
		reqParams.addQueryStringParameter("memberId", User.getInstance()
				.getUserId());
	}

	/**
	 * Adds memberId only when a User instance exists and reports isLogined, so guest requests
	 * carry no memberId key at all.
	 */
	protected static void setUserInfoId(ReqParams reqParams) {
		User user = User.getInstance();
		if (user != null && user.isLogined()) {
			reqParams.addQueryStringParameter("memberId", user.getUserId());
		}
	}

	/**
	 * Writes pageNo and pageSize from a Page; setPageOneParams below does the same for the PageOne
	 * type used by searchContent.
	 */
	private static void setPageParams(ReqParams reqParams, Page page) {
		reqParams.addQueryStringParameter("pageNo", page.getPageNo());
		reqParams.addQueryStringParameter("pageSize", page.getPageSize());
	}

	private static void setPageOneParams(ReqParams reqParams, PageOne page) {
		reqParams.addQueryStringParameter("pageNo", page.getPageNo());
		reqParams.addQueryStringParameter("pageSize", page.getPageSize());
	}

	// 获取直播间数据
	public static void listLiveroom(int publishFlag, Page page,
									CommonCallback<String> callBack) throws Throwable {
		// publishFlag comes from the caller here, unlike the fixed value in getHomePageData; node
		// code and paging come from the helpers.
		ReqParams reqParams = getReqParams("listLiveroom");
		reqParams.addQueryStringParameter("publishFlag", publishFlag);
		setNodeCode(reqParams);
		setPageParams(reqParams, page);

		Api.get(reqParams, callBack);
	}

	// 通过嘉宾id来获取嘉宾信息
	public static void getGuestInfoByGuestid(int guestid, CommonCallback<String> callBack)
			throws Throwable {
		ReqParams reqParams = getReqParams("getGuestInfoByGuestid");
		// The argument is named guestid but sent under the key "guestId".
		reqParams.addQueryStringParameter("guestId", guestid);
		Api.get(reqParams, callBack);
	}

	// 获取直播间嘉宾评论
	public static void listGuestReviewByLiveroomid(int liveroomid, Page page,
												   CommonCallback<String> callBack) throws Throwable {
		ReqParams reqParams = getReqParams("listGuestReviewByLiveroomid");
		// The room id is sent under the lower-case key "liveroomid", not "liveroomId" as in
		// getLiveroomInfo.
		reqParams.addQueryStringParameter("liveroomid", liveroomid);
		setPageParams(reqParams, page);
		Api.get(reqParams, callBack);
	}

	// 再次执行获取咨询
	public static void listGuestReviewByLiveroomidAndSpeechId(int liveroomid,
															  String speechId, Page page, CommonCallback<String> callBack)
			throws Throwable {
		// Cursor request like listCommentByContentIdAndTypeAndCommentId: speechId marks the
		// starting point, so only pageSize is sent.
		ReqParams reqParams = getReqParams("listGuestReviewByLiveroomidAndSpeechId");
		reqParams.addQueryStringParameter("liveroomid", liveroomid);
		reqParams.addQueryStringParameter("speechId", speechId);
		reqParams.addQueryStringParameter("pageSize", page.getPageSize());
		Api.get(reqParams, callBack);
	}


	// 获取直播间信息
	public static void getLiveroomInfo(int roomId, int cId,
									   CommonCallback<String> callBack) throws Throwable {
		// Here the room id key is "liveroomId"; cId is left out when 0 and memberId is added only
		// for a logged-in user.
		ReqParams reqParams = getReqParams("getLiveroomInfo");
		reqParams.addQueryStringParameter("liveroomId", roomId);
		if (cId != 0) {
			reqParams.addQueryStringParameter("cId", cId);
		}
		setUserInfoId(reqParams);
		Api.get(reqParams, callBack);
	}

	/**
	 * 获取抽奖列表
	 *
	 * @param page
	 * @param callBack
	 * @throws Throwable
	 */
	public static void listDrawRaffle(Page page, CommonCallback<String> callBack)
			throws Throwable {
		ReqParams reqParams = getReqParams("listDrawRaffle");

		// The raffle list is scoped to the stored node and paged by setPageParams.
		setNodeCode(reqParams);
		setPageParams(reqParams, page);

		Api.get(reqParams, callBack);
	}

	/**
	 * 根据id获取该id下的中奖列表
	 *
	 * @param memberId
	 *            用户id
	 * @param page
	 * @param callBack
	 * @throws Throwable
	 */
	public static void listAwardLogsByMemberId(int memberId, Page page,
											   CommonCallback<String> callBack) throws Throwable {

		ReqParams reqParams = getReqParams("listAwardLogsByMemberId");
		// The member id is taken from the argument, not from the User singleton.
		reqParams.addQueryStringParameter("memberId", memberId);
		setPageParams(reqParams, page);
		Api.get(reqParams, callBack);
	}

	/**
	 * 获取之前的抽奖次数
	 *
	 * @param drawRaffleId
	 * @param memberId
	 * @param callBack
	 * @throws Throwable
	 */
	public static void getDrawRaffleTimes(int drawRaffleId, int memberId,
										  CommonCallback<String> callBack) throws Throwable {

		ReqParams reqParams = getReqParams("getDrawRaffleTimes");
		reqParams.addQueryStringParameter("drawRaffleId", drawRaffleId);
		reqParams.addQueryStringParameter("memberId", memberId);
		Api.get(reqParams, callBack);
	}

	/**
	 * 进入抽奖
	 *
	 * @param surplusTimes
	 *            抽奖次数
	 * @param drawRaffleId
	 *            抽奖活动id
	 * @param memberId
	 *            用户id
	 * @param freeFlag
	 *            是否免费
	 * @param callBack
	 * @throws Throwable
	 */
	public static void doDrawRaffle(int surplusTimes, int drawRaffleId,
									int memberId, int freeFlag, CommonCallback<String> callBack)
			throws Throwable {
		ReqParams reqParams = getReqParams("doDrawRaffle");
		// All four values are sent as query parameters, with the ints turned into strings by the
		// ReqParams Object overload.
		reqParams.addQueryStringParameter("drawRaffleId", drawRaffleId);
		reqParams.addQueryStringParameter("memberId", memberId);
		reqParams.addQueryStringParameter("surplusTimes", surplusTimes);
		reqParams.addQueryStringParameter("freeFlag", freeFlag);
		Api.get(reqParams, callBack);
	}

	/**
	 * 获取 抽奖说明
	 *
	 * @param drawRaffleId
	 * @param cid
	 * @param callBack
	 * @throws Throwable
	 */
	public static void findOneDrawRaffleById(int drawRaffleId, int cid,
											 CommonCallback<String> callBack) throws Throwable {

		ReqParams reqParams = getReqParams("findOneDrawRaffleById");
		// The raffle id is sent under the key "id"; cid of 0 is left out.
		reqParams.addQueryStringParameter("id", drawRaffleId);
		if (cid != 0) {
			reqParams.addQueryStringParameter("cId", cid);
		}
		setUserInfoId(reqParams);
		Api.get(reqParams, callBack);

	}

	/**
	 * 获取 抽奖项
	 *
	 * @param drawRaffleId
	 *            抽奖id
	 * @param callBack
	 * @throws Throwable
	 */
	public static void listAwardByDrawRaffleId(int drawRaffleId,
											   CommonCallback<String> callBack) throws Throwable {
		ReqParams reqParams = getReqParams("listAwardByDrawRaffleId");
		reqParams.addQueryStringParameter("drawRaffleId", drawRaffleId);
		Api.get(reqParams, callBack);
	}

	/**
	 * 积分明细列表
	 *
	 * @param userId
	 *            用户id
	 * @param page
	 * @param callBack
	 * @throws Throwable
	 */
	public static void getIntegralData(int userId, Page page,
									   CommonCallback<String> callBack) throws Throwable {
		// The server action is scoreDetails; userId is sent as memberId with the usual paging.
		ReqParams reqParams = getReqParams("scoreDetails");
		reqParams.addQueryStringParameter("memberId", userId);
		setPageParams(reqParams, page);
		Api.get(reqParams, callBack);
	}

	/**
	 * 签到列表
	 *
	 * @param userId
	 * @param month
	 *            月份
	 * @param callBack
	 * @throws Throwable
	 */
	public static void getUserBookinData(int userId, String month,
										 CommonCallback<String> callBack) throws Throwable {
		// Uses the getSigntime action, the same one getUserBookinInfo uses below, with the month
		// string passed unchanged.
		ReqParams reqParams = getReqParams("getSigntime");
		reqParams.addQueryStringParameter("memberId", userId);
		reqParams.addQueryStringParameter("month", month);
		Api.get(reqParams, callBack);
	}

	/**
	 * 活动列表
	 *
	 * @param nodeCode
	 *            节点code
	 * @param page
	 * @param callBack
	 * @throws Throwable
	 */
	public static void getHuodongData(String nodeCode, Page page,
									  CommonCallback<String> callBack) throws Throwable {
		ReqParams reqParams = getReqParams("listActivity");
		reqParams.addQueryStringParameter("nodeCode", nodeCode);
		// pageNo is filled from page.getCurrentPage() here, not from getPageNo() as in
		// setPageParams.
		reqParams.addQueryStringParameter("pageNo", page.getCurrentPage());
		reqParams.addQueryStringParameter("pageSize", page.getPageSize());
		Api.get(reqParams, callBack);
	}

	/**
	 * 获取用户活动
	 *
	 * @param userId
	 * @param callBack
	 * @throws Throwable
	 */
	public static void getHuodongDataByMemberId(String userId,
												CommonCallback<String> callBack) throws Throwable {
		ReqParams reqParams = getReqParams("listActivitiesByMemberId");
		reqParams.addQueryStringParameter("memberId", userId);
		Api.get(reqParams, callBack);
	}

	/**
	 * 获取用户参与的作品
	 *
	 * @param userId
	 * @param sortType
	 * @param page
	 * @param callBack
	 * @throws Throwable
	 */
	public static void getUserWorkByMemberId(String userId, int sortType,
											 Page page, CommonCallback<String> callBack) throws Throwable {

		// Uses the listApplyFormByMemberId action with sortType and the page's pageNo and
		// pageSize.
		ReqParams reqParams = getReqParams("listApplyFormByMemberId");
		reqParams.addQueryStringParameter("memberId", userId);
		reqParams.addQueryStringParameter("sortType", sortType);
		reqParams.addQueryStringParameter("pageNo", page.getPageNo());
		reqParams.addQueryStringParameter("pageSize", page.getPageSize());
		Api.get(reqParams, callBack);
	}

	/**
	 * 获取活动详情
	 *
	 * @param activityId
	 * @param cId
	 * @param callBack
	 */
	public static void getHuodongDetailData(int activityId, int cId,
											CommonCallback<String> callBack) {

		ReqParams reqParams = getReqParams("getActivityById");
		reqParams.addQueryStringParameter("activityId", activityId);
		// cId of 0 is left out; memberId is added only for a logged-in user.
		if (cId != 0) {
			reqParams.addQueryStringParameter("cId", cId);
		}
		setUserInfoId(reqParams);
		Api.get(reqParams, callBack);
	}

	/**
	 * 获取用户报名状态
	 *
	 * @param activityId
	 * @param userId
	 * @param callBack
	 */
	public static void getUserApplyStatus(int activityId, int userId,
										  CommonCallback<String> callBack) {
		// The user id comes from the caller and goes into the query as memberId.
		ReqParams reqParams = getReqParams("getApplyStatus");
		reqParams.addQueryStringParameter("activityId", activityId);
		reqParams.addQueryStringParameter("memberId", userId);
		Api.get(reqParams, callBack);
	}

	/**
	 * 根据活动ID和电话获取用户的报名状态
	 *
	 * @param activityId
	 * @param phone
	 * @param callback
	 */
	public static void getApplyStatusByActivityIdAndPhone(int activityId,
														  String phone, CommonCallback<String> callback) {
		// Looks up apply status by phone number rather than member id.
		ReqParams reqParams = getReqParams("getApplyStatusByActivityIdAndPhone");
		reqParams.addQueryStringParameter("activityId", activityId);
		reqParams.addQueryStringParameter("phone", phone);
		Api.get(reqParams, callback);
	}

	/**
	 * 获取报名字段
	 *
	 * @param activityId
	 * @param callBack
	 */
	public static void getApplyMemberModelByActivityId(int activityId,
													   CommonCallback<String> callBack) {
		ReqParams reqParams = getReqParams("getApplyMemberModelByActivityId");
		reqParams.addQueryStringParameter("activityId", activityId);
		Api.get(reqParams, callBack);
	}

	/**
	 * 获取填写字段
	 *
	 * @param activityId
	 * @param callBack
	 */
	public static void getApplyFormModelByActivityId(int activityId,
													 CommonCallback<String> callBack) {
		ReqParams reqParams = getReqParams("getApplyFormModelByActivityId");
		reqParams.addQueryStringParameter("activityId", activityId);
		Api.get(reqParams, callBack);
	}

	/**
	 * 获取参与活动列表
	 *
	 * @param activityId
	 * @param type
	 *            排序类型
	 * @param pageNo
	 * @param pageSize
	 * @param callBack
	 */
	public static void getHuodongJoinListData(int activityId, int type,
											  int pageNo, int pageSize, CommonCallback<String> callBack) {
		// The type argument is sent as sortType, and paging uses raw pageNo and pageSize ints
		// instead of a Page.
		ReqParams reqParams = getReqParams("listApplyFormByActivityId");
		reqParams.addQueryStringParameter("activityId", activityId);
		reqParams.addQueryStringParameter("sortType", type);
		reqParams.addQueryStringParameter("pageNo", pageNo);
		reqParams.addQueryStringParameter("pageSize", pageSize);
		Api.get(reqParams, callBack);
	}

	/**
	 * 活动报名
	 *
	 * @param activityId
	 * @param name
	 * @param phone
	 * @param validCode
	 * @param email
	 * @param memberId
	 * @param valueList
	 * @param callBack
	 */
	public static void sendHuodongSignupData(int activityId, String name,
											 String phone, String validCode, String email, String memberId,
											 String valueList, CommonCallback<String> callBack) {
		ReqParams reqParams = getReqParams("addApplyMember");
		// The sign-up form is sent as POST body parameters, so the auth token covers these values.
		// activityId + "" makes the int a String before it is added.
		reqParams.addBodyParameter("activityId", activityId + "");
		reqParams.addBodyParameter("name", name);
		reqParams.addBodyParameter("phone", phone);
		reqParams.addBodyParameter("validCode", validCode);
		reqParams.addBodyParameter("email", email);
		reqParams.addBodyParameter("memberId", memberId);
		reqParams.addBodyParameter("valueList", valueList);
		Api.post(reqParams, callBack);
	}

	/**
	 * 提交稿件
	 *
	 * @param memberId
	 * @param activityId
	 * @param title
	 * @param fileAccessUrl
	 * @param valueList
	 * @param callBack
	 */
	public static Cancelable sendToJoinDataPost(String memberId,
												String activityId, String title, String fileAccessUrl,
												String valueList, CommonCallback<String> callBack) {
		ReqParams reqParams = getReqParams("addApplyForm");
		reqParams.addBodyParameter("memberId", memberId);
		reqParams.addBodyParameter("activityId", activityId);
		reqParams.addBodyParameter("title", title);
		reqParams.addBodyParameter("profile", fileAccessUrl);
		reqParams.addBodyParameter("valueList", valueList);
		// The form is sent as multipart; fileAccessUrl goes in under the key "profile".
		reqParams.setMultipart(true);
		reqParams.setIsEnableAuthToken(false);
		return Api.post(reqParams, callBack);
	}

	/**
	 * 稿件详情
	 *
	 * @param applyFormId
	 * @param callBack
	 */
	public static Cancelable getApplyFormDetail(int applyFormId,
												CommonCallback<String> callBack) {
		ReqParams reqParams = getReqParams("getApplyFormDetail");
		reqParams.addQueryStringParameter("applyFormId", applyFormId + "");
		return Api.get(reqParams, callBack);
	}

	/**
	 * 点赞
	 *
	 * @param applyFormId
	 * @param userId
	 * @param callBack
	 */
	public static Cancelable topApplyForm(int applyFormId, int userId,
										  CommonCallback<String> callBack) {

		ReqParams reqParams = getReqParams("topApplyForm");
		reqParams.addQueryStringParameter("applyFormId", applyFormId + "");
		reqParams.addQueryStringParameter("memberId", userId + "");
		return Api.get(reqParams, callBack);
	}

	/**
	 * Adds the stored user name under commentUserNick; it calls getUsername on User.getInstance()
	 * without a login check.
	 */
	protected static void setUserNickName(ReqParams reqParams) {
		reqParams.addQueryStringParameter("commentUserNick", User
				.getInstance().getUsername());
	}

	/**
	 * 用户登录
	 *
	 * @param mobilePhone
	 *            手机号码
	 * @param password
	 *            密码
	 * @param callBack
	 */
	public static void userLogin(String mobilePhone, String password,
								 CommonCallback<String> callBack) {
		ReqParams reqParams = getReqParams("memberLogin");
		// This action takes the phone under the lower-case key "mobilephone", while memberRegister
		// and updatePassword use "mobilePhone".
		reqParams.addBodyParameter("mobilephone", mobilePhone);
		reqParams.addBodyParameter("password", password);
		// The node code goes into the body because this is a POST, so it is included in the
		// body-based auth token.
		setNodeCodeInBody(reqParams);
		Api.post(reqParams, callBack);
	}

	/**
	 * 用户注册
	 *
	 * @param mobilePhone
	 *            手机号
	 * @param password
	 *            密码
	 * @param authCode
	 *            验证码
	 * @param callBack
	 */
	public static void userRegist(String mobilePhone, String password,
								  String nodeCode, String authCode, String inviterInvitationCode,
								  CommonCallback<String> callBack) {

		ReqParams reqParams = getReqParams("memberRegister");
		reqParams.addBodyParameter("mobilePhone", mobilePhone);
		reqParams.addBodyParameter("password", password);
		reqParams.addBodyParameter("authCode", authCode);
		reqParams.addBodyParameter("nodeCode", nodeCode);
		// The inviter code is sent only when the user entered one; otherwise the key is absent.
		if (!TextUtils.isEmpty(inviterInvitationCode)) {
			reqParams.addBodyParameter("inviterInvitationCode",
					inviterInvitationCode);
		}
		reqParams.setEnableDES(true);
		Api.post(reqParams, callBack);
	}

	/**
	 * 获取验证码
	 *
	 * @param mobilePhone
	 * @param nodeCode
	 * @param callBack
	 */
	public static void getVerificationCode(String mobilePhone, String nodeCode,
										   CommonCallback<String> callBack) {

		ReqParams reqParams = getReqParams("getAuthCode");
		// A GET with the phone and the caller's node code in the query string.
		reqParams.addQueryStringParameter("mobilephone", mobilePhone);
		reqParams.addQueryStringParameter("nodeCode", nodeCode);
		reqParams.setEnableDES(true);
		Api.get(reqParams, callBack);
	}

	/**
	 * 找回密码
	 *
	 * @param mobilePhone
	 * @param newPwd
	 * @param authCode
	 * @param callBack
	 */
	public static void userModifyPwd(String mobilePhone, String newPwd,
									 String authCode, CommonCallback<String> callBack) {

		ReqParams reqParams = getReqParams("updatePassword");
		// The node code is added to the body with setNodeCodeInBody, matching the POST method.
		reqParams.addBodyParameter("mobilePhone", mobilePhone);
		reqParams.addBodyParameter("newPassword", newPwd);
		reqParams.addBodyParameter("authCode", authCode);
		setNodeCodeInBody(reqParams);
		Api.post(reqParams, callBack);
	}

	/**
	 * 上传用户头像
	 *
	 * @param
	 * @param memberId
	 * @param
	 * @param callBack
	 */
	public static Cancelable uploadUserPhoto(File file, String enterpriseCode,
											 String memberId, CommonCallback<String> callBack) {
		ReqParams reqParams = getReqParams("uploadMemberPhoto");
		// The file goes in as a body parameter and setMultipart below makes it a multipart upload.
		reqParams.addBodyParameter("file", file);
		reqParams.addBodyParameter("enterpriseCode", enterpriseCode);
		reqParams.addBodyParameter("memberId", memberId);
		reqParams.setMultipart(true);
		reqParams.setIsEnableAuthToken(false);
		return Api.post(reqParams, callBack);
	}

	/**
	 * 获取用户地址列表
	 */
	public static Cancelable getUserAddresses(String memberId,
											  CommonCallback<String> callback) {
		ReqParams reqParams = getReqParams("listAddress");
		// Only memberId is sent; the server returns that member's addresses.
		reqParams.addQueryStringParameter("memberId", memberId);
		return Api.get(reqParams, callback);
	}

	/**
	 * 地址
	 *
	 * @param memberId
	 *            会员id
	 * @param nick
	 *            收件人
	 * @param phone
	 *            电话
	 * @param province
	 *            天津
	 * @param city
	 *            天津
	 * @param county
	 *            和平区
	 * @param detailAddress
	 *            淡水河谷
	 * @param callback
	 * @return
	 */
	public static Cancelable addUserAddress(String memberId, String nick,
											String phone, String province, String city, String county,
											String detailAddress, CommonCallback<String> callback) {
		ReqParams reqParams = getReqParams("addAddress");
		reqParams.addQueryStringParameter("memberId", memberId);
		// The recipient name is sent under the key "nice", the same key editUserAddress uses,
		// while the detailed address goes under "address".
		reqParams.addQueryStringParameter("nice", nick);
		reqParams.addQueryStringParameter("phone", phone);
		reqParams.addQueryStringParameter("province", province);
		reqParams.addQueryStringParameter("city", city);
		reqParams.addQueryStringParameter("county", county);
		reqParams.addQueryStringParameter("address", detailAddress);
		return Api.get(reqParams, callback);
	}

	/**
	 * 编辑地址
	 *
	 * @param memberId
	 *            会员id
	 * @param addressId
	 *            收货地址id
	 * @param nice
	 *            收件人
	 * @param phone
	 *            收件人电话
	 * @param province
	 *            省
	 * @param city
	 *            城市
	 * @param county
	 *            区县
	 * @param detailAddress
	 *            详细地址
	 * @param callback
	 * @return
	 */
	public static Cancelable editUserAddress(String memberId, String addressId,
											 String nice, String phone, String province, String city,
											 String county, String detailAddress,
											 CommonCallback<String> callback) {
		// Same fields as addUserAddress plus addressId, all sent as query parameters of a GET.
		ReqParams reqParams = getReqParams("updateAddress");
		reqParams.addQueryStringParameter("memberId", memberId);
		reqParams.addQueryStringParameter("addressId", addressId);
		reqParams.addQueryStringParameter("nice", nice);
		reqParams.addQueryStringParameter("phone", phone);
		reqParams.addQueryStringParameter("province", province);
		reqParams.addQueryStringParameter("city", city);
		reqParams.addQueryStringParameter("county", county);
		reqParams.addQueryStringParameter("address", detailAddress);
		return Api.get(reqParams, callback);
	}

	/**
	 * 删除地址
	 *
	 * @param addressId
	 *            地址id
	 * @param callback
	 * @return
	 */
	public static Cancelable deleteUserAddress(String addressId,
											   CommonCallback<String> callback) {
		ReqParams reqParams = getReqParams("deleteAddress");
		// Only the address id is sent; no member id is attached.
		reqParams.addQueryStringParameter("addressId", addressId);
		return Api.get(reqParams, callback);
	}

	/**
	 * 设置默认地址
	 *
	 * @param status
	 *            0 设置，1取消
	 * @param addressId
	 *            地址id
	 * @param callback
	 * @return
	 */
	public static Cancelable setupDefaultAddress(String status,
												 String addressId, CommonCallback<String> callback) {
		ReqParams reqParams = getReqParams("updateDefaultAddress");
		// status is passed unchanged as a string.
		reqParams.addQueryStringParameter("status", status);
		reqParams.addQueryStringParameter("addressId", addressId);
		return Api.get(reqParams, callback);
	}

	/**
	 * 完善个人信息
	 *
	 * @param memberId
	 * @param mobilePhone
	 * @param password
	 * @param nickName
	 * @param sex
	 * @param resourceId
	 * @param email
	 * @param province
	 * @param city
	 * @param county
	 * @param callback
	 * @return
	 */
	public static Cancelable completeUserInfo(String memberId,
											  String mobilePhone, String password, String nickName,
											  String sex, String resourceId, String email, String province,
											  String city, String county, CommonCallback<String> callback) {
		// Profile fields go into the POST body, with the node code added there as well.
		ReqParams reqParams = getReqParams("updateRegister");
		reqParams.addBodyParameter("memberId", memberId);
		reqParams.addBodyParameter("mobilephone", mobilePhone);
		reqParams.addBodyParameter("password", password);
		reqParams.addBodyParameter("nickName", nickName);
		reqParams.addBodyParameter("sex", sex);
		reqParams.addBodyParameter("resourceId", resourceId);
		reqParams.addBodyParameter("email", email);
		reqParams.addBodyParameter("province", province);
		reqParams.addBodyParameter("city", city);
		reqParams.addBodyParameter("county", county);
		setNodeCodeInBody(reqParams);
		return Api.post(reqParams, callback);
	}

	/**
	 * 绑定手机号
	 *
	 * @param mobilePhone
	 * @param authCode
	 * @param callback
	 */
	public static Cancelable bindUserPhone(String mobilePhone, String authCode,
										   CommonCallback<String> callback) {
		// The server action is checkAuthCode: it sends the phone and code as query parameters.
		ReqParams reqParams = getReqParams("checkAuthCode");
		reqParams.addQueryStringParameter("mobilePhone", mobilePhone);
		reqParams.addQueryStringParameter("authCode", authCode);
		return Api.get(reqParams, callback);
	}

	/**
	 * 用户签到
	 *
	 * @param userId
	 * @param callback
	 */
	public static Cancelable userBookin(String userId,
										CommonCallback<String> callback) {
		// The server action is sign, sent with the caller's member id.
		ReqParams reqParams = getReqParams("sign");
		reqParams.addQueryStringParameter("memberId", userId);
		return Api.get(reqParams, callback);
	}

	/**
	 * 获取用户签到信息
	 *
	 * @param date
	 * @param memberId
	 * @param callback
	 */
	public static Cancelable getUserBookinInfo(String memberId, String date,
											   CommonCallback<String> callback) {
		// Same getSigntime action as getUserBookinData, but the member id is a String here.
		ReqParams reqParams = getReqParams("getSigntime");
		reqParams.addQueryStringParameter("memberId", memberId);
		reqParams.addQueryStringParameter("month", date);
		return Api.get(reqParams, callback);
	}

	/**
	 * 上传图片资源文件
	 *
	 * @param
	 * @param callBack
	 */
	public static Cancelable uploadResourcePicFile(File file,
												   String enterpriseCode, ProgressCallback<String> callBack) {
		// Multipart upload with autoResume enabled and a 90 second connect timeout (TIMEOUT * 3).
		// Takes a ProgressCallback so ProxyCallBack forwards onStarted, onWaiting and onLoading
		// progress events.
		ReqParams reqParams = getReqParams("uploadResource");
		reqParams.addBodyParameter("file", file);
		reqParams.addBodyParameter("enterpriseCode", enterpriseCode);
		reqParams.setMultipart(true);
		reqParams.setAutoResume(true);
		reqParams.setConnectTimeout(TIMEOUT * 3);
		reqParams.setIsEnableAuthToken(false);
		return Api.post(reqParams, callBack);
	}

	/**
	 * 上传视频资源文件
	 *
	 * @param
	 * @param callBack
	 */
	public static Cancelable uploadResourceVideoFile(File file, int type,
													 String enterpriseCode, ProgressCallback<String> callBack) {
		ReqParams reqParams = getReqParams("uploadResource");
		reqParams.addBodyParameter("file", file);
		// Also sends a type value, and allows a longer 120 second connect timeout (TIMEOUT * 4)
		// than picture uploads.
		reqParams.addBodyParameter("type", type);
		reqParams.addBodyParameter("enterpriseCode", enterpriseCode);

		reqParams.setMultipart(true);
		reqParams.setAutoResume(true);
		reqParams.setConnectTimeout(TIMEOUT * 4);
		reqParams.setIsEnableAuthToken(false);
		return Api.post(reqParams, callBack);
	}

	/**
	 * 微信登录-获取accesstoken
	 *
	 * @param appid
	 * @param secret
	 * @param code
	 * @param callback
	 * @return
	 */
	public static Cancelable weixinLoginAccesstoken(String appid,
													String secret, String code, CommonCallback<String> callback) {
		// Built directly on the WeChat endpoint, so it does not use the client base path. It still
		// goes through Api.get, so ProxyCallBack appends an authToken query parameter here too.
		ReqParams reqParams = new ReqParams(api_url_access_token);
		reqParams.setMaxRetryCount(0);
		reqParams.setConnectTimeout(1000 * 15);
		reqParams.addQueryStringParameter("appid", appid);
		reqParams.addQueryStringParameter("secret", secret);
		reqParams.addQueryStringParameter("code", code);
		// grant_type authorization_code is the value the OAuth 2.0 code exchange uses when trading
		// an authorization code for an access token.
		reqParams.addQueryStringParameter("grant_type", "authorization_code");
		return Api.get(reqParams, callback);
	}

	/**
	 * 微信登录-获取用户个人信息（UnionID机制）
	 *
	 * @param access_token
	 * @param openid
	 * @param callback
	 * @return
	 */
	public static Cancelable weixinLoginGetUserInfo(String access_token,
													String openid, CommonCallback<String> callback) {
		// Second WeChat step: uses the access_token and openid returned by weixinLoginAccesstoken,
		// with the same 15 second timeout and no retries.
		ReqParams reqParams = new ReqParams(api_url_userinfo);
		reqParams.setMaxRetryCount(0);
		reqParams.setConnectTimeout(1000 * 15);
		reqParams.addQueryStringParameter("access_token", access_token);
		reqParams.addQueryStringParameter("openid", openid);
		return Api.get(reqParams, callback);
	}

	/**
	 * 验证手机号是否已经注册
	 *
	 * @param mobilePhone
	 * @param callback
	 * @return
	 */
	public static Cancelable isMobilePhoneExist(String mobilePhone,
												CommonCallback<String> callback) {
		ReqParams reqParams = getReqParams("mobilePhoneExist");
		reqParams.addQueryStringParameter("mobilePhone", mobilePhone);
		// The node code is added so the server checks the phone within the current node.
		setNodeCode(reqParams);
		return Api.get(reqParams, callback);
	}

	/**
	 * 获取剩余摇一摇次数
	 *
	 * @param drawRaffleId
	 * @param contentId
	 * @param contentType
	 * @param memberId
	 * @param callback
	 * @return
	 */
	public static Cancelable getDrawRaffleChance(int drawRaffleId,
												 int contentId, int contentType, int memberId,
												 CommonCallback<String> callback) {
		// All four ids are sent as query strings; the caller supplies memberId.
		ReqParams reqParams = getReqParams("getDrawRaffleChance");
		reqParams.addQueryStringParameter("drawRaffleId", drawRaffleId);
		reqParams.addQueryStringParameter("contentId", contentId);
		reqParams.addQueryStringParameter("contentType", contentType);
		reqParams.addQueryStringParameter("memberId", memberId);
		return Api.get(reqParams, callback);
	}

	/**
	 * 验证该用户是否参与过对应的投票
	 *
	 * @param ballotId
	 * @param callback
	 */
	public static void validateHasBallotOrNotByMember(int ballotId,
													  CommonCallback<String> callback) {
		ReqParams reqParams = getReqParams("validateHasBallotOrNotByMember");
		reqParams.addQueryStringParameter("ballotId", ballotId);
		// memberId comes from setUserInfo, which adds it even for users who are not logged in.
		setUserInfo(reqParams);
		Api.get(reqParams, callback);

	}

	/**
	 * 更新图片浏览数和下载数
	 */
	public static Cancelable updatePicReportData(String picIds) {
		// Returns null without sending anything when picIds or the stored node code is empty.
		// Otherwise it sends the request with a null callback, so ProxyCallBack only logs the
		// reply and still runs reportPics on it.
		Cancelable cancelable = null;
		String nodeCode = ConfigKeep.getNodeCode();
		if (!TextUtils.isEmpty(picIds) && !TextUtils.isEmpty(nodeCode)) {
			ReqParams reqParams = getReqParams("updatePicReportData");
			// The node code is sent under the key "uniqueCode" for this action.
			reqParams.addQueryStringParameter("uniqueCode", nodeCode);
			reqParams.addQueryStringParameter("picIds", picIds);
			cancelable = Api.get(reqParams, null);
		}
		return cancelable;
	}

	/**
	 * 同步播放次数
	 */
	public static Cancelable addPlayDataByContent(int contentRealId,
												  int contentType) {
		// The play count update is sent with a null callback, so the caller only gets the
		// Cancelable and never sees the reply.
		ReqParams reqParams = getReqParams("addPlayDataByContent");
		reqParams.addQueryStringParameter("contentId", contentRealId);
		reqParams.addQueryStringParameter("contentType", contentType);
		return Api.get(reqParams, null);
	}

	/**
	 * 获取下级频道列表
	 */
	public static Cancelable getEssenceChannel(int type,
											   CommonCallback<String> callback) {
		ReqParams reqParams = getReqParams("getEssenceChannel");
		// nodeCode is added before type; the order does not affect the auth token, because
		// getAuthToken sorts the parameters by key.
		setNodeCode(reqParams);
		reqParams.addQueryStringParameter("type", type);
		return Api.get(reqParams, callback);
	}

	/**
	 * 获取下级栏目列表
	 */
	public static Cancelable getColumnByColumnId(int columnId,
												 CommonCallback<String> callback) {
		ReqParams reqParams = getReqParams("getColumnByColumnId");
		setNodeCode(reqParams);
		reqParams.addQueryStringParameter("columnId", columnId);
		return Api.get(reqParams, callback);
	}

	/**
	 * 获取发现页 焦点图
	 */
	public static void getFoundFocusData(CommonCallback<String> callback) throws Throwable{
		ReqParams reqParams = getReqParams("getFoundFocusData");
		// publishType is always 1 here, and the node code comes from ConfigKeep.
		reqParams.addQueryStringParameter("publishType", 1);
		setNodeCode(reqParams);
		Api.get(reqParams, callback);
	}

	/**
	 * 微信、微博、QQ授权登录
	 *
	 * @param openid        openid
	 * @param nickname      昵称
	 * @param headerimg     头像
	 * @param gender        性别(0男1女)
	 * @param nodeCode      节点code
	 * @param platformType  第三方平台类型
	 * @param callback
	 * @return
	 */
	public static Cancelable thirdPlatformLogin(String openid, String nickname, String headerimg,
												int gender, String nodeCode, ThirdPlatform.PlatformType platformType,
												CommonCallback<String> callback){
		// Sent as a POST, so these profile values go into the body and into the token.
		ReqParams reqParams = getReqParams("thirdPlatformLogin");
		reqParams.addBodyParameter("openid", openid);
		reqParams.addBodyParameter("nickname", nickname);
		reqParams.addBodyParameter("headerimg", headerimg);
		reqParams.addBodyParameter("gender", gender);
		reqParams.addBodyParameter("nodeCode", nodeCode);
		// The platform enum is turned into the string form of its value() for platformFlag.
		reqParams.addBodyParameter("platformFlag", platformType.value() + "");
		return Api.post(reqParams, callback);
	}

	/**
	 * 微信、微博、QQ授权登录.手机绑定
	 *
	 * @param mobilephone       手机号
	 * @param openid            openid
	 * @param nodeCode          节点code
	 * @param existOrNot        该手机号是否存在
	 * @param authCode          验证码
	 * @param password          密码
	 * @param platformType      第三方平台类型(1微信 2微博 3QQ)
	 * @param callback
	 * @return
	 */
	public static Cancelable boundMobilephone(String mobilephone, String openid, String nodeCode,
											  boolean existOrNot, String authCode, String password,
											  int platformType, CommonCallback<String> callback){
		ReqParams reqParams = getReqParams("boundMobilephone");
		reqParams.addBodyParameter("mobilephone", mobilephone);
		reqParams.addBodyParameter("openid", openid);
		reqParams.addBodyParameter("nodeCode", nodeCode);

		// The boolean existOrNot is sent as 1 or 0.
		reqParams.addBodyParameter("existOrNot", existOrNot ? 1 : 0);
		reqParams.addBodyParameter("authCode", authCode);
		reqParams.addBodyParameter("platformFlag", platformType);
		// password is added only when non-empty.
		if (!TextUtils.isEmpty(password)){
			reqParams.addBodyParameter("password", password);
		}
		return Api.post(reqParams, callback);
	}


	/**
	 * 绑定第三方openid或移除第三方openid
	 *
	 * @param memberId		用户id
	 * @param openid		openid
	 * @param nickName		昵称,登录用户的昵称（微博需要该昵称）
	 * @param platformFlag	第三方平台类型(1微信 2微博 3QQ)
	 * @param boundType		绑定类型（0绑定 1移除绑定）
	 * @param callback
	 * @return
	 */
	public static Cancelable boundOrRemoveBoundOpenid(int memberId,
													  String openid, String nickName,
													  int platformFlag, int boundType,
													  CommonCallback<String> callback){
		// All five values are POST body fields; boundType chooses between binding and unbinding,
		// per the doc above.
		ReqParams reqParams = getReqParams("boundOrRemoveBoundOpenid");
		reqParams.addBodyParameter("memberId", memberId);
		reqParams.addBodyParameter("openid", openid);
		reqParams.addBodyParameter("nickName", nickName);
		reqParams.addBodyParameter("platformFlag", platformFlag);
		reqParams.addBodyParameter("boundType", boundType);
		return Api.post(reqParams, callback);
	}

	/**
	 * 获取投票列表列表
	 *
	 * @param page
	 * @param callBack
	 */
	public static void listBallot(Page page, CommonCallback<String> callBack){
		ReqParams reqParams = getReqParams("listBallot");
		// Paging is added before the node code; both are query parameters of a GET.
		setPageParams(reqParams, page);
		setNodeCode(reqParams);
		Api.get(reqParams, callBack);
	}

	/**
	 * 获取快捷入口链接地址
	 * @param callback
	 */
	public static Cancelable getIntentUrl(int type, CommonCallback<String> callback){
		// Each type from 1 to 18 selects its own JSON file on a separate share host; these
		// requests bypass getReqParams, so the settings below are applied by hand.
		ReqParams reqParams = null;
		// "卖房"
		if (type == 1){
			reqParams = new ReqParams("http://www.share.example/app/share/json/maifang.json");
		}
		// "租房"
		else if (type == 2){
			reqParams = new ReqParams("http://www.share.example/app/share/json/zufang.json");
		}
		// "找工作"
		else if (type == 3){
			reqParams = new ReqParams("http://www.share.example/app/share/json/zhaopin.json");
		}
		// 公积金
		else if (type == 4){
			reqParams = new ReqParams("http://www.share.example/app/share/json/gongjijin.json");
		}
		// 社保查询
		else if (type == 5){
			reqParams = new ReqParams("http://www.share.example/app/share/json/shebaochaxun.json");
		}
		// "商圈"
		else if (type == 6){
			reqParams = new ReqParams("http://www.share.example/app/share/json/shangquan.json");
		}
		// 驾校点评
		else if (type == 7){
			reqParams = new ReqParams("http://www.share.example/app/share/json/yingxun.json");
		}
		// "二手车"
		else if (type == 8){
			reqParams = new ReqParams("http://www.share.example/app/share/json/ershouche.json");
		}
		// "长途汽车"
		else if (type == 9){
			reqParams = new ReqParams("http://www.share.example/app/share/json/changtuqiche.json");
		}
		// 市区地图
		else if (type == 10){
			reqParams = new ReqParams("http://www.share.example/app/share/json/ditu.json");
		}
		// 火车票
		else if (type == 11){
			reqParams = new ReqParams("http://www.share.example/app/share/json/huoche.json");
		}
		// 违章查询
		else if (type == 12){
			reqParams = new ReqParams("http://www.share.example/app/share/json/weizhangchaxun.json");
		}
		// 家政服务
		else if (type == 13){
			reqParams = new ReqParams("http://www.share.example/app/share/json/jiazheng.json");
		}
		// 快递查询
		else if (type == 14){
			reqParams = new ReqParams("http://www.share.example/app/share/json/kuaidi.json");
		}
		// 彩票
		else if (type == 15){
			reqParams = new ReqParams("http://www.share.example/app/share/json/caipiao.json");
		}
		// 空气质量
		else if (type == 16){
			reqParams = new ReqParams("http://www.share.example/app/share/json/kongqi.json");
		}
		// 航班
		else if (type == 17){
			reqParams = new ReqParams("http://www.share.example/app/share/json/hangban.json");
		}
		// 油价
		else if (type == 18){
			reqParams = new ReqParams("http://www.share.example/app/share/json/youjia.json");
		}

		// The cache max age is set to 1 (1 * 1), then the retry count, timeout and token flag are
		// set to match getReqParams.
		reqParams.setCacheMaxAge(1 * 1);
		reqParams.setMaxRetryCount(0);
		reqParams.setConnectTimeout(TIMEOUT);
		reqParams.setIsEnableAuthToken(true);
		return Api.get(reqParams, callback);
	}

	/**
	 * 新蜂对未登录用户增加潜力点
	 *
	 * @param memberId
	 * @param callback
	 * @return
	 */
	public static Cancelable addScoreByOpenClient(int memberId, CommonCallback<String> callback) {
		// Only memberId is sent with this request.
		ReqParams reqParams = getReqParams("addScoreByOpenClient");
		reqParams.addQueryStringParameter("memberId", memberId);
		return Api.get(reqParams, callback);
	}

	/**
	 * 新蜂分享增加潜力点
	 *
	 * @param memberId
	 * @param contentId
	 * @param contentName
	 * @param contentType
	 * @param callback
	 * @return
	 */
	public static Cancelable addScoreByshareContent(int memberId, int contentId, String contentName,
													int contentType, CommonCallback<String> callback){
		ReqParams reqParams = getReqParams("addScoreByshareContent");
		// contentName is sent as a query string value alongside the ids and content type.
		reqParams.addQueryStringParameter("memberId", memberId);
		reqParams.addQueryStringParameter("contentId", contentId);
		reqParams.addQueryStringParameter("contentName", contentName);
		reqParams.addQueryStringParameter("contentType", contentType);
		return Api.get(reqParams, callback);
	}

	/**
	 * 签到前先验证是否已经签到
	 *
	 *
	 * @param memberId
	 * @param activityId
	 * @param callback
	 * @return
	 */
	public static Cancelable isSignIn(int memberId, int activityId, CommonCallback<String> callback){
		ReqParams reqParams = getReqParams("isSignIn");
		// Sends the member and activity ids so the server can report whether this member already
		// signed in.
		reqParams.addQueryStringParameter("memberId", memberId);
		reqParams.addQueryStringParameter("activityId", activityId);
		return Api.get(reqParams, callback);
	}

	/**
	 * 领奖接口
	 *
	 * @param awardLogsId 		中奖id
	 * @param identifyingCode 	领奖票
	 * @param callback
	 * @return
	 */
	public static Cancelable acceptPrize(int awardLogsId, String identifyingCode,
										 CommonCallback<String> callback) {
		ReqParams reqParams = getReqParams("acceptPrize");
		// The prize id and ticket code are both query parameters of a GET.
		reqParams.addQueryStringParameter("awardLogsId", awardLogsId);
		reqParams.addQueryStringParameter("identifyingCode", identifyingCode);
		return Api.get(reqParams, callback);
	}

	/**
	 * 生成二维码链接
	 */
	public static String clientValidateCodeServlet(long currentTimeMillis,
												   int awardLogsId) {
		// Builds a URL string and sends nothing: the servlet base path is used, the method is set
		// to GET by hand so the token covers the query string, and the token is computed before
		// authToken is appended, so it never covers itself. For datetimeflag 123 and awardLogsId 7
		// the signed text starts "awardLogsId=7&datetimeflag=123".
		ReqParams reqParams = getReqParams_Exchange("clientValidateCodeServlet");
		reqParams.addQueryStringParameter("datetimeflag", currentTimeMillis);
		reqParams.addQueryStringParameter("awardLogsId", awardLogsId);
		reqParams.setMethod(HttpMethod.GET);
		String authToken = AuthToken.getAuthToken(reqParams);
		reqParams.addQueryStringParameter("authToken", authToken);
		// getFullUrl joins the parameters in insertion order, so the result ends with
		// datetimeflag, awardLogsId and then authToken.
		return ProxyCallBack.getFullUrl(reqParams);
	}

	/**
	 *
	 * @param action
	 *            请求动作
	 * @return 请求参数
	 */
	private static ReqParams getReqParams_Exchange(String action) {
		// Same setup as getReqParams except for the servlet base path used by
		// clientValidateCodeServlet.
		ReqParams reqParams = new ReqParams("http://planner.api.example/amc/servlet/"
				+ action);
		reqParams.setMaxRetryCount(0);
		reqParams.setConnectTimeout(TIMEOUT);

		reqParams.setIsEnableAuthToken(true);

		return reqParams;
	}

	/**
	 * 根据稿件分类ID获取列表
	 * @param ccid
	 * @param page
	 * @param callBack
	 */
	public static void listSpecialContentsByContentClassifyId(int ccid,
												  Page page, CommonCallback<String> callBack) {
		ReqParams reqParams = getReqParams("listSpecialContentsByContentClassifyId");
		reqParams.addQueryStringParameter("contentClassifyId", ccid);
		// This action takes the page number under the key "currentPage", not "pageNo".
		reqParams.addQueryStringParameter("currentPage",page.getPageNo());
		reqParams.addQueryStringParameter("pageSize",page.getPageSize());
		Api.get(reqParams, callBack);
	}

	/**
	 * 获取第三方开放平台的授权信息
	 *
	 * @param memberId
	 * @param callBack
	 */
	public static void getThirdPlatformInfo(int memberId, CommonCallback<String> callBack){
		// Only memberId is sent; the reply describes that member's bound third-party accounts.
		ReqParams reqParams = getReqParams("getThirdPlatformInfo");
		reqParams.addQueryStringParameter("memberId", memberId);
		Api.get(reqParams, callBack);
	}

	/**
	 * 获取微博用户信息
	 *
	 * @param access_token  用于调用access_token，接口获取授权后的access token。
	 * @param uid           查询用户UID
	 * @param callBack
	 */
	public static void getWeiBoUserInfo(String access_token, String uid, CommonCallback<String> callBack){
		String weiBoUserInfoUri = "https://api.weibo.com/2/users/show.json";
		// No retry count or timeout is set, so xUtils defaults apply; it still passes through
		// ProxyCallBack and gets an authToken query parameter.
		ReqParams reqParams = new ReqParams(weiBoUserInfoUri);
		reqParams.addQueryStringParameter("access_token", access_token);
		reqParams.addQueryStringParameter("uid", uid);
		Api.get(reqParams, callBack);
	}

	/**
	 * 批量更新互动活动稿件排名(置顶功能)
	 *
	 * @param applyFormIds
	 * @param activityId @param callBack
	 */
	public static void multiselectTopApplyForm(String applyFormIds, int activityId, CommonCallback<String> callBack){
		ReqParams reqParams = getReqParams("multiselectTopApplyForm");
		reqParams.addQueryStringParameter("activityId", activityId);
		reqParams.addQueryStringParameter("applyFormIds", applyFormIds);
		// memberId is added only when the user is logged in.
		setUserInfoId(reqParams);
		Api.get(reqParams, callBack);
	}

	/**
	 * 获得发布到地方节点的调查问题(带分页)
	 *
	 * @param page
	 * @param callBack
	 */
	public static void listQuestionnaireByCode(Page page, CommonCallback<String> callBack){
		ReqParams reqParams = getReqParams("listQuestionnaireByCode");
		// publishFlag is the string "1" here rather than an int; both end up as the same query
		// value.
		reqParams.addQueryStringParameter("publishFlag", "1");
		setPageParams(reqParams, page);
		setNodeCode(reqParams);
		Api.get(reqParams, callBack);
	}

	/**
	 * 获得问卷的问题
	 *
	 * @param quesId
	 * @param callBack
	 */
	public static void getQuestionnaireDetail(int quesId, CommonCallback<String> callBack){
		ReqParams reqParams = getReqParams("getQuestionnaireDetail");
		// The questionnaire id is sent under "questionnaireId", scoped to the stored node.
		reqParams.addQueryStringParameter("questionnaireId", quesId);
		setNodeCode(reqParams);
		Api.get(reqParams, callBack);
	}

	/**
	 * 获得回答主体
	 *
	 * @param quesId
	 * @param callBack
	 */
	public static void getMainbodyList(int quesId, CommonCallback<String> callBack){
		// Same parameters as getQuestionnaireDetail, against the getMainbodyList action.
		ReqParams reqParams = getReqParams("getMainbodyList");
		reqParams.addQueryStringParameter("questionnaireId", quesId);
		setNodeCode(reqParams);
		Api.get(reqParams, callBack);
	}

	/**
	 * 获得问卷调查下的题目
	 *
	 * @param quesId
	 * @param callBack
	 */
	public static void getQuestionnaireSubjects(int quesId,
												CommonCallback<String> callBack){
		// Same parameters again, against the getQuestionnaireSubjects action.
		ReqParams reqParams = getReqParams("getQuestionnaireSubjects");
		reqParams.addQueryStringParameter("questionnaireId", quesId);
		setNodeCode(reqParams);
		Api.get(reqParams, callBack);
	}

	/**
	 * 提交方法
	 *
	 * @param quesId
	 * @param userId
	 * @param mainbodyId
	 * @param subjectValue
	 * @param memberInfo
	 * @param callBack
	 */
	public static void addQuestionAnswer(int quesId, int userId,
										 int mainbodyId, String subjectValue, String memberInfo,
										 CommonCallback<String> callBack){

		ReqParams reqParams = getReqParams("addQuestionAnswer");
		reqParams.addQueryStringParameter("questionnaireId", quesId);
		reqParams.addQueryStringParameter("memberId", userId);
		// A mainbodyId of 0 means no answering body was chosen, so the key is left out.
		if (mainbodyId != 0) {
			reqParams.addQueryStringParameter("mainbodyId", mainbodyId);
		}
		reqParams.addQueryStringParameter("subjectValue", subjectValue);
		// memberInfo is sent only when it has content; an empty string or the empty JSON object
		// "{}" leaves the key out.
		if (!TextUtils.isEmpty(memberInfo) && !memberInfo.equals("{}")) {
			reqParams.addQueryStringParameter("memberInfo", memberInfo);
		}
		setNodeCode(reqParams);
		Api.get(reqParams, callBack);
	}

	/**
	 * 获得自定义字段
	 *
	 * @param questionnaireId
	 */
	public static void getCustomMemberFields(int questionnaireId,
											 CommonCallback<String> callBack){
		// Sends the questionnaire id and node code, the same as getQuestionnaireDetail.
		ReqParams reqParams = getReqParams("getCustomMemberFields");
		reqParams.addQueryStringParameter("questionnaireId", questionnaireId);
		setNodeCode(reqParams);
		Api.get(reqParams, callBack);
	}

	/**
	 * 获取单个音频详情
	 *
	 * @param contentId
	 * @param isSpecialContent
	 * @param callBack
	 * @throws Throwable
	 */
	public static void getAudionContentById(int contentId,
											int cId, boolean isSpecialContent, CommonCallback<String> callBack) throws Throwable {
		ReqParams reqParams = getReqParams("getAudionContentById");
		reqParams.addQueryStringParameter("contentId", contentId);
		// cId is added before fromFlag here, unlike the other detail methods; this has no effect
		// on the token because the parameters are sorted by key.
		if (isSpecialContent && cId != 0) {
			reqParams.addQueryStringParameter("cId", cId);
		}
		reqParams.addQueryStringParameter("fromFlag", isSpecialContent ? 1 : 0);
		setUserInfoId(reqParams);
		Api.get(reqParams, callBack);

	}

	/**
	 * 外部链接接口
	 */
	public static void getOuterLinkById(int contentId, int fromFlag, int cId, CommonCallback<String> callBack) {
		ReqParams reqParams = getReqParams("getOuterLinkById");
		reqParams.addQueryStringParameter("contentId", contentId);
		reqParams.addQueryStringParameter("fromFlag", fromFlag);
		// cId is sent whenever fromFlag is 1, even when it is 0, unlike the other detail methods.
		if (fromFlag == 1) {
			reqParams.addQueryStringParameter("cId", cId);
		}
		// site is always "app" for this action.
		reqParams.addQueryStringParameter("site", "app");
		setUserInfoId(reqParams);
		Api.get(reqParams, callBack);
	}


	/**
	 * Computes the authToken value attached to requests by ProxyCallBack and
	 * clientValidateCodeServlet.
	 */
	public static class AuthToken {
		/**
		 * Signs the query-string parameters for GET and the body parameters otherwise. The sorted
		 * pairs are joined as k=v&k=v, a "?" and salt are appended, the MD5 of that gets "?" plus
		 * the current time in milliseconds, and the result is Base64-encoded and passed to
		 * StrMd5.reverse. Because of the timestamp, two calls with the same parameters give
		 * different tokens.
		 */
		public static String getAuthToken(ReqParams reqParams) {
			if (reqParams == null) {
				return null;
			}
			List<KeyValue> pairs = null;
			String authToken = null;
			// Relies on the method already being set on the params; get, post and
			// clientValidateCodeServlet all set it before calling here.
			if (reqParams.isGetMethod()) {
				pairs = reqParams.getQueryStringParams();
			} else {
				pairs = reqParams.getBodyParams();
			}
			// With no parameters in the chosen list, no token is made and null is returned.
			if (pairs == null || pairs.size() == 0) {
				return authToken;
			}
			// The TreeMap sorts keys so the signed text does not depend on the order parameters
			// were added; if a key appears twice, the later value replaces the earlier one.
			SortedMap<String, String> parameters = new TreeMap<String, String>();
			for (int i = 0; i < pairs.size(); i++) {
				KeyValue kv = pairs.get(i);
				parameters.put(kv.key, kv.getValueStr());
			}

			// For contentId=12 and fromFlag=0 this gives "contentId=12&fromFlag=0", and the salt
			// is appended after a "?".
			String paramstr = combinationParam(parameters);
			paramstr += "?YOUR_AUTH_SALT";
			String message = StrMd5.MD5(paramstr) + "?"
					+ System.currentTimeMillis();
			// NO_WRAP keeps the Base64 text on one line, so no line breaks end up inside the
			// token.
			String base64Text = Base64.encodeToString(message.getBytes(),
					Base64.NO_WRAP);
			authToken = StrMd5.reverse(base64Text);
			return authToken;
		}

		/**
		 * 组合参数
		 *
		 * @param parameters
		 * @return
		 */
		public static String combinationParam(SortedMap<String, String> parameters) {
			// Joins the entries of the sorted map as key=value pairs separated by "&", in key
			// order. The map must not be empty: with no entries the builder is empty and
			// deleteCharAt(-1) throws StringIndexOutOfBoundsException, which getAuthToken avoids
			// by returning early.
			StringBuilder sb = new StringBuilder();

			Set<Map.Entry<String, String>> es = parameters.entrySet();
			for (Object e : es) {
				@SuppressWarnings("unchecked")
				Map.Entry<String, String> entry = Map.Entry.class.cast(e);
				String k = entry.getKey();
				Object v = entry.getValue();
				sb.append(k).append("=").append(v).append("&");
			}

			// Removes the "&" left after the last pair, so {a=1, b=2} becomes "a=1&b=2".
			sb.deleteCharAt(sb.length() - 1);
			return sb.toString();
		}
	}

	/**
	 * Adds overloads to xUtils RequestParams that accept any value and a check for GET.
	 */
	public static class ReqParams extends RequestParams {

		public ReqParams(String url) {
			super(url);
		}

		/**
		 * Converts the value with String.valueOf before storing it, so an int 5 is sent as "5" and
		 * a boolean as "true" or "false".
		 */
		public void addBodyParameter(String key, Object value) {
			addBodyParameter(key, String.valueOf(value));
		}

		/**
		 * Same conversion for query-string parameters, which lets the methods above pass ints such
		 * as contentId directly.
		 */
		public void addQueryStringParameter(String key, Object value) {
			addQueryStringParameter(key, String.valueOf(value));
		}

		public void setIsEnableAuthToken(boolean isEnableAuthToken) {
		}

		public void setEnableDES(boolean isEnableDES) {
		}

		/**
		 * Compares the method stored on the params with GET; AuthToken and ProxyCallBack use it to
		 * choose between query-string and body parameters.
		 */
		public boolean isGetMethod() {
			return getMethod() == HttpMethod.GET;

		}

	}

	/**
	 * Wraps the caller's callback for every request sent through request. It signs the parameters
	 * when built, logs results with a short request id, reports picture ids on success, and
	 * forwards each event to the wrapped callback, which may be null.
	 */
	static class ProxyCallBack extends CallBack<String> {
		private CommonCallback<String> callback;
		/**
		 * Log label; it keeps this placeholder only when the constructor receives null params.
		 */
		private String uri = "#empty_uri#";

		public ProxyCallBack(CommonCallback<String> callback, ReqParams params) {
			this.callback = callback;
			if (params != null) {
				// The token is computed from the current parameter list and only then added to
				// that same list, so authToken is never part of its own input.
				String authToken = AuthToken.getAuthToken(params);
				if (params.isGetMethod()) {
					params.addQueryStringParameter("authToken", authToken);
				} else {
					params.addBodyParameter("authToken", authToken);
				}
				UUID uuid = UUID.randomUUID();
				// The first six characters of a random UUID tag this request, so its onSuccess or
				// onError log lines can be matched when several requests are running.
				String randomId = uuid.toString().substring(0, 6);
				// 日志中只记录地址，不记录参数（含密码、token）
				uri = randomId + "  " + params.getUri();
			}
		}

		/**
		 * Builds uri plus "?k=v&k=v" from the parameters in insertion order. With no parameters it
		 * returns just the uri, and with null params it returns "". It is private, but
		 * Api.clientValidateCodeServlet can still call it because it is declared inside Api.
		 */
		private static String getFullUrl(ReqParams parames) {

			final StringBuilder queryString = new StringBuilder();
			List<KeyValue> pairs = null;
			String fullUrl = "";
			if (parames != null) {

				// 获取参数和参数值
				if (parames.isGetMethod()) {
					pairs = parames.getQueryStringParams();
				} else {
					pairs = parames.getBodyParams();
				}
				if (pairs != null && pairs.size() > 0) {
					queryString.append("?");

					for (int i = 0; i < pairs.size(); i++) {
						KeyValue pair = pairs.get(i);
						String k = pair.key;
						String v = pair.getValueStr();

						queryString.append(k).append("=").append(v)
								.append("&");

					}

					// Removes the "&" left after the last pair.
					queryString.deleteCharAt(queryString.length() - 1);
				}
				fullUrl = parames.getUri() + queryString;
			}

			return fullUrl;
		}

		/**
		 * Order matters: the reply is logged and reportPics may start a follow-up request before
		 * the caller's onSuccess runs.
		 */
		@Override
		public void onSuccess(String result) {
			super.onSuccess(result);
			i("onSuccess " + uri + "\n" + result);
			reportPics(result);
			if (callback != null) {
				callback.onSuccess(result);
			}
		}

		/**
		 * Logs only the request tag and prints the stack trace, then forwards the error if a
		 * caller callback was given.
		 */
		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			super.onError(ex, isOnCallback);
			e("onError " + uri + "\n");
			ex.printStackTrace();
			if (callback != null) {
				callback.onError(ex, isOnCallback);
			}
		}

		/**
		 * Cancellation is passed through unchanged.
		 */
		@Override
		public void onCancelled(CancelledException cex) {
			super.onCancelled(cex);
			if (callback != null) {
				callback.onCancelled(cex);
			}
		}

		/**
		 * Forwarded so the caller can clean up after success, error or cancel.
		 */
		@Override
		public void onFinished() {
			super.onFinished();
			if (callback != null) {
				callback.onFinished();
			}
		}

		/**
		 * Progress events reach the caller only when the wrapped callback is a ProgressCallback,
		 * as with the two upload methods; plain CommonCallbacks never see them.
		 */
		@Override
		public void onWaiting() {
			super.onWaiting();
			if (callback != null && callback instanceof ProgressCallback) {
				((ProgressCallback) callback).onWaiting();
			}
		}

		@Override
		public void onStarted() {
			super.onStarted();
			if (callback != null && callback instanceof ProgressCallback) {
				((ProgressCallback) callback).onStarted();
			}
		}

		@Override
		public void onLoading(long total, long current, boolean isDownloading) {
			super.onLoading(total, current, isDownloading);
			if (callback != null && callback instanceof ProgressCallback) {
				((ProgressCallback) callback).onLoading(total, current,
						isDownloading);
			}
		}
	}

}
