/*
 * Stand-in for the maker's update library: asks the update endpoint (http://update.api.example/update, served by
 * the server stand-in) whether a newer version than the installed one exists and tells the user with a Toast.
 * Nothing is downloaded or installed.
 */
package com.torvevo.update;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class TorvevoUpdateAgent {

    private static final String UPDATE_URL = "http://update.api.example/update";

    /** Checks quietly: says something only when a newer version exists. */
    public static void update(Context context) {
        check(context, false);
    }

    /** Checks on the user's request: also says when the installed version is the newest or the check failed. */
    public static void forceUpdate(Context context) {
        check(context, true);
    }

    private static void check(Context context, final boolean force) {
        final Context app = context.getApplicationContext();
        int versionCode = 0;
        try {
            versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        final int current = versionCode;
        RequestParams params = new RequestParams(UPDATE_URL);
        params.addQueryStringParameter("package", app.getPackageName());
        params.addQueryStringParameter("versionCode", String.valueOf(current));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject info = json.optJSONObject("data") != null ? json.getJSONObject("data") : json;
                    if (info.optInt("versionCode", 0) > current) {
                        Toast.makeText(app, "发现新版本" + info.optString("versionName") + "，请前往下载："
                                + info.optString("url"), Toast.LENGTH_LONG).show();
                    } else if (force) {
                        Toast.makeText(app, "已是最新版本", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    onError(e, true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (force) {
                    Toast.makeText(app, "检查更新失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
