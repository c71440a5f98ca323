/*
 * Receives WeChat SDK callbacks and turns an authorization reply into either an account bind or a
 * third-party login. onCreate and onNewIntent hand each intent to IWXAPI.handleIntent, which calls
 * onReq or onResp. An authorization code then passes through getAccessToken, getUserInfo and
 * finally bind or thirdPlatformLogin, each a network call whose callback starts the next step.
 * Other screens register themselves in the static fields beforehand, so the outcome can refresh
 * them. Each branch ends by calling finish(); in the login case this happens from the callback's
 * onFinished.
 */
package com.torvevo.zhuzhou.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.bean.SharedUser;
import com.torvevo.zhuzhou.bean.ThirdPlatform;
import com.torvevo.zhuzhou.bean.User;
import com.torvevo.zhuzhou.common.ConfigKeep;
import com.torvevo.zhuzhou.listener.CallBack;
import com.torvevo.zhuzhou.ui.handler.ThirdPlatformHandler;
import com.torvevo.zhuzhou.ui.user.ThirdPlatformBindActivity;
import com.torvevo.zhuzhou.ui.user.UserMainFragment;
import com.torvevo.zhuzhou.utils.JSONObject;
import com.torvevo.zhuzhou.utils.ToastUtils;

/**
 * 微信回调：授权登录（state为weixin_login）或绑定（weixin_bind）
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String APP_ID = "YOUR_WEIXIN_APP_ID";
	private static final String APP_SECRET = "YOUR_WEIXIN_APP_SECRET";

	/**
	 * Set by other screens through the static setters and read only when a bind or login
	 * completes. Each is checked for null and for being finishing or added before use, so a screen
	 * that never registered is simply not refreshed.
	 */
	private static UserMainFragment userMainFragment;
	private static ThirdPlatformBindActivity thirdPlatformBindActivity;

	private IWXAPI api;

	public static void setUserMainFragment(UserMainFragment fragment) {
		userMainFragment = fragment;
	}

	public static void setThirdPlatformBindActivity(ThirdPlatformBindActivity activity) {
		thirdPlatformBindActivity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, APP_ID, false);
		// handleIntent returns false when the intent holds nothing the SDK can dispatch, and the
		// activity then closes at once.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that getIntent reflects the latest callback.
		setIntent(intent);
		if (!api.handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests coming from WeChat are not handled here; the activity just closes.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Replies other than SendAuth.Resp, such as a share result, only get a toast on success. A
		// cancelled or failed share closes without a message.
		if (!(resp instanceof SendAuth.Resp)) {
			// 分享等其他回调
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				ToastUtils.showToast("分享成功");
			}
			finish();
			return;
		}
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			SendAuth.Resp authResp = (SendAuth.Resp) resp;
			// The state sent with the auth request picks the flow: exactly "weixin_bind" binds,
			// and any other value, including null, logs in. Calling equals on the literal keeps a
			// null state from throwing.
			getAccessToken(authResp.code, "weixin_bind".equals(authResp.state));
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			ToastUtils.showToast("取消微信授权");
			finish();
			break;
		default:
			ToastUtils.showToast("微信授权失败");
			finish();
			break;
		}
	}

	/**
	 * Exchanges the one-time code for an access token and an openid, both read from the JSON reply
	 * and passed on to getUserInfo. Any exception while parsing lands in the catch, which reports
	 * failure and closes.
	 */
	private void getAccessToken(String code, final boolean isBind) {
		Api.weixinLoginAccesstoken(APP_ID, APP_SECRET, code, new CallBack<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject obj = new JSONObject(result);
					getUserInfo(obj.getString("access_token"), obj.getString("openid"), isBind);
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showToast("微信授权失败");
					finish();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtils.showToast("微信授权失败");
				finish();
			}
		});
	}

	private void getUserInfo(String accessToken, final String openid, final boolean isBind) {
		Api.weixinLoginGetUserInfo(accessToken, openid, new CallBack<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject obj = new JSONObject(result);
					String nickname = obj.getString("nickname");
					// Binding needs only the openid and nickname; login also sends the avatar URL
					// and the sex field converted through User.Sex.
					if (isBind) {
						bind(openid, nickname);
					} else {
						thirdPlatformLogin(openid, nickname, obj.optString("headimgurl"),
								User.Sex.parse(obj.optString("sex")).value());
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showToast("获取微信用户信息失败");
					finish();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtils.showToast("获取微信用户信息失败");
				finish();
			}
		});
	}

	private void bind(String openid, String nickname) {
		ThirdPlatformHandler.bind(openid, nickname, ThirdPlatform.PlatformType.WeiXin,
				new ThirdPlatformHandler.Callback() {
					@Override
					public void onResultReturn(boolean success) {
						if (thirdPlatformBindActivity != null && !thirdPlatformBindActivity.isFinishing()) {
							thirdPlatformBindActivity.initBindData();
						}
					}
				});
		// finish() runs as soon as the bind request is sent, not in its callback, so the result
		// reaches ThirdPlatformBindActivity only through the static reference.
		finish();
	}

	private void thirdPlatformLogin(String openid, String nickname, String headerimg, int gender) {
		Api.thirdPlatformLogin(openid, nickname, headerimg, gender, ConfigKeep.getNodeCode(),
				ThirdPlatform.PlatformType.WeiXin, new CallBack<String>() {
					@Override
					public void onSuccess(String result) {
						// A null body, or one that JsonParser does not accept as success, counts
						// as a failed login. On success the parsed user is flagged as logged in
						// and third-party and stored through SharedUser before the user screen is
						// refreshed.
						if (result != null && JsonParser.isSuccess(result)) {
							User user = JsonParser.thirdPlatformLogin(result);
							user.setIsLogined(true);
							user.setThirdPartyUser(true);
							new SharedUser(WXEntryActivity.this).writeUserInfo(user);
							ToastUtils.showToast("登录成功");
							if (userMainFragment != null && userMainFragment.isAdded()) {
								userMainFragment.initUserState();
							}
						} else {
							ToastUtils.showToast("登录失败");
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						ToastUtils.showToast("登录失败");
					}

					@Override
					public void onFinished() {
						// Closing happens here instead of inside onSuccess or onError.
						finish();
					}
				});
	}
}
