package com.torvevo.zhuzhou.utils;

import org.json.JSONException;

import java.util.Iterator;

/**
 * org.json object whose nested objects and arrays come back as the app's own wrappers, plus
 * getters with a fallback value.
 */
public class JSONObject extends org.json.JSONObject {

    public JSONObject() {
        super();
    }

    public JSONObject(String json) throws JSONException {
        super(json);
    }

    JSONObject(org.json.JSONObject source) {
        super();
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                put(key, source.opt(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public JSONObject getJSONObject(String name) throws JSONException {
        return new JSONObject(super.getJSONObject(name));
    }

    @Override
    public JSONArray getJSONArray(String name) throws JSONException {
        return new JSONArray(super.getJSONArray(name));
    }

    public int getInt(String name, int fallback) {
        return optInt(name, fallback);
    }

    public boolean getBoolean(String name, boolean fallback) {
        return optBoolean(name, fallback);
    }

    /**
     * Like getString, but a missing or null value gives "" instead of an exception.
     */
    public String getStringHuodong(String name) {
        if (isNull(name)) {
            return "";
        }
        return optString(name, "");
    }
}
