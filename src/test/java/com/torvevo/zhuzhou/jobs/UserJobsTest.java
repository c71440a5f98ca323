/*
 * Robolectric tests of the 我 tab's jobs: login and registration with SMS codes, QQ/WeChat/Weibo
 * sign-in and binding, profile and avatar, addresses, daily sign-in and points, history and
 * favourites, settings, themes and invites. Each test runs against StandInServer and starts from
 * meTab(), which keeps MainActivity's controller so that backTo() can pause and resume it and
 * refresh the tab after another screen closes. next() takes the Intents the app started, builds
 * the matching activity and stores its controller in CONTROLLERS, which lets resume() reload that
 * screen later. Phones come from newPhone(), so registrations in different tests do not collide on
 * the shared server.
 */
package com.torvevo.zhuzhou.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.Screen;
import com.torvevo.zhuzhou.bean.Channel;
import com.torvevo.zhuzhou.bean.User;
import com.torvevo.zhuzhou.db.HistoryDao;
import com.torvevo.zhuzhou.ui.basic.MainActivity;
import com.torvevo.zhuzhou.ui.gallery.activity.GalleryDetailActivity;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.ui.history.HistoryActivity;
import com.torvevo.zhuzhou.ui.news.NewsDetailTemplateActivity;
import com.torvevo.zhuzhou.ui.television.activity.RadioDetailActivity;
import com.torvevo.zhuzhou.ui.television.activity.TVDetailActivity;
import com.torvevo.zhuzhou.ui.user.AddUserAddressActivity;
import com.torvevo.zhuzhou.ui.user.InviteFriendsActivity;
import com.torvevo.zhuzhou.ui.user.ThirdPlatformBindActivity;
import com.torvevo.zhuzhou.ui.user.UserAboutUsActivity;
import com.torvevo.zhuzhou.ui.user.UserAddressActivity;
import com.torvevo.zhuzhou.ui.user.UserBookInActivity;
import com.torvevo.zhuzhou.ui.user.UserForgetPwdActivity;
import com.torvevo.zhuzhou.ui.user.UserInfoActivity;
import com.torvevo.zhuzhou.ui.user.UserIntegralActivity;
import com.torvevo.zhuzhou.ui.user.UserLoginActivity;
import com.torvevo.zhuzhou.ui.user.UserModifyPhoneActivity;
import com.torvevo.zhuzhou.ui.user.UserSettingActivity;
import com.torvevo.zhuzhou.view.UserBookInDialog;
import com.torvevo.zhuzhou.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;
import com.torvevo.zhuzhou.utils.ToastUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import server.People;
import server.StandInServer;

import static com.torvevo.zhuzhou.Screen.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 我 tab: login, register, third-party accounts, profile, addresses, sign-in, points, history, settings. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {

	/**
	 * Filled only by next(). resume() looks activities up here, so it works only on screens that
	 * next() built.
	 */
	private static final java.util.Map<Activity, ActivityController<?>> CONTROLLERS = new java.util.HashMap<>();
	/**
	 * Set by meTab(); backTo() and everything that calls it need meTab() to have run first in the
	 * same test.
	 */
	private ActivityController<MainActivity> mainController;

	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	@Before
	public void loggedOut() {
		Screen.freshStart();
		User.logout(RuntimeEnvironment.getApplication());
		// The toast held by ToastUtils is dropped so that the toast checks start from a clean
		// slate.
		ToastUtils.toast = null;
	}

	// ---- login and register

	@Test
	public void loginFromTheMeTabRefusesEmptyFieldsAndAWrongPasswordThenShowsTheUser() throws Exception {
		MainActivity main = meTab();
		assertTrue(Screen.texts(main.getWindow().getDecorView()).contains("立即登录"));
		// While logged out, the header's text opens the login screen.
		tap(main, R.id.loginText);
		UserLoginActivity login = next(UserLoginActivity.class);
		tap(login, R.id.btn_userlogin);
		// Empty fields are refused on the client, so the toast can be read straight after the tap
		// without settling.
		assertEquals("请输入手机号", toast());
		type(login, R.id.userlogin_phone, "13800000001");
		tap(login, R.id.btn_userlogin);
		assertEquals("请输入密码", toast());
		type(login, R.id.userlogin_pwd, "654321");
		tap(login, R.id.btn_userlogin);
		// A wrong password is refused by the server, so its toast is polled; the latest toast is
		// the failure message.
		assertTrue(toast(), Screen.settleUntil(() -> "密码错误".equals(toast())));
		assertFalse(User.isAlreadyLogined());
		type(login, R.id.userlogin_pwd, "123456");
		tap(login, R.id.btn_userlogin);
		assertTrue(Screen.settleUntil(User::isAlreadyLogined));
		// Finishing happens slightly after login succeeds, so the main looper's clock is run 300
		// ms on before checking.
		later(300);
		assertTrue(login.isFinishing());
		// 9001 is the seed member's id on the server.
		assertEquals(9001, User.getInstance().getUserId());
		List<String> texts = backTo(main);
		assertTrue(texts.toString(), texts.contains("荷塘老街坊"));
		// the seed's 32 points, or more if other tests gave the seed user some
		assertTrue(texts.toString(), Screen.settleUntil(() -> Integer.parseInt(text(main, R.id.integralScore)) >= 32));
		assertEquals("[]", Screen.errors().toString());
		// the password goes in the body of a POST, not in the address
		User.logout(RuntimeEnvironment.getApplication());
		login = loginScreen(main);
		List<String> sent = new java.util.concurrent.CopyOnWriteArrayList<>();
		// Collects the raw requests sent while Screen.serverDown's socket listens; closing it and
		// restarting StandInServer in finally restores the usual server for later tests.
		java.net.ServerSocket down = Screen.serverDown(sent);
		try {
			type(login, R.id.userlogin_phone, "13800000001");
			type(login, R.id.userlogin_pwd, "123456");
			tap(login, R.id.btn_userlogin);
			assertTrue(Screen.settleUntil(() -> sent.toString().contains("/memberLogin")));
		} finally {
			down.close();
			StandInServer.start();
		}
		String request = sent.stream().filter(r -> r.contains("/memberLogin")).findFirst().get();
		assertTrue(request, request.startsWith("POST "));
		// The request line is everything before the first CRLF, and it must not hold the password.
		assertFalse(request, request.split("\r\n")[0].contains("123456"));
		// Everything from the blank line on is the form-encoded body, where the password has to
		// appear.
		assertTrue(request, request.substring(request.indexOf("\r\n\r\n")).contains("password=123456"));
	}

	@Test
	public void registeringAcceptsOnlyTheSentCodeAndThePhoneLogsInWithItsPasswordOnly() {
		MainActivity main = meTab();
		String phone = newPhone();
		UserLoginActivity login = registered(main, phone, "pw1234");
		assertEquals(phone, User.getInstance().getPhone());
		// the code button counts down from 120 s and is offered again after
		int left = Integer.parseInt(text(login, R.id.userregist_getphonecode).replaceAll("\\D", ""));
		later(10_000);
		// Ten seconds later the label shows 10 fewer, 108 in that example.
		assertEquals("(" + (left - 10) + ")秒后重新获取", text(login, R.id.userregist_getphonecode));
		// Running the clock for all the remaining seconds ends the countdown and restores the
		// button.
		later(left * 1000L);
		assertEquals("重新获取验证码", text(login, R.id.userregist_getphonecode));
		assertTrue(login.findViewById(R.id.userregist_getphonecode).isClickable());
		// The tab masks the phone as its first three digits, four stars and its last four, so
		// "13912345678" shows as "139****5678".
		assertTrue(backTo(main).contains(phone.substring(0, 3) + "****" + phone.substring(7)));
		// the registered phone is taken now
		User.logout(RuntimeEnvironment.getApplication());
		UserLoginActivity again = loginScreen(main);
		tap(again, R.id.btn_userregist);
		type(again, R.id.userregist_phone, phone);
		tap(again, R.id.userregist_getphonecode);
		assertTrue(Screen.settleUntil(() -> "手机号码已被注册".equals(toast())));
		// When the server refuses the phone, the countdown never starts and the button keeps its
		// first label.
		assertEquals("获取验证码", text(again, R.id.userregist_getphonecode));
		assertFalse(logsIn(main, phone, "123456"));
		assertTrue(logsIn(main, phone, "pw1234"));
	}

	@Test
	public void aForgottenPasswordIsReplacedWithTheSentCode() {
		MainActivity main = meTab();
		String phone = newPhone();
		registered(main, phone, "old111");
		User.logout(RuntimeEnvironment.getApplication());
		UserLoginActivity login = loginScreen(main);
		tap(login, R.id.userlogin_forgetpwd);
		UserForgetPwdActivity forget = next(UserForgetPwdActivity.class);
		type(forget, R.id.forget_phone, phone);
		tap(forget, R.id.forget_send_code);
		assertTrue(Screen.settleUntil(() -> People.lastCode(phone) != null));
		// This screen's countdown starts at 60 seconds, unlike registration's 120.
		assertEquals("(60)秒后重新获取", text(forget, R.id.forget_send_code));
		type(forget, R.id.forget_code, People.lastCode(phone));
		type(forget, R.id.forget_pwd, "new222");
		type(forget, R.id.forget_pwd_confirm, "new223");
		tap(forget, R.id.forget_complete);
		// The mismatch is caught on the client, so no server round trip is awaited.
		assertEquals("输入的两次密码不一致", toast());
		type(forget, R.id.forget_pwd_confirm, "new222");
		tap(forget, R.id.forget_complete);
		// The failure message is the latest toast, in case the reset is refused instead.
		assertTrue(toast(), Screen.settleUntil(forget::isFinishing));
		assertEquals("密码修改成功，请重新登录", toast());
		assertFalse(logsIn(main, phone, "old111"));
		assertTrue(logsIn(main, phone, "new222"));
	}

	// ---- third-party accounts

	@Test
	public void qqSignInMakesOneThirdPartyMemberPerOpenid() {
		MainActivity main = meTab();
		String openid = "qq-" + newPhone();
		// The property sets the openid that the QQ sign-in reports to the app; cleared in finally
		// so other tests get the default.
		System.setProperty("zhuzhou.qq.openid", openid);
		try {
			UserLoginActivity login = loginScreen(main);
			tap(login, R.id.qq_login);
			assertTrue(toast(), Screen.settleUntil(User::isAlreadyLogined));
			User user = User.getInstance();
			assertTrue(user.isThirdPartyUser());
			assertEquals("QQ用户", user.getUsername());
			// The new member keeps the QQ openid as its first valid third-party platform.
			assertEquals(openid, user.getFirstValidThirdPlatform().getOpenid());
			assertTrue(login.isFinishing());
			assertTrue(backTo(main).contains("QQ用户"));
			int id = user.getUserId();
			// the same QQ account signs in to the same member again
			User.logout(RuntimeEnvironment.getApplication());
			tap(loginScreen(main), R.id.qq_login);
			assertTrue(Screen.settleUntil(User::isAlreadyLogined));
			assertEquals(id, User.getInstance().getUserId());
			// the seed's QQ account (platformFlag 3) signs in to its member
			User.logout(RuntimeEnvironment.getApplication());
			System.setProperty("zhuzhou.qq.openid", "qq-openid-9003");
			tap(loginScreen(main), R.id.qq_login);
			assertTrue(Screen.settleUntil(User::isAlreadyLogined));
			assertEquals(9003, User.getInstance().getUserId());
		} finally {
			System.clearProperty("zhuzhou.qq.openid");
		}
	}

	@Test
	public void aQQUserWithoutANicknameOrPhoneIsShownOnTheMeTab() {
		MainActivity main = meTab();
		System.setProperty("zhuzhou.qq.openid", "qq-" + newPhone());
		// An empty nickname, with no phone either, must leave the header text empty rather than
		// fail.
		System.setProperty("zhuzhou.qq.nickname", "");
		try {
			tap(loginScreen(main), R.id.qq_login);
			assertTrue(toast(), Screen.settleUntil(User::isAlreadyLogined));
			backTo(main);
			assertEquals("", text(main, R.id.loginText));
		} finally {
			System.clearProperty("zhuzhou.qq.openid");
			System.clearProperty("zhuzhou.qq.nickname");
		}
	}

	@Test
	public void aPhoneUserBindsAndUnbindsQQOnTheBindScreen() {
		MainActivity main = meTab();
		registered(main, newPhone(), "pw1234");
		// The bind screen opens from the profile of a freshly registered phone user, so nothing is
		// bound at first.
		ThirdPlatformBindActivity bind = open(profile(main), R.id.bind_third_platform, ThirdPlatformBindActivity.class);
		assertEquals("立即绑定", text(bind, R.id.btn_bind_qq));
		System.setProperty("zhuzhou.qq.openid", "qq-" + newPhone());
		try {
			// Tapping the QQ row binds when unbound and unbinds when bound, and the button's label
			// follows the state.
			tap(bind, R.id.lin_bind_qq);
			assertTrue(toast(), Screen.settleUntil(() -> "解除绑定".equals(text(bind, R.id.btn_bind_qq))));
			// The bound account's nickname is shown in parentheses next to the row.
			assertEquals("(QQ用户)", text(bind, R.id.text_qq_nickname));
			assertEquals("立即绑定", text(bind, R.id.btn_bind_weibo));
			tap(bind, R.id.lin_bind_qq);
			assertTrue(toast(), Screen.settleUntil(() -> "立即绑定".equals(text(bind, R.id.btn_bind_qq))));
			assertEquals("解绑成功", toast());
		} finally {
			System.clearProperty("zhuzhou.qq.openid");
		}
	}

	/** WeChat's and Weibo's own user APIs are https: they reach the stand-in through its CONNECT proxy (Tunnel). */
	@Test
	public void weChatSignInAsksWeChatAndTheBindScreenShowsTheServersBindings() {
		MainActivity main = meTab();
		UserLoginActivity login = loginScreen(main);
		// The property sets the code that the WeChat callback hands to the app; the server maps it
		// to the seed user's WeChat account.
		System.setProperty("zhuzhou.wx.code", "wx-code-9001");
		try {
			tap(login, R.id.weixin_login);
			// The WeChat SDK receives an authorisation request whose state and scope the app sets;
			// the login screen closes straight away and WXEntryActivity handles the answer.
			assertEquals("weixin_login", ((SendAuth.Req) WXAPIFactory.lastSent).state);
			assertEquals("snsapi_userinfo", ((SendAuth.Req) WXAPIFactory.lastSent).scope);
			assertTrue(login.isFinishing());
			WXEntryActivity entry = next(WXEntryActivity.class);
			// the code's WeChat account is the one the seed user bound: that member signs in
			assertTrue(toast(), Screen.settleUntil(User::isAlreadyLogined));
			assertEquals(9001, User.getInstance().getUserId());
			assertTrue(User.getInstance().isThirdPartyUser());
			// The callback screen closes itself once sign-in is done.
			assertTrue(Screen.settleUntil(entry::isFinishing));
		} finally {
			System.clearProperty("zhuzhou.wx.code");
		}
		ThirdPlatformBindActivity bind = open(profile(main), R.id.bind_third_platform, ThirdPlatformBindActivity.class);
		// The bind screen reads the bindings back from the server, so the seed user's WeChat
		// nickname appears after loading.
		assertTrue(Screen.settleUntil(() -> "(荷塘老街坊)".equals(text(bind, R.id.text_weixin_nickname))));
		assertEquals("解除绑定", text(bind, R.id.btn_bind_weixin));
		assertEquals("立即绑定", text(bind, R.id.btn_bind_qq));
	}

	@Test
	public void weiboSignInMakesAMemberFromTheWeiboProfile() {
		MainActivity main = meTab();
		// The property sets the Weibo uid; 5001 is bound to no member, so a new member is made
		// from that Weibo profile's name.
		System.setProperty("zhuzhou.weibo.uid", "5001");
		try {
			tap(loginScreen(main), R.id.sina_login);
			assertTrue(toast(), Screen.settleUntil(User::isAlreadyLogined));
			assertEquals("株洲微博达人", User.getInstance().getUsername());
			assertEquals("5001", User.getInstance().getFirstValidThirdPlatform().getOpenid());
			// the seed's Weibo account (platformFlag 2) signs in to its member
			User.logout(RuntimeEnvironment.getApplication());
			System.setProperty("zhuzhou.weibo.uid", "5002");
			tap(loginScreen(main), R.id.sina_login);
			assertTrue(toast(), Screen.settleUntil(User::isAlreadyLogined));
			assertEquals(9002, User.getInstance().getUserId());
		} finally {
			System.clearProperty("zhuzhou.weibo.uid");
		}
	}

	// ---- profile

	@Test
	public void profileEditsAreSavedOnTheServerAndShownOnTheMeTab() {
		MainActivity main = meTab();
		String phone = newPhone();
		registered(main, phone, "pw1234");
		UserInfoActivity info = profile(main);
		// An empty nickname is refused on the client before anything is sent.
		type(info, R.id.changeUserNick_Edit, "");
		tap(info, R.id.userInfoFragment_save);
		assertEquals("请输入昵称", toast());
		type(info, R.id.changeUserNick_Edit, "株洲新人");
		tap(info, R.id.female_Text);
		// The further details section holds the email and area fields, and it must be opened
		// before they can be filled.
		tap(info, R.id.completeDataLayout);
		type(info, R.id.changeUserEmail_Edit, "new@");
		tap(info, R.id.userInfoFragment_save);
		// An address without a domain part is refused on the client.
		assertEquals("邮箱格式不正确", toast());
		type(info, R.id.changeUserEmail_Edit, "new@mail.example");
		tap(info, R.id.setUserArea);
		// Positions in the area dialog: province 1, its city 0, district 3.
		pickArea(1, 0, 3);
		assertEquals("北京市北京市海淀区", text(info, R.id.user_info_userArea));
		tap(info, R.id.userInfoFragment_save);
		assertTrue(toast(), Screen.settleUntil(info::isFinishing));
		assertTrue(backTo(main).contains("株洲新人"));
		ImageView sex = main.findViewById(R.id.usersex_male);
		// The male icon view's background shows which gender is set, here the female drawable.
		assertEquals(R.mipmap.femalesex, shadowOf(sex.getBackground()).getCreatedFromResId());
		// what the server keeps comes back with the next login
		assertTrue(logsIn(main, phone, "pw1234"));
		User user = User.getInstance();
		// The female choice is stored on the server as gender "2".
		assertEquals(Arrays.asList("株洲新人", "2", "new@mail.example", "北京市", "北京市", "海淀区"), Arrays.asList(user.getUsername(),
				user.getGender(), user.getEmail(), user.getProvince(), user.getCity(), user.getCounty()));
	}

	@Test
	public void aChosenAndCroppedAvatarIsUploadedAndKept() throws Exception {
		MainActivity main = meTab();
		String phone = newPhone();
		registered(main, phone, "pw1234");
		UserInfoActivity info = profile(main);
		tap(info, R.id.changeUserAvatar_Layout);
		// Only the album option is taken; the dialog needs a moment to show, which tapInDialog()
		// allows.
		tapInDialog("从相册选择");
		ShadowActivity.IntentForResult pick = forResult(info, Intent.ACTION_PICK);
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// Delivers the picked image as the result of the pick request, which then starts a crop
		// request.
		shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		ShadowActivity.IntentForResult crop = forResult(info, "com.android.camera.action.CROP");
		// The crop works on the same picked image.
		assertEquals(picked, crop.intent.getData());
		Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		// The crop result carries the bitmap in the "data" extra, and the app saves and uploads
		// it.
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		assertTrue(toast(), Screen.settleUntil(() -> "头像上传成功".equals(toast())));
		// The uploaded file's URL follows the server's upload naming, a number followed by
		// -userphoto.jpg.
		assertTrue(User.getInstance().getPhotoUrl(), User.getInstance().getPhotoUrl().matches("http://img.example/upload/\\d+-userphoto.jpg"));
		String url = User.getInstance().getPhotoUrl();
		// The bytes the server serves must be exactly the file the app wrote to its local photo
		// path.
		assertArrayEquals(java.nio.file.Files.readAllBytes(new java.io.File("/sdcard/am/userphoto.jpg").toPath()),
				new java.net.URL(url).openStream().readAllBytes());
		assertTrue(logsIn(main, phone, "pw1234"));
		assertEquals(url, User.getInstance().getPhotoUrl());
	}

	@Test
	public void aQQUserBindsANewPhoneWithTheSentCodeAndThenLogsInWithIt() {
		MainActivity main = meTab();
		System.setProperty("zhuzhou.qq.openid", "qq-" + newPhone());
		try {
			tap(loginScreen(main), R.id.qq_login);
			assertTrue(Screen.settleUntil(User::isAlreadyLogined));
		} finally {
			System.clearProperty("zhuzhou.qq.openid");
		}
		int id = User.getInstance().getUserId();
		UserInfoActivity info = profile(main);
		assertEquals("手机绑定", text(info, R.id.bindPhone_text));
		// A third-party user has no phone yet, so the row for binding other platforms is hidden.
		assertEquals(View.GONE, info.findViewById(R.id.bind_third_platform_layout).getVisibility());
		tap(info, R.id.userBindPhone);
		String phone = newPhone();
		// Binding goes through three dialogs in turn, phone, code and password, each read from the
		// latest dialog.
		type(ShadowDialog.getLatestDialog(), R.id.edit_phone, phone);
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_next));
		assertTrue(Screen.settleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.edit_auth_code) != null));
		Dialog code = ShadowDialog.getLatestDialog();
		assertEquals("下一步", ((TextView) code.findViewById(R.id.btn_next)).getText().toString());
		tap(code.findViewById(R.id.btn_send_auth_code));
		assertTrue(Screen.settleUntil(() -> ("短信验证码已发送至:" + phone).equals(toast())));
		// After sending, the code button counts down from 59 and stays disabled until the
		// countdown ends.
		assertEquals("(59s)", ((TextView) code.findViewById(R.id.btn_send_auth_code)).getText().toString());
		assertFalse(code.findViewById(R.id.btn_send_auth_code).isEnabled());
		type(code, R.id.edit_auth_code, People.lastCode(phone));
		tap(code.findViewById(R.id.btn_next));
		Dialog pwd = ShadowDialog.getLatestDialog();
		type(pwd, R.id.edit_pwd, "qq1234");
		type(pwd, R.id.edit_pwd2, "qq1234");
		tap(pwd.findViewById(R.id.btn_bind));
		// A successful binding ends the session and closes the profile, so the phone's password
		// login is checked next.
		assertTrue(toast(), Screen.settleUntil(() -> "绑定成功,需重新登录".equals(toast())));
		assertTrue(info.isFinishing());
		assertFalse(User.isAlreadyLogined());
		assertTrue(logsIn(main, phone, "qq1234"));
		// The bound phone logs in to the same member that the QQ account made.
		assertEquals(id, User.getInstance().getUserId());
	}

	/** No screen of the app starts UserModifyPhoneActivity: started for the result UserInfoActivity reads (request 5). */
	@Test
	public void aNewPhoneWithItsSentCodeReplacesTheOldForLogin() {
		MainActivity main = meTab();
		String old = newPhone();
		registered(main, old, "pw1234");
		UserInfoActivity info = profile(main);
		info.startActivityForResult(new Intent(info, UserModifyPhoneActivity.class), 5);
		UserModifyPhoneActivity change = next(UserModifyPhoneActivity.class);
		String phone = newPhone();
		type(change, R.id.input_phone, phone);
		tap(change, R.id.send_code);
		assertTrue(Screen.settleUntil(() -> People.lastCode(phone) != null));
		// A prefixed "x" makes the code wrong, and the server refuses it.
		type(change, R.id.input_code, "x" + People.lastCode(phone));
		tap(change, R.id.complete);
		assertTrue(Screen.settleUntil(() -> "验证码错误".equals(toast())));
		type(change, R.id.input_code, People.lastCode(phone));
		tap(change, R.id.complete);
		assertTrue(toast(), Screen.settleUntil(change::isFinishing));
		assertEquals("绑定成功", toast());
		// The locally held user takes the new phone on success.
		assertEquals(phone, User.getInstance().getPhone());
		assertFalse(logsIn(main, old, "pw1234"));
		assertTrue(logsIn(main, phone, "pw1234"));
	}

	@Test
	public void loggingOutInTheSettingsEmptiesTheMeTab() {
		MainActivity main = meTab();
		loginSeed(main);
		assertTrue(backTo(main).contains("荷塘老街坊"));
		tap(main, R.id.mysetting);
		UserSettingActivity settings = next(UserSettingActivity.class);
		tap(settings, R.id.logout_button);
		assertEquals("退出成功", toast());
		assertTrue(settings.isFinishing());
		assertFalse(User.isAlreadyLogined());
		List<String> texts = backTo(main);
		assertTrue(texts.toString(), texts.contains("立即登录"));
		assertFalse(texts.contains("我的积分"));
		// and it stays logged out on the next start
		tap(main, R.id.mysetting);
		// When logged out, the settings screen hides the logout button.
		assertEquals(View.GONE, next(UserSettingActivity.class).findViewById(R.id.logout_button).getVisibility());
	}

	// ---- addresses

	@Test
	public void addressesAreAddedEditedMadeDefaultAndDeleted() {
		UserAddressActivity list = newUsersAddresses();
		// A new user has no addresses, and the list says so in a toast.
		assertEquals("暂无收货地址", toast());
		addAddress(list, "李四", "13900000011", "神农大道1号");
		addAddress(list, "王五", "13900000022", "长江北路2号");
		RecyclerView rows = list.findViewById(R.id.userAddressList);
		// Rows keep their adding order. Each row gives name, masked phone and full address, where
		// the area prefix comes from pickArea(0, 0, 1), so "13900000011" is shown as
		// "139****0011".
		assertEquals(Arrays.asList("李四", "139****0011", "湖南省株洲市荷塘区神农大道1号", "王五", "139****0022", "湖南省株洲市荷塘区长江北路2号"),
				names(rows));
		// The first address added becomes the default.
		assertEquals(Arrays.asList(true, false), defaults(rows));
		// Tapping the second row's marker moves the default, and the markers are polled until the
		// server's answer redraws them.
		tap(rows.getChildAt(1).findViewById(R.id.chooseDefauleAddress));
		assertTrue(Screen.settleUntil(() -> defaults(rows).equals(Arrays.asList(false, true))));
		// edit the second
		tap(rows.getChildAt(1).findViewById(R.id.useraddress_modify));
		AddUserAddressActivity edit = next(AddUserAddressActivity.class);
		assertEquals("编辑收货地址", text(edit, R.id.header_title));
		// The edit screen is filled with the row's saved detail.
		assertEquals("长江北路2号", text(edit, R.id.address_detail));
		type(edit, R.id.address_detail, "长江北路8号");
		tap(edit, R.id.address_save);
		assertTrue(toast(), Screen.settleUntil(edit::isFinishing));
		// The list reloads on resume, which shows the edited detail.
		resume(list);
		assertTrue(names(rows).contains("湖南省株洲市荷塘区长江北路8号"));
		// delete the first: gone from the list, and from the server's
		tap(rows.getChildAt(0).findViewById(R.id.useraddress_delete));
		assertTrue(Screen.settleUntil(() -> "删除成功".equals(toast())));
		// The row goes from the list at once; the later reload then confirms the server deleted it
		// too.
		assertFalse(names(rows).contains("李四"));
		resume(list);
		assertEquals(Arrays.asList("王五", "139****0022", "湖南省株洲市荷塘区长江北路8号"), names(rows));
	}

	@Test
	public void anAddressOpensForEditingWhileTheListRefreshes() {
		UserAddressActivity list = newUsersAddresses();
		addAddress(list, "赵六", "13900000033", "建设南路3号");
		RecyclerView rows = list.findViewById(R.id.userAddressList);
		// coming back reloads the list; the row shown meanwhile still opens its address
		CONTROLLERS.get(list).pause().resume();
		rows.getChildAt(0).findViewById(R.id.useraddress_modify).performClick();
		assertEquals("建设南路3号", text(next(AddUserAddressActivity.class), R.id.address_detail));
	}

	// ---- sign-in and points

	@Test
	public void signingInOnceADayAddsPointsAndASecondTimeIsRefused() {
		MainActivity main = meTab();
		registered(main, newPhone(), "pw1234");
		backTo(main);
		// A new member starts with 20 points, given for registering.
		assertTrue(Screen.settleUntil(() -> "20".equals(text(main, R.id.integralScore))));
		tap(main, R.id.bookinText);
		assertTrue(Screen.settleUntil(() -> ShadowDialog.getLatestDialog() instanceof UserBookInDialog));
		UserBookInDialog bookIn = (UserBookInDialog) ShadowDialog.getLatestDialog();
		// Before signing in, the already-signed panel is hidden and only the two actions show.
		assertEquals(View.GONE, bookIn.findViewById(R.id.signalready_layout).getVisibility());
		assertEquals(Arrays.asList("签到", "查看签到表"), Screen.texts(bookIn.getWindow().getDecorView()));
		View sign = bookIn.findViewById(R.id.dialog_userbookin_text_rl);
		assertTrue(sign.isClickable());
		tap(sign);
		assertTrue(Screen.settleUntil(() -> "签到成功".equals(toast())));
		// A successful sign-in closes the dialog.
		assertFalse(bookIn.isShowing());
		// the same day: the dialog shows it signed and can't sign again; the server refuses a second sign-in too
		tap(main, R.id.bookinText);
		// Waits for a new dialog instance, not the one that closed.
		assertTrue(Screen.settleUntil(() -> ShadowDialog.getLatestDialog() != bookIn && ShadowDialog.getLatestDialog() instanceof UserBookInDialog));
		UserBookInDialog again = (UserBookInDialog) ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, again.findViewById(R.id.signalready_layout).getVisibility());
		assertEquals(Arrays.asList("今日已签到", "查看签到表"), Screen.texts(again.getWindow().getDecorView()));
		assertFalse(again.findViewById(R.id.dialog_userbookin_text_rl).isClickable());
		tap(again.findViewById(R.id.dialog_userbookin_text_rl));
		// Tapping the non-clickable area anyway still yields the server's refusal, and the dialog
		// stays open.
		assertTrue(toast(), Screen.settleUntil(() -> "今天已经签到过了".equals(toast())));
		assertTrue(again.isShowing());
		// the month's record
		tap(again.findViewById(R.id.dialog_userbookin_looktable));
		UserBookInActivity record = next(UserBookInActivity.class);
		// The first seven characters of the yyyy-MM-dd date are the year and month the record
		// screen shows.
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		assertTrue(Screen.settleUntil(() -> (today.substring(0, 7) + "已签到1天").equals(text(record, R.id.bookin_count))));
		List<String> shown = Screen.texts(record.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("签到记录", "今日已签到", today.substring(0, 7), today)));
		// The previous month has no sign-ins, so its count is 0.
		tap(record, R.id.bookin_prev);
		String before = text(record, R.id.bookin_month);
		assertTrue(Screen.settleUntil(() -> (before + "已签到0天").equals(text(record, R.id.bookin_count))));
		// points: 20 for registering, 5 for signing in
		backTo(main);
		assertTrue(Screen.settleUntil(() -> "25".equals(text(main, R.id.integralScore))));
		tap(main, R.id.myintegral);
		UserIntegralActivity points = next(UserIntegralActivity.class);
		assertTrue(Screen.settleUntil(() -> "25".equals(text(points, R.id.integral_total))));
		List<String> rows = Screen.texts(points.findViewById(R.id.integral_list));
		// The points list shows the newer sign-in row above the registration row.
		assertTrue(rows.toString(), rows.indexOf("每日签到") >= 0 && rows.indexOf("每日签到") < rows.indexOf("新用户注册"));
	}

	// ---- history and favourites

	@Test
	public void aViewedGalleryIsInTheHistoryAndACollectedOneInTheFavourites() {
		// The true flag clears the history and the false flag clears the favourites, as the checks
		// at the end of this test rely on.
		new HistoryDao().deleteAll(true);
		new HistoryDao().deleteAll(false);
		MainActivity main = meTab();
		tap(main, R.id.myCollect);
		HistoryActivity empty = next(HistoryActivity.class);
		assertTrue(Screen.texts(empty.getWindow().getDecorView()).containsAll(Arrays.asList("我的收藏", "暂无收藏")));
		// Content 1304 is a gallery; countID 0 and no special content.
		Intent intent = new Intent(main, GalleryDetailActivity.class).putExtra("contentId", 1304).putExtra("countID", 0)
				.putExtra("is_special_content", false);
		GalleryDetailActivity gallery = Robolectric.buildActivity(GalleryDetailActivity.class, intent).setup().get();
		// The gallery needs time to load, and viewing it is what writes the history entry.
		Screen.settle(1500);
		tap(gallery, R.id.gallery_detail_collect_btn);
		assertEquals("收藏成功", toast());
		tap(main, R.id.historyRecord);
		HistoryActivity history = next(HistoryActivity.class);
		assertTrue(Screen.texts(history.getWindow().getDecorView()).containsAll(Arrays.asList("历史记录", "骑行绿道秋色")));
		tap(main, R.id.myCollect);
		HistoryActivity favourites = next(HistoryActivity.class);
		assertTrue(Screen.texts(favourites.getWindow().getDecorView()).contains("骑行绿道秋色"));
		// a second tap takes it out of the favourites, not out of the history
		tap(gallery, R.id.gallery_detail_collect_btn);
		assertEquals("取消收藏", toast());
		// Only the favourite is gone; the history entry from viewing remains.
		assertTrue(new HistoryDao().findAll(false).isEmpty());
		assertEquals(1, new HistoryDao().findAll(true).size());
	}

	@Test
	public void anArticleAndAChannelOfOneIdAreBothFavouritesAndARadioOneReopensTheRadio() {
		// Only the favourites are cleared, because this test checks favourites alone.
		new HistoryDao().deleteAll(false);
		MainActivity main = meTab();
		Activity article = Robolectric.buildActivity(NewsDetailTemplateActivity.class,
				new Intent(main, NewsDetailTemplateActivity.class).putExtra("cid", 1)).setup().get();
		Screen.settle(1500);
		tap(article, R.id.btn_collect);
		assertEquals("收藏成功", toast());
		Channel channel = new Channel();
		channel.setChannel_id(1);
		channel.setChannel_name("株洲新闻综合");
		// Channel type 1 opens the TV detail screen.
		channel.setChanneType(1);
		OpenHandler.openLiveDetailActivity(main, channel);
		TVDetailActivity tv = next(TVDetailActivity.class);
		tap(tv, R.id.player_btn_collect);
		assertEquals("收藏成功", toast());
		// Switching to a radio channel from the TV player opens the radio detail screen.
		Screen.click(tv.getWindow().getDecorView(), "选台");
		Screen.click(tv.getWindow().getDecorView(), "株洲交通广播");
		tap(next(RadioDetailActivity.class), R.id.player_btn_collect);
		assertEquals("收藏成功", toast());
		tap(main, R.id.myCollect);
		HistoryActivity favourites = next(HistoryActivity.class);
		List<String> shown = Screen.texts(favourites.getWindow().getDecorView());
		// An article and a channel with the same id 1 are both kept, next to the radio channel.
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("株洲轨道交通装备产业再获大单", "株洲新闻综合", "株洲交通广播")));
		// A radio favourite reopens the radio screen, not the TV screen.
		Screen.click(favourites.getWindow().getDecorView(), "株洲交通广播");
		next(RadioDetailActivity.class);
		// taking the channel out leaves the article's favourite, which its own tap takes out
		tap(tv, R.id.player_btn_collect);
		assertEquals("取消收藏", toast());
		tap(article, R.id.btn_collect);
		assertEquals("取消收藏", toast());
	}

	// ---- settings

	@Test
	public void settingsKeepPushDownloadAndTextSizeCheckForAnUpdateAndClearTheCache() throws Exception {
		MainActivity main = meTab();
		// A 2048-byte file in the image loader's disk cache makes sure there is something to
		// clear.
		java.io.File cached = new java.io.File(ImageLoaderInterface.imageLoader.getDiskCache().getDirectory(), "cached-image");
		java.nio.file.Files.write(cached.toPath(), new byte[2048]);
		tap(main, R.id.mysetting);
		UserSettingActivity settings = next(UserSettingActivity.class);
		String size = text(settings, R.id.app_cachesize);
		// The size shows two decimals and a KB or MB unit.
		assertTrue(size, size.matches("\\d+\\.\\d\\dKB|\\d+\\.\\d\\dMB"));
		tap(settings, R.id.clear_cache);
		// The clearing toast quotes the same size the screen showed before.
		assertTrue(Screen.settleUntil(() -> ("共清理" + size + "缓存").equals(toast())));
		assertFalse(cached.exists());
		assertEquals("only the cache's own index is left", "0kb", text(settings, R.id.app_cachesize));
		tap(settings, R.id.clear_cache);
		// Clearing again with nothing cached gives a different toast.
		assertEquals("没有缓存，不需要清空", toast());
		ToggleButton push = settings.findViewById(R.id.pushmessage_on);
		ToggleButton download = settings.findViewById(R.id.downvideo_bywifi_on);
		// Push and download over Wi-Fi are both on by default.
		assertTrue(push.isChecked() && download.isChecked());
		tap(push);
		assertEquals("关闭消息推送", toast());
		// Turning push off stops JPush for the app.
		assertTrue(JPushInterface.isPushStopped(main));
		tap(download);
		assertEquals("关闭下载", toast());
		tap(settings, R.id.textSize_set);
		assertEquals("中", text(settings, R.id.textSize_set_text));
		tapInDialog("大");
		assertEquals("大", text(settings, R.id.textSize_set_text));
		tap(settings, R.id.app_version);
		// The version row asks the server for an update, and the toast names the newer version.
		assertTrue(Screen.settleUntil(() -> toast().startsWith("发现新版本1.1")));
		// all kept for the next time
		tap(main, R.id.mysetting);
		UserSettingActivity again = next(UserSettingActivity.class);
		assertFalse(((ToggleButton) again.findViewById(R.id.pushmessage_on)).isChecked());
		assertFalse(((ToggleButton) again.findViewById(R.id.downvideo_bywifi_on)).isChecked());
		assertEquals("大", text(again, R.id.textSize_set_text));
		// Turning push back on in the new settings screen restarts JPush.
		tap(again.findViewById(R.id.pushmessage_on));
		assertFalse(JPushInterface.isPushStopped(main));
		assertEquals("打开消息推送", toast());
	}

	@Test
	public void aNewThemeRestartsTheAppWithItsOwnIconsAndTitleColour() {
		MainActivity main = meTab();
		tap(main, R.id.mysetting);
		UserSettingActivity settings = next(UserSettingActivity.class);
		// The tick marks the theme in use, blue at first.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.blue_theme_tick).getVisibility());
		tap(settings, R.id.blue_theme_layout);
		assertFalse("the theme in use changes nothing", settings.isFinishing());
		// Picking another theme closes settings and starts MainActivity again.
		tap(settings, R.id.yellow_theme_layout);
		assertEquals("黄色主题", toast());
		assertTrue(settings.isFinishing());
		MainActivity restarted = next(MainActivity.class);
		Screen.settle(1500);
		TabLayout tabs = restarted.findViewById(R.id.main_tab_layout);
		// The home tab, selected at start, shows the yellow theme's selected icon.
		assertEquals(R.mipmap.icon_home_selected_yellow, tabIcon(tabs, 0));
		android.util.TypedValue title = new android.util.TypedValue();
		// The theme attribute resolves to the yellow primary colour.
		restarted.getTheme().resolveAttribute(R.attr.theme_color, title, true);
		assertEquals(restarted.getResources().getColor(R.color.colorPrimary_yellow), title.data);
		// Selecting the 我 tab moves the selected icon there and puts the home tab back to its
		// plain icon.
		tabs.getTabAt(4).select();
		Screen.settle(300);
		assertEquals(R.mipmap.icon_me_selected_yellow, tabIcon(tabs, 4));
		assertEquals(R.mipmap.icon_home, tabIcon(tabs, 0));
	}

	// ---- invite and about us

	@Test
	public void inviteShowsMyCodeToCopyAndAboutUsTheVersion() {
		MainActivity main = meTab();
		// The invite row is hidden while logged out.
		assertEquals(View.GONE, main.findViewById(R.id.myinviteFriends).getVisibility());
		loginSeed(main);
		backTo(main);
		tap(main, R.id.myinviteFriends);
		InviteFriendsActivity invite = next(InviteFriendsActivity.class);
		// The invite code is ZZ followed by the member's id, 9001 for the seed user.
		assertEquals("ZZ9001", text(invite, R.id.invite_code));
		tap(invite, R.id.invite_copy);
		assertEquals("邀请码已复制", toast());
		ClipboardManager cm = (ClipboardManager) main.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
		// The copy button puts that code on the clipboard as its first item.
		assertEquals("ZZ9001", cm.getPrimaryClip().getItemAt(0).getText().toString());
		tap(main, R.id.aboutus);
		UserAboutUsActivity about = next(UserAboutUsActivity.class);
		assertEquals(Arrays.asList("关于我们", "版本 1.0"), Arrays.asList(text(about, R.id.header_title), text(about, R.id.about_version)));
	}

	// ---- helpers

	/** The app from its start, the city picked, on the 我 tab. */
	private MainActivity meTab() {
		// The controller is kept so that backTo() can pause and resume this activity; tab index 4
		// is 我.
		mainController = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mainController.get();
		Screen.settle(1500);
		Screen.click(main.getWindow().getDecorView(), "株洲");
		((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(4).select();
		Screen.settle(500);
		return main;
	}

	/** Back on MainActivity after another screen closed: it resumes and the 我 tab refreshes. */
	private List<String> backTo(MainActivity main) {
		// Finishing another activity does not resume this one here, so pause and resume are called
		// to run the tab's refresh.
		mainController.pause().resume();
		Screen.settle(800);
		return Screen.texts(main.getWindow().getDecorView());
	}

	/** The login screen, as the 我 tab's header opens it for a logged-out user. */
	private UserLoginActivity loginScreen(MainActivity main) {
		// Refreshes the tab first, so that after a logout the header offers login again.
		backTo(main);
		tap(main, R.id.loginText);
		return next(UserLoginActivity.class);
	}

	/**
	 * Logs out first, then waits for either a login or the wrong-password toast. The result is
	 * true only if a user is logged in with that phone, so a timeout or a different account gives
	 * false.
	 */
	private boolean logsIn(MainActivity main, String phone, String password) {
		User.logout(RuntimeEnvironment.getApplication());
		ToastUtils.toast = null;
		UserLoginActivity login = loginScreen(main);
		type(login, R.id.userlogin_phone, phone);
		type(login, R.id.userlogin_pwd, password);
		tap(login, R.id.btn_userlogin);
		Screen.settleUntil(() -> User.isAlreadyLogined() || "密码错误".equals(toast()));
		return User.isAlreadyLogined() && phone.equals(User.getInstance().getPhone());
	}

	/** Registers the phone through the login screen's register mode, first with a wrong code; logged in after. */
	private UserLoginActivity registered(MainActivity main, String phone, String password) {
		UserLoginActivity login = loginScreen(main);
		tap(login, R.id.btn_userregist);
		assertEquals("注册", text(login, R.id.userHeaderText));
		type(login, R.id.userregist_phone, phone);
		tap(login, R.id.userregist_getphonecode);
		assertTrue(toast(), Screen.settleUntil(() -> People.lastCode(phone) != null));
		assertTrue(text(login, R.id.userregist_getphonecode).matches("\\(1[12][0-9]\\)秒后重新获取"));
		assertFalse(login.findViewById(R.id.userregist_getphonecode).isClickable());
		type(login, R.id.userregist_pwd, password);
		type(login, R.id.userregist_pwdconfirm, password);
		String code = People.lastCode(phone);
		type(login, R.id.userregist_phonecode, code.equals("000000") ? "111111" : "000000");
		tap(login, R.id.btn_userregist2);
		assertTrue(Screen.settleUntil(() -> "验证码错误".equals(toast())));
		assertFalse(User.isAlreadyLogined());
		type(login, R.id.userregist_phonecode, code);
		tap(login, R.id.btn_userregist2);
		assertTrue(toast(), Screen.settleUntil(User::isAlreadyLogined));
		later(300);
		assertTrue(login.isFinishing());
		return login;
	}

	/**
	 * "139" plus eight zero-padded random digits gives 11 digits; for example, nextInt returning
	 * 42 gives "13900000042".
	 */
	private static String newPhone() {
		return "139" + String.format("%08d", new Random().nextInt(100000000));
	}

	private void loginSeed(MainActivity main) {
		assertTrue(logsIn(main, "13800000001", "123456"));
	}

	/** The profile, as the logged-in user's avatar on the 我 tab opens it. */
	private UserInfoActivity profile(MainActivity main) {
		backTo(main);
		return open(main, R.id.useravatar, UserInfoActivity.class);
	}

	/** The address list of a newly registered user, opened from the profile's further details. */
	private UserAddressActivity newUsersAddresses() {
		MainActivity main = meTab();
		registered(main, newPhone(), "pw1234");
		UserInfoActivity info = profile(main);
		tap(info, R.id.completeDataLayout);
		return open(info, R.id.changeUserAddress, UserAddressActivity.class);
	}

	private static <T extends Activity> T open(Activity from, int id, Class<T> type) {
		tap(from, id);
		return next(type);
	}

	/** Picks province, city and district by position in the area dialog shown last, and confirms. */
	private static void pickArea(int province, int city, int district) {
		Dialog d = ShadowDialog.getLatestDialog();
		spin(d.findViewById(R.id.picker_province), province);
		spin(d.findViewById(R.id.picker_city), city);
		spin(d.findViewById(R.id.picker_district), district);
		tap(d.findViewById(R.id.picker_confirm));
	}

	/** Turns the picker to the value as a swipe does: the value changes and its listener hears it. */
	private static void spin(NumberPicker picker, int value) {
		int old = picker.getValue();
		picker.setValue(value);
		NumberPicker.OnValueChangeListener l = ReflectionHelpers.getField(picker, "mOnValueChangeListener");
		if (l != null) {
			l.onValueChange(picker, old, value);
		}
	}

	/**
	 * Saving without an area is refused first. The area is then set to positions 0, 0, 1, and the
	 * list is resumed so that it reloads with the new row.
	 */
	private static void addAddress(UserAddressActivity list, String name, String phone, String detail) {
		AddUserAddressActivity add = open(list, R.id.userAddressAdd, AddUserAddressActivity.class);
		assertEquals("新增收货地址", text(add, R.id.header_title));
		type(add, R.id.address_name, name);
		type(add, R.id.address_phone, phone);
		type(add, R.id.address_detail, detail);
		tap(add, R.id.address_save);
		assertEquals("请选择所在地区", toast());
		tap(add, R.id.address_area);
		pickArea(0, 0, 1);
		tap(add, R.id.address_save);
		assertTrue(toast(), Screen.settleUntil(add::isFinishing));
		resume(list);
	}

	/** The last screen that the activity started for a result with that action. */
	private static ShadowActivity.IntentForResult forResult(Activity a, String action) {
		for (ShadowActivity.IntentForResult i; (i = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
			if (action.equals(i.intent.getAction())) {
				return i;
			}
		}
		throw new AssertionError("not started for a result: " + action);
	}

	/**
	 * Only works for activities that next() built, since their controllers are looked up in
	 * CONTROLLERS.
	 */
	private static void resume(Activity a) {
		CONTROLLERS.get(a).pause().resume();
		Screen.settle(800);
	}

	/**
	 * Three texts per row, in name, phone and address order, for every row laid out.
	 */
	private static List<String> names(RecyclerView rows) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			for (int id : new int[]{R.id.receiverName, R.id.receiverPhone, R.id.userdetailaddress}) {
				out.add(((TextView) row.findViewById(id)).getText().toString());
			}
		}
		return out;
	}

	/**
	 * A row is the default when its marker's left drawable was made from the red tick resource.
	 */
	private static List<Boolean> defaults(RecyclerView rows) {
		List<Boolean> out = new ArrayList<>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView t = rows.getChildAt(i).findViewById(R.id.chooseDefauleAddress);
			out.add(shadowOf(t.getCompoundDrawables()[0]).getCreatedFromResId() == R.mipmap.tickicon_red2);
		}
		return out;
	}

	/**
	 * Reads the resource that the tab's custom icon view was given.
	 */
	private static int tabIcon(TabLayout tabs, int i) {
		ImageView icon = tabs.getTabAt(i).getCustomView().findViewById(R.id.main_tab_icon);
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	/**
	 * Waits briefly for the dialog to show before tapping the text in its window.
	 */
	private static void tapInDialog(String text) {
		Screen.settle(350);
		Screen.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
	}

	/** Lets the main looper's clock run on, for messages posted with a delay. */
	private static void later(long ms) {
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
		Screen.settle(50);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void type(Dialog d, int id, String text) {
		((EditText) d.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Builds the activity of that type that the app started last. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T next(Class<T> type) {
		List<String> seen = new ArrayList<>();
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			seen.add(i.getComponent().getClassName());
			if (i.getComponent().getClassName().equals(type.getName())) {
				ActivityController<T> c = Robolectric.buildActivity(type, i).setup();
				T a = c.get();
				CONTROLLERS.put(a, c);
				Screen.settle(300);
				return a;
			}
		}
		throw new AssertionError("not started: " + type.getSimpleName() + ", started: " + seen);
	}
}
