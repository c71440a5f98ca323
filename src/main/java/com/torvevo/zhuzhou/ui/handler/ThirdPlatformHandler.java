/*
 * Runs third-party sign-in with WeChat, QQ and Weibo and records the resulting account binding
 * with the app's server. login and bind store the caller's Callback and start the chosen
 * platform's authorization. QQ and Weibo then fetch the user's open id and nickname and pass them
 * to the static bind, which posts a bind request and, on a reply code of 1, adds the platform to
 * the User's bound list. WeChat only sends an auth request tagged weixin_login or weixin_bind, and
 * this class does not receive its reply. unbind looks up the cached binding and posts a removal
 * request.
 */
package com.torvevo.zhuzhou.ui.handler;

import android.widget.Toast;

import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.base.App;
import com.torvevo.zhuzhou.bean.ThirdPlatform;
import com.torvevo.zhuzhou.bean.User;
import com.torvevo.zhuzhou.listener.CallBack;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.utils.JSONObject;
import com.torvevo.zhuzhou.utils.ToastUtils;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.List;

import org.json.JSONException;
import org.xutils.x;

/**
 * 第三方平台登录、绑定等操作处理类
 */
public class ThirdPlatformHandler {

    /**
     * Public and static, so code outside this instance can reach the Weibo handler; each weibo()
     * call replaces it.
     */
    public static SsoHandler mSsoHandler;
    private Tencent mTencent;
    private Oauth2AccessToken mAccessToken;

    private BaseActivity activity;
    /**
     * Set by login or bind and read later by the QQ and Weibo callbacks, so a second call before
     * the first flow ends sends the first result to the newer callback.
     */
    private Callback callback;

    public ThirdPlatformHandler(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * login and bind differ only in the WeChat state string; QQ and Weibo take the same path for
     * both and end in a server bind request.
     */
    public void login(ThirdPlatform.PlatformType platformType, Callback callback) {
        this.callback = callback;
        switch (platformType) {
        case WeiXin:
            weixin("weixin_login");
            break;
        case QQ:
            qq();
            break;
        case Weibo:
            weibo();
            break;
        default:
            break;
        }
    }

    public void bind(ThirdPlatform.PlatformType platformType, Callback callback) {
        this.callback = callback;
        switch (platformType) {
        case WeiXin:
            weixin("weixin_bind");
            break;
        case QQ:
            qq();
            break;
        case Weibo:
            weibo();
            break;
        default:
            break;
        }
    }

    /**
     * When the WeChat client is not installed, only a toast is shown and the callback is never
     * called.
     */
    private static void weixin(String state) {
        IWXAPI api = WXAPIFactory.createWXAPI(x.app(), "YOUR_WEIXIN_APP_ID", true);
        if (!api.isWXAppInstalled()) {
            ToastUtils.showToast("请安装微信客户端");
        } else {
            api.registerApp("YOUR_WEIXIN_APP_ID");
            SendAuth.Req req = new SendAuth.Req();
            // The state value is returned with the WeChat response so its receiver can tell login
            // from bind.
            req.scope = "snsapi_userinfo";
            req.state = state;
            api.sendReq(req);
        }
    }

    private void qq() {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", App.getInstance());
        // Logging out first drops any cached QQ session, so login starts a new authorization.
        mTencent.logout(activity);
        mTencent.login(activity, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // A successful QQ login leads to a profile fetch; errors and cancellations only
                // show a toast and never reach callback.
                getQQUserInfo();
            }

            @Override
            public void onError(UiError e) {
                ToastUtils.showToast("QQ授权失败");
            }

            @Override
            public void onCancel() {
                ToastUtils.showToast("取消QQ授权");
            }
        });
    }

    private void getQQUserInfo() {
        // Without a valid session the method returns quietly and callback is not called.
        if (mTencent != null && mTencent.isSessionValid()) {
            activity.showProgressDialog("加载信息,请稍候...");
            IUiListener listener = new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    try {
                        activity.dismissProgressDialog();
                        JSONObject jsonObj = new JSONObject(response.toString());
                        // A reply without a nickname counts as failure; the open id comes from the
                        // Tencent session, not from this JSON.
                        if (jsonObj.has("nickname")) {
                            String qqOpenId = mTencent.getOpenId();
                            String qqNickname = jsonObj.getString("nickname");
                            jsonObj.getString("figureurl_qq_2");
                            jsonObj.getString("gender");
                            
                            bind(qqOpenId, qqNickname, ThirdPlatform.PlatformType.QQ, callback);
                           
                        } else {
                            ToastUtils.showToast("登录失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showToast("登录失败");
                    }
                }

                @Override
                public void onError(UiError e) {
                    // Errors and cancellations only close the progress dialog; callback is not
                    // told.
                    activity.dismissProgressDialog();
                }

                @Override
                public void onCancel() {
                    activity.dismissProgressDialog();
                }
            };
            UserInfo userInfo = new UserInfo(activity, mTencent.getQQToken());
            userInfo.getUserInfo(listener);
        }

    }

    /**
     * 解除绑定
     */
    public static void unbind(ThirdPlatform.PlatformType platformType, Callback callback) {
        // Works from the bindings cached on User; if no entry matches the platform, openid and
        // nickname stay null and are sent as null.
        final User user = User.getInstance();
        List<ThirdPlatform> list = user.getBindThirdPlatforms();
        if (list != null) {
            String openid = null, nickname = null;
            for (int i = 0; i < list.size(); i++) {
                ThirdPlatform platform = list.get(i);
                if (platform != null && platform.getPlatformType() == platformType) {
                    openid = platform.getOpenid();
                    nickname = platform.getNickname();
                    break;
                }
            }
            final ThirdPlatform.PlatformType fplatformType = platformType;
            final Callback fcallback = callback;
            // The final 0 asks the server to remove the binding, where bind passes 1.
            Api.boundOrRemoveBoundOpenid(user.getUserId(), openid, nickname, platformType.value(), 0,
                    new CallBack<String>() {
                        private boolean unbound;

                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            int suc = JsonParser.boundOrRemoveBoundOpenid(result);
                            if (suc == 1) {
                                unbound = true;
                                ToastUtils.showToast("解绑成功");
                                // Removing the local entry keeps the cached bindings in step with
                                // the server.
                                User.getInstance().removeBindThirdPlatform(fplatformType);
                            }
                        }
                        @Override
                        public void onFinished() {
                            // The callback gets true from onFinished only when the reply code
                            // was 1, and false otherwise, including a failed request.
                            super.onFinished();
                            if (fcallback != null)
                                fcallback.onResultReturn(unbound);
                        }
                    });
        } else {
            // A null binding list leads only to this toast; the callback is not called.
            ToastUtils.showToast("请重新登录后，再次尝试解除绑定");
        }
    }

    private void weibo() {
        // Each call replaces the static mSsoHandler with one tied to this activity.
        mSsoHandler = new SsoHandler(activity);
        // 授权
        mSsoHandler.authorize(new SelfWbAuthListener());

    }

    private class SelfWbAuthListener implements WbAuthListener {
        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            // The token handling runs on the UI thread, where the toast is shown.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mAccessToken = token;
                        // An invalid token ends the flow with no callback; a valid one is saved
                        // through AccessTokenKeeper before the profile request.
                        if (mAccessToken.isSessionValid()) {
                            // 保存 Token
                            AccessTokenKeeper.writeAccessToken(activity, mAccessToken);
                            Toast.makeText(activity, "授权成功", Toast.LENGTH_SHORT).show();
                            getUserInfo(mAccessToken.getToken(), mAccessToken.getUid());
                           
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        public void getUserInfo(String access_token, String uid) {
            Api.getWeiBoUserInfo(access_token, uid, new org.xutils.common.Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    try {
                        System.out.print("获取用户信息成功" + result);
                        JSONObject object = new JSONObject(result);
                        // Weibo's id becomes the open id and screen_name the nickname; a missing
                        // key throws, is only printed, and callback is not called.
                        String openid = object.getString("id");
                        String weiboNickname = object.getString("screen_name");
                       
                        bind(openid, weiboNickname, ThirdPlatform.PlatformType.Weibo, callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Failures show a toast only; callback is not called.
                    ToastUtils.showToast("获取用户信息失败"+ex.getMessage());
                }

                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }

        @Override
        public void cancel() {
            Toast.makeText(activity, "取消授权", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            Toast.makeText(activity, errorMessage.getErrorMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public interface Callback {
        public void onResultReturn(boolean success);
    }

    /**
     * Reports true only when the reply code is 1 and false for any other code; a failed request
     * skips onSuccess, and no other override here calls callback.
     */
    public static void bind(final String openid, final String nickname, final ThirdPlatform.PlatformType platformType,
            final Callback callback) {
        final User user = User.getInstance();
        Api.boundOrRemoveBoundOpenid(user.getUserId(), openid, nickname, platformType.value(), 1,
                new CallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        int suc = JsonParser.boundOrRemoveBoundOpenid(result);
                        if (suc == 1) {
                            ToastUtils.showToast("绑定成功");
                            // The new binding is added to the local User with the same openid and
                            // nickname that were sent to the server.
                            ThirdPlatform platform = new ThirdPlatform();
                            platform.setPlatformType(platformType);
                            platform.setOpenid(openid);
                            platform.setNickname(nickname);
                            user.addBindThirdPlatform(platform);
                            if (callback != null)
                                callback.onResultReturn(true);
                        } else {
                            if (callback != null)
                                callback.onResultReturn(false);
                        }
                    }
                    @Override
                    public void onFinished() {
                        super.onFinished();
                    }
                });
    }
}
