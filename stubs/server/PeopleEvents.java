/* Server stand-in: events (huodong): list and detail, sign-up, entries (submitted works), their support votes, on-site check-in. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.People.memberOrNull;
import static server.People.nextId;
import static server.People.now;
import static server.People.rows;
import static server.StandInServer.array;
import static server.StandInServer.intParam;
import static server.StandInServer.is;
import static server.StandInServer.obj;
import static server.StandInServer.page;
import static server.StandInServer.param;

class PeopleEvents {

	/** "memberId/applyFormId" of each single support given. */
	private static final Set<String> supports = new HashSet<String>();
	/** "memberId/activityId/date" of each multi-select vote cast. */
	private static final List<String> votes = new ArrayList<String>();

	static void register(Map<String, StandInServer.Action> a) {
		supports.clear();
		votes.clear();
		// the app sends its 0-based page index as pageNo here
		a.put("listActivity", p -> {
			List<JsonElement> all = new ArrayList<JsonElement>();
			for (JsonObject e : rows("activities", "nodeCode", param(p, "nodeCode"))) {
				JsonArray sponsors = new JsonArray();
				for (JsonElement s : e.getAsJsonArray("sponsors")) {
					sponsors.add(obj("sponsor", s.getAsJsonObject().get("sponsorName"), "linkAddress", s.getAsJsonObject().get("sponsorURL")));
				}
				all.add(obj("id", e.get("id"), "activityName", e.get("activityName"), "startTime", e.get("startTime"),
						"endTime", e.get("endTime"), "subject", e.get("subject"), "form", e.get("form"), "pictureUrl", e.get("pictureUrl"),
						"status", status(e), "sponsorUrlList", sponsors));
			}
			p.put("pageNo", String.valueOf(intParam(p, "pageNo", 0) + 1));
			JsonArray list = page(all, p);
			return obj("total", all.size(), "pageNo", intParam(p, "pageNo", 1) - 1, "count", list.size(), "activityList", list);
		});
		a.put("listActivitiesByMemberId", p -> {
			String member = param(p, "memberId");
			JsonArray list = new JsonArray();
			Set<String> seen = new HashSet<String>();
			for (JsonObject s : rows("activityApplies", "memberId", member)) {
				mine(list, seen, s.get("activityId").getAsString(), s.get("checkStatus").getAsInt());
			}
			for (JsonObject f : rows("applyForms", "memberId", member)) {
				mine(list, seen, f.get("activityId").getAsString(), f.get("status").getAsInt());
			}
			return obj("list", list);
		});
		a.put("getActivityById", p -> {
			JsonObject e = activity(param(p, "activityId"));
			JsonObject o = e.deepCopy();
			for (String k : new String[]{"nodeCode", "signedIn", "memberModel", "formModel"}) {
				o.remove(k);
			}
			o.add("sponsorUrlList", o.remove("sponsors"));
			o.addProperty("status", status(e));
			o.addProperty("applyCount", rows("activityApplies", "activityId", e.get("id").getAsString()).size());
			o.addProperty("shareUrl", "http://www.share.example/app/activity/" + e.get("id") + ".html");
			return o;
		});
		a.put("getApplyStatus", p -> result(applied(p, "memberId", param(p, "memberId"))));
		a.put("getApplyStatusByActivityIdAndPhone", p -> result(applied(p, "phone", param(p, "phone"))));
		a.put("isSignIn", p -> result(activity(param(p, "activityId")).getAsJsonArray("signedIn").toString()
				.matches(".*\\b" + intParam(p, "memberId", 0) + "\\b.*")));
		a.put("getApplyMemberModelByActivityId", p -> model(activity(param(p, "activityId")), "memberModel", 1));
		a.put("getApplyFormModelByActivityId", p -> model(activity(param(p, "activityId")), "formModel", 2));
		a.put("addApplyMember", PeopleEvents::apply);
		a.put("addApplyForm", p -> {
			JsonObject e = activity(param(p, "activityId"));
			JsonObject m = People.member(intParam(p, "memberId", 0));
			if (!e.get("isApplyValid").getAsBoolean() || "3".equals(status(e))) {
				throw new StandInServer.Reply("当前活动不接受投稿");
			}
			JsonArray values = values(e, "formModel", p.get("valueList"));
			JsonObject f = obj("id", nextId(array("applyForms"), "id"), "activityId", e.get("id"), "memberId", m.get("id"),
					"title", param(p, "title"), "profile", p.containsKey("profile") ? p.get("profile") : "", "status", 0,
					"supportCount", 0, "applyTime", now(), "values", values);
			array("applyForms").add(f);
			return obj("applyFormId", f.get("id"));
		});
		a.put("listApplyFormByActivityId", p -> {
			JsonObject e = activity(param(p, "activityId"));
			List<JsonObject> all = new ArrayList<JsonObject>();
			for (JsonObject f : rows("applyForms", "activityId", e.get("id").getAsString())) {
				if (f.get("status").getAsInt() == 1) {
					all.add(f);
				}
			}
			StringBuilder voted = new StringBuilder();
			for (JsonObject f : all) {
				if (p.containsKey("memberId") && votes.contains(p.get("memberId") + "/" + e.get("id") + "/" + today() + "/" + f.get("id"))) {
					voted.append(voted.length() == 0 ? "" : ",").append(f.get("id"));
				}
			}
			return obj("applyFormType", e.get("applyFormType"), "count", all.size(), "voteApplyFormIds", voted.toString(),
					"applyFormList", items(all, p));
		});
		a.put("listApplyFormByMemberId", p -> {
			List<JsonObject> all = rows("applyForms", "memberId", param(p, "memberId"));
			return obj("applyFormType", 2, "count", all.size(), "voteApplyFormIds", "", "applyFormList", items(all, p));
		});
		a.put("getApplyFormDetail", p -> detail(form(param(p, "applyFormId"))));
		a.put("topApplyForm", p -> {
			JsonObject f = form(param(p, "applyFormId"));
			JsonObject m = People.member(intParam(p, "memberId", 0));
			if (f.get("status").getAsInt() != 1) {
				throw new StandInServer.Reply("作品尚未通过审核");
			}
			if (!supports.add(m.get("id") + "/" + f.get("id"))) {
				throw new StandInServer.Reply("您已经支持过该作品了");
			}
			f.addProperty("supportCount", f.get("supportCount").getAsInt() + 1);
			return obj("supportCount", f.get("supportCount"));
		});
		a.put("multiselectTopApplyForm", p -> {
			JsonObject e = activity(param(p, "activityId"));
			JsonObject m = People.member(intParam(p, "memberId", 0));
			if (!e.get("isVoteValid").getAsBoolean() || !"2".equals(status(e))) {
				throw new StandInServer.Reply("当前不在投票时间内");
			}
			List<JsonObject> chosen = new ArrayList<JsonObject>();
			for (String id : param(p, "applyFormIds").split(",")) {
				JsonObject f = form(id.trim());
				if (!is(f, "activityId", e.get("id").getAsString()) || f.get("status").getAsInt() != 1 || chosen.contains(f)) {
					throw new StandInServer.Reply("作品无效");
				}
				chosen.add(f);
			}
			if (chosen.size() > Math.max(1, e.get("multiselectNumber").getAsInt())) {
				throw new StandInServer.Reply("每次最多选择" + e.get("multiselectNumber") + "个作品");
			}
			String key = m.get("id") + "/" + e.get("id") + "/" + today();
			if (votes.contains(key) && java.util.Collections.frequency(votes, key) >= e.get("voteTimes").getAsInt()) {
				throw new StandInServer.Reply("今天的投票次数已用完");
			}
			votes.add(key);
			for (JsonObject f : chosen) {
				votes.add(key + "/" + f.get("id"));
				f.addProperty("supportCount", f.get("supportCount").getAsInt() + 1);
			}
			return null;
		});
	}

	static JsonObject activity(String id) throws StandInServer.Reply {
		for (JsonObject e : rows("activities", "id", id)) {
			return e;
		}
		throw new StandInServer.Reply("活动不存在");
	}

	private static JsonObject form(String id) throws StandInServer.Reply {
		for (JsonObject f : rows("applyForms", "id", id)) {
			return f;
		}
		throw new StandInServer.Reply("作品不存在");
	}

	/** "1" not started, "2" under way, "3" over, from the event's times and today. */
	static String status(JsonObject e) {
		String now = now();
		return now.compareTo(e.get("startTime").getAsString()) < 0 ? "1" : now.compareTo(e.get("endTime").getAsString()) > 0 ? "3" : "2";
	}

	private static String today() {
		return now().substring(0, 10);
	}

	private static JsonObject result(boolean yes) {
		return obj("result", yes ? "1" : "0");
	}

	private static boolean applied(Map<String, String> p, String key, String value) throws StandInServer.Reply {
		for (JsonObject s : rows("activityApplies", "activityId", activity(param(p, "activityId")).get("id").getAsString())) {
			if (is(s, key, value)) {
				return true;
			}
		}
		return false;
	}

	private static void mine(JsonArray list, Set<String> seen, String activityId, int check) throws StandInServer.Reply {
		if (seen.add(activityId)) {
			JsonObject e = activity(activityId);
			list.add(obj("id", e.get("id"), "activityName", e.get("activityName"), "activityTime", time(e, "~"),
					"status", status(e), "checkStatus", check, "pictureUrl", e.get("pictureUrl")));
		}
	}

	private static String time(JsonObject e, String sep) {
		return e.get("startTime").getAsString().substring(0, 10) + sep + e.get("endTime").getAsString().substring(0, 10);
	}

	private static JsonObject model(JsonObject e, String which, int targetType) {
		JsonObject o = e.getAsJsonObject(which).deepCopy();
		o.addProperty("targetType", targetType);
		return o;
	}

	private static JsonObject field(JsonObject e, String which, String uuid) {
		for (JsonElement c : e.getAsJsonObject(which).getAsJsonArray("custom")) {
			if (is(c.getAsJsonObject(), "customUUID", uuid)) {
				return c.getAsJsonObject();
			}
		}
		return null;
	}

	/** The form values the app sends ([{type,customUUID,value}]), checked against the event's form. */
	private static JsonArray values(JsonObject e, String which, String json) throws StandInServer.Reply {
		JsonArray values;
		try {
			values = json == null || json.isEmpty() ? new JsonArray() : JsonParser.parseString(json).getAsJsonArray();
		} catch (RuntimeException ex) {
			throw new StandInServer.Reply("表单数据有误");
		}
		Set<String> given = new HashSet<String>();
		for (JsonElement v : values) {
			JsonElement value = v.getAsJsonObject().get("value");
			boolean empty = value == null || value.isJsonNull() || (value.isJsonArray() ? value.getAsJsonArray().size() == 0
					: value.isJsonPrimitive() && value.getAsString().trim().isEmpty());
			if (!empty) {
				given.add(v.getAsJsonObject().get("customUUID").getAsString());
			}
		}
		for (JsonElement c : e.getAsJsonObject(which).getAsJsonArray("custom")) {
			JsonObject f = c.getAsJsonObject();
			if (f.get("allowNull").getAsInt() != 1 && !given.contains(f.get("customUUID").getAsString())) {
				throw new StandInServer.Reply("请填写" + f.get("displayName").getAsString());
			}
		}
		return values;
	}

	/** Sign-up: checks the phone's verification code, the event's state and its places, then records it. */
	private static Object apply(Map<String, String> p) throws StandInServer.Reply {
		JsonObject e = activity(param(p, "activityId"));
		String phone = param(p, "phone");
		if (!e.get("isSupportApply").getAsBoolean() || "3".equals(status(e))) {
			throw new StandInServer.Reply("当前活动不接受报名");
		}
		if (applied(p, "phone", phone) || (memberOrNull(p.get("memberId")) != null && applied(p, "memberId", p.get("memberId")))) {
			throw new StandInServer.Reply("您已报名该活动");
		}
		int limit = e.get("participantsNumber").getAsInt();
		if (limit > 0 && rows("activityApplies", "activityId", e.get("id").getAsString()).size() >= limit) {
			throw new StandInServer.Reply("报名人数已满");
		}
		JsonArray values = values(e, "memberModel", p.get("valueList"));
		People.checkCode(phone, p.get("validCode"));
		JsonObject m = memberOrNull(p.get("memberId"));
		array("activityApplies").add(obj("id", nextId(array("activityApplies"), "id"), "activityId", e.get("id"),
				"memberId", m != null ? m.get("id") : 0, "name", param(p, "name"), "phone", phone,
				"email", p.containsKey("email") ? p.get("email") : "", "checkStatus", 0, "valueList", values, "applyTime", now()));
		return null;
	}

	/** A page of entries, newest first, or by support count for sortType 2. */
	private static JsonArray items(List<JsonObject> all, Map<String, String> p) throws StandInServer.Reply {
		List<JsonObject> sorted = new ArrayList<JsonObject>(all);
		final boolean hot = intParam(p, "sortType", 1) == 2;
		sorted.sort((x, y) -> hot && x.get("supportCount").getAsInt() != y.get("supportCount").getAsInt()
				? y.get("supportCount").getAsInt() - x.get("supportCount").getAsInt()
				: y.get("applyTime").getAsString().compareTo(x.get("applyTime").getAsString()));
		List<JsonElement> out = new ArrayList<JsonElement>();
		for (JsonObject f : sorted) {
			JsonObject e = activity(f.get("activityId").getAsString());
			JsonObject m = memberOrNull(f.get("memberId").getAsString());
			out.add(obj("applyFormId", f.get("id"), "applyFormTitle", f.get("title"), "applyFormProfile", f.get("profile"),
					"applyFormStatus", f.get("status"), "applyTime", f.get("applyTime"), "applyTimeStr", ago(f.get("applyTime").getAsString()),
					"memberNickName", m != null ? m.get("nickName") : "", "memberProfile", m != null ? m.get("resourceUrl") : "",
					"supportCount", f.get("supportCount"), "pictures", files(e, f, false), "video", files(e, f, true),
					"activityName", e.get("activityName"), "activityTime", time(e, " 至 "), "activityStatus", status(e)));
		}
		return page(out, p);
	}

	/** The uploaded files of an entry's file fields: videos (fileType 2) or pictures, as [{url}]. */
	private static JsonArray files(JsonObject e, JsonObject f, boolean video) {
		JsonArray out = new JsonArray();
		for (JsonElement v : f.getAsJsonArray("values")) {
			JsonObject field = field(e, "formModel", v.getAsJsonObject().get("customUUID").getAsString());
			if (field != null && field.get("customType").getAsInt() == 5 && (field.get("fileType").getAsInt() == 2) == video
					&& v.getAsJsonObject().get("value").isJsonArray()) {
				for (JsonElement file : v.getAsJsonObject().getAsJsonArray("value")) {
					out.add(obj("url", file.getAsJsonObject().get("url")));
				}
			}
		}
		return out;
	}

	private static JsonObject detail(JsonObject f) throws StandInServer.Reply {
		JsonObject e = activity(f.get("activityId").getAsString());
		JsonObject m = memberOrNull(f.get("memberId").getAsString());
		JsonArray custom = new JsonArray();
		for (JsonElement v : f.getAsJsonArray("values")) {
			JsonObject value = v.getAsJsonObject();
			JsonObject field = field(e, "formModel", value.get("customUUID").getAsString());
			JsonElement val = value.get("value");
			if (val.isJsonArray() && field != null && field.get("customType").getAsInt() == 5) {
				JsonArray files = new JsonArray();
				for (JsonElement x : val.getAsJsonArray()) {
					JsonObject file = x.getAsJsonObject();
					files.add(obj("resourceId", file.has("resourceId") ? file.get("resourceId") : 0,
							"transcodeStatus", file.has("transcodeStatus") ? file.get("transcodeStatus") : 1,
							"url", file.get("url"), "coverUrl", file.has("coverUrl") ? file.get("coverUrl") : ""));
				}
				val = files;
			}
			custom.add(obj("customType", field != null ? field.get("customType") : value.has("type") ? value.get("type") : 1,
					"customUUID", value.get("customUUID"), "displayName", field != null ? field.get("displayName") : "", "value", val));
		}
		return obj("id", f.get("id"), "memberId", f.get("memberId"), "topTimes", f.get("supportCount"), "title", f.get("title"),
				"profile", f.get("profile"), "applyTime", f.get("applyTime"), "memberNickName", m != null ? m.get("nickName") : "",
				"memberProfile", m != null ? m.get("resourceUrl") : "",
				"shareUrl", "http://www.share.example/app/activity/work/" + f.get("id") + ".html", "custom", custom);
	}

	/** How long ago, as "N天M小时", "N小时M分钟", "N分钟" or "N秒". */
	private static String ago(String time) {
		long s;
		try {
			s = Math.max(0, (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime()) / 1000);
		} catch (ParseException ex) {
			return time;
		}
		return s >= 86400 ? s / 86400 + "天" + s % 86400 / 3600 + "小时" : s >= 3600 ? s / 3600 + "小时" + s % 3600 / 60 + "分钟"
				: s >= 60 ? s / 60 + "分钟" : s + "秒";
	}
}
