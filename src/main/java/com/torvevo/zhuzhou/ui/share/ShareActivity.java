/*
 * Lets the user send a shareable's link, title and summary to WeChat chat, WeChat Moments, Weibo
 * or QQ. It works either as the panel started with EXTRA_SHAREABLE, or as an object made by
 * newInstance around another screen's context. Each path runs from a click or public method
 * through runOnMain and checkShareable to the SDK call, and a finished share awards points through
 * addScoreByshareContent. isPanel decides whether finishPanel closes anything. QQ results come
 * back through onActivityResult and Weibo results through onNewIntent.
 */
package com.torvevo.zhuzhou.ui.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.bean.Result;
import com.torvevo.zhuzhou.bean.Shareable;
import com.torvevo.zhuzhou.bean.User;
import com.torvevo.zhuzhou.listener.CallBack;
import com.torvevo.zhuzhou.utils.ToastUtils;

import org.xutils.view.annotation.Event;
import org.xutils.x;

/**
 * Share panel shown over the current screen (OpenHandler.openShareDialog, extra "shareable").
 * newInstance gives the same share actions to a screen without showing the panel, as the article
 * page's html buttons use it. A logged-in user earns points for each share.
 */
public class ShareActivity extends Activity {

    public static final String EXTRA_SHAREABLE = "shareable";
    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    /**
     * Context used for every SDK call and resource lookup: the panel sets it to itself,
     * newInstance to the caller's context. QQ and Weibo sharing refuse to run unless it is an
     * Activity.
     */
    private Context shareContext;
    private Shareable shareable;
    /**
     * true when this object is the started panel, false when made by newInstance
     */
    private boolean isPanel = false;
    private Tencent tencent;
    private WbShareHandler wbShareHandler;

    /**
     * The returned object never goes through onCreate, so no layout is set, no extra is read and
     * isPanel stays false. Only the context and the content are filled in.
     */
    public static ShareActivity newInstance(Context context, Shareable shareable) {
        ShareActivity activity = new ShareActivity();
        activity.shareContext = context;
        activity.shareable = shareable;
        return activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The dialog theme is applied before super.onCreate and setContentView so that the window
        // and the inflated layout both use it.
        setTheme(R.style.ShareDialogStyle);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        x.view().inject(this);
        // Marks this object as the shown panel, so finishPanel closes it once a share has been
        // sent or answered.
        isPanel = true;
        shareContext = this;
        shareable = (Shareable) getIntent().getSerializableExtra(EXTRA_SHAREABLE);
        // Without content the panel closes at once. No share method can run on it afterwards,
        // since the buttons are gone with it.
        if (shareable == null) {
            ToastUtils.showToast("没有可分享的内容");
            finish();
        }
    }

    @Event(R.id.share_weixin)
    private void onClickWeiXin(View view) {
        onShareToWeiXin();
    }

    @Event(R.id.share_pengyouquan)
    private void onClickPengyouquan(View view) {
        onShareToPengyouquan();
    }

    @Event(R.id.share_sina)
    private void onClickSina(View view) {
        onShareToSinaWeibo();
    }

    @Event(R.id.share_qq)
    private void onClickQQ(View view) {
        onShareToQQ();
    }

    /**
     * Tapping the root view, which is the area around the sheet, closes the panel the same way the
     * cancel button does.
     */
    @Event({R.id.share_root, R.id.share_cancel})
    private void onClickCancel(View view) {
        finish();
    }

    /**
     * The four public share methods are the entry points for both the panel's buttons and
     * newInstance callers. Chat and Moments differ only in the scene passed to shareToWeiXin.
     */
    public void onShareToWeiXin() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                shareToWeiXin(SendMessageToWX.Req.WXSceneSession);
            }
        });
    }

    public void onShareToPengyouquan() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                shareToWeiXin(SendMessageToWX.Req.WXSceneTimeline);
            }
        });
    }

    public void onShareToSinaWeibo() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                shareToSinaWeibo();
            }
        });
    }

    public void onShareToQQ() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                shareToQQ();
            }
        });
    }

    /**
     * The article page calls the share methods from its JavaScript thread; the SDKs and toasts
     * need the main thread.
     */
    private void runOnMain(Runnable runnable) {
        // On the main thread the share runs before this method returns. From any other thread it
        // is posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * Every share method calls this first, so the helpers below can use shareable without a null
     * check. A share with an empty URL is refused.
     */
    private boolean checkShareable() {
        if (shareable == null || shareContext == null) {
            ToastUtils.showToast("没有可分享的内容");
            return false;
        }
        if (TextUtils.isEmpty(shareable.getShareUrl())) {
            ToastUtils.showToast("该内容暂不支持分享");
            return false;
        }
        return true;
    }

    private String getShareTitle() {
        // Never returns null: a null title becomes "".
        return shareable.getShareTitle() == null ? "" : shareable.getShareTitle();
    }

    /**
     * Falls back to the title when the subtitle is empty. For example, subtitle "" with title
     * "News" gives "News", and a null title as well gives "".
     */
    private String getShareSummary() {
        String summary = shareable.getShareSubTitle();
        return TextUtils.isEmpty(summary) ? getShareTitle() : summary;
    }

    private void shareToWeiXin(int scene) {
        if (!checkShareable()) {
            return;
        }
        // The API object is made for each share, and the install check runs before registerApp.
        IWXAPI api = WXAPIFactory.createWXAPI(shareContext, WEIXIN_APP_ID, true);
        if (!api.isWXAppInstalled()) {
            ToastUtils.showToast("请安装微信客户端");
            return;
        }
        api.registerApp(WEIXIN_APP_ID);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareable.getShareUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = getShareTitle();
        msg.description = getShareSummary();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond time makes the transaction string differ between shares.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        // sendReq returning true only means the request reached WeChat, so points are awarded at
        // that moment. The panel closes on success and on failure alike.
        if (api.sendReq(req)) {
            addShareScore();
        } else {
            ToastUtils.showToast("分享失败");
        }
        finishPanel();
    }

    private void shareToQQ() {
        if (!checkShareable()) {
            return;
        }
        // QQ sharing is launched from an Activity, so an application or service context is
        // refused.
        if (!(shareContext instanceof Activity)) {
            ToastUtils.showToast("分享失败");
            return;
        }
        // Kept in a field, and the same qqShareListener handles both the direct call and the
        // result passed through onActivityResult.
        tencent = Tencent.createInstance(QQ_APP_ID, shareContext.getApplicationContext());
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, getShareTitle());
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, getShareSummary());
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareable.getShareUrl());
        // The image is optional and is only sent when the content has one.
        if (!TextUtils.isEmpty(shareable.getShareImg())) {
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, shareable.getShareImg());
        }
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, shareContext.getString(R.string.app_name));
        tencent.shareToQQ((Activity) shareContext, params, qqShareListener);
    }

    /**
     * Every outcome shows a toast and closes the panel, but only a completed share earns points.
     */
    private IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            ToastUtils.showToast("分享成功");
            addShareScore();
            finishPanel();
        }

        @Override
        public void onError(UiError e) {
            ToastUtils.showToast("分享失败");
            finishPanel();
        }

        @Override
        public void onCancel() {
            ToastUtils.showToast("取消分享");
            finishPanel();
        }
    };

    private void shareToSinaWeibo() {
        if (!checkShareable()) {
            return;
        }
        if (!(shareContext instanceof Activity)) {
            ToastUtils.showToast("分享失败");
            return;
        }
        // Kept in a field because onNewIntent needs it to route Weibo's result to wbShareCallback.
        wbShareHandler = new WbShareHandler((Activity) shareContext);
        wbShareHandler.registerApp();
        TextObject textObject = new TextObject();
        // Weibo gets plain text: the title, a space, then the URL. For example, title "News" gives
        // "News " followed by the link.
        textObject.text = getShareTitle() + " " + shareable.getShareUrl();
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.textObject = textObject;
        wbShareHandler.shareMessage(message, false);
        // In the panel, points come from onWbShareSuccess instead, so a share is counted only once
        // on either path.
        if (!isPanel) {
            // No result comes back to a screen that is not this panel: the share counts when sent.
            addShareScore();
        }
    }

    private WbShareCallback wbShareCallback = new WbShareCallback() {
        @Override
        public void onWbShareSuccess() {
            ToastUtils.showToast("分享成功");
            addShareScore();
            finishPanel();
        }

        @Override
        public void onWbShareCancel() {
            ToastUtils.showToast("取消分享");
            finishPanel();
        }

        @Override
        public void onWbShareFail() {
            ToastUtils.showToast("分享失败");
            finishPanel();
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (wbShareHandler != null) {
            // Weibo returns its result as a new intent. It is ignored when no Weibo share was
            // started by this object.
            wbShareHandler.doResultIntent(intent, wbShareCallback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result to Tencent, which calls qqShareListener for the results
        // that belong to a QQ share.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
    }

    private void finishPanel() {
        // Does nothing for newInstance objects or when the panel is already finishing, so a late
        // callback does not finish it twice.
        if (isPanel && !isFinishing()) {
            finish();
        }
    }

    /**
     * 登录用户分享后增加积分
     */
    private void addShareScore() {
        // Guests earn nothing, and no request is sent for them.
        if (!User.isAlreadyLogined() || shareable == null) {
            return;
        }
        // Content items report their real id. Other shareables report getCountID.
        int contentId = shareable instanceof Content ? ((Content) shareable).getRealId() : shareable.getCountID();
        Api.addScoreByshareContent(User.getInstance().getUserId(), contentId, getShareTitle(),
                shareable.getContentType(), new CallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Result r = JsonParser.getResult(result);
                        // Only a successful reply with a non-empty message shows a toast. Failures
                        // and empty messages stay silent.
                        if (r != null && r.isSuccess() && !TextUtils.isEmpty(r.getMsg())) {
                            ToastUtils.showToast(r.getMsg());
                        }
                    }
                });
    }
}
