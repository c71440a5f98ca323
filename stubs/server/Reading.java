/*
 * Server stand-in: reading and taking part. Content details (article, gallery, video, audio, special, outer link, ad),
 * search and hot words, sub-columns and essence (点播) channels, comments (stored, listed, replies under their parent,
 * liked once), likes and plays (once per member or device), live rooms and guest posts, votes, lottery (with a captcha
 * image for claiming a prize), surveys, start ads, the share host's link files, and the MMS server's channel detail,
 * programme guide, replay, live-channel comments and play-URL XML. Seed: stubs/seed-reading.json ("moreContents" are
 * read together with seed.json's "contents").
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import static server.StandInServer.intParam;
import static server.StandInServer.is;
import static server.StandInServer.obj;
import static server.StandInServer.page;
import static server.StandInServer.param;

class Reading {

	private static final String MMS = "mms.api.example/";
	private static final List<JsonObject> comments = new ArrayList<JsonObject>();
	private static final List<JsonObject> channelComments = new ArrayList<JsonObject>();
	private static final Map<String, Integer> counts = new HashMap<String, Integer>();
	private static final Set<String> once = new HashSet<String>();
	private static final Map<String, Integer> chances = new HashMap<String, Integer>();
	private static final List<JsonObject> awardLogs = new ArrayList<JsonObject>();
	private static final Map<String, String> captchas = new HashMap<String, String>();
	private static final List<JsonObject> answers = new ArrayList<JsonObject>();
	private static Random random;
	private static int seq;

	static void register(Map<String, StandInServer.Action> a) {
		comments.clear();
		channelComments.clear();
		counts.clear();
		once.clear();
		chances.clear();
		awardLogs.clear();
		captchas.clear();
		answers.clear();
		random = new Random(7);
		seq = 1000;
		for (JsonElement e : arr("contentComments")) {
			comments.add(e.getAsJsonObject().deepCopy());
		}
		for (JsonElement e : arr("moreContentComments")) {
			comments.add(e.getAsJsonObject().deepCopy());
		}
		for (JsonElement e : arr("channelComments")) {
			channelComments.add(e.getAsJsonObject().deepCopy());
		}
		for (JsonElement e : arr("discoverAwardLogs")) {
			awardLogs.add(e.getAsJsonObject().deepCopy());
		}
		// contents
		a.put("getImageTextContentById", Reading::article);
		a.put("getAtlasContentById", Reading::gallery);
		a.put("getVideoContentById", p -> media(p, "videoList", "videos", "vod"));
		a.put("getAudionContentById", p -> media(p, "audioList", "audios", "aod"));
		a.put("getOuterLinkById", p -> {
			JsonObject c = content(raw(intParam(p, "contentId", 0)));
			return obj("id", c.get("id"), "title", c.get("title"), "contentType", c.get("contentType"), "shareUlr", c.get("shareUlr"),
					"linkUrl", c.has("linkUrl") ? c.get("linkUrl") : "http://www.share.example/app/link" + c.get("id") + ".html");
		});
		a.put("getSpecialContentById", Reading::special);
		a.put("listSpecialContentsByContentClassifyId", Reading::classifyContents);
		a.put("getPlAdInfo", p -> adInfo(ad(intParam(p, "adId", 0))));
		a.put("getStartAd", Reading::startAd);
		a.put("searchContent", Reading::search);
		a.put("listHotSearchWord", Reading::hotWords);
		// columns
		a.put("listChannelByParentId", Reading::subColumns);
		a.put("getEssenceChannel", Reading::essenceChannels);
		a.put("getColumnByColumnId", p -> {
			JsonObject col = Content.column(intParam(p, "columnId", 0));
			String id = col.get("columnId").getAsString();
			String intro = map("columnIntros").has(id) ? map("columnIntros").get(id).getAsString() : s(col, "columnName") + "栏目，精彩内容持续更新。";
			return obj("columnTitle", col.get("columnName"), "intro", intro, "columnListPicUrl", "http://img.example/col" + id + ".png");
		});
		a.put("listContentByEssenceChannel", Reading::essenceList);
		// comments, likes, plays, points
		a.put("listCommentByContentIdAndType", Reading::commentList);
		a.put("newListCommentByContentIdAndType", Reading::commentList);
		a.put("listCommentAfterCommentId", p -> {
			List<JsonObject> all = thread(intParam(p, "contentId", 0), intParam(p, "type", 0));
			return obj("list", after(all, "id", p.get("commentId"), intParam(p, "pageSize", 10)), "totalCount", all.size(), "total", all.size());
		});
		a.put("listCommentByCommentIds", p -> {
			List<String> ids = Arrays.asList(param(p, "commentIds").split(","));
			JsonArray list = new JsonArray();
			for (JsonObject c : comments) {
				if (ids.contains(s(c, "id"))) {
					list.add(commentOut(c));
				}
			}
			return obj("list", list, "totalCount", list.size());
		});
		a.put("addCommentData", Reading::addComment);
		a.put("addTopDataComment", p -> {
			JsonObject c = find(comments, "id", param(p, "commentId"), "评论不存在");
			if (!once.add("topComment/" + s(c, "id") + "@" + who(p))) {
				throw new StandInServer.Reply("您已经赞过了");
			}
			c.addProperty("topCount", i(c, "topCount") + 1);
			return obj("topCount", c.get("topCount"));
		});
		a.put("addTopDataByContent", p -> {
			String key = "top/" + intParam(p, "contentType", 0) + "/" + intParam(p, "contentId", 0);
			if (!once.add(key + "@" + who(p))) {
				throw new StandInServer.Reply("您已经赞过了");
			}
			return obj("topCount", bump(key));
		});
		a.put("addPlayDataByContent", p -> {
			String key = "play/" + intParam(p, "contentType", 0) + "/" + intParam(p, "contentId", 0);
			return obj("playCount", once.add(key + "@" + who(p)) ? bump(key) : count(key));
		});
		a.put("addScoreByshareContent", Reading::shareScore);
		// live rooms
		a.put("getLiveroomInfo", Reading::liveroom);
		a.put("listGuestReviewByLiveroomid", p -> obj("list", page(speeches(intParam(p, "liveroomid", 0)), p)));
		a.put("listGuestReviewByLiveroomidAndSpeechId", p -> obj("list",
				after(speeches(intParam(p, "liveroomid", 0)), "speechId", p.get("speechId"), intParam(p, "pageSize", 10))));
		a.put("getGuestInfoByGuestid", p -> {
			JsonObject g = find(list(arr("guests")), "guestId", String.valueOf(intParam(p, "guestId", 0)), "嘉宾不存在");
			return obj("guestId", g.get("guestId"), "guestName", g.get("guestName"), "roleName", g.get("roleName"), "description", g.get("description"));
		});
		// votes
		a.put("listBallot", p -> {
			JsonArray list = new JsonArray();
			for (JsonObject b : byNode(ballots(), p)) {
				int ph = phase(b, "startTime", "endTime");
				list.add(obj("id", b.get("id"), "title", b.get("title"), "startTime", b.get("startTime"), "endTime", b.get("endTime"),
						"imgUrl", b.get("imgUrl"), "status", ph < 0 ? -1 : ph == 0 ? 1 : 0));
			}
			return obj("list", page(list, p));
		});
		a.put("ballotDetailed", p -> obj("data", ballotDetail(ballot(intParam(p, "id", 0)))));
		a.put("validateHasBallotOrNotByMember", p -> obj("suc", voted(ballot(intParam(p, "ballotId", 0)), memberId(p)) ? 2 : 1));
		a.put("addBallotData", Reading::vote);
		// lottery
		a.put("listDrawRaffle", p -> {
			JsonArray list = new JsonArray();
			for (JsonObject r : byNode(arr("raffles"), p)) {
				list.add(raffleOut(r));
			}
			return obj("list", page(list, p));
		});
		a.put("findOneDrawRaffleById", p -> raffleOut(raffle(intParam(p, "id", 0))));
		a.put("getDrawRaffleTimes", p -> {
			JsonObject r = raffle(intParam(p, "drawRaffleId", 0));
			return obj("drawRaffleId", r.get("id"), "surplusTimes", times(r, memberId(p)));
		});
		a.put("doDrawRaffle", Reading::draw);
		a.put("getDrawRaffleChance", p -> {
			JsonObject r = raffle(intParam(p, "drawRaffleId", 0));
			int member = memberId(p);
			boolean granted = member > 0 && phase(r, "startDate", "endDate") == 0 && once.add("chance/" + s(r, "id") + "/" + member + "/"
					+ p.get("contentType") + "/" + p.get("contentId"));
			if (granted) {
				addChance(i(r, "id"), member, 1);
			}
			return obj("result", granted ? "1" : "0", "daffleForm", s(r, "raffleForm"), "surplusTimes", times(r, member));
		});
		a.put("listAwardByDrawRaffleId", p -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : raffle(intParam(p, "drawRaffleId", 0)).getAsJsonArray("awards")) {
				JsonObject w = e.getAsJsonObject();
				list.add(obj("awardName", w.get("awardName"), "details", w.get("details"), "resourceUrl", w.get("resourceUrl")));
			}
			return obj("awards", list);
		});
		a.put("listAwardLogsByMemberId", p -> {
			List<JsonObject> mine = new ArrayList<JsonObject>();
			for (JsonObject l : awardLogs) {
				if (i(l, "memberId") == intParam(p, "memberId", -1)) {
					mine.add(0, l);
				}
			}
			return obj("list", page(mine, p));
		});
		a.put("clientValidateCodeServlet", p -> {
			String code = String.valueOf(1000 + random.nextInt(9000));
			captchas.put(param(p, "awardLogsId"), code);
			return captcha(code);
		});
		a.put("acceptPrize", p -> {
			JsonObject log = find(awardLogs, "id", param(p, "awardLogsId"), "中奖记录不存在");
			if (i(log, "luckerStatus") != 0) {
				throw new StandInServer.Reply(i(log, "luckerStatus") == 1 ? "该奖品已兑换" : "该奖品无需兑换");
			}
			String code = captchas.get(s(log, "id"));
			if (code == null || !code.equals(p.get("identifyingCode") == null ? "" : p.get("identifyingCode").trim())) {
				throw new StandInServer.Reply("验证码错误");
			}
			captchas.remove(s(log, "id"));
			log.addProperty("luckerStatus", 1);
			return null;
		});
		// surveys
		a.put("listQuestionnaireByCode", p -> {
			JsonArray list = new JsonArray();
			for (JsonObject q : byNode(arr("questionnaires"), p)) {
				list.add(obj("id", q.get("id"), "contentId", q.get("id"), "title", q.get("title"), "startTime", q.get("startTime"),
						"endTime", q.get("endTime"), "focusThumbnail", q.get("focusPicUrl"), "status", 2 + phase(q, "startTime", "endTime"),
						"isDraw", b(q, "isSubmitDraw") || b(q, "isGrade")));
			}
			return obj("list", page(list, p));
		});
		a.put("getQuestionnaireDetail", Reading::surveyDetail);
		a.put("getMainbodyList", p -> obj("list", survey(p).get("mainbodies")));
		a.put("getQuestionnaireSubjects", Reading::subjects);
		a.put("getCustomMemberFields", p -> {
			JsonObject q = survey(p);
			JsonObject f = q.has("fields") ? q.getAsJsonObject("fields") : new JsonObject();
			JsonObject o = obj("id", q.get("id"), "questionnaireId", q.get("id"));
			for (String k : FIELDS) {
				o.addProperty(k, i(f, k));
			}
			return o;
		});
		a.put("addQuestionAnswer", Reading::answer);
		// share host: each quick entry's page link
		for (Map.Entry<String, JsonElement> e : map("shareLinks").entrySet()) {
			final String key = e.getKey(), name = e.getValue().getAsString();
			a.put("www.share.example/" + key + ".json", p -> obj("title", name, "url", "http://www.share.example/app/" + key + ".html").toString());
		}
		// MMS server (raw JSON / XML)
		a.put(MMS + "getChannelInfo", p -> {
			JsonObject ch = channel(intParam(p, "channelId", 0));
			String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
			String current = "";
			for (JsonObject pr : programs(ch, today)) {
				if (time(s(pr, "startTime")) <= System.currentTimeMillis()) {
					current = s(pr, "name");
				}
			}
			JsonArray streams = new JsonArray();
			for (String[] st : streams(ch)) {
				streams.add(obj("displayName", st[0], "isdefault", streams.size() == 0, "streamURL", st[1]));
			}
			return obj("id", ch.get("id"), "name", ch.get("name"), "currentProgram", current, "amcShareUrl", "http://share.example/channel/" + ch.get("id"),
					"commentCount", channelThread(i(ch, "id")).size(), "streamList", streams).toString();
		});
		a.put(MMS + "getOneDayScheduleByChannelid", p -> {
			JsonObject ch = channel(intParam(p, "channelId", 0));
			String date = param(p, "date");
			JsonArray list = new JsonArray();
			for (JsonObject pr : programs(ch, date)) {
				list.add(pr);
			}
			return obj("id", ch.get("id"), "date", date, "programList", list).toString();
		});
		a.put(MMS + "getProgramInfo", p -> {
			String[] id = param(p, "localProgramID").split("_");
			if (id.length != 3 || !id[0].matches("\\d+")) {
				throw new StandInServer.Reply("节目不存在");
			}
			JsonObject ch = channel(Integer.parseInt(id[0]));
			for (JsonObject pr : programs(ch, id[1])) {
				if (s(pr, "localProgramID").equals(p.get("localProgramID"))) {
					JsonArray streams = new JsonArray();
					if (time(s(pr, "startTime")) + Integer.parseInt(s(pr, "duration")) * 1000L <= System.currentTimeMillis()) {
						streams.add(obj("displayName", "标清", "streamUrl", "http://stream.example/ch" + id[0] + "/" + id[1] + "/" + id[2] + ".m3u8"));
					}
					return obj("name", pr.get("name"), "streamList", streams).toString();
				}
			}
			throw new StandInServer.Reply("节目不存在");
		});
		a.put(MMS + "listCommentOfLiveChannel", p -> {
			List<JsonObject> all = channelThread(i(channel(intParam(p, "channelId", 0)), "id"));
			return obj("list", page(all, p), "data", obj("totalCount", all.size())).toString();
		});
		a.put(MMS + "addLiveComment", p -> {
			JsonObject ch = channel(intParam(p, "channelId", 0));
			String text = p.get("commentContent") == null ? "" : p.get("commentContent").trim();
			if (text.isEmpty()) {
				return obj("result", "0").toString();
			}
			int member = memberId(p);
			channelComments.add(obj("id", String.valueOf(++seq), "channelId", ch.get("id"), "memberid", member,
					"memberNickName", "游客", "commentContent", text, "createdTime", now()));
			return obj("result", "1").toString();
		});
		a.put(MMS + "CISGetLiveBroadcastPlayURL", p -> {
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><StreamList>");
			boolean first = true;
			for (String[] st : streams(channel(intParam(p, "channelId", 0)))) {
				xml.append("<Stream><BitStreamName>").append(st[0]).append("</BitStreamName><PlayURL>").append(st[1])
						.append("</PlayURL><IsDefault>").append(first ? 1 : 0).append("</IsDefault></Stream>");
				first = false;
			}
			return xml.append("</StreamList></Response>").toString();
		});
	}

	/** For whoever grants a draw chance (voting, commenting, signing up): adds n draws to a member's times. */
	static void addChance(int raffleId, int memberId, int n) throws StandInServer.Reply {
		JsonObject r = raffle(raffleId);
		chances.put(raffleId + "/" + memberId, times(r, memberId) + n);
	}

	// ---- small helpers

	static JsonArray arr(String key) {
		JsonElement e = StandInServer.seed.get(key);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	static JsonObject map(String key) {
		JsonElement e = StandInServer.seed.get(key);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	static List<JsonObject> list(JsonArray a) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : a) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}

	static String s(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}

	static int i(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() && !s(o, k).isEmpty() ? o.get(k).getAsInt() : 0;
	}

	static boolean b(JsonObject o, String k) {
		return o.has(k) && o.get(k).getAsBoolean();
	}

	static JsonObject find(List<JsonObject> in, String key, String value, String missing) throws StandInServer.Reply {
		for (JsonObject o : in) {
			if (is(o, key, value)) {
				return o;
			}
		}
		throw new StandInServer.Reply(missing);
	}

	/** The items of a node-tagged seed list that belong to the request's node (all of them when none is asked). */
	static List<JsonObject> byNode(JsonArray a, Map<String, String> p) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : list(a)) {
			if (p.get("nodeCode") == null || !o.has("nodeCode") || is(o, "nodeCode", p.get("nodeCode"))) {
				out.add(o);
			}
		}
		return out;
	}

	/** The pageSize items that follow the one whose key is cursor ("0" or unknown: from the start). */
	static JsonArray after(List<JsonObject> all, String key, String cursor, int size) {
		int from = 0;
		for (int k = 0; k < all.size(); k++) {
			if (s(all.get(k), key).equals(cursor)) {
				from = k + 1;
			}
		}
		JsonArray out = new JsonArray();
		for (int k = from; k < all.size() && k < from + size; k++) {
			out.add(all.get(k));
		}
		return out;
	}

	static int memberId(Map<String, String> p) {
		try {
			return intParam(p, "memberId", 0);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The member if the request names one, else the device as far as the server can tell. */
	static String who(Map<String, String> p) {
		return memberId(p) > 0 ? "m" + memberId(p) : String.valueOf(p.get("_client"));
	}

	/** A registered member (seed "members", kept by People), or null. */
	static JsonObject member(int id) {
		for (JsonObject m : list(arr("members"))) {
			if (i(m, "id") == id) {
				return m;
			}
		}
		return null;
	}

	static String memberName(int id) {
		JsonObject m = member(id);
		return m != null && !s(m, "nickName").isEmpty() ? s(m, "nickName") : "株洲网友" + id;
	}

	static String avatar(int id) {
		JsonObject m = member(id);
		return m != null && !s(m, "resourceUrl").isEmpty() ? s(m, "resourceUrl") : "http://img.example/m" + id + ".png";
	}

	static int count(String key) {
		return counts.containsKey(key) ? counts.get(key) : 0;
	}

	static int bump(String key) {
		counts.put(key, count(key) + 1);
		return counts.get(key);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	static long time(String s) {
		try {
			return new SimpleDateFormat(s.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm").parse(s).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/** -1 before start, 0 running, 1 over. */
	static int phase(JsonObject o, String start, String end) {
		long now = System.currentTimeMillis();
		return now < time(s(o, start)) ? -1 : now > time(s(o, end)) ? 1 : 0;
	}

	// ---- contents

	static List<JsonObject> raws() {
		List<JsonObject> out = list(arr("contents"));
		out.addAll(list(arr("moreContents")));
		out.addAll(list(arr("homeContents")));
		out.addAll(list(arr("serviceContents")));
		out.addAll(list(arr("readingContents")));
		out.addAll(list(arr("discoverContents")));
		return out;
	}

	static JsonObject raw(int id) throws StandInServer.Reply {
		return find(raws(), "id", String.valueOf(id), "稿件不存在");
	}

	/** A content with every list key (Content.full), its detail keys, and the live like, play and comment counts. */
	static JsonObject content(JsonObject raw) {
		JsonObject o = Content.full(raw);
		String id = s(raw, "id");
		int type = i(raw, "contentType");
		JsonObject d = map("contentDetails").getAsJsonObject(id);
		if (d != null) {
			for (Map.Entry<String, JsonElement> e : d.entrySet()) {
				o.add(e.getKey(), e.getValue().deepCopy());
			}
		}
		if (!o.has("text")) {
			o.addProperty("text", (s(o, "summary").isEmpty() ? "" : "<p>" + s(o, "summary") + "</p>") + "<p>" + s(o, "title") + "。</p>");
		}
		o.addProperty("code", (raw.has("nodes") ? raw.getAsJsonArray("nodes").get(0).getAsString() : "zz") + "-" + id);
		o.addProperty("topCount", i(o, "topCount") + count("top/" + type + "/" + id));
		o.addProperty("playCount", i(o, "playCount") + count("play/" + type + "/" + id));
		o.addProperty("commentCount", thread(i(raw, "id"), type).size());
		o.addProperty("fromFlag", 0);
		return o;
	}

	/** Up to 4 other contents of the same columns (or node). */
	static JsonArray related(JsonObject c) {
		JsonArray out = new JsonArray();
		for (JsonObject r : raws()) {
			boolean near = false;
			if (c.has("columns")) {
				for (JsonElement col : c.getAsJsonArray("columns")) {
					near |= Content.inColumn(r, col.getAsInt());
				}
			} else {
				near = c.has("nodes") && Content.inNode(r, c.getAsJsonArray("nodes").get(0).getAsString()) && i(r, "contentType") == i(c, "contentType");
			}
			if (near && i(r, "id") != i(c, "id") && out.size() < 4) {
				out.add(content(r));
			}
		}
		return out;
	}

	static Object article(Map<String, String> p) throws StandInServer.Reply {
		JsonObject c = content(raw(intParam(p, "contentId", 0)));
		JsonArray ads = new JsonArray();
		for (JsonObject ad : list(arr("ads"))) {
			if (ad.has("contents") && ad.getAsJsonArray("contents").contains(c.get("id"))) {
				JsonObject o = obj("adId", ad.get("adId"), "title", ad.get("title"), "imgUrl", ad.get("imgUrl"), "link", s(ad, "link"),
						"adText", s(ad, "adText"), "type", ad.get("type"));
				if (i(ad, "type") == 7) {
					o.add("resultContent", obj("adContentId", ad.get("contentId"), "adContentType", ad.get("contentType")));
				}
				ads.add(o);
			}
		}
		List<JsonObject> hot = thread(i(c, "id"), i(c, "contentType"));
		Collections.sort(hot, (x, y) -> i(y, "topCount") - i(x, "topCount"));
		JsonArray top = new JsonArray();
		for (JsonObject h : hot.subList(0, Math.min(3, hot.size()))) {
			top.add(h);
		}
		JsonObject vote = obj("voteId", 0, "title", "", "subtopicList", new JsonArray());
		if (i(c, "voteId") > 0) {
			JsonObject bt = ballot(i(c, "voteId"));
			JsonArray items = new JsonArray();
			for (JsonElement e : bt.getAsJsonArray("items")) {
				JsonObject it = e.getAsJsonObject();
				items.add(obj("itemId", it.get("itemId"), "title", it.get("itemTitle"), "count", it.get("amount")));
			}
			JsonArray subs = new JsonArray();
			subs.add(obj("", bt.get("id"), "subtopicId", bt.get("id"), "subtopicTitle", bt.get("subtopicTitle"),
					"multiselect", bt.get("multipleChoise"), "itemList", items));
			vote = obj("voteId", bt.get("id"), "title", bt.get("title"), "subtopicList", subs);
		}
		c.add("ads", ads);
		c.add("commentList", top);
		c.add("relatedList", related(c));
		c.add("vote", vote);
		return c;
	}

	static Object gallery(Map<String, String> p) throws StandInServer.Reply {
		JsonObject c = content(raw(intParam(p, "contentId", 0)));
		JsonArray pics = new JsonArray();
		if (c.has("pictures")) {
			for (JsonElement e : c.getAsJsonArray("pictures")) {
				pics.add(obj("imagePath", e.getAsJsonObject().get("img"), "desc", e.getAsJsonObject().get("desc")));
			}
		} else {
			for (JsonElement e : c.getAsJsonArray("imgList")) {
				pics.add(obj("imagePath", e.getAsJsonObject().get("bigUrl"), "desc", c.get("title")));
			}
		}
		c.add("pictureList", pics);
		c.addProperty("imgCount", pics.size());
		c.add("relatedList", related(c));
		return c;
	}

	/** A video or audio: its segments (detail key src, each {title, streams:[[name,url]]}) under key, and related items. */
	static Object media(Map<String, String> p, String key, String src, String prefix) throws StandInServer.Reply {
		JsonObject c = content(raw(intParam(p, "contentId", 0)));
		JsonArray segs = new JsonArray();
		JsonArray given = c.has(src) ? c.getAsJsonArray(src) : c.has("audios") ? c.getAsJsonArray("audios") : new JsonArray(); // an audio essence item is served as a video
		if (given.size() == 0) {
			given.add(JsonParser.parseString("{\"title\":\"正片\",\"streams\":[[\"标清\",\"http://stream.example/" + prefix + c.get("id") + ".m3u8\"]]}"));
		}
		for (JsonElement e : given) {
			JsonArray urls = new JsonArray();
			for (JsonElement st : e.getAsJsonObject().getAsJsonArray("streams")) {
				urls.add(obj("bitStreamName", st.getAsJsonArray().get(0), "playUrl", st.getAsJsonArray().get(1)));
			}
			segs.add(obj("title", e.getAsJsonObject().get("title"), "playUrls", urls));
		}
		c.add(key, segs);
		c.add("relatedList", related(c));
		return c;
	}

	/** A special with all its sections; pageNo (SpecialActivity sends 5) is how many items each section shows. */
	static Object special(Map<String, String> p) throws StandInServer.Reply {
		JsonObject c = content(raw(intParam(p, "contentId", 0)));
		List<JsonObject> classifys = new ArrayList<JsonObject>();
		for (JsonObject cl : list(c.has("classifys") ? c.getAsJsonArray("classifys") : new JsonArray())) {
			JsonArray items = new JsonArray();
			for (JsonElement id : cl.getAsJsonArray("contents")) {
				JsonObject x = content(raw(id.getAsInt()));
				if (items.size() < intParam(p, "pageNo", 4)) {
					items.add(obj("id", x.get("id"), "contentId", x.get("contentId"), "contentType", x.get("contentType"),
							"commentCount", x.get("commentCount"), "playCount", x.get("playCount"), "contentTitle", x.get("title"),
							"introduction", x.get("summary"), "appPublishTime", x.get("appPublishTime"), "source", x.get("source"), "imgList", x.get("imgList")));
				}
			}
			classifys.add(obj("classifyId", cl.get("classifyId"), "classifyName", cl.get("classifyName"), "contents", items));
		}
		return obj("id", c.get("id"), "contentId", c.get("contentId"), "specialTitle", c.get("title"), "createTime", c.get("publishTime"),
				"bigResouceUrl", c.get("imgUrl"), "shareUlr", c.get("shareUlr"), "contentClassifys", classifys);
	}

	static Object classifyContents(Map<String, String> p) throws StandInServer.Reply {
		String id = param(p, "contentClassifyId");
		for (JsonObject r : raws()) {
			for (JsonObject cl : list(r.has("classifys") ? r.getAsJsonArray("classifys") : new JsonArray())) {
				if (is(cl, "classifyId", id)) {
					List<JsonObject> items = new ArrayList<JsonObject>();
					for (JsonElement e : cl.getAsJsonArray("contents")) {
						JsonObject x = content(raw(e.getAsInt()));
						items.add(obj("originalId", x.get("id"), "id", x.get("contentId"), "createdTime", x.get("publishTime"), "title", x.get("title"),
								"listThumbnail", x.get("imgUrl"), "contentType", x.get("contentType"), "hits", x.get("playCount")));
					}
					Map<String, String> q = new TreeMap<String, String>(p);
					q.put("pageNo", p.containsKey("currentPage") ? p.get("currentPage") : "1");
					return obj("list", page(items, q));
				}
			}
		}
		throw new StandInServer.Reply("分类不存在");
	}

	static JsonObject ad(int id) throws StandInServer.Reply {
		List<JsonObject> ads = list(arr("ads"));
		ads.addAll(list(arr("homeAds")));
		return find(ads, "adId", String.valueOf(id), "推广不存在");
	}

	static Object adInfo(JsonObject ad) {
		int type = i(ad, "type");
		return obj("adId", ad.get("adId"), "title", ad.get("title"), "imgUrl", ad.get("imgUrl"), "type", type, "resultContent",
				type == 7 ? obj("contentId", ad.get("contentId"), "contentType", ad.get("contentType")) : type == 6 ? s(ad, "link") : s(ad, "adText"));
	}

	static Object startAd(Map<String, String> p) {
		JsonArray pics = new JsonArray();
		for (JsonObject ad : list(arr("startAds"))) {
			if (p.get("code") == null || is(ad, "nodeCode", p.get("code"))) {
				JsonObject o = obj("picUrl", ad.get("picUrl"), "duration", ad.get("duration"), "type", ad.get("type"));
				if (i(ad, "type") == 2) {
					o.add("resultContent", obj("contentId", ad.get("contentId"), "contentType", ad.get("contentType")));
				} else {
					o.addProperty("linkUrl", s(ad, "linkUrl"));
				}
				pics.add(o);
			}
		}
		return obj("startPics", pics);
	}

	static Object search(Map<String, String> p) throws StandInServer.Reply {
		String word = param(p, "word").trim();
		bump("search/" + word);
		int channel = intParam(p, "channelId", 0);
		List<JsonObject> hits = new ArrayList<JsonObject>();
		for (JsonObject r : raws()) {
			JsonObject c = content(r);
			boolean inChannel = channel <= 0 || Content.inColumn(r, channel);
			for (JsonObject sub : list(arr("columns"))) {
				inChannel |= is(sub, "parentId", String.valueOf(channel)) && Content.inColumn(r, i(sub, "columnId"));
			}
			if ((p.get("nodeCode") == null || Content.inNode(r, p.get("nodeCode"))) && inChannel
					&& (s(c, "title") + s(c, "summary") + s(c, "text")).contains(word)) {
				hits.add(c);
			}
		}
		return obj("list", page(hits, p));
	}

	static Object hotWords(Map<String, String> p) {
		final Map<String, Integer> weight = new HashMap<String, Integer>();
		for (JsonElement e : arr("hotWords")) {
			weight.put(e.getAsJsonArray().get(0).getAsString(), e.getAsJsonArray().get(1).getAsInt());
		}
		for (String k : counts.keySet()) {
			if (k.startsWith("search/") && k.length() > 7) {
				String w = k.substring(7);
				weight.put(w, (weight.containsKey(w) ? weight.get(w) : 0) + counts.get(k));
			}
		}
		List<String> words = new ArrayList<String>(weight.keySet());
		Collections.sort(words, (x, y) -> weight.get(y) - weight.get(x));
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (String w : words) {
			out.add(obj("word", w));
		}
		return obj("listWord", page(out, p));
	}

	// ---- columns

	static Object subColumns(Map<String, String> p) {
		JsonArray out = new JsonArray();
		for (JsonObject col : list(Content.withHome("columns"))) {
			if (is(col, "parentId", String.valueOf(intParam(p, "parentId", 0)))) {
				out.add(obj("columnId", col.get("columnId"), "columnName", col.get("columnName"), "contentType", col.get("contentType"),
						"imageUrl", "http://img.example/col" + col.get("columnId") + ".png", "existSubcolumn", Content.hasChildren(i(col, "columnId"))));
			}
		}
		return obj("list", out);
	}

	/** The 点播 channels of a node: its video (type 1) or audio (type 2) columns. */
	static Object essenceChannels(Map<String, String> p) {
		int type = intParam(p, "type", 1) == 2 ? 11 : 9;
		JsonArray out = new JsonArray();
		for (JsonObject col : list(arr("columns"))) {
			if (i(col, "contentType") == type && (p.get("nodeCode") == null || is(col, "nodeCode", p.get("nodeCode")))) {
				out.add(obj("id", col.get("columnId"), "name", col.get("columnName"), "picUrl", "http://img.example/col" + col.get("columnId") + ".png"));
			}
		}
		return obj("children", out);
	}

	/** The whole collection (first column) that a content belongs to, in the shape of getColumnHomePageData2. */
	static Object essenceList(Map<String, String> p) throws StandInServer.Reply {
		JsonObject self = raw(intParam(p, "contentId", 0));
		int col = self.has("columns") ? self.getAsJsonArray("columns").get(0).getAsInt() : -1;
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject r : raws()) {
			if (r == self || col > 0 && Content.inColumn(r, col)) {
				items.add(content(r));
			}
		}
		Collections.sort(items, (x, y) -> i(y, "id") - i(x, "id"));
		JsonObject column = col > 0 ? Content.column(col) : new JsonObject();
		return obj("style", column.has("style") ? column.get("style") : 4, "contentList", items, "total", items.size());
	}

	// ---- comments

	static JsonObject commentOut(JsonObject c) {
		JsonObject o = c.deepCopy();
		String img = avatar(i(c, "memberId"));
		o.addProperty("memberName", memberName(i(c, "memberId")));
		o.addProperty("userId", i(c, "memberId"));
		o.addProperty("portrait", img);
		o.addProperty("memberImg", img);
		o.addProperty("createTime", s(c, "createdTime"));
		o.addProperty("parentId", s(c, "parentId").isEmpty() ? "0" : s(c, "parentId"));
		o.addProperty("type", c.has("type") ? i(c, "type") : 1);
		o.addProperty("guestSpeechId", i(c, "guestSpeechId"));
		return o;
	}

	/** A content's comments: newest first, each followed by its replies (oldest first). */
	static List<JsonObject> thread(int contentId, int type) {
		List<JsonObject> mine = new ArrayList<JsonObject>();
		Set<String> ids = new HashSet<String>();
		for (JsonObject c : comments) {
			if (i(c, "contentId") == contentId && i(c, "contentType") == type) {
				mine.add(c);
				ids.add(s(c, "id"));
			}
		}
		Collections.sort(mine, (x, y) -> i(x, "id") - i(y, "id"));
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (int k = mine.size() - 1; k >= 0; k--) {
			if (!ids.contains(s(mine.get(k), "parentId"))) {
				withReplies(out, mine.get(k), mine);
			}
		}
		return out;
	}

	private static void withReplies(List<JsonObject> out, JsonObject c, List<JsonObject> all) {
		out.add(commentOut(c));
		for (JsonObject r : all) {
			if (is(r, "parentId", s(c, "id"))) {
				withReplies(out, r, all);
			}
		}
	}

	static Object commentList(Map<String, String> p) {
		List<JsonObject> all = thread(intParam(p, "contentId", 0), intParam(p, "type", 0));
		return obj("list", page(all, p), "totalCount", all.size(), "total", all.size());
	}

	static Object addComment(Map<String, String> p) throws StandInServer.Reply {
		String text = param(p, "comment").trim();
		int member = memberId(p);
		if (member <= 0) {
			throw new StandInServer.Reply("请先登录");
		}
		int contentId = intParam(p, "contentId", 0);
		if (contentId <= 0 || text.isEmpty()) {
			throw new StandInServer.Reply("评论内容不能为空");
		}
		String parent = p.get("parentId") == null || p.get("parentId").isEmpty() ? "0" : p.get("parentId");
		JsonObject c = obj("id", String.valueOf(++seq), "contentId", contentId, "contentType", intParam(p, "contentType", 0),
				"memberId", member, "comment", text, "createdTime", now(), "topCount", 0,
				"parentId", parent, "type", intParam(p, "type", 1), "guestSpeechId", intParam(p, "guestSpeechId", 0),
				"pictureIds", p.containsKey("pictureIds") ? p.get("pictureIds") : "");
		comments.add(c);
		return obj("commentId", c.get("id"));
	}

	static Object shareScore(Map<String, String> p) throws StandInServer.Reply {
		int member = memberId(p);
		if (member <= 0) {
			throw new StandInServer.Reply("请先登录");
		}
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		boolean first = once.add("share/" + member + "/" + p.get("contentType") + "/" + p.get("contentId") + "/" + day);
		JsonObject m = member(member);
		if (first && m != null && m.has("score")) {
			m.getAsJsonArray("score").add(obj("content", "分享稿件", "score", 2, "createdTime",
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
		}
		return obj("score", first ? 2 : 0);
	}

	// ---- live rooms

	static Object liveroom(Map<String, String> p) throws StandInServer.Reply {
		JsonObject r = find(list(arr("liverooms")), "id", String.valueOf(intParam(p, "liveroomId", 0)), "直播间不存在");
		String id = s(r, "id");
		JsonObject d = map("liveroomDetails").has(id) ? map("liveroomDetails").getAsJsonObject(id) : new JsonObject();
		String key = "visit/liveroom/" + id;
		if (once.add(key + "@" + who(p))) {
			bump(key);
		}
		return obj("id", r.get("id"), "code", "lr-" + id, "title", r.get("title"), "startTime", r.get("startTime"), "status", r.get("status"),
				"imgUrl", r.get("imgUrl"), "partCount", i(r, "partCount") + count(key), "playUrl", "http://stream.example/lr" + id + ".m3u8",
				"replayUrl", "http://stream.example/lr" + id + "_replay.m3u8", "description", s(d, "description"),
				"shareUrl", "http://share.example/liveroom/" + id, "backers", d.has("backers") ? d.get("backers") : new JsonArray(),
				"vote", obj("relatedVoteId", i(d, "relatedVoteId"), "relatedVoteRaffleId", i(d, "relatedVoteRaffleId")),
				"comment", obj("relatedRaffleId", i(d, "relatedRaffleId"), "relatedRaffleChance", i(d, "relatedRaffleChance")));
	}

	/** A room's guest posts, newest first. */
	static List<JsonObject> speeches(int room) throws StandInServer.Reply {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject sp : list(arr("speeches"))) {
			if (i(sp, "liveroomId") == room) {
				JsonObject g = find(list(arr("guests")), "guestId", s(sp, "guestId"), "嘉宾不存在");
				JsonArray pics = new JsonArray();
				for (JsonElement e : sp.has("pictures") ? sp.getAsJsonArray("pictures") : new JsonArray()) {
					pics.add(obj("url", e));
				}
				out.add(0, obj("guestId", g.get("guestId"), "guestName", g.get("guestName"), "guestImgUrl", g.get("guestImgUrl"),
						"roleName", g.get("roleName"), "speechId", s(sp, "speechId"), "createTime", sp.get("createTime"), "text", sp.get("text"),
						"topCount", i(sp, "topCount"), "pictureList", pics, "videoUrl", s(sp, "videoUrl"), "videoPictureUrl", s(sp, "videoPictureUrl")));
			}
		}
		return out;
	}

	// ---- votes (item "amount" and ballot "voters" in the seed objects are the live counts)

	static JsonObject ballot(int id) throws StandInServer.Reply {
		JsonObject b = find(list(ballots()), "id", String.valueOf(id), "投票不存在");
		if (!b.has("voters")) {
			b.add("voters", new JsonArray());
			b.addProperty("sum", total(b));
		}
		return b;
	}

	/** Seed "ballots" with "discoverBallots" (the same objects, so votes stay counted). */
	static JsonArray ballots() {
		JsonArray all = new JsonArray();
		all.addAll(arr("ballots"));
		all.addAll(arr("discoverBallots"));
		return all;
	}

	static int total(JsonObject b) {
		int n = 0;
		for (JsonElement e : b.getAsJsonArray("items")) {
			n += i(e.getAsJsonObject(), "amount");
		}
		return n;
	}

	static boolean voted(JsonObject b, int member) {
		return member > 0 && b.getAsJsonArray("voters").contains(new com.google.gson.JsonPrimitive(member));
	}

	static JsonObject ballotDetail(JsonObject b) {
		JsonArray items = new JsonArray();
		for (JsonElement e : b.getAsJsonArray("items")) {
			JsonObject it = e.getAsJsonObject();
			items.add(obj("itemId", it.get("itemId"), "itemTitle", it.get("itemTitle"), "amount", i(it, "amount"), "isDefault", i(it, "isDefault"),
					"imagePath", it.has("imagePath") ? it.get("imagePath") : "http://img.example/item" + it.get("itemId") + ".png"));
		}
		return obj("id", b.get("id"), "title", b.get("title"), "ballotImagePath", b.get("imgUrl"), "description", b.get("description"),
				"subtopicTitle", b.get("subtopicTitle"), "status", phase(b, "startTime", "endTime") == 0 ? 1 : 0, "sum", b.get("sum"),
				"count", total(b), "multipleChoise", b.get("multipleChoise"), "multiselectNumber", b.get("multiselectNumber"),
				"drawRaffleId", b.get("drawRaffleId"), "itemList", items);
	}

	static Object vote(Map<String, String> p) throws StandInServer.Reply {
		JsonObject b = ballot(intParam(p, "ballotId", 0));
		int member = memberId(p);
		List<String> picked = new ArrayList<String>(new java.util.LinkedHashSet<String>(Arrays.asList(param(p, "itemIds").split(","))));
		String refuse = member <= 0 ? "请先登录" : phase(b, "startTime", "endTime") != 0 ? "投票不在进行中"
				: picked.size() > (i(b, "multipleChoise") == 1 ? Math.max(1, i(b, "multiselectNumber")) : 1) ? "选择的投票项过多" : null;
		if (voted(b, member)) {
			return obj("suc", 2, "message", "您已经投过票了");
		}
		List<JsonObject> chosen = new ArrayList<JsonObject>();
		for (String id : picked) {
			try {
				chosen.add(find(list(b.getAsJsonArray("items")), "itemId", id.trim(), "投票项不存在"));
			} catch (StandInServer.Reply r) {
				refuse = r.getMessage();
			}
		}
		if (refuse != null) {
			return obj("suc", 0, "message", refuse);
		}
		for (JsonObject it : chosen) {
			it.addProperty("amount", i(it, "amount") + 1);
		}
		b.getAsJsonArray("voters").add(member);
		b.addProperty("sum", i(b, "sum") + 1);
		JsonArray items = new JsonArray();
		for (JsonElement e : b.getAsJsonArray("items")) {
			JsonObject it = e.getAsJsonObject();
			items.add(obj("itemId", it.get("itemId"), "title", it.get("itemTitle"), "count", it.get("amount"),
					"resourceUrl", it.has("imagePath") ? it.get("imagePath") : "http://img.example/item" + it.get("itemId") + ".png"));
		}
		return obj("suc", 1, "message", "投票成功", "count", total(b), "vote", obj("total", b.get("sum"), "itemList", items));
	}

	// ---- lottery

	static JsonObject raffle(int id) throws StandInServer.Reply {
		return find(list(arr("raffles")), "id", String.valueOf(id), "抽奖活动不存在");
	}

	static JsonObject raffleOut(JsonObject r) {
		JsonObject o = new JsonObject();
		for (String k : new String[]{"id", "raffleName", "startDate", "endDate", "raffleType", "raffleForm", "nodeUserId", "nodeCode",
				"resourceId", "resourceUrl", "backgroundMusicId", "subhead", "details"}) {
			o.add(k, r.get(k));
		}
		o.addProperty("status", 2 + phase(r, "startDate", "endDate"));
		return o;
	}

	static int times(JsonObject r, int member) {
		String key = s(r, "id") + "/" + member;
		return member <= 0 ? 0 : chances.containsKey(key) ? chances.get(key) : i(r, "times");
	}

	static Object draw(Map<String, String> p) throws StandInServer.Reply {
		JsonObject r = raffle(intParam(p, "drawRaffleId", 0));
		int member = memberId(p);
		if (member <= 0) {
			throw new StandInServer.Reply("请先登录");
		}
		if (phase(r, "startDate", "endDate") != 0) {
			throw new StandInServer.Reply("抽奖活动不在进行中");
		}
		int left = times(r, member);
		if (left <= 0) {
			throw new StandInServer.Reply("您的抽奖次数已用完");
		}
		chances.put(s(r, "id") + "/" + member, --left);
		int roll = random.nextInt(100);
		JsonObject won = null;
		for (JsonElement e : r.getAsJsonArray("awards")) {
			roll -= i(e.getAsJsonObject(), "rate");
			if (won == null && roll < 0) {
				won = e.getAsJsonObject();
			}
		}
		JsonObject out = obj("drawRaffleId", r.get("id"), "surplusTimes", left, "result", won == null ? 0 : 1, "raffleType", r.get("raffleType"),
				"raffleForm", r.get("raffleForm"), "awardid", won == null ? "" : s(won, "awardId"), "awardName", won == null ? "" : s(won, "awardName"),
				"awardType", won == null ? 0 : i(won, "awardType"), "coins", won == null ? 0 : i(won, "coins"));
		if (won != null) {
			awardLogs.add(obj("id", String.valueOf(++seq), "memberId", member, "raffleName", r.get("raffleName"), "drawTime", now(),
					"awardId", s(won, "awardId"), "awardName", won.get("awardName"), "award", won.get("details"), "resourceUrl", won.get("resourceUrl"),
					"luckerStatus", i(won, "coins") > 0 ? -1 : 0, "awardRule", s(r, "awardRule")));
		}
		return out;
	}

	private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
			"111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

	/** A PNG showing the code's digits (3x5 dots each, scaled) on a light background with a few noise dots. */
	static byte[] captcha(String code) throws StandInServer.Reply {
		int scale = 5, w = code.length() * 4 * scale + scale * 2, h = 7 * scale;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				img.setRGB(x, y, random.nextInt(12) == 0 ? 0xb0b0c0 : 0xf2f2e6);
			}
		}
		for (int d = 0; d < code.length(); d++) {
			String bits = DIGITS[code.charAt(d) - '0'];
			for (int k = 0; k < 15; k++) {
				if (bits.charAt(k) == '1') {
					for (int x = 0; x < scale; x++) {
						for (int y = 0; y < scale; y++) {
							img.setRGB(scale + d * 4 * scale + (k % 3) * scale + x, scale + (k / 3) * scale + y, 0x203080);
						}
					}
				}
			}
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (java.io.IOException e) {
			throw new StandInServer.Reply("验证码生成失败");
		}
	}

	// ---- surveys (participateNumber and each option's "count" in the seed objects are the live counts)

	private static final String[] FIELDS = {"isMemberName", "isMemberPhone", "isOrganization", "isDepartment", "isOrganizationCode"};
	private static final String[] FIELD_KEYS = {"memberName", "memberPhone", "organization", "department", "organizationCode"};

	static JsonObject survey(Map<String, String> p) throws StandInServer.Reply {
		return find(list(arr("questionnaires")), "id", String.valueOf(intParam(p, "questionnaireId", 0)), "问卷不存在");
	}

	static Object surveyDetail(Map<String, String> p) throws StandInServer.Reply {
		JsonObject q = survey(p);
		JsonObject o = new JsonObject();
		for (String k : new String[]{"id", "title", "introduction", "description", "startTime", "endTime", "focusPictureId", "focusPicUrl",
				"isMultiagent", "isSubmitDraw", "relatedSubmitDrawid", "isGrade", "drawMingrade", "relatedGradeDrawid", "participateNumber",
				"isMemberInfo", "text"}) {
			o.add(k, q.get(k));
		}
		o.addProperty("startDate", s(q, "startTime").substring(0, 10));
		o.addProperty("endDate", s(q, "endTime").substring(0, 10));
		o.add("involvementNumber", q.get("participateNumber"));
		o.addProperty("status", 2 + phase(q, "startTime", "endTime"));
		o.addProperty("shareUrl", "http://share.example/survey/" + q.get("id"));
		return o;
	}

	static Object subjects(Map<String, String> p) throws StandInServer.Reply {
		JsonObject q = survey(p);
		JsonArray out = new JsonArray();
		for (JsonObject sj : list(q.getAsJsonArray("subjects"))) {
			JsonArray opts = new JsonArray();
			for (JsonObject op : list(sj.getAsJsonArray("options"))) {
				opts.add(obj("itemId", op.get("itemId"), "itemTitle", op.get("itemTitle"), "dataResourceid", 0, "dataPath", ""));
			}
			out.add(obj("subjectId", sj.get("subjectId"), "questionnaireId", q.get("id"), "title", sj.get("title"), "fillingTitle", s(sj, "fillingTitle"),
					"supportPicture", false, "isAnswer", b(sj, "isAnswer"), "mostOptions", i(sj, "mostOptions"), "maxWordcount", i(sj, "maxWordcount"),
					"minWordcount", i(sj, "minWordcount"), "score", i(sj, "score"), "type", sj.get("type"), "options", opts));
		}
		return obj("list", out);
	}

	static Object answer(Map<String, String> p) throws StandInServer.Reply {
		JsonObject q = survey(p);
		int member = memberId(p);
		if (member <= 0) {
			throw new StandInServer.Reply("请先登录");
		}
		if (phase(q, "startTime", "endTime") != 0) {
			throw new StandInServer.Reply("调查不在进行中");
		}
		for (JsonObject a : answers) {
			if (i(a, "questionnaireId") == i(q, "id") && i(a, "memberId") == member && !b(q, "isMultiagent")) {
				throw new StandInServer.Reply("您已经提交过该问卷");
			}
		}
		JsonObject given = new JsonObject();
		try {
			for (JsonElement e : JsonParser.parseString(param(p, "subjectValue")).getAsJsonArray()) {
				given.add(e.getAsJsonObject().get("subjectId").getAsString(), e.getAsJsonObject().get("value"));
			}
		} catch (RuntimeException e) {
			throw new StandInServer.Reply("答案格式错误");
		}
		JsonObject info = new JsonObject();
		if (p.get("memberInfo") != null) {
			info = JsonParser.parseString(p.get("memberInfo")).getAsJsonObject();
		}
		JsonObject fields = q.has("fields") && b(q, "isMemberInfo") ? q.getAsJsonObject("fields") : new JsonObject();
		for (int k = 0; k < FIELDS.length; k++) {
			if (i(fields, FIELDS[k]) == 1 && s(info, FIELD_KEYS[k]).isEmpty()) {
				throw new StandInServer.Reply("请填写个人信息");
			}
		}
		int score = 0;
		for (JsonObject sj : list(q.getAsJsonArray("subjects"))) {
			String v = s(given, s(sj, "subjectId"));
			if (v.isEmpty() && b(sj, "isAnswer")) {
				throw new StandInServer.Reply("请完成必答题：" + s(sj, "title"));
			}
			Set<String> chosen = new HashSet<String>(Arrays.asList(v.split(",")));
			if (sj.has("answer") && chosen.equals(new HashSet<String>(Arrays.asList(s(sj, "answer").split(","))))) {
				score += i(sj, "score");
			}
			for (JsonObject op : list(sj.getAsJsonArray("options"))) {
				if (chosen.contains(s(op, "itemId"))) {
					op.addProperty("count", i(op, "count") + 1);
				}
			}
		}
		JsonObject a = obj("id", ++seq, "questionnaireId", q.get("id"), "memberId", member, "mainbodyId", intParam(p, "mainbodyId", 0),
				"answers", given, "memberInfo", info, "score", score);
		answers.add(a);
		q.addProperty("participateNumber", i(q, "participateNumber") + 1);
		int raffleId = b(q, "isGrade") && score >= i(q, "drawMingrade") && i(q, "relatedGradeDrawid") > 0 ? i(q, "relatedGradeDrawid")
				: b(q, "isSubmitDraw") ? i(q, "relatedSubmitDrawid") : 0;
		int form = 0;
		if (raffleId > 0) {
			addChance(raffleId, member, 1);
			form = i(raffle(raffleId), "raffleForm");
		}
		return obj("questionAnswerId", a.get("id"), "isDrawRaffle", raffleId > 0, "isGrade", b(q, "isGrade"), "raffleId", raffleId,
				"raffleForm", form, "score", score);
	}

	// ---- MMS channels

	static JsonObject channel(int id) throws StandInServer.Reply {
		return find(list(arr("channels")), "id", String.valueOf(id), "频道不存在");
	}

	static List<String[]> streams(JsonObject ch) {
		String id = s(ch, "id");
		List<String[]> out = new ArrayList<String[]>();
		out.add(new String[]{i(ch, "type") == 2 ? "标准" : "标清", "http://stream.example/ch" + id + ".m3u8"});
		if (i(ch, "type") != 2) {
			out.add(new String[]{"高清", "http://stream.example/ch" + id + "_hd.m3u8"});
		}
		return out;
	}

	/** One day's guide (date yyyyMMdd) from the channel's daily plan in "schedules"; each programme lasts until the next. */
	static List<JsonObject> programs(JsonObject ch, String date) throws StandInServer.Reply {
		JsonElement plan = map("schedules").get(s(ch, "id"));
		JsonArray day = plan != null ? plan.getAsJsonArray() : JsonParser.parseString("[[\"00:00\",\"" + s(ch, "name") + "\"]]").getAsJsonArray();
		Calendar cal = Calendar.getInstance();
		try {
			if (!date.matches("\\d{8}")) {
				throw new ParseException(date, 0);
			}
			cal.setTime(new SimpleDateFormat("yyyyMMdd").parse(date));
		} catch (ParseException e) {
			throw new StandInServer.Reply("日期格式应为yyyyMMdd");
		}
		String d = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (int k = 0; k < day.size(); k++) {
			String start = day.get(k).getAsJsonArray().get(0).getAsString();
			String end = k + 1 < day.size() ? day.get(k + 1).getAsJsonArray().get(0).getAsString() : "24:00";
			int secs = (minutes(end) - minutes(start)) * 60;
			String hhmm = start.replace(":", "");
			String local = s(ch, "id") + "_" + date + "_" + hhmm;
			out.add(obj("startTime", d + " " + start + ":00", "name", day.get(k).getAsJsonArray().get(1), "programid", String.valueOf(i(ch, "id") * 1000000 + Integer.parseInt(date.substring(4)) * 100 + k),
					"localProgramID", local, "params", "channelId=" + s(ch, "id") + "&programId=" + local, "mobileParams", "localProgramID=" + local,
					"countParams", "channel=" + s(ch, "id"), "duration", String.valueOf(secs)));
		}
		return out;
	}

	private static int minutes(String hhmm) {
		return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
	}

	/** A channel's comments, newest first, with a relative time. */
	static List<JsonObject> channelThread(int channel) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject c : channelComments) {
			if (i(c, "channelId") == channel) {
				JsonObject o = c.deepCopy();
				long ago = (System.currentTimeMillis() - time(s(c, "createdTime"))) / 60000;
				o.addProperty("createdTimeDescription", ago < 1 ? "刚刚" : ago < 60 ? ago + "分钟前" : ago < 1440 ? ago / 60 + "小时前" : s(c, "createdTime"));
				if (i(c, "memberid") > 0) {
					o.addProperty("memberNickName", memberName(i(c, "memberid")));
				}
				o.addProperty("portraitUrl", avatar(i(c, "memberid")));
				out.add(0, o);
			}
		}
		return out;
	}
}
