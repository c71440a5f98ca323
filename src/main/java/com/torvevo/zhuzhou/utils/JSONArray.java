/*
 * Subclass of org.json's array whose getJSONObject and getJSONArray return the app's own wrapper
 * types. Each call copies the nested value into a new wrapper.
 */
package com.torvevo.zhuzhou.utils;

import org.json.JSONException;

/**
 * org.json array whose object elements come back as the app's {@link JSONObject}.
 */
public class JSONArray extends org.json.JSONArray {

    public JSONArray() {
        super();
    }

    public JSONArray(String json) throws JSONException {
        super(json);
    }

    JSONArray(org.json.JSONArray source) {
        super();
        for (int i = 0; i < source.length(); i++) {
            // opt returns each element as stored, nulls included, so the copy keeps the same
            // length and order.
            put(source.opt(i));
        }
    }

    @Override
    public JSONObject getJSONObject(int index) throws JSONException {
        // A fresh wrapper each call: putting values into the returned object does not change the
        // element held here.
        return new JSONObject(super.getJSONObject(index));
    }

    @Override
    public JSONArray getJSONArray(int index) throws JSONException {
        return new JSONArray(super.getJSONArray(index));
    }
}
