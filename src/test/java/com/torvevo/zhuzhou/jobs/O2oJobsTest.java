/*
 * Drives the app's shop, group-buy, merchant-order and QR-scan screens under Robolectric against
 * the server that StandInServer.start() brings up once for the class. A tap only records the
 * Intent a screen starts, so each next screen is built by hand from the Intent that Screen.started
 * returns for its class, and is then polled with Screen.settleUntil until a known text appears.
 * myOrders, verifyDialog, open and login chain these steps. Screen.freshStart runs before every
 * test, and login relies on it to decide whether a session still exists.
 */
package com.torvevo.zhuzhou.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.Screen;
import com.torvevo.zhuzhou.bean.User;
import com.torvevo.zhuzhou.ui.basic.MainActivity;
import com.torvevo.zhuzhou.ui.capture.activity.CaptureActivity;
import com.torvevo.zhuzhou.ui.find.FindFragment;
import com.torvevo.zhuzhou.ui.o2o.EcBusinessHomeActivity;
import com.torvevo.zhuzhou.ui.o2o.activity.EcBusinessDetailActivity;
import com.torvevo.zhuzhou.ui.o2o.activity.StoreOrderActivity;
import com.torvevo.zhuzhou.ui.o2o.activity.StoreOrderDetailActivity;
import com.torvevo.zhuzhou.ui.o2o.activity.StoreorderSearchActivity;
import com.torvevo.zhuzhou.ui.o2o.activity.TuanDetailActivity;
import com.torvevo.zhuzhou.ui.o2o.activity.UserTuanInfoActivity;
import com.torvevo.zhuzhou.ui.user.UserLoginActivity;
import com.torvevo.zhuzhou.ui.web.WebActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import server.StandInServer;

import static com.torvevo.zhuzhou.Screen.started;
import static com.torvevo.zhuzhou.Screen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * O2O shops, group buys, a merchant's orders, and the QR scan. FindFragment is placed in no screen of the app and
 * the 我 tab always hides 我的团购, so those two are started as their code starts them: the fragment in a plain activity,
 * UserTuanInfoActivity by its Intent.
 */
@RunWith(RobolectricTestRunner.class)
public class O2oJobsTest {

	/**
	 * Started once for the whole class, so every test and helper reaches the same server and the
	 * same seeded shops, groups and orders.
	 */
	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	@Before
	public void freshStart() {
		Screen.freshStart();
	}

	@Test
	public void theFindGridOpensShopsTheirGroupBuysAndAGroupBuy() {
		// No app screen hosts FindFragment, so a bare FragmentActivity does. The theme is set
		// before commitNow inflates the fragment's views, and commitNow adds it at once so the
		// grid can be tapped after a short settle.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.setTheme(R.style.AppTheme);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FindFragment()).commitNow();
		Screen.settle(200);
		tap(root(host), host.getString(R.string.str_find_ec));
		// Waiting for a text that comes from the server, not from the layout, shows that the
		// screen's data has loaded, not just that it was built.
		Activity shops = open(EcBusinessHomeActivity.class, "湘江游船码头");
		assertTrue(texts(shops).containsAll(java.util.Arrays.asList("炎陵旅游服务中心", "醴陵陶瓷体验馆", "0731-26220001")));
		tap(root(shops), "炎陵旅游服务中心");
		Activity shop = open(EcBusinessDetailActivity.class, "炎帝陵一日游双人套餐");
		assertTrue(texts(shop).containsAll(java.util.Arrays.asList("地址：炎陵县鹿原镇炎帝陵景区", "电话：0731-26220001")));
		// A group buy of the other shop must be absent, so the shop detail lists only the group
		// buys of the shop that was tapped.
		assertFalse(texts(shop).contains("醴陵瓷器DIY体验"));
		tap(root(shop), "炎帝陵一日游双人套餐");
		Activity tuan = open(TuanDetailActivity.class, "¥198.00");
		// sold: the group's orders not refunded, 2 + 1
		assertTrue(texts(tuan).toString(), texts(tuan).containsAll(java.util.Arrays.asList("¥396.00", "已售3", "截止时间：2027-02-28", "炎陵旅游服务中心")));
		tap(root(tuan), "炎陵旅游服务中心");
		// Tapping the shop name on a group buy starts the shop detail again, carrying the shop's
		// id as the int extra "id". The default of 0 means a missing extra fails the check.
		assertEquals(1, started(EcBusinessDetailActivity.class).getIntExtra("id", 0));
		// Screen.errors is compared by its toString, so "[]" means nothing was recorded during the
		// whole walk.
		assertEquals("[]", Screen.errors().toString());
	}

	@Test
	public void myGroupBuysOpenTheOrdersOfOneByState() {
		StoreOrderActivity orders = myOrders("炎帝陵一日游双人套餐");
		// The failure message joins the page's texts and the recorded errors, so a timeout shows
		// what was on screen instead.
		assertTrue(texts(orders) + " " + Screen.errors(), Screen.settleUntil(() -> texts(orders).contains("订单号：ZZ20261211002")));
		assertTrue(texts(orders).containsAll(java.util.Arrays.asList("订单号：ZZ20261210001", "数量：2", "总价：396.00")));
		// The first tab shows the first two orders of this group and not the third.
		assertFalse(texts(orders).contains("订单号：ZZ20261212003"));
		((TabLayout) orders.findViewById(R.id.store_order_tab_layout)).getTabAt(2).select();
		// Tab 2 is the used state. tab() finds its page by the fragment argument "state" == 2, not
		// by which page is visible.
		assertTrue(Screen.settleUntil(() -> tab(orders, 2).contains("订单号：ZZ20261211002")));
		assertFalse(tab(orders, 2).contains("订单号：ZZ20261210001"));
		assertTrue(tab(orders, 2).contains("已消费"));
	}

	@Test
	public void anOrderIsFoundBySearchAndShownWithItsCodes() {
		StoreOrderActivity orders = myOrders("炎帝陵一日游双人套餐");
		// The search icon on the order screen starts StoreorderSearchActivity, which is then built
		// from that Intent.
		tap(orders.findViewById(R.id.base_iv_select));
		StoreorderSearchActivity search = Robolectric.buildActivity(StoreorderSearchActivity.class, started(StoreorderSearchActivity.class)).setup().get();
		((EditText) search.findViewById(R.id.input_search)).setText("小王");
		// No submit is tapped, so the search has to start from the text change alone. Matching a
		// member name finds that member's order and not the other one.
		assertTrue(texts(search).toString(), Screen.settleUntil(() -> texts(search).contains("订单号：ZZ20261211002")));
		assertFalse(texts(search).contains("订单号：ZZ20261210001"));
		tap(root(search), "订单号：ZZ20261211002");
		Activity detail = open(StoreOrderDetailActivity.class, "订单号：ZZ20261211002");
		assertTrue(texts(detail).toString(), texts(detail).containsAll(java.util.Arrays.asList("已消费", "会员名称：芦淞小王", "联系电话：13800000002", "消费码1：51729364")));
		// A fully used order offers no confirm button.
		assertFalse(detail.findViewById(R.id.tab_btn).isShown());
		// each line carries its label once, as the code writes it
		assertTrue(texts(detail).toString(), java.util.Collections.disjoint(texts(detail),
				java.util.Arrays.asList("券码：", "数量：", "总价：", "下单时间：", "联系人：", "电话：", "地址：")));
	}

	@Test
	public void anOrderIsVerifiedByItsCodesUntilUsed() {
		StoreOrderActivity orders = myOrders("醴陵瓷器DIY体验");
		// an already used code: the stand-in refuses it
		StoreOrderDetailActivity detail = verifyDialog(orders, "26458101", "部分消费");
		tap(detail.findViewById(R.id.tv_store_buy_detial_submit));
		assertTrue(Screen.settleUntil(() -> "验证失败".equals(ShadowToast.getTextOfLatestToast())));
		detail = verifyDialog(orders, "26458102", "部分消费");
		tap(detail.findViewById(R.id.tv_store_buy_detial_submit));
		assertTrue(Screen.settleUntil(() -> "验证成功".equals(ShadowToast.getTextOfLatestToast())));
		final StoreOrderDetailActivity last = verifyDialog(orders, "26458103", "部分消费");
		tap(last.findViewById(R.id.tv_store_buy_detial_submit));
		// After the last code the same detail screen refreshes itself to 已消费 and hides its confirm
		// button.
		assertTrue(Screen.settleUntil(() -> texts(last).contains("已消费")));
		assertFalse(last.findViewById(R.id.tab_btn).isShown());
		// the list shows it as used
		((TabLayout) orders.findViewById(R.id.store_order_tab_layout)).getTabAt(2).select();
		// The used order now appears under tab 2 of the order list that stayed open.
		assertTrue(Screen.settleUntil(() -> tab(orders, 2).contains("订单号：ZZ20261213004")));
	}

	@Test
	public void unknownRefundedAndEmptyCodesAreNotVerifiable() {
		StoreOrderActivity orders = myOrders("醴陵瓷器DIY体验");
		tap(orders.findViewById(R.id.tv_store_groupbuy_verify));
		// Submitting with no code entered fails at once with a toast, with no settle, so the check
		// is made before any request.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_store_code_submit).performClick();
		assertEquals("验证码不能为空哦!", ShadowToast.getTextOfLatestToast());
		// verifyDialog already asserts that tab_btn is hidden for any state other than 部分消费.
		// Checking it again here names the refunded case.
		StoreOrderDetailActivity refunded = verifyDialog(orders, "70318842", "已退款");
		assertFalse(refunded.findViewById(R.id.tab_btn).isShown());
		// A null state skips waiting for a state. An unknown code still starts a detail screen,
		// which then fails to load and shows a toast.
		StoreOrderDetailActivity unknown = verifyDialog(orders, "12345678", null);
		assertTrue(Screen.settleUntil(() -> "获取数据失败..".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse("no order, nothing to confirm", unknown.findViewById(R.id.tab_btn).isShown());
	}

	@Test
	public void scanOpensTheLinkOfACodeAndShowsOtherText() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Screen.settle(1500);
		// The city is picked first, then tab 4, where 扫一扫 starts CaptureActivity.
		tap(root(main), "株洲");
		((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(4).select();
		Screen.settle(300);
		tap(root(main), "扫一扫");
		Intent scan = started(CaptureActivity.class);
		Application app = RuntimeEnvironment.getApplication();
		// The camera permission is granted before the activity is built, so its setup finds it
		// already held.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		SurfaceView surface = capture.findViewById(R.id.capture_preview);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		// Each registered callback is called by hand with the fake holder, so the activity gets a
		// surface and opens its camera.
		for (SurfaceHolder.Callback c : holder.getCallbacks()) {
			c.surfaceCreated(holder);
		}
		// The activity's private field "camera" is read by reflection, so preview frames can be
		// fed to the callback it set on that camera.
		Field f = CaptureActivity.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(capture);
		shadowOf(camera).invokePreviewCallback(frame(camera, "株洲欢迎您"));
		// Text that is not a link shows in capture_result and the activity stays open.
		assertTrue(Screen.settleUntil(() -> texts(capture).contains("株洲欢迎您")));
		assertFalse(capture.isFinishing());
		tap(capture.findViewById(R.id.capture_result));
		// Tapping the result hides it, which readies the screen for the next frame.
		assertFalse(capture.findViewById(R.id.capture_result).isShown());
		shadowOf(camera).invokePreviewCallback(frame(camera, "www.share.example/app/zwfw.html"));
		assertEquals("http://www.share.example/app/zwfw.html", started(WebActivity.class).getDataString());
		assertTrue(capture.isFinishing());
	}

	private static StoreOrderActivity myOrders(String group) {
		// Logs in first, because the group-buy list needs a session.
		login();
		Activity mine = Robolectric.buildActivity(UserTuanInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserTuanInfoActivity.class)).setup().get();
		// Waits for the named group, then checks that the list holds both groups of this merchant
		// and not a group of another shop.
		assertTrue(Screen.settleUntil(() -> texts(mine).contains(group)));
		assertTrue(texts(mine).containsAll(java.util.Arrays.asList("炎帝陵一日游双人套餐", "醴陵瓷器DIY体验")));
		assertFalse(texts(mine).contains("湘江游船夜游单人票"));
		tap(root(mine), group);
		return Robolectric.buildActivity(StoreOrderActivity.class, started(StoreOrderActivity.class)).setup().get();
	}

	/** Enters a code in the order screen's verify dialog; the detail it opens, once it shows the state (if given). */
	private static StoreOrderDetailActivity verifyDialog(StoreOrderActivity orders, String code, String state) {
		// Each step takes the latest dialog again, because every tap on verify opens a new one.
		tap(orders.findViewById(R.id.tv_store_groupbuy_verify));
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_store_verify_code)).setText(code);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_store_code_submit).performClick();
		StoreOrderDetailActivity detail = Robolectric.buildActivity(StoreOrderDetailActivity.class, started(StoreOrderDetailActivity.class)).setup().get();
		if (state != null) {
			assertTrue(Screen.settleUntil(() -> texts(detail).contains(state)));
			// The confirm button shows exactly when the order is partly used. Used and refunded
			// orders hide it.
			assertEquals(state.equals("部分消费"), detail.findViewById(R.id.tab_btn).isShown());
		}
		return detail;
	}

	private static void login() {
		// Returns early when a session exists, so calling login twice in one test does no harm.
		if (User.isAlreadyLogined()) {
			return;
		}
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.userlogin_phone)).setText("13800000001");
		((EditText) login.findViewById(R.id.userlogin_pwd)).setText("123456");
		tap(login.findViewById(R.id.btn_userlogin));
		// Polls until User reports a session, which happens only after the server answers the
		// login request.
		assertTrue(Screen.settleUntil(User::isAlreadyLogined));
	}

	/** A preview frame (NV21) of the camera's preview size holding a QR code of text. */
	private static byte[] frame(Camera camera, String text) throws Exception {
		// The frame matches the preview size of the activity's own camera, so the decoder reads it
		// at the size it expects.
		Camera.Size size = camera.getParameters().getPreviewSize();
		int w = size.width, h = size.height, side = Math.min(w, h);
		java.util.Map<com.google.zxing.EncodeHintType, Object> hints = new java.util.HashMap<>();
		hints.put(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side, hints);
		// NV21 is a full luma plane of w*h bytes followed by interleaved chroma at half that size.
		// For example, 640×480 gives 307200 + 153600 = 460800 bytes. Filling with 128 makes the
		// chroma neutral grey.
		byte[] yuv = new byte[w * h * 3 / 2];
		java.util.Arrays.fill(yuv, (byte) 128);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// The QR code fills the top-left side×side square, with dark modules as luma 0.
				// Every other pixel, including the margin beyond the square, is white (255).
				yuv[y * w + x] = x < side && y < side && m.get(x, y) ? 0 : (byte) 255;
			}
		}
		return yuv;
	}

	private static Activity open(Class<? extends Activity> type, String shown) {
		// Builds the last Intent started for the type and waits for the text. The failure message
		// names the screen and the awaited text.
		Activity a = Robolectric.buildActivity(type, started(type)).setup().get();
		assertTrue(type.getSimpleName() + " " + shown, Screen.settleUntil(() -> texts(a).contains(shown)));
		return a;
	}

	/** The texts of the order list page of a tab (pages beside the shown one stay laid out). */
	private static List<String> tab(StoreOrderActivity orders, int state) {
		for (android.support.v4.app.Fragment f : orders.getSupportFragmentManager().getFragments()) {
			// Pages without arguments, of another state, or not yet laid out are skipped. When no
			// page matches, an empty list is returned, so contains checks fail instead of
			// throwing.
			if (f.getArguments() != null && f.getArguments().getInt("state") == state && f.getView() != null) {
				return Screen.texts(f.getView());
			}
		}
		return java.util.Collections.emptyList();
	}

	private static View root(Activity a) {
		// The decor view covers the whole window, so its texts include the action bar as well as
		// the content.
		return a.getWindow().getDecorView();
	}

	private static List<String> texts(Activity a) {
		return Screen.texts(root(a));
	}
}
