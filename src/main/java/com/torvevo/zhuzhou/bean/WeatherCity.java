/*
 * Serializable pair of a weather city's code and display name, both plain strings with no
 * validation.
 */
package com.torvevo.zhuzhou.bean;

import java.io.Serializable;

/**
 * 天气城市
 */
public class WeatherCity implements Serializable {
    private String cityCode;
    private String cityName;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
