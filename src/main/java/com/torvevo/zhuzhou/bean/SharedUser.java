/*
 * Persists User fields into the private "user_info" SharedPreferences file and loads them back.
 * writeUserInfo stores the profile fields under their own keys and turns the bound accounts into a
 * JSON array; readInto fills a given User from those keys with defaults of 0, "" or false;
 * clearUserInfo empties the file. User.getInstance calls readInto on first use, so a saved login
 * carries over to the next process.
 */
package com.torvevo.zhuzhou.bean;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 把登录用户保存在 SharedPreferences("user_info") 中
 */
public class SharedUser {

    private static final String PREFS_NAME = "user_info";

    private final SharedPreferences prefs;

    public SharedUser(Context context) {
        // Falls back to the passed context only when it has no application context; both branches
        // open the same named file.
        prefs = context.getApplicationContext() != null
                ? context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A null user writes nothing and leaves earlier saved data in place.
     */
    public void writeUserInfo(User user) {
        if (user == null) {
            return;
        }
        // apply() updates memory at once and writes the file in the background, so a read in this
        // process right after already sees the new values.
        prefs.edit()
                .putInt("userId", user.getUserId())
                .putString("phone", user.getPhone())
                .putString("username", user.getUsername())
                .putString("gender", user.getGender())
                .putString("photoUrl", user.getPhotoUrl())
                .putString("pictureId", user.getPictureId())
                .putString("email", user.getEmail())
                .putString("province", user.getProvince())
                .putString("city", user.getCity())
                .putString("county", user.getCounty())
                .putString("invitationCode", user.getInvitationCode())
                .putString("inviterInvitationCode", user.getInviterInvitationCode())
                .putString("shareUlr", user.getShareUlr())
                .putBoolean("isLogined", user.isLogined())
                .putBoolean("isThirdPartyUser", user.isThirdPartyUser())
                .putString("thirdPlatforms", platformsToJson(user.getBindThirdPlatforms()))
                .apply();
    }

    /** 读出保存的用户信息到 User 单例并返回它 */
    public User readUserInfo() {
        User user = User.getInstance();
        readInto(user);
        return user;
    }

    void readInto(User user) {
        // Missing keys give 0, "" or false rather than null, so strings read back are empty, not
        // null.
        user.setUserId(prefs.getInt("userId", 0));
        user.setPhone(prefs.getString("phone", ""));
        user.setUsername(prefs.getString("username", ""));
        // the password is not kept in the file: it reads as empty
        user.setPassword(prefs.getString("password", ""));
        user.setGender(prefs.getString("gender", ""));
        user.setPhotoUrl(prefs.getString("photoUrl", ""));
        user.setPictureId(prefs.getString("pictureId", ""));
        user.setEmail(prefs.getString("email", ""));
        user.setProvince(prefs.getString("province", ""));
        user.setCity(prefs.getString("city", ""));
        user.setCounty(prefs.getString("county", ""));
        user.setInvitationCode(prefs.getString("invitationCode", ""));
        user.setInviterInvitationCode(prefs.getString("inviterInvitationCode", ""));
        user.setShareUlr(prefs.getString("shareUlr", ""));
        user.setIsLogined(prefs.getBoolean("isLogined", false));
        user.setThirdPartyUser(prefs.getBoolean("isThirdPartyUser", false));
        // An absent key gives null, which jsonToPlatforms passes through as a null list.
        user.setBindThirdPlatforms(jsonToPlatforms(prefs.getString("thirdPlatforms", null)));
    }

    public void clearUserInfo() {
        // Removes every key in the file, not only those written here; the disk write is
        // asynchronous.
        prefs.edit().clear().apply();
    }

    private static String platformsToJson(List<ThirdPlatform> platforms) {
        // A null list becomes a null value, which SharedPreferences treats as removing the key, so
        // a later read gives null back.
        if (platforms == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        try {
            for (ThirdPlatform platform : platforms) {
                // Entries without a type are skipped, since only the numeric flag can be saved; a
                // null openid or nickname leaves that key out of the object.
                if (platform != null && platform.getPlatformType() != null) {
                    JSONObject jo = new JSONObject();
                    // Saves the platform number, e.g. WeiXin becomes {"platformFlag":1,...}.
                    jo.put("platformFlag", platform.getPlatformType().value());
                    jo.put("openid", platform.getOpenid());
                    jo.put("nickName", platform.getNickname());
                    array.put(jo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On a JSON error the entries built so far are still saved; an empty list saves "[]".
        return array.toString();
    }

    private static List<ThirdPlatform> jsonToPlatforms(String json) {
        // null means nothing was saved, which keeps it apart from an empty list.
        if (json == null) {
            return null;
        }
        List<ThirdPlatform> list = new ArrayList<ThirdPlatform>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jo = array.getJSONObject(i);
                ThirdPlatform platform = new ThirdPlatform();
                // optInt yields 0 for a missing flag, and 0 or any unmapped number gives a null
                // type, yet the entry is still added.
                platform.setPlatformType(ThirdPlatform.PlatformType.parseValue(jo.optInt("platformFlag")));
                // The null fallback keeps an absent key as null rather than an empty string.
                platform.setOpenid(jo.optString("openid", null));
                platform.setNickname(jo.optString("nickName", null));
                list.add(platform);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Malformed JSON is logged and yields the entries parsed so far, possibly an empty list.
        return list;
    }
}
