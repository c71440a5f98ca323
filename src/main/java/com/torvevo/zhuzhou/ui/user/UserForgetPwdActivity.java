/*
 * Resets a password by phone: the user requests an SMS code, then submits the phone, the code and
 * the new password twice. Sending a code starts a 60-second countdown on handlerTime that keeps
 * the send button disabled until it reaches zero. Both requests use SimpleCallback, which toasts
 * network errors and dismisses the progress dialog when the request ends. showResultMessage turns
 * the server's suc/message reply into a toast.
 */
package com.torvevo.zhuzhou.ui.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.common.ConfigKeep;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.utils.JSONObject;
import com.torvevo.zhuzhou.utils.Utils;
import com.torvevo.zhuzhou.utils.ViewUtils;

import org.json.JSONException;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 找回密码
 */
@ContentView(R.layout.activity_user_forget_pwd)
public class UserForgetPwdActivity extends BaseActivity {
	@ViewInject(R.id.header_title)
	private TextView tvTitle;
	@ViewInject(R.id.forget_phone)
	private EditText etPhone;
	@ViewInject(R.id.forget_code)
	private EditText etCode;
	@ViewInject(R.id.forget_pwd)
	private EditText etPwd;
	@ViewInject(R.id.forget_pwd_confirm)
	private EditText etPwdConfirm;
	@ViewInject(R.id.forget_send_code)
	private TextView tvSendCode;
	@ViewInject(R.id.forget_complete)
	private TextView tvComplete;
	/**
	 * Seconds left before another code can be requested; set to 60 on send and lowered by one on
	 * each handler tick.
	 */
	private int recLen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tvTitle.setText("找回密码");
		ViewUtils.setColorToCurrentTheme(tvComplete);
	}

	@Event(R.id.header_back)
	private void onBackClick(View view) {
		finish();
	}

	@Event(R.id.forget_send_code)
	private void onSendCodeClick(View view) {
		String phone = etPhone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			showToast("手机号码不能为空!");
			return;
		}
		if (!Utils.isAllMobileNumber(phone)) {
			showToast("手机号码格式不正确");
			return;
		}
		// The countdown runs whatever the outcome of the request below.
		recLen = 60;
		tvSendCode.setClickable(false);
		tvSendCode.setText("(" + recLen + ")秒后重新获取");
		handlerTime.sendMessageDelayed(handlerTime.obtainMessage(1), 1000);
		Api.getVerificationCode(phone, ConfigKeep.getNodeCode(), new SimpleCallback() {
			@Override
			public void onSuccess(String result) {
				showResultMessage(result, "发送成功");
			}
		});
	}

	@Event(R.id.forget_complete)
	private void onCompleteClick(View view) {
		String phone = etPhone.getText().toString().trim();
		String code = etCode.getText().toString().trim();
		// Passwords are not trimmed, so leading or trailing spaces count and must match in both
		// fields.
		String pwd = etPwd.getText().toString();
		String pwdConfirm = etPwdConfirm.getText().toString();
		// Checks run in order and only the first failure is shown.
		if (TextUtils.isEmpty(phone)) {
			showToast("手机号码不能为空!");
		} else if (!Utils.isAllMobileNumber(phone)) {
			showToast("手机号码格式不正确");
		} else if (TextUtils.isEmpty(code)) {
			showToast("验证码不能为空!");
		} else if (TextUtils.isEmpty(pwd)) {
			showToast("新密码不能为空!");
		} else if (!pwd.equals(pwdConfirm)) {
			showToast("输入的两次密码不一致");
		} else {
			showDialog("正在提交，请稍候...");
			Api.userModifyPwd(phone, pwd, code, new SimpleCallback() {
				@Override
				public void onSuccess(String result) {
					// The screen closes only on suc "1"; otherwise the server's message is shown
					// and the user can retry.
					if (showResultMessage(result, "密码修改成功，请重新登录")) {
						finish();
					}
				}
			});
		}
	}

	/**
	 * 提示服务器返回的结果，成功返回true
	 */
	private boolean showResultMessage(String result, String successText) {
		// Returns false both for a suc other than "1" and for a reply that fails to parse.
		try {
			JSONObject obj = new JSONObject(result);
			if ("1".equals(obj.getString("suc"))) {
				showToast(successText);
				return true;
			}
			showToast(obj.getString("message"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	private abstract class SimpleCallback implements Callback.CommonCallback<String> {
		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			showToast("网络错误，请稍后再试");
		}

		@Override
		public void onCancelled(CancelledException cex) {
		}

		@Override
		public void onFinished() {
			// Dismisses any open progress dialog once a request through this callback ends.
			dismissDialog();
		}
	}

	private final Handler handlerTime = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Each tick lowers recLen and schedules the next one a second later; starting from
				// 60, the 60th tick reaches 0, restores the button text and makes it clickable
				// again.
				recLen--;
				if (recLen > 0) {
					tvSendCode.setText("(" + recLen + ")秒后重新获取");
					sendMessageDelayed(obtainMessage(1), 1000);
				} else {
					tvSendCode.setText("重新获取验证码");
					tvSendCode.setClickable(true);
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Removing pending ticks stops the countdown from touching views after the activity is
		// destroyed.
		handlerTime.removeMessages(1);
		super.onDestroy();
	}
}
