/*
 * Stand-in for the QQ SDK entry point (no QQ client is involved): login completes on the main thread with the
 * identity named by the system property zhuzhou.qq.openid (default "qq-openid-0001"; empty: login fails), as
 * {openid, access_token, expires_in}; shareToQQ completes with {ret:0} when a target URL is given.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.share.QQShare;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    private static final long EXPIRES_IN = 7776000L;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final QQToken token;
    /** The parameters of the last share to QQ, for checks. */
    public static Bundle lastShare;

    private Tencent() {
        token = new QQToken();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        final String openid = System.getProperty("zhuzhou.qq.openid", "qq-openid-0001");
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(openid)) {
                    listener.onError(new UiError(-1, "QQ授权失败", "no QQ identity set"));
                    return;
                }
                String accessToken = "qq-token-" + openid;
                token.setOpenId(openid);
                token.setAccessToken(accessToken, System.currentTimeMillis() + EXPIRES_IN * 1000);
                JSONObject response = new JSONObject();
                try {
                    response.put("ret", 0);
                    response.put("openid", openid);
                    response.put("access_token", accessToken);
                    response.put("expires_in", EXPIRES_IN);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onComplete(response);
            }
        });
        return 0;
    }

    public void logout(Context context) {
        token.setOpenId(null);
        token.setAccessToken(null, 0);
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public String getAccessToken() {
        return token.getAccessToken();
    }

    public long getExpiresIn() {
        return token.getExpireTime();
    }

    public QQToken getQQToken() {
        return token;
    }

    public void shareToQQ(Activity activity, final Bundle params, final IUiListener listener) {
        lastShare = params;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(params.getString(QQShare.SHARE_TO_QQ_TARGET_URL))) {
                    listener.onError(new UiError(-6, "分享失败", "no target url"));
                    return;
                }
                JSONObject response = new JSONObject();
                try {
                    response.put("ret", 0);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onComplete(response);
            }
        });
    }

    /** Results are delivered directly by this stand-in, so no activity result carries one. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
