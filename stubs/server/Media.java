/* Server stand-in: the MMS server's channel actions and the weather service. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static server.StandInServer.array;
import static server.StandInServer.obj;
import static server.StandInServer.param;

class Media {

	static void register(Map<String, StandInServer.Action> a) {
		a.put("mms.api.example/listChannel", p -> {
			JsonArray video = new JsonArray(), audio = new JsonArray();
			for (JsonElement e : array("channels")) {
				JsonObject c = e.getAsJsonObject();
				(c.get("type").getAsInt() == 1 ? video : audio).add(c);
			}
			return obj("videoList", video, "audioList", audio).toString();
		});
		a.put("weather.api.example/getCityAddByName", p -> {
			String name = param(p, "cityName");
			JsonArray list = new JsonArray();
			for (JsonElement e : Content.withHome("weather")) {
				if (e.getAsJsonObject().get("cityName").getAsString().startsWith(name)) {
					list.add(obj("cityCode", e.getAsJsonObject().get("cityCode"), "cityName", e.getAsJsonObject().get("cityName")));
				}
			}
			return obj("list", list);
		});
		a.put("weather.api.example/getCurrentWeatherByCityCode", p -> {
			String code = param(p, "cityCode");
			for (JsonElement e : Content.withHome("weather")) {
				if (e.getAsJsonObject().get("cityCode").getAsString().equals(code)) {
					return e;
				}
			}
			throw new StandInServer.Reply("城市不存在");
		});
	}
}
