/*
 * Stand-in for the QQ SDK's profile request: completes on the main thread with the profile of the logged-in
 * open id ({ret, nickname, gender, figureurl_qq_1, figureurl_qq_2}); the nickname comes from the system
 * property zhuzhou.qq.nickname (default "QQ用户"). An invalid session fails.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token == null || !token.isSessionValid()) {
                    listener.onError(new UiError(100030, "登录已失效", "session invalid"));
                    return;
                }
                String img = "http://img.example/qq/" + token.getOpenId() + ".png";
                JSONObject profile = new JSONObject();
                try {
                    profile.put("ret", 0);
                    profile.put("msg", "");
                    profile.put("nickname", System.getProperty("zhuzhou.qq.nickname", "QQ用户"));
                    profile.put("gender", "男");
                    profile.put("figureurl_qq_1", img);
                    profile.put("figureurl_qq_2", img);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onComplete(profile);
            }
        });
    }
}
