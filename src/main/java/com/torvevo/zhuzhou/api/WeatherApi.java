/*
 * Builds GET requests to one fixed weather address for city lookup and current weather; unlike
 * MMSApi it reads no node and adds no token.
 */
package com.torvevo.zhuzhou.api;

import com.torvevo.zhuzhou.api.Api.ReqParams;

import org.xutils.common.Callback.Cancelable;
import org.xutils.common.Callback.CommonCallback;

/**
 * Weather service: city lookup by name and current weather by city code.
 */
public class WeatherApi {
	/**
	 * Action names are appended directly, so this base must keep its trailing slash.
	 */
	public static final String WEATHER_URL = "http://weather.api.example/weather/";

	/**
	 * No retry, and the same connect timeout as Api, like MMSApi.
	 */
	private static ReqParams getReqParams(String action) {
		ReqParams reqParams = new ReqParams(WEATHER_URL + action);
		reqParams.setMaxRetryCount(0);
		reqParams.setConnectTimeout(Api.TIMEOUT);
		return reqParams;
	}

	/**
	 * 按城市名（不带市/县/区）查城市代码
	 */
	public static Cancelable getCityAddByName(String cityName, CommonCallback<String> callback) {
		ReqParams reqParams = getReqParams("getCityAddByName");
		// The city name is sent as given; nothing here trims it or strips a suffix.
		reqParams.addQueryStringParameter("cityName", cityName);
		return Api.get(reqParams, callback);
	}

	/**
	 * 城市当前天气
	 */
	public static Cancelable getCurrentWeatherByCityCode(String cityCode,
														 CommonCallback<String> callback) {
		ReqParams reqParams = getReqParams("getCurrentWeatherByCityCode");
		reqParams.addQueryStringParameter("cityCode", cityCode);
		return Api.get(reqParams, callback);
	}
}
