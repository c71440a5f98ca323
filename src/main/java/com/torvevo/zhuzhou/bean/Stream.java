/*
 * One playable stream: a bit-rate name, its play URL and a flag marking the default choice.
 */
package com.torvevo.zhuzhou.bean;

import java.io.Serializable;

/**
 * 码流
 */
public class Stream implements Serializable {
    private String bitStreamName;
    private String playUrl;
    private boolean isdefault;

    public String getBitStreamName() {
        return bitStreamName;
    }

    public void setBitStreamName(String bitStreamName) {
        this.bitStreamName = bitStreamName;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    /**
     * Reads the isdefault field, whose setter is named setIsdefault.
     */
    public boolean isDefault() {
        return isdefault;
    }

    public void setIsdefault(boolean isdefault) {
        this.isdefault = isdefault;
    }
}
