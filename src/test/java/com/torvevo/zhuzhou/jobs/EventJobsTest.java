/*
 * Robolectric tests that drive the app's event screens end to end against StandInServer, which is
 * started once for the whole class. Each test begins with Screen reset and the user logged out,
 * and most of them log in through the real login screen. They reach an event from MainActivity's
 * tabs and check visible texts, toasts, dialogs and the intents that screens start. The helpers at
 * the bottom stand in for the system and the user: they start the next activity from its intent,
 * return album or chooser results, and walk view trees to find texts by id, inputs by hint,
 * checkboxes and spinners. Most tests end by requiring Screen.errors() to be empty.
 */
package com.torvevo.zhuzhou.jobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.Screen;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.bean.User;
import com.torvevo.zhuzhou.listener.CallBack;
import com.torvevo.zhuzhou.ui.baoliao.activity.AlbumActivity;
import com.torvevo.zhuzhou.ui.basic.MainActivity;
import com.torvevo.zhuzhou.ui.huodong.HuodongDetailRuleActivity;
import com.torvevo.zhuzhou.ui.huodong.HuodongJoinItemDetailActivity;
import com.torvevo.zhuzhou.ui.huodong.HuodongJoinListSortFragment;
import com.torvevo.zhuzhou.ui.huodong.HuodongJoinlistActivity;
import com.torvevo.zhuzhou.ui.user.UserHuodongActivity;
import com.torvevo.zhuzhou.ui.user.UserLoginActivity;
import com.torvevo.zhuzhou.ui.user.UserWorkActivity;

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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.People;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Events (活动): browse and open one, sign up and submit an entry, the entry list with sorting and support, mine. */
@RunWith(RobolectricTestRunner.class)
public class EventJobsTest {
	/**
	 * Event names as the list shows them; the browse test requires exactly this order, and the
	 * other tests open an event by pressing its name.
	 */
	private static final String LANTERN = "神农城冬季灯会摄影大赛";
	private static final String PEOPLE = "最美株洲人评选";
	private static final String RIDE = "湘江风光带骑行节";

	/**
	 * The server is started only once, so sign-ups, votes and works made by one test may still be
	 * there in the next; that is why the tests compare against values read before acting.
	 */
	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	@Before
	public void loggedOut() {
		// Each test starts logged out, so a test that needs a member must call login() first.
		Screen.freshStart();
		User.logout(RuntimeEnvironment.getApplication());
	}

	@Test
	public void browseTheCitysEventsAndOpenOneWithItsRules() throws Exception {
		// Tab index 3 is the one whose 活动 entry eventList presses.
		Activity list = eventList(main(3));
		assertEquals(Arrays.asList(LANTERN, PEOPLE, RIDE), texts(list.getWindow().getDecorView(), R.id.name_huodong));
		Activity detail = event(list, LANTERN);
		List<String> shown = Screen.texts(detail.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("进行中", "活动地点：株洲神农城", "株洲银行", "神农城商业街",
				"株洲日报社", "神农城管委会", "参赛作品", "我要报名", "提交作品")));
		// The time row must match in full, with the start and end joined by 至.
		assertTrue(shown.toString(), shown.contains("活动时间：2026-12-01 00:00:00 至 2099-12-31 23:59:59"));
		// the rules page: the template gets the event's rule text through the bridge, and a video in it opens the player
		press(detail.getWindow().getDecorView(), "活动规则");
		// The cast fails if pressing 活动规则 starts any screen other than the rules page.
		HuodongDetailRuleActivity rule = (HuodongDetailRuleActivity) follow(detail);
		WebView web = rule.findViewById(R.id.webview_huodongrule);
		assertEquals(HuodongDetailRuleActivity.huodong_template_uri, shadowOf(web).getLastLoadedUrl());
		// Robolectric never runs the page, so the test fires onPageFinished itself, which is the
		// step after which the page can ask the bridge for the rule text.
		shadowOf(web).getWebViewClient().onPageFinished(web, HuodongDetailRuleActivity.huodong_template_uri);
		// The bridge is registered under the name the template's script uses, "java".
		Object bridge = shadowOf(web).getJavascriptInterface("java");
		String body = (String) js(bridge, "getBody");
		assertEquals("<p>用镜头记录灯会之美</p><video src=\"http://stream.example/hd1-rule.mp4\"></video><p>最终解释权归主办方所有。</p>", body);
		// Because the pattern matches the whole body, replaceAll keeps only the first capture,
		// which is the video tag's src value. That value is passed to onClickVideo just as a tap
		// in the page would pass it.
		js(bridge, "onClickVideo", body.replaceAll(".*<video src=\"([^\"]+)\".*", "$1"));
		// The player gets the video address in the "uri" extra.
		assertEquals("http://stream.example/hd1-rule.mp4", shadowOf(rule).getNextStartedActivity().getStringExtra("uri"));
		assertEquals("[]", Screen.errors().toString());
	}

	@Test
	public void signUpWithTheCustomFormThenShowsAsSignedUpAndGivesARaffleChance() throws Exception {
		login();
		Activity detail = event(eventList(main(3)), LANTERN);
		View root = detail.getWindow().getDecorView();
		// The count is read first so that the check after sign-up is relative to it and holds even
		// if earlier tests already signed people up.
		int before = applied(detail);
		press(root, "我要报名");
		// The result is not asserted here. If the form never opens, the lookups below fail
		// instead.
		Screen.settleUntil(() -> Screen.texts(root).contains("灯会摄影大赛报名"));
		List<String> form = Screen.texts(root.findViewById(R.id.huodong_detail_form_fields));
		assertTrue(form.toString(), form.containsAll(Arrays.asList("年龄段 *", "18岁以下", "18-40岁", "40岁以上", "拍摄器材", "手机", "单反相机")));
		press(root, "单反相机");
		// an option with sub-options shows them in a spinner under its title
		press(root, "40岁以上");
		// spinner() returns the first shown spinner, and the sub-option spinner only becomes shown
		// after an option that has sub-options is chosen.
		Spinner sub = spinner(root.findViewById(R.id.huodong_detail_form_fields));
		assertTrue(Screen.texts(root).contains("摄影年限"));
		// Index 1 selects the second sub-option. The check then reads the text of the selected
		// view, which is the spinner's first text.
		sub.setSelection(1);
		Screen.settle(100);
		assertEquals("5年以上", Screen.texts(sub).get(0));
		// a phone already signed up, or a wrong code, is refused, and nobody is signed up
		input(root, "手机号").setText("13800000002");
		input(root, "验证码").setText("000000");
		press(root, "提交");
		assertTrue(Screen.settleUntil(() -> "该手机号已报名".equals(ShadowToast.getTextOfLatestToast())));
		input(root, "手机号").setText("13800000001");
		press(root, "提交");
		assertTrue(Screen.settleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		press(root, "获取验证码");
		Screen.settleUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		// People.lastCode returns the code the server last issued for this phone, so the correct
		// code can be entered without any message being received.
		input(root, "验证码").setText(People.lastCode("13800000001"));
		press(root, "提交");
		assertTrue(Screen.settleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		assertTrue(Screen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("报名成功，恭喜您获得抽奖机会！"));
		ShadowDialog.getLatestDialog().dismiss();
		// The detail reloads its count after sign-up. The check waits until it is exactly one more
		// than before.
		assertTrue(Screen.settleUntil(() -> applied(detail) == before + 1));
		// signed up: a second sign-up is refused before the form opens
		press(root, "我要报名");
		Screen.settleUntil(() -> "您已报名该活动".equals(ShadowToast.getTextOfLatestToast()));
		// The wait's result is ignored; this assertEquals gives the failure message with the
		// actual toast text.
		assertEquals("您已报名该活动", ShadowToast.getTextOfLatestToast());
		assertEquals("[]", Screen.errors().toString());
	}

	@Test
	public void submitAnEntryWithAPictureFromTheAlbum() throws Exception {
		login();
		Activity detail = event(eventList(main(3)), LANTERN);
		View root = detail.getWindow().getDecorView();
		press(root, "提交作品");
		Screen.settleUntil(() -> Screen.texts(root).contains("提交摄影作品"));
		input(root, "作品标题").setText("灯海里的笑脸");
		input(root, "作品简介").setText("元宵夜的神农城");
		input(root, "如：神农大剧院").setText("神农太阳城");
		// The album must be asked to allow 3 pictures for this form's picture field.
		pickPicture(detail, root, 3);
		press(root, "提交");
		assertTrue(Screen.settleUntil(() -> "提交成功，等待审核".equals(ShadowToast.getTextOfLatestToast())));
		String calls = String.join(" ", StandInServer.log);
		// StandInServer.log holds requests in the order they arrived. Comparing last positions
		// requires the form to be submitted after the upload. The contains check is needed
		// because, with no upload at all, lastIndexOf gives -1 and any found position is larger
		// than -1.
		assertTrue(calls, calls.lastIndexOf("/addApplyForm") > calls.lastIndexOf("/uploadResource") && calls.contains("/uploadResource"));
		// the new entry is the member's newest work
		Activity works = Robolectric.buildActivity(UserWorkActivity.class, new Intent(detail, UserWorkActivity.class)).setup().get();
		View wroot = works.getWindow().getDecorView();
		assertTrue(Screen.settleUntil(() -> !texts(wroot, R.id.item_huodong_joinlist_title).isEmpty()));
		// Works are listed newest first, so the new entry must be first.
		assertEquals("灯海里的笑脸", texts(wroot, R.id.item_huodong_joinlist_title).get(0));
		assertEquals("[]", Screen.errors().toString());
	}

	@Test
	public void entryListSortsByTimeOrVotesAndSupportingAnEntryAddsOne() throws Exception {
		login();
		HuodongJoinlistActivity entries = entries(PEOPLE);
		assertTrue(Screen.texts(entries.getWindow().getDecorView()).contains("注：每人每天限1次投票,一次限对2人投票"));
		// newest first: 刘大夫 (12-14), 周阿姨 (12-12), 李师傅 (12-11); by votes the stand-in's counts decide
		assertEquals(Arrays.asList(6, 5, 4), ids(entries, HuodongJoinlistActivity.SORT_BY_TIME));
		List<String> byTime = counts(entries, HuodongJoinlistActivity.SORT_BY_TIME);
		press(entries.getWindow().getDecorView(), "最热");
		// Pressing 最热 moves the ViewPager to page 1, the page sorted by votes.
		assertEquals(1, ((ViewPager) entries.findViewById(R.id.huodong_joinlist_viewpager)).getCurrentItem());
		List<String> byVotes = new ArrayList<>(byTime);
		// The expected vote order is the time page's counts sorted from high to low as integers.
		// For example, counts 3, 7, 5 by time must appear as 7, 5, 3 on the hot page.
		byVotes.sort((a, b) -> Integer.parseInt(b) - Integer.parseInt(a));
		assertEquals(byVotes, counts(entries, HuodongJoinlistActivity.SORT_BY_HOT));
		assertEquals(Arrays.asList(6, 4, 5), ids(entries, HuodongJoinlistActivity.SORT_BY_HOT));
		// support one entry from its detail: once, and its count in the list follows
		HuodongJoinlistActivity lantern = entries(LANTERN);
		List<String> was = counts(lantern, HuodongJoinlistActivity.SORT_BY_TIME);
		// Pressing an entry's title starts its detail for a result. The title pressed is the
		// second row by time.
		press(page(lantern, HuodongJoinlistActivity.SORT_BY_TIME).getView(), "灯影湘江");
		ShadowActivity.IntentForResult open = shadowOf(lantern).getNextStartedActivityForResult();
		HuodongJoinItemDetailActivity item = Robolectric.buildActivity(HuodongJoinItemDetailActivity.class, open.intent).setup().get();
		View iroot = item.getWindow().getDecorView();
		// was.get(1) is the pressed entry's count, because it is the second row on the time page.
		int votes = Integer.parseInt(was.get(1));
		assertTrue(Screen.settleUntil(() -> Screen.texts(iroot).contains(votes + "票")));
		assertTrue(Screen.texts(iroot).containsAll(Arrays.asList("芦淞小王", "作品照片", "拍摄地点", "神农大剧院")));
		// meanwhile another member supports it: the count shown after 支持 is the server's
		Api.topApplyForm(open.intent.getIntExtra("applyFormId", 0), 9003, new CallBack<String>() {
		});
		Screen.settle(500);
		press(iroot, "支持");
		// Two more than the opening count means one from the direct call and one from this press.
		// So the screen shows the server's new count instead of adding one to what it showed.
		assertTrue(Screen.settleUntil(() -> Screen.texts(iroot).contains((votes + 2) + "票")));
		press(iroot, "支持");
		assertTrue(Screen.settleUntil(() -> "您已经支持过该作品了".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(Screen.texts(iroot).contains((votes + 2) + "票"));
		// The item's result intent is handed back to the list, as the system does when the detail
		// finishes, so the list can update that row.
		shadowOf(lantern).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(item).getResultIntent());
		Screen.settle(200);
		// Only the second row changes: the first keeps its count and the second now shows the
		// server's count.
		assertEquals(Arrays.asList(was.get(0), String.valueOf(votes + 2)), counts(lantern, HuodongJoinlistActivity.SORT_BY_TIME));
		assertEquals("[]", Screen.errors().toString());
	}

	@Test
	public void theVotingEntryListStillSwitchesSortAfterTheScreenIsRecreated() throws Exception {
		login();
		Activity detail = event(eventList(main(3)), PEOPLE);
		press(detail.getWindow().getDecorView(), "参赛作品");
		// The list screen is built from the intent the detail started when 参赛作品 was pressed.
		ActivityController<HuodongJoinlistActivity> screen = Robolectric.buildActivity(HuodongJoinlistActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup();
		// turning the device: the screen and its pages are rebuilt from the saved state
		screen.recreate();
		HuodongJoinlistActivity entries = screen.get();
		assertTrue(Screen.settleUntil(() -> !counts(entries, HuodongJoinlistActivity.SORT_BY_TIME).isEmpty()));
		press(entries.getWindow().getDecorView(), "最热");
		assertEquals(1, ((ViewPager) entries.findViewById(R.id.huodong_joinlist_viewpager)).getCurrentItem());
		assertTrue(Screen.settleUntil(() -> !counts(entries, HuodongJoinlistActivity.SORT_BY_HOT).isEmpty()));
		assertEquals("[]", Screen.errors().toString());
	}

	@Test
	public void myEventsFromTheMeTabAndMyEntries() throws Exception {
		login();
		// Tab index 4 is the 我 tab that holds 我的活动.
		MainActivity main = main(4);
		press(main.getWindow().getDecorView(), "我的活动");
		Activity mine = follow(main);
		assertTrue(mine instanceof UserHuodongActivity);
		View root = mine.getWindow().getDecorView();
		assertTrue(Screen.settleUntil(() -> !texts(root, R.id.name_huodong).isEmpty()));
		// signed up for the ride, entries in the lantern contest and the people poll
		assertEquals(Arrays.asList(RIDE, LANTERN, PEOPLE), texts(root, R.id.name_huodong));
		Activity works = Robolectric.buildActivity(UserWorkActivity.class, new Intent(mine, UserWorkActivity.class)).setup().get();
		View wroot = works.getWindow().getDecorView();
		// Other tests may already have added works, so the wait asks for at least three titles,
		// not exactly three.
		assertTrue(Screen.settleUntil(() -> texts(wroot, R.id.item_huodong_joinlist_title).size() >= 3));
		List<String> titles = texts(wroot, R.id.item_huodong_joinlist_title);
		// newest first
		assertEquals(Arrays.asList("灯下的孩子", "环卫工人周阿姨", "龙灯闹新春"), titles.subList(titles.size() - 3, titles.size()));
		assertEquals("[]", Screen.errors().toString());
	}

	// rules, branches and error paths

	@Test
	public void signUpEntryAndSupportNeedALogin() throws Exception {
		Activity detail = event(eventList(main(3)), LANTERN);
		// Each button must toast and start the login screen. getNextStartedActivity takes the
		// intent off the queue, so the second pass sees only its own intent.
		for (String button : new String[]{"我要报名", "提交作品"}) {
			press(detail.getWindow().getDecorView(), button);
			assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
			assertEquals(UserLoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		}
		// The entry detail is opened directly with applyFormId 1. The settle below gives it time
		// to load before 支持 is pressed.
		Intent intent = new Intent(detail, HuodongJoinItemDetailActivity.class).putExtra("applyFormId", 1);
		HuodongJoinItemDetailActivity item = Robolectric.buildActivity(HuodongJoinItemDetailActivity.class, intent).setup().get();
		Screen.settle(800);
		press(item.getWindow().getDecorView(), "支持");
		assertEquals(UserLoginActivity.class.getName(), shadowOf(item).getNextStartedActivity().getComponent().getClassName());
		// logged out, the 我 tab offers no 我的活动
		assertFalse(Screen.texts(main(4).getWindow().getDecorView()).contains("我的活动"));
	}

	@Test
	public void anEntrysFormIsCheckedAndAnEndedEventTakesNoSignUpOrEntries() throws Exception {
		login();
		Activity list = eventList(main(3));
		Activity detail = event(list, LANTERN);
		View root = detail.getWindow().getDecorView();
		// an entry needs its required picture, and text fields keep their length limit
		press(root, "提交作品");
		Screen.settleUntil(() -> Screen.texts(root).contains("提交摄影作品"));
		input(root, "作品标题").setText("无图作品");
		input(root, "如：神农大剧院").setText("神农城");
		// The picture check is asserted without settling, so the refusal must come before any
		// request is sent.
		press(root, "提交");
		assertEquals("请填写作品照片", ShadowToast.getTextOfLatestToast());
		pickPicture(detail, root, 3);
		// This place name is 24 characters, over the 20 the field allows, so the length check runs
		// once the picture is present.
		input(root, "如：神农大剧院").setText("株洲市天元区神农城神农大道一号神农大剧院南门广场");
		press(root, "提交");
		assertEquals("拍摄地点最多20字", ShadowToast.getTextOfLatestToast());
		// the ride is over: sign-up is shown but disabled, entries are not taken
		detail.finish();
		Activity ride = event(list, RIDE);
		assertTrue(Screen.texts(ride.getWindow().getDecorView()).contains("已结束"));
		assertFalse(ride.findViewById(R.id.huodong_detail_apply).isEnabled());
		// For an ended event the apply button stays visible but disabled, while the entry button
		// is removed with GONE.
		assertEquals(View.GONE, ride.findViewById(R.id.huodong_detail_join).getVisibility());
	}

	@Test
	public void aVideoIsUploadedAsVideoAndItsCoverPlaysItFromTheEntry() throws Exception {
		login();
		Activity detail = event(eventList(main(3)), PEOPLE);
		View root = detail.getWindow().getDecorView();
		press(root, "提交作品");
		Screen.settleUntil(() -> Screen.texts(root).contains("推荐最美株洲人"));
		input(root, "作品标题").setText("快递小哥小陈");
		input(root, "事迹简介").setText("风雨无阻送件十年。");
		// For this event's picture field, the album must be limited to 1 picture.
		pickPicture(detail, root, 1);
		// the video comes from the system's chooser as a content address, which the form copies
		press(root, "点击选择视频");
		// The video button starts a system chooser for a result, not the album screen.
		ShadowActivity.IntentForResult chooser = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		File video = new File(detail.getCacheDir(), "clip.mp4");
		// A few bytes are enough, because the form only has to copy the file the returned address
		// points to.
		java.nio.file.Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
		// The file's Uri comes back as the chooser result's data, in the place where a content
		// address would be.
		shadowOf(detail).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(video)));
		Screen.settle(100);
		press(root, "提交");
		assertTrue(Screen.settleUntil(() -> "提交成功，等待审核".equals(ShadowToast.getTextOfLatestToast())));
		// my newest work shows the video's cover, which plays the uploaded video
		Activity works = Robolectric.buildActivity(UserWorkActivity.class, new Intent(detail, UserWorkActivity.class)).setup().get();
		View wroot = works.getWindow().getDecorView();
		assertTrue(Screen.settleUntil(() -> texts(wroot, R.id.item_huodong_joinlist_title).contains("快递小哥小陈")));
		press(wroot, "快递小哥小陈");
		Activity entry = Robolectric.buildActivity(HuodongJoinItemDetailActivity.class,
				shadowOf(works).getNextStartedActivityForResult().intent).setup().get();
		ViewGroup custom = entry.findViewById(R.id.join_detail_custom);
		assertTrue(Screen.settleUntil(() -> Screen.texts(custom).contains("事迹视频")));
		assertTrue(Screen.texts(entry.getWindow().getDecorView()).contains("审核中"));
		// The cover is the view that follows the 事迹视频 label. Stopping at count minus one keeps i +
		// 1 inside the children.
		for (int i = 0; i < custom.getChildCount() - 1; i++) {
			if (Screen.texts(custom.getChildAt(i)).contains("事迹视频")) {
				custom.getChildAt(i + 1).performClick();
			}
		}
		Intent player = shadowOf(entry).getNextStartedActivity();
		// The player's address must be the server's upload path: digits, a hyphen, then the picked
		// file's name.
		assertTrue(String.valueOf(player), player.getStringExtra("uri").matches("http://img\\.example/upload/\\d+-clip\\.mp4"));
		assertEquals("[]", Screen.errors().toString());
	}

	@Test
	public void votingForSeveralEntriesAtOnceIsCappedAndOncePerDay() throws Exception {
		login();
		HuodongJoinlistActivity entries = entries(PEOPLE);
		HuodongJoinListSortFragment page = page(entries, HuodongJoinlistActivity.SORT_BY_TIME);
		List<String> was = counts(entries, HuodongJoinlistActivity.SORT_BY_TIME);
		List<CheckBox> boxes = boxes(page.getView());
		// Only shown cb_choice boxes are counted, and three rows are expected.
		assertEquals(3, boxes.size());
		tick(boxes.get(0));
		tick(boxes.get(1));
		TextView submit = page.getView().findViewById(R.id.tv_submit);
		// After two ticks the submit label shows how many entries are chosen.
		assertEquals("（2）投票", submit.getText().toString());
		tick(boxes.get(2));
		assertEquals("已选中2个,快来投票吧~", ShadowToast.getTextOfLatestToast());
		// A third tick is refused by the touch handling with a toast and stays unchecked, so no
		// more than two entries can be chosen at once.
		assertFalse(boxes.get(2).isChecked());
		submit.performClick();
		assertTrue(Screen.settleUntil(() -> "投票成功呦！".equals(ShadowToast.getTextOfLatestToast())));
		Screen.settle(500);
		// After the vote the first two rows each gain one and the third is unchanged.
		assertEquals(Arrays.asList(String.valueOf(Integer.parseInt(was.get(0)) + 1), String.valueOf(Integer.parseInt(was.get(1)) + 1), was.get(2)),
				counts(entries, HuodongJoinlistActivity.SORT_BY_TIME));
		// today's one vote is used: another vote is refused
		tick(boxes(page.getView()).get(2));
		submit.performClick();
		assertTrue(Screen.settleUntil(() -> "今天的投票次数已用完".equals(ShadowToast.getTextOfLatestToast())));
		// The refused vote must leave the third count as it was.
		assertEquals(was.get(2), counts(entries, HuodongJoinlistActivity.SORT_BY_TIME).get(2));
	}

	// helpers

	/** Clicks like a user: xUtils ignores a click that comes within 300 ms of the one before. */
	private static void press(View root, String text) {
		Screen.settle(350);
		Screen.click(root, text);
	}

	private static MainActivity main(int tab) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The long settle gives the main screen time to finish its start-up before anything is
		// pressed.
		Screen.settle(1500);
		press(main.getWindow().getDecorView(), "株洲");
		((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(tab).select();
		Screen.settle(500);
		return main;
	}

	/** Starts the activity that from asked to start, as the system would. */
	@SuppressWarnings("unchecked")
	private static Activity follow(Activity from) throws Exception {
		// getNextStartedActivity removes the intent it returns, so calling follow again moves on
		// to the next started screen.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from, next);
		// The class is loaded from the intent's component name, so whatever activity the app asked
		// for is the one built, with its setup run.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(type, next).setup().get();
		Screen.settle(300);
		return a;
	}

	/** The 活动 entry of the 关注 tab. */
	private static Activity eventList(MainActivity main) throws Exception {
		press(main.getWindow().getDecorView(), "活动");
		Activity list = follow(main);
		View root = list.getWindow().getDecorView();
		// The list counts as loaded once at least one event name is shown.
		assertTrue(Screen.settleUntil(() -> !texts(root, R.id.name_huodong).isEmpty()));
		return list;
	}

	private static Activity event(Activity list, String name) throws Exception {
		press(list.getWindow().getDecorView(), name);
		Activity detail = follow(list);
		// The detail counts as loaded once the event's own name appears somewhere in it.
		assertTrue(Screen.settleUntil(() -> Screen.texts(detail.getWindow().getDecorView()).contains(name)));
		return detail;
	}

	/** The entry list of an event, from its detail's 参赛作品. */
	private static HuodongJoinlistActivity entries(String name) throws Exception {
		Activity detail = event(eventList(main(3)), name);
		press(detail.getWindow().getDecorView(), "参赛作品");
		HuodongJoinlistActivity entries = (HuodongJoinlistActivity) follow(detail);
		// Both sort pages must show counts before the list is returned, so the callers can read
		// either page right away.
		assertTrue(Screen.settleUntil(() -> !counts(entries, HuodongJoinlistActivity.SORT_BY_TIME).isEmpty()
				&& !counts(entries, HuodongJoinlistActivity.SORT_BY_HOT).isEmpty()));
		return entries;
	}

	private static HuodongJoinListSortFragment page(FragmentActivity entries, int sort) {
		for (Fragment f : entries.getSupportFragmentManager().getFragments()) {
			// A page is chosen by the "sortByWhat" argument it was created with. If no page
			// matches, the AssertionError below names the sort.
			if (f instanceof HuodongJoinListSortFragment && f.getArguments().getInt("sortByWhat") == sort) {
				return (HuodongJoinListSortFragment) f;
			}
		}
		throw new AssertionError("no page sorted by " + sort);
	}

	/** The support counts shown on one sort page, in order. */
	private static List<String> counts(FragmentActivity entries, int sort) {
		View v = page(entries, sort).getView();
		// All userhandIcon_hot texts come before all joinlist_praisecount_num texts. So the list
		// follows the row order only when a page uses one of the two ids.
		List<String> out = texts(v, R.id.userhandIcon_hot);
		out.addAll(texts(v, R.id.joinlist_praisecount_num));
		return out;
	}

	/** The texts of the views with this id under root, in layout order. */
	private static List<String> texts(View root, int id) {
		List<String> out = new ArrayList<>();
		// Depth-first and pre-order: root itself is checked before its children, and only
		// TextViews count.
		if (root.getId() == id && root instanceof TextView) {
			out.add(((TextView) root).getText().toString());
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
			}
		}
		return out;
	}

	private static List<Integer> ids(FragmentActivity entries, int sort) {
		HuodongJoinListSortFragment page = page(entries, sort);
		List<Integer> out = new ArrayList<>();
		// The loop stops at the first index where getItem gives null, so the adapter must return
		// null past its last item instead of throwing.
		for (int i = 0; page.getAdapter().getItem(i) != null; i++) {
			out.add(page.getAdapter().getItem(i).getApplyFormId());
		}
		return out;
	}

	private static Spinner spinner(View root) {
		// Hidden spinners are skipped, and the first shown one in depth-first order is returned.
		// If none is shown, the result is null.
		if (root instanceof Spinner && root.isShown()) {
			return (Spinner) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			Spinner s = spinner(((ViewGroup) root).getChildAt(i));
			if (s != null) {
				return s;
			}
		}
		return null;
	}

	/** Calls the page bridge as the template's script does. */
	private static Object js(Object bridge, String name, String... args) throws Exception {
		// With no arguments the no-argument method is looked up; otherwise the lookup is for one
		// String parameter, so at most one argument is supported.
		java.lang.reflect.Method m = args.length == 0 ? bridge.getClass().getMethod(name) : bridge.getClass().getMethod(name, String.class);
		m.setAccessible(true);
		// Casting to Object[] passes the strings as the method's arguments instead of as one array
		// argument.
		return m.invoke(bridge, (Object[]) args);
	}

	private static List<CheckBox> boxes(View root) {
		List<CheckBox> out = new ArrayList<>();
		// A box counts only if it has the cb_choice id and is shown, so boxes in hidden rows are
		// left out.
		if (root instanceof CheckBox && root.getId() == R.id.cb_choice && root.isShown()) {
			out.add((CheckBox) root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				out.addAll(boxes(((ViewGroup) root).getChildAt(i)));
			}
		}
		return out;
	}

	/** A finger on the checkbox: the touch first (which may refuse it), then the click. */
	private static void tick(CheckBox box) {
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0);
		// The up event is sent only if the down was accepted, so a refused touch never becomes a
		// click. The 50 ms gap makes it a tap at point (1, 1).
		if (box.dispatchTouchEvent(down)) {
			MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0);
			box.dispatchTouchEvent(up);
		}
		Screen.settle(100);
	}

	private static EditText input(View root, String hint) {
		// String.valueOf turns a null hint into text before comparing. The first EditText in
		// depth-first order whose hint matches is returned, and null is returned if none matches.
		if (root instanceof EditText && hint.equals(String.valueOf(((EditText) root).getHint()))) {
			return (EditText) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				EditText e = input(((ViewGroup) root).getChildAt(i), hint);
				if (e != null) {
					return e;
				}
			}
		}
		return null;
	}

	/** The 已报名N人 count on an event's detail. */
	private static int applied(Activity detail) {
		String s = ((TextView) detail.findViewById(R.id.huodong_detail_count)).getText().toString();
		// For example, "已报名12人" gives 12. If the text does not start this way, replaceAll leaves
		// it unchanged and parseInt throws NumberFormatException.
		return Integer.parseInt(s.replaceAll("^已报名(\\d+)人.*", "$1"));
	}

	/** Picks one picture: the album screen is started for a result, which returns a small image the test wrote. */
	private static void pickPicture(Activity detail, View root, int limit) throws Exception {
		press(root, "点击选择图片");
		ShadowActivity.IntentForResult album = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(AlbumActivity.class.getName(), album.intent.getComponent().getClassName());
		// The picture button must start AlbumActivity with the expected "limit" extra, and the
		// extra is read as 0 if it is missing.
		assertEquals(limit, album.intent.getIntExtra("limit", 0));
		File file = new File(detail.getCacheDir(), "pick.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// An 8 by 8 PNG is written into the cache directory, so the form has a real image file
			// to upload.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The chosen path is returned in the "PIC_URL" list, the form the album result takes.
		Intent picked = new Intent().putStringArrayListExtra("PIC_URL", new ArrayList<>(Arrays.asList(file.getAbsolutePath())));
		shadowOf(detail).receiveResult(album.intent, Activity.RESULT_OK, picked);
		Screen.settle(100);
		// The picker's label changes to say one file is chosen, which shows the result was taken
		// in.
		assertTrue(Screen.texts(root).contains("已选择1个文件（点击重新选择）"));
	}

	/** Logs the seed user in through the app's login screen. */
	private static void login() {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.userlogin_phone)).setText("13800000001");
		((EditText) login.findViewById(R.id.userlogin_pwd)).setText("123456");
		Screen.settle(350); // xUtils drops a click within 300 ms of the last one
		login.findViewById(R.id.btn_userlogin).performClick();
		// The login counts as done only once User reports a logged-in member, and the wait is
		// asserted so that later steps never run logged out.
		assertTrue(Screen.settleUntil(User::isAlreadyLogined));
	}
}
