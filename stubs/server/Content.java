/* Server stand-in: the content actions (nodes, columns, home page, column lists, discover list, update check). */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.StandInServer.array;
import static server.StandInServer.intParam;
import static server.StandInServer.is;
import static server.StandInServer.obj;
import static server.StandInServer.page;
import static server.StandInServer.param;

class Content {

	static void register(Map<String, StandInServer.Action> a) {
		a.put("listNode", p -> obj("list", array("nodes")));
		a.put("getHomePageData", Content::homePage);
		a.put("listSubscribeColumn", Content::subscribeColumns);
		a.put("getColumnHomePageData", Content::columnPage);
		a.put("getFoundFocusData", p -> obj("list", list(c -> c.has("focus") && c.get("focus").getAsBoolean(), p)));
		a.put("listLiveroom", p -> obj("list", page(People.rows("liverooms", "nodeCode", param(p, "nodeCode")), p)));
		a.put("update.api.example/update", p -> {
			JsonObject u = StandInServer.seed.getAsJsonObject("update");
			return intParam(p, "versionCode", 0) < u.get("versionCode").getAsInt() ? u : obj("versionCode", intParam(p, "versionCode", 0));
		});
	}

	interface Filter {
		boolean keep(JsonObject c);
	}

	/** A content with every key that the app's list parsers read, derived from its seed entry. */
	static JsonObject full(JsonObject c) {
		JsonObject o = c.deepCopy();
		String img = c.has("img") ? c.get("img").getAsString() : "http://img.example/c" + c.get("id") + ".png";
		def(o, "contentId", c.get("id"));
		def(o, "title", "");
		def(o, "subtitle", "");
		def(o, "subTitle", o.get("subtitle"));
		def(o, "source", "株洲日报");
		def(o, "summary", "");
		def(o, "publishTime", "2026-12-01 08:00");
		def(o, "appPublishTime", o.get("publishTime"));
		def(o, "imgUrl", img);
		def(o, "focusResourceUrl", img);
		def(o, "smallResourceUrl", img);
		def(o, "duration", "03:20");
		def(o, "shareUlr", "http://share.example/content/" + c.get("id"));
		def(o, "commentCount", 0);
		def(o, "playCount", 0);
		def(o, "topCount", 0);
		def(o, "daffleForm", 0);
		JsonArray imgs = new JsonArray();
		imgs.add(obj("url", img, "bigUrl", img));
		def(o, "imgList", imgs);
		def(o, "imgCount", imgs.size());
		return o;
	}

	private static void def(JsonObject o, String key, Object value) {
		if (!o.has(key)) {
			o.add(key, new com.google.gson.Gson().toJsonTree(value));
		}
	}

	static List<JsonObject> contents(Filter f) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : withHome("contents")) {
			if (f.keep(e.getAsJsonObject())) {
				out.add(full(e.getAsJsonObject()));
			}
		}
		return out;
	}

	/** The contents that f keeps, of the request's node when it names one. */
	static JsonArray list(Filter f, Map<String, String> p) {
		final String node = p.get("nodeCode");
		JsonArray out = new JsonArray();
		for (JsonObject c : contents(c -> (node == null || inNode(c, node)) && f.keep(c))) {
			out.add(c);
		}
		return out;
	}

	static boolean inNode(JsonObject c, String node) {
		return !c.has("nodes") || c.getAsJsonArray("nodes").toString().contains("\"" + node + "\"");
	}

	static boolean inColumn(JsonObject c, int column) {
		if (c.has("columns")) {
			for (JsonElement e : c.getAsJsonArray("columns")) {
				if (e.getAsInt() == column) {
					return true;
				}
			}
		}
		return false;
	}

	/** A seed array with its seed-home.json and seed-services.json, seed-discover.json, seed-reading.json, seed-columns.json additions ("homeColumns", "serviceContents", "discoverColumns", "moreContents", "readingColumns"...). */
	static JsonArray withHome(String key) {
		JsonArray all = array(key).deepCopy();
		all.addAll(Reading.arr("home" + Character.toUpperCase(key.charAt(0)) + key.substring(1)));
		all.addAll(Reading.arr("service" + Character.toUpperCase(key.charAt(0)) + key.substring(1)));
		all.addAll(Reading.arr("discover" + Character.toUpperCase(key.charAt(0)) + key.substring(1)));
		all.addAll(Reading.arr("more" + Character.toUpperCase(key.charAt(0)) + key.substring(1)));
		all.addAll(Reading.arr("reading" + Character.toUpperCase(key.charAt(0)) + key.substring(1)));
		return all;
	}

	static JsonObject column(int id) throws StandInServer.Reply {
		for (JsonElement e : withHome("columns")) {
			if (e.getAsJsonObject().get("columnId").getAsInt() == id) {
				return e.getAsJsonObject();
			}
		}
		throw new StandInServer.Reply("栏目不存在");
	}

	/** The home page of a node: its columns that have a home style, each with its first contents. */
	static Object homePage(Map<String, String> p) throws StandInServer.Reply {
		String node = param(p, "nodeCode");
		JsonArray list = new JsonArray();
		for (JsonElement e : withHome("columns")) {
			final JsonObject col = e.getAsJsonObject();
			if (!is(col, "nodeCode", node) || !col.has("homeStyle")) {
				continue;
			}
			JsonArray items = new JsonArray();
			for (JsonObject c : contents(c -> inColumn(c, col.get("columnId").getAsInt()))) {
				if (items.size() < 4) {
					items.add(c);
				}
			}
			list.add(obj("columnId", col.get("columnId"), "columnName", col.get("columnName"),
					"style", col.get("homeStyle"), "contentList", items));
		}
		return obj("list", list);
	}

	/** The top-level columns of a node, of one content type when asked. */
	static Object subscribeColumns(Map<String, String> p) throws StandInServer.Reply {
		String node = param(p, "nodeCode");
		String type = p.get("contentType");
		JsonArray list = new JsonArray();
		for (JsonElement e : withHome("columns")) {
			JsonObject col = e.getAsJsonObject();
			if (is(col, "nodeCode", node) && !col.has("parentId") && (type == null || java.util.Arrays.asList(type.split(",")).contains(col.get("contentType").getAsString()))) {
				JsonObject c = col.deepCopy();
				c.addProperty("existSubcolumn", hasChildren(col.get("columnId").getAsInt()));
				if (!c.has("defaultSubscribe")) {
					c.addProperty("defaultSubscribe", true);
				}
				list.add(c);
			}
		}
		return obj("list", list);
	}

	static boolean hasChildren(int id) {
		for (JsonElement e : withHome("columns")) {
			if (is(e.getAsJsonObject(), "parentId", String.valueOf(id))) {
				return true;
			}
		}
		return false;
	}

	/** A column's page of contents in its list style, with the carousel (focusNo items) for style 1. */
	static Object columnPage(Map<String, String> p) throws StandInServer.Reply {
		final int id = intParam(p, "column", 0);
		JsonObject col = column(id);
		List<JsonObject> all = contents(c -> inColumn(c, id));
		JsonArray focus = new JsonArray();
		for (JsonObject c : all) {
			if (focus.size() < intParam(p, "focusNo", 5) && c.has("focus")) {
				focus.add(c);
			}
		}
		return obj("style", col.has("style") ? col.get("style") : 1, "contentList", page(all, p), "focusList", focus, "total", all.size());
	}
}
