/*
 * The user home screen: on every resume it reads the shared User instance, shows or hides the
 * member-only rows by login state, fills in the avatar, gender icon and display name, and loads
 * the points total. Every row click goes through onClick, which mostly starts another activity.
 * Tapping the avatar or name opens profile editing or login. The check-in text fetches this
 * month's signed dates, tests whether today is among them, and opens a dialog whose buttons post a
 * check-in or open the check-in calendar. The fields intent and user are reused across these
 * paths.
 */
package com.torvevo.zhuzhou.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.bean.Page;
import com.torvevo.zhuzhou.bean.SharedUser;
import com.torvevo.zhuzhou.bean.User;
import com.torvevo.zhuzhou.listener.CallBack;
import com.torvevo.zhuzhou.ui.base.BaseFragment;
import com.torvevo.zhuzhou.ui.capture.activity.CaptureActivity;
import com.torvevo.zhuzhou.ui.history.HistoryActivity;
import com.torvevo.zhuzhou.ui.o2o.activity.UserTuanInfoActivity;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;
import com.torvevo.zhuzhou.utils.JSONObject;
import com.torvevo.zhuzhou.view.UserBookInDialog;
import com.torvevo.zhuzhou.wxapi.WXEntryActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Description: 用户主页
 */
@ContentView(R.layout.fragment_myinfo)
public class UserMainFragment extends BaseFragment implements ImageLoaderInterface {

    /**
     * Reused by every click branch, so it only ever holds the most recently built intent.
     */
    Intent intent;

    private SharedUser sharedUser;
    @ViewInject(R.id.useravatar)
    private ImageView useravatar;
    @ViewInject(R.id.loginText)
    private TextView loginText;
    @ViewInject(R.id.usersex_male)
    private ImageView usersex_male;
    /**
     * Refreshed from User.getInstance() at the start of initUserState, modifyOrLogin and
     * bookinOrLogin. getIntegralData, initUserInfo and the dialog listener read it without
     * refreshing, so they depend on one of those having run first.
     */
    private User user;
    @ViewInject(R.id.historyRecord)
    private RelativeLayout historyRecord;// 我的浏览
    @ViewInject(R.id.myCollect)
    private RelativeLayout myCollect;// 我的收藏
    @ViewInject(R.id.myappointment)
    private RelativeLayout myappointment;// 我的预约
    @ViewInject(R.id.myscan)
    private RelativeLayout myscan;// 我的扫描
    @ViewInject(R.id.myintegral)
    private RelativeLayout myintegral;// 我的积分
    @ViewInject(R.id.mygroupbuy)
    private RelativeLayout mygroupbuy;// 我的团购
    @ViewInject(R.id.myactivity)
    private RelativeLayout myactivity;// 我的活动
    @ViewInject(R.id.myinviteFriends)
    private RelativeLayout myinviteFriends;// 邀请好友
    @ViewInject(R.id.mylotteryrecord)
    private RelativeLayout mylotteryrecord;// 我的抽奖纪录
    @ViewInject(R.id.mysetting)
    private ImageView mysetting;// 系统设置
    @ViewInject(R.id.aboutus)
    private RelativeLayout aboutus;// 关于我们

    @ViewInject(R.id.integralScore)
    private TextView integralScore;// 积分

    @ViewInject(R.id.bookinText)
    private TextView bookinText;// 签到

    /**
     * Kept as a field so the check-in callback, created inside this dialog's own listener, can
     * dismiss it once the server accepts the check-in.
     */
    private UserBookInDialog userBookInDialog;

    @ViewInject(R.id.user_main_divider)
    private LinearLayout user_main_divider;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        sharedUser = new SharedUser(context);
        // Hands this instance to WXEntryActivity's static setter. The public initUserState is the
        // method here that an outside holder could use to refresh the screen.
        WXEntryActivity.setUserMainFragment(this);
    }

    /**
     * A click on an id listed here does something only if the switch below also has a case for it;
     * otherwise it falls into default and is ignored.
     */
    @Event({R.id.useravatar, R.id.loginText, R.id.bookinText, R.id.myintegral,
    R.id.historyRecord, R.id.myCollect, R.id.myappointment, R.id.myscan,
    R.id.mygroupbuy, R.id.myactivity, R.id.myinviteFriends,
    R.id.mylotteryrecord, R.id.mysetting, R.id.aboutus})
    private void onClick(View v) {
        switch (v.getId()) {
            // The avatar and the login text fall through to one shared action.
            case R.id.useravatar:
            case R.id.loginText:
                modifyOrLogin();
                break;
            case R.id.bookinText:
                bookinOrLogin();
                break;
            // Browsing history and favorites open the same activity; the isHistory extra (true
            // here, false below) selects which list it shows.
            case R.id.historyRecord:
                intent = new Intent(context, HistoryActivity.class);
                intent.putExtra("isHistory", true);
                startActivity(intent);
                break;
            case R.id.myCollect:
                intent = new Intent(context, HistoryActivity.class);
                intent.putExtra("isHistory", false);
                startActivity(intent);
                break;
            case R.id.myappointment:
                intent = new Intent(context, UserAppointActivity.class);
                startActivity(intent);

                break;
            case R.id.myscan:
                intent = new Intent(context, CaptureActivity.class);
                startActivity(intent);

                break;
            case R.id.myintegral:
                intent = new Intent(context, UserIntegralActivity.class);
                startActivity(intent);
                break;
            // Uses getActivity() instead of context. initUserState sets this row to GONE in both
            // branches, so it is never shown by the code here.
            case R.id.mygroupbuy:
                intent = new Intent(getActivity(), UserTuanInfoActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.myactivity:
                intent = new Intent(context, UserHuodongActivity.class);
                intent.putExtra("openFrom", 1);
                startActivity(intent);
                break;
            case R.id.myinviteFriends:
                intent = new Intent(context, InviteFriendsActivity.class);
                startActivity(intent);
                break;
            case R.id.mylotteryrecord:
                intent = new Intent(context, MyLotteryRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.mysetting:
                intent = new Intent(context, UserSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.aboutus:
                intent = new Intent(context, UserAboutUsActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    /**
     * @Description: 签到、登录
     */
    private void bookinOrLogin() {
        user = User.getInstance();
        if (user.isLogined()) {
            // One timestamp is formatted twice. The month string is sent as the query, and the day
            // string is compared exactly against each returned entry, so the server's dates must
            // use the same yyyy-MM-dd form.
            Date now_Data = new Date(System.currentTimeMillis());
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            final String date1 = sdf1.format(now_Data);
            final String date2 = sdf2.format(now_Data);
            showDialog("请稍后...");
            Api.getUserBookinInfo("" + user.getUserId(), date1, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // Linear search for today's date. An empty list leaves isTodaySigned false, so
                    // the dialog offers to sign in.
                    List<String> signedDates = JsonParser.getSignedDates(result);
                    boolean isTodaySigned = false;
                    for (int i = 0; i < signedDates.size(); i++) {
                        if (date2.equals(signedDates.get(i))) {
                            isTodaySigned = true;
                            break;
                        }
                    }

                    // onFinished also calls dismissDialog, so every completed request dismisses
                    // twice.
                    dismissDialog();
                    showUserBookinDailog(isTodaySigned);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    dismissDialog();
                    showToast("获取用户签到信息失败");
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    dismissDialog();
                    showToast("获取用户签到信息失败");
                }

                @Override
                public void onFinished() {
                    dismissDialog();
                }
            });

        } else {
            // A user who is not logged in gets a toast and goes straight to the login screen; no
            // request is made.
            showToast("请先登录");
            intent = new Intent(context, UserLoginActivity.class);
            startActivity(intent);
        }
    }

    private void showUserBookinDailog(final boolean isTodaySigned) {
        // isTodaySigned is passed to the dialog and also captured for the calendar screen, so both
        // show the same state.
        userBookInDialog = new UserBookInDialog(context, R.style.bookinDialogStyle, isTodaySigned, new UserBookInDialog.MyUserBookInListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.dialog_userbookin_text_rl:
                        showDialog("签到中...");
                        Api.userBookin("" + user.getUserId(), new Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                dismissDialog();
                                try {
                                    JSONObject obj = new JSONObject(result);
                                    String resultCode = obj.getString("suc");
                                    String msg = obj.getString("message");
                                    // The server signals success with suc equal to "1". Only then
                                    // is the dialog closed. Otherwise the server's message is
                                    // shown and the dialog stays open so the user can try again.
                                    if ("1".equals(resultCode)) {
                                        showToast("签到成功");
                                        userBookInDialog.dismiss();
                                    } else {
                                        showToast(msg);
                                    }

                                } catch (JSONException e) {
                                    // A malformed reply is only printed. The progress dialog was
                                    // already dismissed at the top of onSuccess, so nothing is
                                    // left spinning.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                dismissDialog();
                                showToast("签到失败");
                            }

                            @Override
                            public void onCancelled(Callback.CancelledException cex) {
                                dismissDialog();
                                showToast("签到失败");
                            }

                            @Override
                            public void onFinished() {
                                dismissDialog();
                            }
                        });
                        break;
                    case R.id.dialog_userbookin_looktable:
                        intent = new Intent(context, UserBookInActivity.class);
                        intent.putExtra("isTodaySigned", isTodaySigned);
                        startActivity(intent);
                        userBookInDialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });

        // The padding and size are applied to the dialog's window after show(). Zero decor padding
        // plus WRAP_CONTENT in both directions makes the dialog as large as its content, centered
        // on screen.
        Window window = userBookInDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // The dialog cannot be dismissed by tapping outside it; the user must choose one of its
        // actions.
        userBookInDialog.setCanceledOnTouchOutside(false);
        userBookInDialog.show();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * @Description: 登录或者个人信息修改
     */
    private void modifyOrLogin() {
        user = User.getInstance();
        if (user.isLogined()) {
            intent = new Intent(context, UserInfoActivity.class);
            startActivity(intent);
        } else {
            intent = new Intent(context, UserLoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Runs each time the fragment returns to the front, for example after the login or profile
     * screen closes, so the rows and the name reflect the current login state.
     */
    @Override
    public void onResume() {
        super.onResume();
        initUserState();
    }

    /**
     * Requests the points total with a default Page and shows its totalScore field. Only onSuccess
     * is overridden, so on failure the previous score text stays. The outer catch covers only
     * exceptions thrown while the request is being started.
     */
    private void getIntegralData() {

        Page page = new Page();
        try {
            Api.getIntegralData(user.getUserId(), page,
                    new CallBack<String>() {

                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject object = JsonParser.filterData(result);
                                // Concatenating with "" turns the int into a string. Passing a
                                // bare int to TextView.setText would treat it as a string resource
                                // id.
                                integralScore.setText("" + object.getInt("totalScore"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void initUserState() {
        user = User.getInstance();
        if (user.isLogined()) {

            myintegral.setVisibility(View.VISIBLE);
            myactivity.setVisibility(View.VISIBLE);
            mylotteryrecord.setVisibility(View.VISIBLE);
            // The invite row becomes visible only when the phone is non-empty. When the phone is
            // empty, this branch does not touch the row and leaves whatever visibility it had
            // before.
            if(!TextUtils.isEmpty(user.getPhone().toString())){
                myinviteFriends.setVisibility(View.VISIBLE);
            }
            mygroupbuy.setVisibility(View.GONE);
            user_main_divider.setVisibility(View.VISIBLE);

            // Profile fields are filled synchronously; the points total arrives later through its
            // own callback.
            initUserInfo();
            getIntegralData();
        } else {

            myintegral.setVisibility(View.GONE);
            myactivity.setVisibility(View.GONE);
            mylotteryrecord.setVisibility(View.GONE);
            myinviteFriends.setVisibility(View.GONE);
            mygroupbuy.setVisibility(View.GONE);
            user_main_divider.setVisibility(View.GONE);

            clearUserInfo();
        }
    }

    private void clearUserInfo() {
        // Resets the header to the logged-out look: the avatar is loaded with a null URL, the
        // gender icon is hidden, and the login prompt is shown.
        imageLoader.displayImage(null, useravatar, optionsPhoto);
        usersex_male.setVisibility(View.GONE);
        loginText.setText("立即登录");
    }

    private void initUserInfo() {

        imageLoader.displayImage(user.getPhotoUrl(), useravatar, optionsPhoto);

        // The gender code "1" shows the male icon and "2" the female icon. Any other value,
        // including null, hides the icon.
        String gender = user.getGender();
        if ("1".equals(gender)) {
            usersex_male.setVisibility(View.VISIBLE);
            usersex_male.setBackgroundResource(R.mipmap.malesex);
        } else if ("2".equals(gender)) {
            usersex_male.setVisibility(View.VISIBLE);
            usersex_male.setBackgroundResource(R.mipmap.femalesex);
        } else {
            usersex_male.setVisibility(View.GONE);
        }

        // After trimming, a name made only of spaces counts as empty, so the phone is shown in its
        // place.
        String username = user.getUsername().trim();
        if (TextUtils.isEmpty(username) || username.length() == 0) {
            // No user name: show the phone number with its middle digits masked
            username = user.getPhone();
            // The masking keeps the first 3 characters and everything from index 7 onward. Eleven
            // digits 12345678901 become 123****8901. Exactly 7 characters, 1234567, become
            // 123****. Shorter values are shown unmasked.
            if (username.length() >= 7) {
                loginText.setText(username.substring(0, 3) + "****"
                        + username.substring(7));
            } else {
                loginText.setText(username);
            }
        } else {
            loginText.setText(username);
        }
    }

}
