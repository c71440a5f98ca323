/*
 * Runs one screen that offers phone-and-password login, an in-place registration form, and sign-in
 * through QQ, Weibo or WeChat. Phone login posts the credentials, parses the member record from
 * the reply, marks it logged in and stores it through SharedUser, and then closes the activity.
 * Registration checks that the phone is free when the phone field loses focus and again when a
 * code is requested, runs a 120-second countdown on handlerTime while the SMS code is sent, and
 * after a successful sign-up logs in with the same credentials. The QQ and Weibo paths collect a
 * profile from the provider SDK or API and hand it to thirdPlatformLogin, which stores the
 * returned user and closes the screen. The flows share state through the cached input strings,
 * usablePhone, recLen and the two SDK handles, mTencent and mSsoHandler.
 */
package com.torvevo.zhuzhou.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.bean.SharedUser;
import com.torvevo.zhuzhou.bean.ThirdPlatform;
import com.torvevo.zhuzhou.bean.User;
import com.torvevo.zhuzhou.common.ConfigKeep;
import com.torvevo.zhuzhou.listener.CallBack;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.ui.handler.ThirdPlatformHandler;
import com.torvevo.zhuzhou.utils.JSONObject;
import com.torvevo.zhuzhou.utils.ToastUtils;
import com.torvevo.zhuzhou.utils.Utils;
import com.torvevo.zhuzhou.utils.ViewUtils;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * ContentView supplies the layout, and each ViewInject field is bound to its view id. initView
 * dereferences these fields, so they must already be bound when onCreate calls it.
 */
@ContentView(R.layout.activity_userlogin)
public class UserLoginActivity extends BaseActivity {
    /**
     * Holds the Weibo token delivered to SelfWbAuthListener.onSuccess. It is stored through
     * AccessTokenKeeper only when its session is valid.
     */
    private Oauth2AccessToken mAccessToken;
    /**
     * A new SsoHandler is created for each Weibo attempt. It is kept as a field because
     * onActivityResult must forward the authorization result to the same instance that started it.
     */
    private SsoHandler mSsoHandler;
    @ViewInject(R.id.useterms)
    private TextView useterms;
    @ViewInject(R.id.userHeaderText)
    private TextView userHeaderText;
    @ViewInject(R.id.userHeaderBackIcon)
    private ImageView userHeaderBackIcon;
    @ViewInject(R.id.userAddressAdd)
    private TextView userAddressAdd;
    /**
     * This registration container and activity_userlogin2 below share the screen, and tapping
     * btn_userregist swaps which one is visible.
     */
    @ViewInject(R.id.activity_userregist)
    private LinearLayout activity_userregist;
    @ViewInject(R.id.activity_userlogin2)
    private LinearLayout activity_userlogin2;
    @ViewInject(R.id.btn_userlogin)
    private TextView btn_userlogin;//登录
    @ViewInject(R.id.userlogin_phone)
    private EditText userlogin_phone;
    @ViewInject(R.id.userlogin_pwd)
    private EditText userlogin_pwd;
    @ViewInject(R.id.btn_userregist2)
    private TextView btn_userregist2;//注册按钮
    @ViewInject(R.id.userregist_getphonecode)
    private TextView userregist_getphonecode;//获取验证码
    @ViewInject(R.id.userregist_phone)
    private EditText userregist_phone;
    @ViewInject(R.id.userregist_pwd)
    private EditText userregist_pwd;
    @ViewInject(R.id.userregist_pwdconfirm)
    private EditText userregist_pwdconfirm;
    @ViewInject(R.id.userregist_phonecode)
    private EditText userregist_phonecode;
    @ViewInject(R.id.btn_userregist)
    private TextView btn_userregist;//注册
    /**
     * These cached values are copies of the trimmed field text, taken at the moment of each
     * action. getVerificationCode and userRegister read them, so each caller refreshes them first.
     */
    private String userlogin_phone_value;
    private String userlogin_pwd_value;
    private String userregist_phone_value;
    private String userregist_pwd_value;
    private String userregist_pwdconfirm_value;
    private String userregist_phonecode_value;
    /**
     * Set to true when the server answers suc == 1 for the blurred phone, and to false for any
     * other code.
     */
    private boolean isCurrentInputPhoneExist = false;
    /**
     * Holds the last phone the server confirmed as free. It is set to "0" after a taken result, so
     * a later get-code tap for that number goes through the server check again.
     */
    private String usablePhone;
    /**
     * Created again on every userLogin call and used to save the logged-in user.
     */
    private SharedUser shareUser;
    private User user;
    private SharedUser sharedUser;
    @ViewInject(R.id.userregist_inviterInvitationCode)
    private EditText userregist_inviterInvitationCode;
    /**
     * The invitation code is optional, and an empty value is sent to the server as it is.
     */
    private String inviterInvitationCode_value;
    /**
     * Only recLen_num is initialised here, to 120. recLen starts at 0 and is set just before each
     * countdown starts, then handlerTime decrements it once per second.
     */
    private int recLen, recLen_num = 120;
    /**
     * Created in qqLogin and read later by getQQUserInfo, so QQ profile lookup depends on that
     * call order.
     */
    private Tencent mTencent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen starts in login mode. initView titles it, hides the header's add action,
        // applies theme colours to the buttons and attaches the phone availability check.
        initView();
    }

    private void initView() {
        userHeaderText.setText("登录");
        userAddressAdd.setVisibility(View.GONE);
        ViewUtils.setColorToCurrentTheme(btn_userlogin);
        ViewUtils.setColorToCurrentTheme2(btn_userregist);
        ViewUtils.setColorToCurrentTheme2(btn_userregist2);
        sharedUser = new SharedUser(UserLoginActivity.this);
        // The availability check runs only when focus leaves the field. For example, if
        // "13800000000" passes the format check and the server replies suc 1, usablePhone becomes
        // that number, and a later get-code tap skips the second request.
        userregist_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    userregist_phone_value = userregist_phone.getText().toString().trim();
                    if (TextUtils.isEmpty(userregist_phone_value)) {
                        showToast("请输入手机号");
                    } else {
                        if (!Utils.isAllMobileNumber(userregist_phone_value)) {
                            showToast("手机号码格式不正确");
                        } else {
                            // Whether the request succeeds, fails or is cancelled, onFinished,
                            // onError or onCancelled dismisses this dialog.
                            showDialog("正在检测手机号是否已注册，请稍后...");
                            Api.isMobilePhoneExist(userregist_phone_value, new Callback.CommonCallback<String>() {
                                @Override
                                public void onSuccess(String result) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        // If the reply has no "suc" key or is not JSON, the
                                        // JSONException is only logged, and usablePhone and the
                                        // flag keep their earlier values.
                                        int resultCode = jsonObject.getInt("suc");
                                        if (1 == resultCode) {
                                            showToast("手机号码可用");
                                            isCurrentInputPhoneExist = true;
                                            usablePhone = userregist_phone_value;
                                        } else {
                                            showToast("手机号码已被注册");
                                            isCurrentInputPhoneExist = false;
                                            usablePhone = "0";
                                            // Moving the cursor back into the phone field means
                                            // the next blur triggers this check again.
                                            userregist_phone.requestFocus();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Throwable ex, boolean isOnCallback) {
                                    dismissDialog();
                                }

                                @Override
                                public void onCancelled(CancelledException cex) {
                                    dismissDialog();
                                }

                                @Override
                                public void onFinished() {
                                    dismissDialog();
                                }
                            });
                        }
                    }
                }
            }
        });

    }

    /**
     * A single click handler serves every id in this list, and the switch below dispatches on the
     * id of the view that was tapped.
     */
    @Event({R.id.qq_login, R.id.sina_login, R.id.weixin_login, R.id.btn_userlogin,
            R.id.btn_userregist,//用户注册按钮
            R.id.userregist_getphonecode,//获取验证码
            R.id.btn_userregist2,//执行用户注册
            R.id.useterms})
    private void onLoginOrRegistClicked(View view) {
        switch (view.getId()) {
            case R.id.qq_login:

                showToast("加载中...");
                qqLogin();
                break;
            case R.id.weixin_login:
                showToast("加载中...");
                ThirdPlatformHandler platformHandler = new ThirdPlatformHandler(
                        UserLoginActivity.this);
                // The WeChat login is handed to ThirdPlatformHandler with no extra argument, and
                // the activity closes right away, so nothing on this screen waits for a WeChat
                // result.
                platformHandler.login(ThirdPlatform.PlatformType.WeiXin, null);
                finish();
                break;
            case R.id.sina_login:
                showToast("加载中...");
                sinaLogin();
                break;
            case R.id.useterms:
                // Opens the usage-terms page through OpenHandler, and the login screen stays
                // underneath it.
                OpenHandler.openWeb(UserLoginActivity.this, "http://203.0.113.10:38084/zcxy/zcxy.html");
                break;
            case R.id.btn_userlogin://用户登录
                userlogin_phone_value = userlogin_phone.getText().toString().trim();
                userlogin_pwd_value = userlogin_pwd.getText().toString().trim();
                // The checks run in a fixed order: empty phone, then empty password, then phone
                // format. The first one that fails shows its toast and returns, so at most one
                // message appears per tap.
                if (TextUtils.isEmpty(userlogin_phone_value)) {
                    showToast("请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(userlogin_pwd_value)) {
                    showToast("请输入密码");
                    return;
                }
                if (!Utils.isAllMobileNumber(userlogin_phone_value)) {
                    showToast("手机号码格式不正确");
                    return;
                }
                userLogin(userlogin_phone_value, userlogin_pwd_value);
                break;
            case R.id.btn_userregist://用户注册
                // Registration does not start a new activity. It only retitles the header and
                // swaps the two containers, and focusing the phone field lets the blur check run
                // as soon as the user leaves it.
                userHeaderText.setText("注册");
                activity_userlogin2.setVisibility(View.GONE);
                activity_userregist.setVisibility(View.VISIBLE);
                userregist_phone.requestFocus();
                break;
            case R.id.userregist_getphonecode://获取验证码
                userregist_phone_value = userregist_phone.getText().toString().trim();
                if (TextUtils.isEmpty(userregist_phone_value)) {
                    showToast("请输入手机号");
                    return;
                }
                if (!Utils.isAllMobileNumber(userregist_phone_value)) {
                    showToast("手机号码格式不正确");
                    return;
                }

                // The server check is skipped only when the typed phone exactly matches the last
                // number confirmed free. Any edit, or an earlier taken result that left "0" here,
                // forces a fresh request.
                if (userregist_phone_value.equals(usablePhone)) {

                    // Starting the countdown puts recLen at 120, posts the first tick for one
                    // second later, shows "(120)" and disables the button before the SMS request
                    // leaves. A double tap therefore cannot start two countdowns.
                    recLen = recLen_num;
                    Message msg = handlerTime.obtainMessage(1);
                    handlerTime.sendMessageDelayed(msg, 1000);
                    userregist_getphonecode.setText("(" + recLen + ")秒后重新获取");
                    userregist_getphonecode.setClickable(false);
                    getVerificationCode();
                } else {
                    // For a phone that has not been confirmed, the countdown and SMS request start
                    // only after the server answers suc == 1. Any other code keeps the button
                    // enabled and sends focus back to the phone field.
                    showDialog("请稍后...");
                    Api.isMobilePhoneExist(userregist_phone_value, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int resultCode = jsonObject.getInt("suc");
                                if (1 == resultCode) {
                                    // Starts the same countdown as the confirmed-phone branch,
                                    // here from the literal 120.
                                    recLen = 120;
                                    Message msg = handlerTime.obtainMessage(1);
                                    handlerTime.sendMessageDelayed(msg, 1000);
                                    userregist_getphonecode.setText("(" + recLen + ")秒后重新获取");
                                    userregist_getphonecode.setClickable(false);
                                    getVerificationCode();
                                } else {
                                    showToast("手机号码已被注册");
                                    userregist_phone.requestFocus();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            dismissDialog();
                        }

                        @Override
                        public void onCancelled(CancelledException cex) {
                            dismissDialog();
                        }

                        @Override
                        public void onFinished() {
                            dismissDialog();
                        }
                    });
                }
                break;
            case R.id.btn_userregist2:
                // All five fields are read fresh here, because userRegister picks up the phone
                // code and the invitation code from these fields rather than from its parameters.
                userregist_phone_value = userregist_phone.getText().toString().trim();
                userregist_pwd_value = userregist_pwd.getText().toString().trim();
                userregist_pwdconfirm_value = userregist_pwdconfirm.getText().toString().trim();
                userregist_phonecode_value = userregist_phonecode.getText().toString().trim();
                inviterInvitationCode_value = userregist_inviterInvitationCode.getText().toString().trim();
                //邀请码选填，如果想要用户必须写一定改这里不为空
                if (TextUtils.isEmpty(userregist_phone_value)) {
                    showToast("请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(userregist_pwd_value)) {
                    showToast("请输入密码");
                    return;
                }
                if (TextUtils.isEmpty(userregist_pwdconfirm_value)) {
                    showToast("请输入确认密码");
                    return;
                }
                if (TextUtils.isEmpty(userregist_phonecode_value)) {
                    showToast("请输入验证码");
                    return;
                }
                if (!Utils.isAllMobileNumber(userregist_phone_value)) {
                    showToast("手机号码格式不正确");
                    return;
                }
                if (!userregist_pwd_value.equals(userregist_pwdconfirm_value)) {
                    showToast("输入的两次密码不一致");
                    return;
                }
                userRegister(userregist_phone_value, userregist_pwd_value);
                break;
            default:
                break;
        }
    }

    /**
     * Sends phone, password, node code, SMS code and invitation code. On suc "1" it chains
     * straight into userLogin with the same phone and password, so a successful sign-up ends
     * logged in and the screen closes.
     */
    private void userRegister(final String userregistPhonevalue, final String userregistPwdvalue) {
        String nodeCode = ConfigKeep.getNodeCode();
        showDialog("正在注册，请稍候...");
        Api.userRegist(userregistPhonevalue, userregistPwdvalue, nodeCode, userregist_phonecode_value, inviterInvitationCode_value, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The registration dialog is dismissed first, so that the dialog userLogin shows
                // next replaces it rather than stacking on top of it.
                dismissDialog();
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        String resultCode = obj.getString("suc");
                        String msg = obj.getString("message");
                        // The result code is compared as the string "1". Any other value shows the
                        // server's message and leaves the form filled in for a retry.
                        if ("1".equals(resultCode)) {
                            showToast("注册成功");
                            userLogin(userregistPhonevalue, userregistPwdvalue);
                        } else {
                            showToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissDialog();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                dismissDialog();
            }

            @Override
            public void onFinished() {
                dismissDialog();
            }
        });
    }

    /**
     * On suc "1", filterData extracts the data object, which supplies the memberInfo string and
     * the picIds number. JsonParser turns memberInfo into a User, which is flagged as logged in
     * and as not a third-party user, written through SharedUser, and then the activity finishes.
     */
    private void userLogin(final String userloginPhonevalue, String userloginPwdvalue) {
        shareUser = new SharedUser(UserLoginActivity.this);
        showDialog("正在登录，请稍候...");
        Api.userLogin(userloginPhonevalue, userloginPwdvalue, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject root = new JSONObject(result);
                        String resultCode = root.getString("suc");
                        String msg = root.getString("message");
                        // Only "1" and "0" are handled. A reply with any other code gets no toast
                        // and the screen stays open, while onFinished still dismisses the dialog.
                        if ("1".equals(resultCode)) {
                            showToast("登录成功");
                            JSONObject obj = JsonParser.filterData(result);
                            String userInfo = obj.getString("memberInfo");
                            int picIds = obj.getInt("picIds");
                            user = JsonParser.userLogin(userInfo);
                            // The numeric picture id is stored as a string, so picIds 42 becomes
                            // "42".
                            user.setPictureId("" + picIds);
                            user.setIsLogined(true);
                            user.setThirdPartyUser(false);
                            p(".......user.getPhone()" + user.getPhone());
                            shareUser.writeUserInfo(user);
                            // finish is posted 200 ms later rather than called at once, so the
                            // user record is written before the screen closes.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 200);
                        } else if ("0".equals(resultCode)) {
                            showToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissDialog();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                dismissDialog();
            }

            @Override
            public void onFinished() {
                dismissDialog();
            }
        });
    }


    /**
     * Each tick with what == 1 decrements recLen. While the value is still above zero, it updates
     * the label and posts the next tick one second later. Starting from 120, the label reads 119
     * down to 1, and on the 120th tick recLen reaches 0, is reset to recLen_num, and the button is
     * re-enabled.
     */
    final android.os.Handler handlerTime = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message code 1 is handled, and every post in this class uses that code.
            switch (msg.what) {
                case 1:
                    recLen--;
                    if (recLen > 0) {
                        userregist_getphonecode.setText("(" + recLen + ")秒后重新获取");
                        Message message = handlerTime.obtainMessage(1);
                        handlerTime.sendMessageDelayed(message, 1000);
                    } else {
                        recLen = recLen_num;
                        userregist_getphonecode.setText("重新获取验证码");
                        userregist_getphonecode.setClickable(true);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * 获取短信验证码接口
     */
    private void getVerificationCode() {
        // Sends the phone in userregist_phone_value, which both callers set just before the
        // countdown starts. A server reply other than "1" only shows its message, and the
        // countdown keeps running.
        String nodeCode = ConfigKeep.getNodeCode();
        Api.getVerificationCode(userregist_phone_value, nodeCode, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    String flag = obj.getString("suc");
                    String message = obj.getString("message");
                    if ("1".equals(flag)) {
                        showToast("发送成功");
                    } else {
                        showToast(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a transport error the pending tick is removed before the reset, so a queued
                // message cannot decrement and overwrite the restored label.
                handlerTime.removeMessages(1);
                recLen = recLen_num;
                userregist_getphonecode.setText("重新获取验证码");
                userregist_getphonecode.setClickable(true);
                showToast("获取验证码失败，请重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Each attempt creates a fresh Tencent instance and logs out any earlier session before
     * calling login with the "all" scope. A completed authorization goes on to getQQUserInfo,
     * which reads the session that login set up.
     */
    private void qqLogin() {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        mTencent.logout(UserLoginActivity.this);
        mTencent.login(UserLoginActivity.this, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                getQQUserInfo();
            }

            @Override
            public void onError(UiError e) {
                showToast("QQ授权失败");
            }

            @Override
            public void onCancel() {
                showToast("取消QQ授权");
            }
        });
    }

    private void getQQUserInfo() {
        // If mTencent is null or its session is not valid, nothing happens and no message is
        // shown.
        if (mTencent != null && mTencent.isSessionValid()) {
            showDialog("加载信息,请稍候...");
            IUiListener listener = new IUiListener() {
                @Override
                public void onError(UiError e) {
                    dismissDialog();
                }

                @Override
                public void onComplete(final Object response) {
                    try {
                        JSONObject jsonObj = new JSONObject(response.toString());
                        // The profile counts as usable only if it contains "nickname". The
                        // figureurl_qq_2 avatar and the gender text are read next, and
                        // User.Sex.parse(...).value() turns the gender into the int that the
                        // server call expects.
                        if (jsonObj != null && jsonObj.has("nickname")) {
                            String qqOpenId = mTencent.getOpenId();
                            String qqNickname = jsonObj.getString("nickname");
                            mTencent.getAccessToken();
                            mTencent.getExpiresIn();
                            String qqImgUrl = jsonObj.getString("figureurl_qq_2");
                            String gender = jsonObj.getString("gender");
                            thirdPlatformLogin(qqOpenId, qqNickname, qqImgUrl, User.Sex.parse(gender).value(), ConfigKeep.getNodeCode(), ThirdPlatform.PlatformType.QQ);
                        } else {
                            showToast("登录失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast("登录失败");
                        dismissDialog();
                    }
                }

                @Override
                public void onCancel() {
                    dismissDialog();
                }
            };
            // The profile request is built from the QQ token that this session obtained during
            // login.
            UserInfo userInfo = new UserInfo(UserLoginActivity.this, mTencent.getQQToken());
            userInfo.getUserInfo(listener);
        }
    }

    /**
     * Posts the provider's open id, nickname, avatar, gender code, node code and platform type. A
     * non-null reply is parsed into a User flagged as logged in and third-party and then saved,
     * and onFinished closes the activity.
     */
    private void thirdPlatformLogin(String openid, String nickname, String headerimg, int gender, String nodeCode, ThirdPlatform.PlatformType platformType) {
        Api.thirdPlatformLogin(openid, nickname, headerimg, gender, nodeCode, platformType, new CallBack<String>() {

            @Override
            public void onSuccess(String t) {
                if (t != null) {
                    User user = User.getInstance();
                    user = JsonParser.thirdPlatformLogin(t);
                    user.setIsLogined(true);
                    user.setThirdPartyUser(true);
                    new SharedUser(UserLoginActivity.this).writeUserInfo(user);
                }
            }

            @Override
            public void onFinished() {
                finish();
            }
        });
    }

    private void sinaLogin() {
        // The SsoHandler is kept in mSsoHandler because Weibo reports the authorization result
        // through onActivityResult.
        mSsoHandler = new SsoHandler(UserLoginActivity.this);
        mSsoHandler.authorize(new SelfWbAuthListener());
    }

    /**
     * Receives the Weibo authorization outcome. Success stores the token and fetches the profile,
     * while cancel and failure only show a toast.
     */
    private class SelfWbAuthListener implements WbAuthListener {

        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            // The work is posted to the UI thread so that the toast and the profile request start
            // there.
            UserLoginActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        mAccessToken = token;
                        // A token whose session is not valid is dropped without any message, and
                        // any exception thrown inside is only logged.
                        if (mAccessToken.isSessionValid()) {
                            AccessTokenKeeper.writeAccessToken(UserLoginActivity.this, mAccessToken);
                            Toast.makeText(UserLoginActivity.this, "授权成功", Toast.LENGTH_SHORT).show();
                            getUserInfo(mAccessToken.getToken(), mAccessToken.getUid());

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Reads screen_name, avatar_large and gender from the Weibo profile and uses the Weibo uid
         * as the open id for thirdPlatformLogin. Any parse failure is only logged, so the screen
         * stays open.
         */
        public void getUserInfo(String access_token, final String uid) {
            Api.getWeiBoUserInfo(access_token, uid, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    try {
                        System.out.print("获取用户信息成功" + result);
                        JSONObject object = new JSONObject(result);
                        String weiboNickname = object.getString("screen_name");// 微博昵称
                        String avatar_large = object.getString("avatar_large");//用户大图头像
                        String gender = object.getString("gender");
                        thirdPlatformLogin(uid, weiboNickname, avatar_large, User.Sex.parse(gender).value(), ConfigKeep.getNodeCode(), ThirdPlatform.PlatformType.Weibo);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // A transport failure shows a toast that includes the exception message.
                    ToastUtils.showToast("获取用户信息失败" + ex.getMessage());
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }

        @Override
        public void cancel() {
            Toast.makeText(UserLoginActivity.this, "取消授权", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            // Shows the error text that the Weibo SDK supplies.
            Toast.makeText(UserLoginActivity.this, errorMessage.getErrorMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Event(R.id.userHeaderBackIcon)
    private void onBackClicked(View view) {
        // Closing the screen through the back icon leaves the user logged out, whether the login
        // or the registration form is showing.
        finish();
    }

    @Event(R.id.userlogin_forgetpwd)
    private void onForgetpwdClicked(View view) {
        Intent intent = new Intent();
        // The password-reset screen opens on top of this one, so this login screen is still open
        // when it closes.
        intent.setClass(this, UserForgetPwdActivity.class);
        startActivity(intent);
    }

    /**
     * The result is forwarded to mSsoHandler only after sinaLogin has created it. Before any Weibo
     * attempt it is null and nothing is forwarded.
     */
    @Override
    protected void onActivityResult(int requestCode, int re, Intent data) {
        super.onActivityResult(requestCode, re, data);
        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, re, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes any pending countdown ticks so that handlerTime cannot update the button text
        // after the activity is destroyed.
        handlerTime.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
