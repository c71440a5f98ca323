/*
 * Stand-in for the Weibo SDK's sign-in handler (no Weibo client is involved): authorize completes on the main
 * thread with a token for the user id named by the system property zhuzhou.weibo.uid (default "1000000001";
 * empty: sign-in fails).
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {

    private static final long EXPIRES_IN_MS = 30L * 24 * 3600 * 1000;

    public SsoHandler(Activity activity) {
    }

    public void authorize(final WbAuthListener listener) {
        final String uid = System.getProperty("zhuzhou.weibo.uid", "1000000001");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(uid)) {
                    listener.onFailure(new WbConnectErrorMessage("微博授权失败"));
                } else {
                    listener.onSuccess(new Oauth2AccessToken(uid, "weibo-token-" + uid,
                            System.currentTimeMillis() + EXPIRES_IN_MS));
                }
            }
        });
    }

    /** authorize completes by itself here, so no activity result carries a sign-in. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
