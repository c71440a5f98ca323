/* Server stand-in: members (login, register, codes, profile, addresses, daily sign-in, points, third-party accounts),
 * citizen reports on the MMS server and the O2O order server. Events are in PeopleEvents. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static server.StandInServer.array;
import static server.StandInServer.intParam;
import static server.StandInServer.is;
import static server.StandInServer.obj;
import static server.StandInServer.page;
import static server.StandInServer.param;

public class People {

	/** The verification code last "sent" to each phone, until it is used. */
	private static final Map<String, String> codes = new HashMap<String, String>();
	/** Uploaded files: resource id to URL, and URL to the file's bytes (served there by StandInServer). */
	static final Map<Integer, String> uploads = new HashMap<Integer, String>();
	static final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<String, byte[]>();
	/** Views of each picture id, counted by updatePicReportData. */
	private static final Map<String, Integer> picViews = new HashMap<String, Integer>();
	private static int nextUpload = 1000;

	/** The code the server sent to a phone by getAuthCode (null when none is pending). */
	public static String lastCode(String phone) {
		synchronized (StandInServer.class) {
			return codes.get(phone);
		}
	}

	static void register(Map<String, StandInServer.Action> a) {
		codes.clear();
		uploads.clear();
		files.clear();
		picViews.clear();
		a.put("getAuthCode", p -> {
			String phone = param(p, "mobilephone");
			codes.put(phone, String.format("%06d", new Random().nextInt(1000000)));
			// the "SMS": on the stand-in's output, for a person who runs the app
			System.out.println("stand-in SMS to " + phone + ": code " + codes.get(phone));
			return null;
		});
		a.put("mobilePhoneExist", p -> {
			if (byPhone(param(p, "mobilePhone")) != null) {
				throw new StandInServer.Reply("手机号码已被注册");
			}
			return null;
		});
		a.put("checkAuthCode", p -> {
			checkCode(param(p, "mobilePhone"), p.get("authCode"));
			return null;
		});
		a.put("memberLogin", p -> {
			JsonObject m = byPhone(param(p, "mobilephone"));
			if (m == null) {
				throw new StandInServer.Reply("该手机号尚未注册");
			}
			if (!is(m, "password", param(p, "password"))) {
				throw new StandInServer.Reply("密码错误");
			}
			return obj("memberInfo", info(m), "picIds", m.get("pictureId"));
		});
		a.put("updatePicReportData", p -> {
			for (String id : param(p, "picIds").split(",")) {
				picViews.merge(id.trim(), 1, Integer::sum);
			}
			return null;
		});
		a.put("memberRegister", People::memberRegister);
		a.put("updatePassword", p -> {
			JsonObject m = byPhone(param(p, "mobilePhone"));
			if (m == null) {
				throw new StandInServer.Reply("该手机号尚未注册");
			}
			checkCode(m.get("mobilePhone").getAsString(), p.get("authCode"));
			m.addProperty("password", param(p, "newPassword"));
			return null;
		});
		a.put("updateRegister", People::updateRegister);
		a.put("uploadMemberPhoto", p -> {
			JsonObject m = member(intParam(p, "memberId", 0));
			int id = upload(param(p, "file"), p.get("file.content"));
			m.addProperty("pictureId", id);
			m.addProperty("resourceUrl", uploads.get(id));
			return obj("accessUrl", uploads.get(id), "pictureId", id);
		});
		a.put("uploadResource", p -> {
			int id = upload(param(p, "file"), p.get("file.content"));
			boolean video = "2".equals(p.get("type"));
			return obj("resourceId", id, "accessUrl", uploads.get(id), "transcodeStatus", 1,
					"coverUrl", video ? "http://img.example/upload/" + id + "-cover.png" : "");
		});
		// addresses
		a.put("listAddress", p -> {
			JsonArray list = new JsonArray();
			for (JsonObject ad : rows("addresses", "memberId", param(p, "memberId"))) {
				list.add(ad);
			}
			return obj("list", list);
		});
		a.put("addAddress", p -> {
			JsonObject m = member(intParam(p, "memberId", 0));
			JsonObject ad = obj("id", nextId(array("addresses"), "id"), "memberId", m.get("id"),
					"isDefaultAddress", rows("addresses", "memberId", m.get("id").getAsString()).isEmpty() ? 1 : 0);
			array("addresses").add(fillAddress(ad, p));
			return obj("id", ad.get("id"));
		});
		a.put("updateAddress", p -> {
			JsonObject ad = address(p);
			if (!is(ad, "memberId", param(p, "memberId"))) {
				throw new StandInServer.Reply("收货地址不存在");
			}
			fillAddress(ad, p);
			return null;
		});
		a.put("deleteAddress", p -> {
			JsonObject ad = address(p);
			array("addresses").remove(ad);
			List<JsonObject> rest = rows("addresses", "memberId", ad.get("memberId").getAsString());
			if (ad.get("isDefaultAddress").getAsInt() == 1 && !rest.isEmpty()) {
				rest.get(0).addProperty("isDefaultAddress", 1);
			}
			return null;
		});
		// status: the new value of isDefaultAddress (the app sends "1" to choose the default)
		a.put("updateDefaultAddress", p -> {
			JsonObject ad = address(p);
			boolean on = "1".equals(param(p, "status"));
			if (on) {
				for (JsonObject o : rows("addresses", "memberId", ad.get("memberId").getAsString())) {
					o.addProperty("isDefaultAddress", 0);
				}
			}
			ad.addProperty("isDefaultAddress", on ? 1 : 0);
			return null;
		});
		// daily sign-in and points
		a.put("getSigntime", p -> {
			String month = param(p, "month");
			JsonArray list = new JsonArray();
			for (JsonElement d : member(intParam(p, "memberId", 0)).getAsJsonArray("signDates")) {
				if (d.getAsString().startsWith(month)) {
					list.add(obj("signtime", d.getAsString()));
				}
			}
			return obj("list", list);
		});
		a.put("sign", p -> {
			JsonObject m = member(intParam(p, "memberId", 0));
			String today = format("yyyy-MM-dd", new Date());
			if (m.getAsJsonArray("signDates").toString().contains("\"" + today + "\"")) {
				throw new StandInServer.Reply("今天已经签到过了");
			}
			m.getAsJsonArray("signDates").add(today);
			addScore(m, "每日签到", 5);
			return obj("score", 5);
		});
		a.put("scoreDetails", p -> {
			JsonObject m = member(intParam(p, "memberId", 0));
			List<JsonElement> list = new ArrayList<JsonElement>();
			int total = 0;
			for (JsonElement e : m.getAsJsonArray("score")) {
				list.add(0, e);
				total += e.getAsJsonObject().get("score").getAsInt();
			}
			return obj("totalScore", total, "list", page(list, p));
		});
		// third-party accounts; platformFlag 1 WeChat, 2 Weibo, 3 QQ
		a.put("thirdPlatformLogin", p -> {
			int flag = intParam(p, "platformFlag", 0);
			JsonObject m = byOpenid(param(p, "openid"), flag);
			if (m == null) {
				m = obj("id", nextId(array("members"), "id"), "mobilePhone", "", "password", "",
						"nickName", p.containsKey("nickname") ? p.get("nickname") : "", "sex", intParam(p, "gender", 3),
						"resourceUrl", p.containsKey("headerimg") ? p.get("headerimg") : "", "pictureId", 0, "email", "",
						"province", "", "city", "", "county", "", "inviterInvitationCode", "", "score", new JsonArray(),
						"signDates", new JsonArray(), "thirdPlatform", new JsonArray());
				m.addProperty("invitationCode", "ZZ" + m.get("id"));
				m.getAsJsonArray("thirdPlatform").add(obj("platformFlag", flag, "openid", p.get("openid"), "nickName", m.get("nickName")));
				array("members").add(m);
			}
			return obj("memberInfo", info(m));
		});
		a.put("boundMobilephone", People::boundMobilephone);
		a.put("boundOrRemoveBoundOpenid", p -> {
			JsonObject m = member(intParam(p, "memberId", 0));
			int flag = intParam(p, "platformFlag", 0);
			String openid = param(p, "openid");
			JsonObject other = byOpenid(openid, flag);
			if ("1".equals(p.get("boundType"))) {
				if (other != null && other != m) {
					throw new StandInServer.Reply("该账号已绑定其他用户");
				}
				unbind(m, flag);
				m.getAsJsonArray("thirdPlatform").add(obj("platformFlag", flag, "openid", openid, "nickName",
						p.containsKey("nickName") ? p.get("nickName") : ""));
			} else if (!unbind(m, flag)) {
				throw new StandInServer.Reply("未绑定该账号");
			}
			return obj("suc", 1);
		});
		a.put("getThirdPlatformInfo", p -> obj("thirdPlatform", member(intParam(p, "memberId", 0)).get("thirdPlatform")));
		// the platforms' own user APIs (https in the app: reached only when a request comes as http)
		a.put("api.weixin.qq.com/access_token", p -> {
			JsonObject w = weixin("code", param(p, "code"));
			// Any code is accepted here: a code that is not among the seed's weixinAccounts still
			// gets a token, with an openid built from the code itself, and the same code can be
			// used again. WeChat's own endpoint answers an unknown or already used code with an
			// error object and no token.
			String openid = w != null ? w.get("openid").getAsString() : "wx-" + p.get("code");
			return obj("access_token", "at-" + openid, "expires_in", 7200, "refresh_token", "rt-" + openid,
					"openid", openid, "scope", "snsapi_userinfo").toString();
		});
		a.put("api.weixin.qq.com/userinfo", p -> {
			String openid = param(p, "openid");
			if (!("at-" + openid).equals(p.get("access_token"))) {
				return obj("errcode", 40001, "errmsg", "invalid credential").toString();
			}
			JsonObject w = weixin("openid", openid);
			return obj("openid", openid, "nickname", w != null ? w.get("nickname") : "微信用户", "sex", w != null ? w.get("sex") : 0,
					"headimgurl", w != null ? w.get("headimgurl") : "http://img.example/wx.png", "province", "湖南",
					"city", "株洲", "country", "中国", "unionid", "u-" + openid).toString();
		});
		a.put("api.weibo.com/show.json", p -> {
			String uid = param(p, "uid");
			// The access token is read, but its value is never compared with anything, so any
			// token gets a profile. A uid missing from weiboAccounts also gets a made-up profile
			// below. Weibo's real API rejects an invalid token and answers a user that does not
			// exist with an error.
			param(p, "access_token");
			for (JsonElement e : array("weiboAccounts")) {
				if (is(e.getAsJsonObject(), "uid", uid)) {
					JsonObject o = e.getAsJsonObject().deepCopy();
					o.add("id", weiboId(uid));
					o.addProperty("idstr", uid);
					return o.toString();
				}
			}
			return obj("id", weiboId(uid), "idstr", uid, "screen_name", "微博用户" + uid, "gender", "n",
					"avatar_large", "http://img.example/wb.png").toString();
		});
		reports(a);
		orders(a);
		PeopleEvents.register(a);
	}

	// members

	static JsonObject member(int id) throws StandInServer.Reply {
		for (JsonElement e : array("members")) {
			if (e.getAsJsonObject().get("id").getAsInt() == id) {
				return e.getAsJsonObject();
			}
		}
		throw new StandInServer.Reply("用户不存在");
	}

	static JsonObject memberOrNull(String id) {
		try {
			return member(Integer.parseInt(id));
		} catch (Exception e) {
			return null;
		}
	}

	private static JsonObject byPhone(String phone) {
		for (JsonElement e : array("members")) {
			if (!phone.isEmpty() && is(e.getAsJsonObject(), "mobilePhone", phone)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject byOpenid(String openid, int flag) {
		for (JsonElement e : array("members")) {
			for (JsonElement t : e.getAsJsonObject().getAsJsonArray("thirdPlatform")) {
				if (is(t.getAsJsonObject(), "openid", openid) && t.getAsJsonObject().get("platformFlag").getAsInt() == flag) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	private static boolean unbind(JsonObject m, int flag) {
		JsonArray list = m.getAsJsonArray("thirdPlatform");
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).getAsJsonObject().get("platformFlag").getAsInt() == flag) {
				list.remove(i);
				return true;
			}
		}
		return false;
	}

	/** The member as the login parsers read it (no password). */
	private static JsonObject info(JsonObject m) {
		JsonObject o = m.deepCopy();
		o.remove("password");
		o.remove("score");
		o.remove("signDates");
		o.addProperty("shareUlr", "http://www.share.example/app/invite.html?code=" + m.get("invitationCode").getAsString());
		return o;
	}

	/** Accepts only the code last sent to the phone, once. */
	static void checkCode(String phone, String code) throws StandInServer.Reply {
		if (code == null || !code.equals(codes.get(phone))) {
			throw new StandInServer.Reply("验证码错误");
		}
		codes.remove(phone);
	}

	private static Object memberRegister(Map<String, String> p) throws StandInServer.Reply {
		String phone = param(p, "mobilePhone");
		if (byPhone(phone) != null) {
			throw new StandInServer.Reply("手机号码已被注册");
		}
		String inviter = p.containsKey("inviterInvitationCode") ? p.get("inviterInvitationCode") : "";
		JsonObject by = null;
		for (JsonElement e : array("members")) {
			by = is(e.getAsJsonObject(), "invitationCode", inviter) ? e.getAsJsonObject() : by;
		}
		if (!inviter.isEmpty() && by == null) {
			throw new StandInServer.Reply("邀请码不存在");
		}
		String password = param(p, "password");
		checkCode(phone, p.get("authCode"));
		int id = nextId(array("members"), "id");
		JsonObject m = obj("id", id, "mobilePhone", phone, "password", password,
				"nickName", phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4), "sex", 3, "resourceUrl", "",
				"pictureId", 0, "email", "", "province", "", "city", "", "county", "", "invitationCode", "ZZ" + id,
				"inviterInvitationCode", inviter, "thirdPlatform", new JsonArray(), "score", new JsonArray(), "signDates", new JsonArray());
		array("members").add(m);
		addScore(m, "新用户注册", 20);
		if (by != null) {
			addScore(by, "邀请好友注册", 10);
		}
		return obj("memberId", id);
	}

	private static Object updateRegister(Map<String, String> p) throws StandInServer.Reply {
		JsonObject m = member(intParam(p, "memberId", 0));
		String phone = p.get("mobilephone");
		if (phone != null && !phone.isEmpty() && !"null".equals(phone)) {
			JsonObject other = byPhone(phone);
			if (other != null && other != m) {
				throw new StandInServer.Reply("手机号码已被注册");
			}
			m.addProperty("mobilePhone", phone);
		}
		for (String k : new String[]{"nickName", "sex", "email", "province", "city", "county", "password"}) {
			String v = p.get(k);
			if (v != null && !"null".equals(v) && (!v.isEmpty() || k.equals("email"))) {
				if (k.equals("sex") && v.matches("\\d")) {
					m.addProperty(k, Integer.parseInt(v));
				} else {
					m.addProperty(k, v);
				}
			}
		}
		int pic = intParam(p, "resourceId", 0);
		if (uploads.containsKey(pic)) {
			m.addProperty("pictureId", pic);
			m.addProperty("resourceUrl", uploads.get(pic));
		}
		return null;
	}

	/** Binds a third-party account (openid) to a phone: the phone's member when it exists, else the account's member. */
	private static Object boundMobilephone(Map<String, String> p) throws StandInServer.Reply {
		String phone = param(p, "mobilephone");
		int flag = intParam(p, "platformFlag", 0);
		JsonObject third = byOpenid(param(p, "openid"), flag);
		if (third == null) {
			throw new StandInServer.Reply("第三方账号不存在");
		}
		JsonObject owner = byPhone(phone);
		if ("1".equals(p.get("existOrNot")) != (owner != null)) {
			throw new StandInServer.Reply(owner != null ? "手机号码已被注册" : "该手机号尚未注册");
		}
		if (owner == null && (p.get("password") == null || p.get("password").isEmpty())) {
			throw new StandInServer.Reply("请设置密码");
		}
		checkCode(phone, p.get("authCode"));
		if (owner == null) {
			third.addProperty("mobilePhone", phone);
			third.addProperty("password", p.get("password"));
		} else if (owner != third) {
			JsonObject binding = null;
			for (JsonElement t : third.getAsJsonArray("thirdPlatform")) {
				binding = t.getAsJsonObject().get("platformFlag").getAsInt() == flag ? t.getAsJsonObject() : binding;
			}
			unbind(third, flag);
			unbind(owner, flag);
			owner.getAsJsonArray("thirdPlatform").add(binding);
		}
		return obj("suc", 1);
	}

	private static void addScore(JsonObject m, String content, int score) {
		m.getAsJsonArray("score").add(obj("content", content, "score", score, "createdTime", now()));
	}

	private static JsonElement weiboId(String uid) {
		return uid.matches("\\d{1,18}") ? new com.google.gson.JsonPrimitive(Long.parseLong(uid)) : new com.google.gson.JsonPrimitive(uid);
	}

	private static JsonObject weixin(String key, String value) {
		for (JsonElement e : array("weixinAccounts")) {
			if (is(e.getAsJsonObject(), key, value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject address(Map<String, String> p) throws StandInServer.Reply {
		for (JsonObject ad : rows("addresses", "id", param(p, "addressId"))) {
			return ad;
		}
		throw new StandInServer.Reply("收货地址不存在");
	}

	private static JsonObject fillAddress(JsonObject ad, Map<String, String> p) throws StandInServer.Reply {
		for (String k : new String[]{"nice", "phone", "province", "city", "county", "address"}) {
			ad.addProperty(k, param(p, k));
		}
		return ad;
	}

	// shared helpers

	/** The rows of a seed array whose key has the value. */
	static List<JsonObject> rows(String name, String key, String value) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : array(name)) {
			if (is(e.getAsJsonObject(), key, value)) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	static int nextId(JsonArray list, String key) {
		int max = 0;
		for (JsonElement e : list) {
			max = Math.max(max, e.getAsJsonObject().get(key).getAsInt());
		}
		return max + 1;
	}

	static String format(String pattern, Date d) {
		return new SimpleDateFormat(pattern).format(d);
	}

	static String now() {
		return format("yyyy-MM-dd HH:mm:ss", new Date());
	}

	/** Stores an uploaded file (its name, and its content as Multipart gives it) and gives its resource id. */
	static int upload(String fileName, String content) {
		int id = ++nextUpload;
		uploads.put(id, "http://img.example/upload/" + id + "-" + fileName.replaceAll("[^A-Za-z0-9._-]", "_"));
		files.put(uploads.get(id), content.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
		return id;
	}

	// citizen reports (MMS server, raw JSON)

	private static void reports(Map<String, StandInServer.Action> a) {
		String h = "mms.api.example/";
		a.put(h + "listCategoryByParentId", p -> obj("category", array("reportCategories")).toString());
		a.put(h + "listApprovedProgramByCategoryId", p -> programs(p, "categoryId", param(p, "categoryId"), true));
		a.put(h + "listProgramByUser", p -> programs(p, "memberId", param(p, "memberId"), false));
		a.put(h + "getProgram", p -> {
			for (JsonObject r : rows("reports", "id", param(p, "programId"))) {
				return program(r).toString();
			}
			return obj("error", "爆料不存在").toString();
		});
		a.put(h + "getComments", p -> {
			List<JsonElement> list = new ArrayList<JsonElement>();
			for (JsonObject c : rows("reportComments", "programId", param(p, "programId"))) {
				list.add(0, obj("id", c.get("id"), "commentTime", c.get("commentTime").getAsString(),
						"commentUserNick", c.get("commentUserNick"), "commentContent", c.get("commentContent")));
			}
			return obj("commentList", page(list, p), "pageInfo", obj("total", list.size())).toString();
		});
		a.put(h + "saveComment", p -> {
			String text = p.get("commentContent");
			if (rows("reports", "id", param(p, "programId")).isEmpty() || text == null || text.trim().isEmpty()) {
				return obj("success", false).toString();
			}
			JsonObject m = memberOrNull(p.get("memberId"));
			array("reportComments").add(obj("id", nextId(array("reportComments"), "id"), "programId", intParam(p, "programId", 0),
					"parentId", intParam(p, "parentId", 0), "memberId", m != null ? m.get("id") : 0,
					"commentUserNick", m != null ? m.get("nickName") : "网友", "commentContent", text,
					"commentTime", System.currentTimeMillis()));
			return obj("success", true).toString();
		});
		// no socket upload server here: files go through uploadResource
		a.put(h + "getFileUploadInfo", p -> obj("videoFileUploadInfo", obj("serverIp", "", "port", 0),
				"picFileUploadInfo", obj("serverIp", "", "port", 0)).toString());
		a.put(h + "saveProgram", p -> {
			String title = p.get("title");
			if (rows("reportCategories", "id", param(p, "categoryId")).isEmpty() || title == null || title.trim().isEmpty()) {
				return obj("result", "0", "message", "分类或标题无效").toString();
			}
			JsonArray pics = new JsonArray();
			for (String u : (p.containsKey("picUrlList") ? p.get("picUrlList") : "").split(",")) {
				if (!u.trim().isEmpty()) {
					pics.add(u.trim());
				}
			}
			JsonObject m = memberOrNull(p.get("memberId"));
			int id = nextId(array("reports"), "id");
			array("reports").add(obj("id", id, "categoryId", intParam(p, "categoryId", 0), "memberId", m != null ? m.get("id") : 0,
					"title", title, "description", p.containsKey("description") ? p.get("description") : "", "keyWord", "",
					"site", p.containsKey("site") ? p.get("site") : "", "createTime", now(), "longitude", "", "latitude", "",
					"replyContent", "", "status", 1, "picUrlList", pics, "videoUrl", p.containsKey("videoUrl") ? p.get("videoUrl") : ""));
			return obj("result", "1", "programId", id).toString();
		});
	}

	/** A page of reports, newest first; only approved ones (status 1) for the public lists. */
	private static String programs(Map<String, String> p, String key, String value, boolean approved) {
		List<JsonElement> list = new ArrayList<JsonElement>();
		for (JsonObject r : rows("reports", key, value)) {
			if (!approved || r.get("status").getAsInt() == 1) {
				list.add(0, program(r));
			}
		}
		return obj("programList", page(list, p), "pageInfo", obj("total", list.size())).toString();
	}

	private static JsonObject program(JsonObject r) {
		JsonObject o = r.deepCopy();
		JsonObject m = memberOrNull(r.get("memberId").getAsString());
		String who = m == null ? "网友" : m.get("mobilePhone").getAsString().isEmpty() ? m.get("nickName").getAsString()
				: m.get("mobilePhone").getAsString();
		JsonArray pics = new JsonArray();
		for (JsonElement u : r.getAsJsonArray("picUrlList")) {
			pics.add(obj("picUrl", u));
		}
		String video = r.get("videoUrl").getAsString();
		JsonArray videos = new JsonArray();
		if (!video.isEmpty()) {
			videos.add(obj("videoUrl", video));
		}
		String first = pics.size() > 0 ? r.getAsJsonArray("picUrlList").get(0).getAsString() : "";
		o.add("picUrlList", pics);
		o.add("videos", videos);
		o.addProperty("discloseMember", who);
		o.addProperty("userphoto", m != null ? m.get("resourceUrl").getAsString() : "");
		o.addProperty("picUrl", first);
		o.addProperty("picFileId", first);
		o.addProperty("videoStreamId", video);
		o.addProperty("videoScreenshot", video.isEmpty() ? "" : "http://img.example/report" + r.get("id") + "-shot.png");
		o.addProperty("amcShareUrl", "http://www.share.example/app/baoliao/" + r.get("id") + ".html");
		o.addProperty("commentTotal", rows("reportComments", "programId", r.get("id").getAsString()).size());
		return o;
	}

	// O2O orders (raw JSON with a "code")

	private static void orders(Map<String, StandInServer.Action> a) {
		String h = "o2o.api.example/";
		a.put(h + "searchorder", p -> {
			String word = p.containsKey("keyword") ? p.get("keyword").trim() : "";
			int group = intParam(p, "group_id", 0);
			List<JsonElement> list = new ArrayList<JsonElement>();
			for (JsonElement e : array("orders")) {
				JsonObject o = e.getAsJsonObject();
				if ((group == 0 || o.get("group_id").getAsInt() == group) && (o.get("order_sn").getAsString().contains(word)
						|| o.get("telephone").getAsString().contains(word) || o.get("member_name").getAsString().contains(word))) {
					list.add(order(o));
				}
			}
			return obj("code", "200", "data", page(list, p)).toString();
		});
		a.put(h + "orderContent", p -> {
			JsonObject o = intParam(p, "type", 1) == 2 ? byCode(p.get("pws")) : null;
			for (JsonElement e : array("orders")) {
				JsonObject x = e.getAsJsonObject();
				if (o == null && intParam(p, "type", 1) != 2 && x.get("order_id").getAsInt() == intParam(p, "order_id", 0)
						&& (intParam(p, "group_id", 0) == 0 || x.get("group_id").getAsInt() == intParam(p, "group_id", 0))) {
					o = x;
				}
			}
			return (o == null ? obj("code", "404", "message", "订单不存在") : obj("code", "200", "data", order(o))).toString();
		});
		a.put(h + "verify", p -> {
			JsonObject o = byCode(p.get("pws"));
			if (o == null) {
				return obj("code", "404", "message", "消费码不存在").toString();
			}
			String code = decode(p.get("pws"));
			if (o.get("state").getAsInt() == 3) {
				return obj("code", "403", "message", "订单已退款").toString();
			}
			if (o.getAsJsonArray("used").toString().contains("\"" + code + "\"")) {
				return obj("code", "409", "message", "消费码已使用").toString();
			}
			o.getAsJsonArray("used").add(code);
			o.addProperty("state", o.getAsJsonArray("used").size() >= o.getAsJsonArray("order_pwd").size() ? 2 : 4);
			return obj("code", "200", "message", "验证成功").toString();
		});
	}

	/** The order with the code that pws (Base64 of the trimmed code) carries. */
	private static JsonObject byCode(String pws) {
		String code = decode(pws);
		for (JsonElement e : array("orders")) {
			if (code != null && e.getAsJsonObject().getAsJsonArray("order_pwd").toString().contains("\"" + code + "\"")) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static String decode(String pws) {
		try {
			return new String(Base64.getDecoder().decode(pws.trim()), StandardCharsets.UTF_8).trim();
		} catch (Exception e) {
			return null;
		}
	}

	private static JsonObject order(JsonObject o) {
		JsonObject out = o.deepCopy();
		out.remove("used");
		return out;
	}
}
