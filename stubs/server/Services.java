/* Server stand-in: O2O shops and group buys (raw JSON {"code":"200","data":...}); seed keys "stores" and "groups", sales counted from "orders". */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.StandInServer.array;
import static server.StandInServer.intParam;
import static server.StandInServer.obj;
import static server.StandInServer.page;

class Services {

	static void register(Map<String, StandInServer.Action> a) {
		String h = "o2o.api.example/";
		a.put(h + "storelist", p -> {
			List<JsonElement> out = new ArrayList<JsonElement>();
			for (JsonObject s : Reading.list(Reading.arr("stores"))) {
				out.add(store(s));
			}
			return ok(page(out, p));
		});
		a.put(h + "storeContent", p -> {
			JsonObject s = byId("stores", "store_id", intParam(p, "store_id", 0));
			if (s == null) {
				return obj("code", "404", "message", "商家不存在").toString();
			}
			JsonObject o = store(s);
			JsonArray groups = new JsonArray();
			for (JsonObject g : Reading.list(Reading.arr("groups"))) {
				if (g.get("store_id").getAsInt() == s.get("store_id").getAsInt()) {
					groups.add(group(g));
				}
			}
			o.add("groups", groups);
			return ok(o);
		});
		a.put(h + "groupContent", p -> {
			JsonObject g = byId("groups", "group_id", intParam(p, "group_id", 0));
			return g == null ? obj("code", "404", "message", "团购不存在").toString() : ok(group(g));
		});
		a.put(h + "usergroup", p -> {
			int member = intParam(p, "member_id", 0);
			List<JsonElement> out = new ArrayList<JsonElement>();
			for (JsonObject g : Reading.list(Reading.arr("groups"))) {
				JsonObject s = byId("stores", "store_id", g.get("store_id").getAsInt());
				if (s != null && member > 0 && s.get("member_id").getAsInt() == member) {
					out.add(group(g));
				}
			}
			return ok(page(out, p));
		});
		// a store's orders of one group buy; state 0 all, else the orders in that state
		a.put(h + "storeorder", p -> {
			int group = intParam(p, "group_id", 0);
			int state = intParam(p, "state", 0);
			String store = p.get("store_id");
			List<JsonElement> out = new ArrayList<JsonElement>();
			for (JsonObject o : Reading.list(array("orders"))) {
				JsonObject g = byId("groups", "group_id", o.get("group_id").getAsInt());
				boolean ofStore = store == null || store.isEmpty() || (g != null && g.get("store_id").getAsString().equals(store));
				if (ofStore && (group == 0 || o.get("group_id").getAsInt() == group) && (state == 0 || o.get("state").getAsInt() == state)) {
					JsonObject x = o.deepCopy();
					x.remove("used");
					out.add(x);
				}
			}
			return ok(page(out, p));
		});
	}

	private static String ok(Object data) {
		return obj("code", "200", "data", data).toString();
	}

	private static JsonObject byId(String key, String idKey, int id) {
		for (JsonObject o : Reading.list(Reading.arr(key))) {
			if (o.get(idKey).getAsInt() == id) {
				return o;
			}
		}
		return null;
	}

	private static JsonObject store(JsonObject s) {
		JsonObject o = s.deepCopy();
		o.remove("member_id");
		return o;
	}

	/** A group buy with its store's name and the number sold (orders not refunded). */
	private static JsonObject group(JsonObject g) {
		JsonObject o = g.deepCopy();
		JsonObject s = byId("stores", "store_id", g.get("store_id").getAsInt());
		o.addProperty("store_name", s == null ? "" : s.get("store_name").getAsString());
		int sold = 0;
		for (JsonObject x : Reading.list(array("orders"))) {
			if (x.get("group_id").getAsInt() == g.get("group_id").getAsInt() && x.get("state").getAsInt() != 3) {
				sold += Integer.parseInt(x.get("buyer_num").getAsString());
			}
		}
		o.addProperty("buyer_num", sold);
		return o;
	}
}
