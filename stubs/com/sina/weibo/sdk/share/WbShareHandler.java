/*
 * Stand-in for the Weibo SDK's share handler; it plays the Weibo client. shareMessage answers as Weibo would, by
 * bringing the sharing activity back (onNewIntent, single-top) with the result in the Intent; doResultIntent
 * reads it: success when the message has text, failure otherwise.
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    private static final String EXTRA_RESULT = "weibo_share_result";
    private static final int OK = 0, FAIL = 2;

    private final Activity activity;
    /** The last message shared, for checks. */
    public static WeiboMultiMessage lastMessage;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        lastMessage = message;
        boolean ok = message != null && message.textObject != null && !TextUtils.isEmpty(message.textObject.text);
        Intent intent = new Intent(activity, activity.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(EXTRA_RESULT, ok ? OK : FAIL);
        activity.startActivity(intent);
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null || !intent.hasExtra(EXTRA_RESULT)) {
            return;
        }
        if (intent.getIntExtra(EXTRA_RESULT, FAIL) == OK) {
            callback.onWbShareSuccess();
        } else {
            callback.onWbShareFail();
        }
    }
}
