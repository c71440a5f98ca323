package com.torvevo.zhuzhou.api;

import android.text.TextUtils;

import com.torvevo.zhuzhou.bean.Weather;
import com.torvevo.zhuzhou.bean.WeatherCity;
import com.torvevo.zhuzhou.utils.JSONArray;
import com.torvevo.zhuzhou.utils.JSONObject;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Parsers for the weather service. Both replies carry their payload under "data".
 */
public class WeatherPaser {

	/**
	 * {"data":{"list":[{"cityCode":..,"cityName":..}]}}. Empty input or a failure gives an
	 * empty list.
	 */
	public static List<WeatherCity> parseCityData(String json) {
		List<WeatherCity> cities = new ArrayList<WeatherCity>();
		if (TextUtils.isEmpty(json)) {
			return cities;
		}
		try {
			JSONArray list = JsonParser.filterData(json).getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				WeatherCity city = new WeatherCity();
				city.setCityCode(item.getString("cityCode"));
				city.setCityName(item.optString("cityName"));
				cities.add(city);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cities;
	}

	/**
	 * {"data":{"code1":..,"temp1":..,"mintemp1":..,"now_text":..}}. Missing fields stay empty;
	 * the result is never null.
	 */
	public static Weather parseWeatherData(String json) {
		Weather weather = new Weather();
		if (TextUtils.isEmpty(json)) {
			return weather;
		}
		try {
			JSONObject data = JsonParser.filterData(json);
			weather.setCode1(data.optString("code1"));
			weather.setTemp1(data.optString("temp1"));
			weather.setMintemp1(data.optString("mintemp1"));
			weather.setNow_text(data.optString("now_text"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return weather;
	}
}
