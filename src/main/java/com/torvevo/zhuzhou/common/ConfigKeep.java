/*
 * Reads and writes app settings in one private SharedPreferences file through static methods, so
 * all callers share the same stored values. The chosen node is kept as four string keys, written
 * together by setNode and rebuilt into a Node by getNode. getNode treats a missing or empty code
 * as no node. The other settings are single int or boolean keys whose getters return the caller's
 * default until a setter has run. Every write goes through apply, which saves in the background
 * while later reads in this process see the change at once.
 */
package com.torvevo.zhuzhou.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.torvevo.zhuzhou.base.App;
import com.torvevo.zhuzhou.bean.Node;

/**
 * App settings kept in SharedPreferences. Getters take the default the caller wants when the
 * value was never stored. No node is stored until the user picks a city.
 */
public class ConfigKeep {
    /**
     * Name of the preferences file. Changing it drops every stored setting, because reads would
     * open a new, empty file.
     */
    private static final String PREFS_NAME = "config_keep";

    private static final String KEY_NODE_CODE = "node_code";
    private static final String KEY_NODE_NAME = "node_name";
    private static final String KEY_NODE_MMS_URL = "node_mms_url";
    private static final String KEY_NODE_MMS_TOKEN = "node_mms_token";
    private static final String KEY_THEME_STYLE = "theme_style";
    private static final String KEY_TEXT_ZOOM = "text_zoom";
    private static final String KEY_ALLOW_PUSH = "allow_push";
    private static final String KEY_ALLOW_DOWNLOAD = "allow_download";
    private static final String KEY_LU_STYLE = "lu_style";
    private static final String KEY_MEI_STYLE = "mei_style";

    /**
     * Fetched on each call from the application; Android hands back the same SharedPreferences
     * object for the same name, so an edit made through one call is seen by the next.
     */
    private static SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores the chosen node (null clears it) and announces the city change to the open screens.
     */
    public static void setNode(Node node) {
        SharedPreferences.Editor editor = prefs().edit();
        // All four keys are removed together, so getNode and getNodeCode then return null instead
        // of a partial node.
        if (node == null) {
            editor.remove(KEY_NODE_CODE).remove(KEY_NODE_NAME)
                    .remove(KEY_NODE_MMS_URL).remove(KEY_NODE_MMS_TOKEN);
        } else {
            editor.putString(KEY_NODE_CODE, node.getNodeCode())
                    .putString(KEY_NODE_NAME, node.getName())
                    .putString(KEY_NODE_MMS_URL, node.getMmsUrl())
                    .putString(KEY_NODE_MMS_TOKEN, node.getMmsToken());
        }
        // apply updates the in-memory values before returning, so receivers of the broadcast below
        // already read the new node.
        editor.apply();
        // The broadcast with action action.CITY_CHANGE is sent both after storing and after
        // clearing, so receivers must cope with getNode returning null.
        App.getInstance().sendBroadcast(new android.content.Intent("action.CITY_CHANGE"));
    }

    /**
     * The stored node, or null when none has been chosen.
     */
    public static Node getNode() {
        SharedPreferences sp = prefs();
        String code = sp.getString(KEY_NODE_CODE, null);
        // The code alone decides whether a node exists, and an empty string counts as no node.
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        Node node = new Node();
        node.setNodeCode(code);
        // The name falls back to an empty string, while the MMS address and token fall back to
        // null, so callers must null-check those two.
        node.setName(sp.getString(KEY_NODE_NAME, ""));
        node.setMmsUrl(sp.getString(KEY_NODE_MMS_URL, null));
        node.setMmsToken(sp.getString(KEY_NODE_MMS_TOKEN, null));
        return node;
    }

    /**
     * The stored node's code, or null when no node has been chosen.
     */
    public static String getNodeCode() {
        // Unlike getNode, this returns an empty stored code as it is instead of turning it into
        // null.
        return prefs().getString(KEY_NODE_CODE, null);
    }

    /**
     * Returns defaultStyle only until setThemeStyle has stored a value. Different callers may pass
     * different defaults for the same key and so see different values before the first store.
     */
    public static int getThemeStyle(int defaultStyle) {
        return prefs().getInt(KEY_THEME_STYLE, defaultStyle);
    }

    public static void setThemeStyle(int style) {
        prefs().edit().putInt(KEY_THEME_STYLE, style).apply();
    }

    public static int getTextZoom(int defaultZoom) {
        return prefs().getInt(KEY_TEXT_ZOOM, defaultZoom);
    }

    public static void setTextZoom(int zoom) {
        prefs().edit().putInt(KEY_TEXT_ZOOM, zoom).apply();
    }

    public static boolean isAllowPush(boolean defaultValue) {
        return prefs().getBoolean(KEY_ALLOW_PUSH, defaultValue);
    }

    public static void setAllowPush(boolean allow) {
        prefs().edit().putBoolean(KEY_ALLOW_PUSH, allow).apply();
    }

    public static boolean isAllowDownload(boolean defaultValue) {
        return prefs().getBoolean(KEY_ALLOW_DOWNLOAD, defaultValue);
    }

    public static void setAllowDownload(boolean allow) {
        prefs().edit().putBoolean(KEY_ALLOW_DOWNLOAD, allow).apply();
    }

    public static int getKeyLuStyle(int defaultStyle) {
        return prefs().getInt(KEY_LU_STYLE, defaultStyle);
    }

    public static void setKeyLuStyle(int style) {
        prefs().edit().putInt(KEY_LU_STYLE, style).apply();
    }

    public static int getKeyMeiStyle(int defaultStyle) {
        return prefs().getInt(KEY_MEI_STYLE, defaultStyle);
    }

    public static void setKeyMeiStyle(int style) {
        prefs().edit().putInt(KEY_MEI_STYLE, style).apply();
    }
}
