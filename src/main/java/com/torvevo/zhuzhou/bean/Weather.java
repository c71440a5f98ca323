/*
 * Serializable holder of weather values code1, temp1, mintemp1 and now_text, all kept as strings.
 * It does no parsing or unit conversion, so a reader that needs a number must parse it and handle
 * null.
 */
package com.torvevo.zhuzhou.bean;

import java.io.Serializable;

/**
 * 天气
 */
public class Weather implements Serializable {
    private String code1;
    private String temp1;
    private String mintemp1;
    private String now_text;

    public String getCode1() {
        return code1;
    }

    public void setCode1(String code1) {
        this.code1 = code1;
    }

    public String getTemp1() {
        return temp1;
    }

    public void setTemp1(String temp1) {
        this.temp1 = temp1;
    }

    public String getMintemp1() {
        return mintemp1;
    }

    public void setMintemp1(String mintemp1) {
        this.mintemp1 = mintemp1;
    }

    public String getNow_text() {
        return now_text;
    }

    public void setNow_text(String now_text) {
        this.now_text = now_text;
    }
}
