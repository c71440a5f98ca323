/*
 * Robolectric tests that drive the app's discover area through its own screens against a server
 * started once per class. They cover the 关注 tab's entries and city services, the vote list and
 * poll pages, the shake lottery, and prize redemption with its captcha. Each test starts from a
 * fresh screen, logged out, with the queue of started activities emptied. A test navigates by
 * clicking a view's text, taking the next started Intent from the application shadow and building
 * that activity itself. List checks lay each RecyclerView out at a fixed tall size, so every row
 * is a child view that can be searched.
 */
package com.torvevo.zhuzhou.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.Screen;
import com.torvevo.zhuzhou.bean.Column;
import com.torvevo.zhuzhou.bean.User;
import com.torvevo.zhuzhou.ui.attention.AttentionFragment;
import com.torvevo.zhuzhou.ui.dialog.ObtainRaffleDialog;
import com.torvevo.zhuzhou.ui.baoliao.activity.BaoliaoMainListActivity;
import com.torvevo.zhuzhou.ui.basic.MainActivity;
import com.torvevo.zhuzhou.ui.gallery.activity.GalleryDetailActivity;
import com.torvevo.zhuzhou.ui.news.NewsDetailActivity;
import com.torvevo.zhuzhou.ui.news.NewsDetailTemplateActivity;
import com.torvevo.zhuzhou.ui.search.activity.SearchActivity;
import com.torvevo.zhuzhou.ui.huodong.HuodongActivity;
import com.torvevo.zhuzhou.ui.shake.ShakeActivity;
import com.torvevo.zhuzhou.ui.shake.ShakeListActivity;
import com.torvevo.zhuzhou.ui.shake.WebShakeActivity;
import com.torvevo.zhuzhou.ui.user.MyLotteryRecordActivity;
import com.torvevo.zhuzhou.ui.user.UserLoginActivity;
import com.torvevo.zhuzhou.ui.vote.VoteDetailActivity;
import com.torvevo.zhuzhou.ui.vote.VoteListActivity;
import com.torvevo.zhuzhou.ui.web.WebActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import server.StandInServer;

import static com.torvevo.zhuzhou.Screen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 关注 tab and its entries, votes, the shake lottery, my prizes with the captcha. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverJobsTest {

	@BeforeClass
	public static void server() throws Exception {
		// Runs once before any test in the class, so every test's network calls reach the already
		// running server from the server package.
		StandInServer.start();
	}

	@Before
	public void loggedOut() {
		// Each test gets a fresh screen and a logged-out user, so the login flows in the vote and
		// lottery tests are always reached.
		Screen.freshStart();
		User.logout(RuntimeEnvironment.getApplication());
		// Each getNextStartedActivity call removes one Intent from the queue, so looping until
		// null empties it. Otherwise next() or clickStarts could pick up an activity started by an
		// earlier test.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// drop what earlier tests started
		}
	}

	// ---- 关注

	@Test
	public void attentionShowsTheCitysRecommendationsAndOpensEachFixedEntry() throws Exception {
		View root = attention();
		assertEquals("株洲轨道交通装备产业再获大单", ((TextView) root.findViewById(R.id.recommend_title)).getText().toString());
		// Each fixed entry must start exactly the listed activity; clickStarts fails with the
		// entry's text if nothing starts.
		assertEquals(HuodongActivity.class.getName(), clickStarts(root, "活动").getComponent().getClassName());
		assertEquals(BaoliaoMainListActivity.class.getName(), clickStarts(root, "爆料").getComponent().getClassName());
		assertEquals(ShakeListActivity.class.getName(), clickStarts(root, "摇一摇").getComponent().getClassName());
		assertEquals(VoteListActivity.class.getName(), clickStarts(root, "问政").getComponent().getClassName());
		Intent mei = clickStarts(root, "每刻美拍");
		Column meiColumn = (Column) mei.getSerializableExtra("column");
		// The 每刻美拍 entry passes its column as a serializable "column" extra, here with id 79 and
		// style 4.
		assertEquals(Arrays.asList(79, 4), Arrays.asList(meiColumn.getId(), meiColumn.getStyle()));
		View pics = start(mei).getWindow().getDecorView();
		assertTrue(Screen.settleUntil(() -> Screen.texts(pics).contains("雪后神农城")));
		// Waits out the click debounce before clicking a gallery item in the newly built list.
		Screen.settle(350);
		Screen.click(pics, "雪后神农城");
		View gallery = next(GalleryDetailActivity.class).getWindow().getDecorView();
		assertTrue(Screen.settleUntil(() -> Screen.texts(gallery).contains("1/1")));
		Intent lu = clickStarts(root, "渌事百科");
		Column column = (Column) lu.getSerializableExtra("column");
		// 株洲's home page has no 渌事百科 section, so the default list style 3 is kept
		assertEquals(Arrays.asList(80, 3, "渌事百科"), Arrays.asList(column.getId(), column.getStyle(), column.getName()));
		View list = start(lu).getWindow().getDecorView();
		assertTrue(Screen.settleUntil(() -> Screen.texts(list).contains("株洲老火车站的百年记忆")));
		assertTrue(Screen.texts(list).contains("渌口古渡的前世今生"));
		// The 渌事百科 list must hold only its own column's items, not the photo column's.
		assertFalse(Screen.texts(list).contains("雪后神农城"));
		// an item opens its article, and the column's search finds it by a word of its text
		Screen.settle(350);
		Screen.click(list, "株洲老火车站的百年记忆");
		// The article opens in the template activity, whose WebView must load the shared template
		// URI before its content is asked for.
		WebView web = next(NewsDetailTemplateActivity.class).findViewById(R.id.webview);
		assertTrue(Screen.settleUntil(() -> NewsDetailActivity.news_template_uri.equals(shadowOf(web).getLastLoadedUrl())));
		// Robolectric's WebView renders nothing and never calls back, so the test fires
		// onPageFinished itself with the same URI.
		shadowOf(web).getWebViewClient().onPageFinished(web, NewsDetailActivity.news_template_uri);
		Object bridge = shadowOf(web).getJavascriptInterface("java");
		// The bridge is registered under the name "java". Its getBody is called by reflection,
		// with access forced, because the bridge's class is only known at run time.
		Method body = bridge.getClass().getMethod("getBody");
		body.setAccessible(true);
		// The body must contain 湘江码头, which is why the later search for 码头 is expected to find
		// this article.
		assertTrue(((String) body.invoke(bridge)).contains("湘江码头"));
		Screen.settle(350);
		// The search button sits on the column list, so the search stays within that list's
		// context.
		list.findViewById(R.id.search).performClick();
		SearchActivity search = next(SearchActivity.class);
		((EditText) search.findViewById(R.id.search_edit)).setText("码头");
		Screen.settle(350);
		Screen.click(search.getWindow().getDecorView(), "搜索");
		assertTrue(Screen.settleUntil(() -> Screen.texts(search.getWindow().getDecorView()).contains("株洲老火车站的百年记忆")));
	}

	@Test
	public void cityServicesOpenTheirOwnWebPageAndUtilitiesOnlyHint() {
		View root = attention();
		// Each pair is a visible label and the page name that is expected to appear in that
		// service's URL.
		String[][] services = {{"买房", "maifang"}, {"租房", "zufang"}, {"招聘", "zhaopin"}, {"公积金", "gongjijin"},
				{"社保查询", "shebaochaxun"}, {"工商查询", "shangquan"}, {"电影", "yingxun"}, {"二手车", "ershouche"},
				{"家政", "jiazheng"}, {"快递", "kuaidi"}, {"彩票", "caipiao"}, {"空气质量", "kongqi"}, {"公交", "changtuqiche"},
				{"地图", "ditu"}, {"火车", "huoche"}, {"违章查询", "weizhangchaxun"}, {"航班", "hangban"}, {"油价", "youjia"}};
		for (String[] s : services) {
			Intent web = clickStarts(root, s[0]);
			// s[0] is the failure message, so an assertion names the service that went wrong.
			assertEquals(s[0], WebActivity.class.getName(), web.getComponent().getClassName());
			// The data string must be the share site's app path plus the page name and ".html".
			assertEquals(s[0], "http://www.share.example/app/" + s[1] + ".html", web.getDataString());
		}
		Screen.settle(350);
		// 水费 is a utility that only shows a hint toast.
		Screen.click(root, "水费");
		assertEquals("请使用“株洲供水”APP办理相关业务", ShadowToast.getTextOfLatestToast());
		// The toast must be the only effect: no activity may have been started.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	// ---- votes

	@Test
	public void theVoteListShowsTheCitysPollsPageByPage() {
		Activity votes = start(clickStarts(attention(), "问政"));
		RecyclerView list = votes.findViewById(R.id.loadmore_recycler_view);
		// The first page holds 10 polls; the test waits until all 10 titles are laid out.
		assertTrue(Screen.settleUntil(() -> rows(list, R.id.vote_title).size() == 10));
		assertEquals(Arrays.asList("您最期待的株洲城市新名片", "灯会最美灯组评选", "2026年度十大民生实事", "株洲最美骑行线路评选",
				"最受欢迎的株洲早餐", "年度株洲城市热词", "最美社区评选", "市民最喜爱的公园", "最佳志愿服务项目", "株洲十大特色小吃"),
				rows(list, R.id.vote_title));
		// The badge is compared by the resource id its drawable was created from: over for the
		// ended poll, playing for the running one.
		assertEquals(R.mipmap.over, badge(list, "2026年度十大民生实事"));
		assertEquals(R.mipmap.playing, badge(list, "株洲最美骑行线路评选"));
		// A new layout pass lets the list settle before a large scroll reaches its end and asks
		// for more.
		list.requestLayout();
		Screen.settle(100);
		list.scrollBy(0, 100000);
		// The next page adds exactly one poll, giving 11 rows.
		assertTrue(Screen.settleUntil(() -> rows(list, R.id.vote_title).size() == 11));
		assertEquals("最受欢迎的公交线路", rows(list, R.id.vote_title).get(10));
		// A poll not in the expected list must not appear after paging.
		assertFalse(rows(list, R.id.vote_title).contains("醴陵最美釉下五彩作品"));
	}

	@Test
	public void aVoteRaisesTheChosenItemOnceAndEarnsADraw() {
		Activity detail = voteDetail("株洲最美骑行线路评选");
		View root = detail.getWindow().getDecorView();
		// The poll starts at 60 votes in total.
		assertEquals("已有60投票", text(root, R.id.vote_total));
		// logged out: the submit sends the user to the login screen first
		Screen.click(root, "提交");
		loginIn(next(UserLoginActivity.class));
		// After login, the radio button on the 湘江风光带 row picks that single choice.
		row(detail, "湘江风光带").findViewById(R.id.vote_radiobtn).performClick();
		Screen.click(root, "提交");
		// The total goes from 60 to 61 once the server accepts the vote.
		assertTrue(Screen.settleUntil(() -> "已有61投票".equals(text(root, R.id.vote_total))));
		// The item now has 21 of 61 votes: 21 × 100 / 61 = 34.4, shown as 34%.
		assertEquals("21/61 votes", "34%", text(row(detail, "湘江风光带"), R.id.vote_item_percent));
		// After voting, the submit button is hidden.
		assertFalse(root.findViewById(R.id.vote_submit).isShown());
		// the draw chance the vote earned
		assertTrue(Screen.settleUntil(() -> ShadowDialog.getLatestDialog() instanceof ObtainRaffleDialog && ShadowDialog.getLatestDialog().isShowing()));
		ShadowDialog.getLatestDialog().findViewById(R.id.obtain_raffle_positive).performClick();
		Intent shake = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ShakeActivity.class.getName(), shake.getComponent().getClassName());
		// The dialog's positive button opens the shake screen with an id of 1 and a lotteyr_type
		// of 2.
		assertEquals(Arrays.asList(1, 2), Arrays.asList(shake.getIntExtra("id", 0), shake.getIntExtra("lotteyr_type", 0)));
		// again: the server knows the vote, results are shown and a second submit is refused
		Activity again = voteDetail("株洲最美骑行线路评选");
		View root2 = again.getWindow().getDecorView();
		assertEquals("已有61投票", text(root2, R.id.vote_total));
		// Once voted, rows show results instead of the choice controls.
		assertFalse(row(again, "神农湖绿道").findViewById(R.id.vote_choose_layout).isShown());
		Screen.click(root2, "提交");
		assertTrue(Screen.settleUntil(() -> "已经投过票".equals(ShadowToast.getTextOfLatestToast())));
		// The refused second submit must not change the stored total.
		assertEquals("已有61投票", text(voteDetail("株洲最美骑行线路评选").getWindow().getDecorView(), R.id.vote_total));
	}

	@Test
	public void choicesAreLimitedAsThePollSaysAndAnEndedPollOnlyShowsResults() {
		login();
		Activity multi = voteDetail("灯会最美灯组评选");
		// The poll allows at most two choices, so the third click must be refused.
		for (String item : new String[]{"神农祈福", "湘江明珠", "火车头"}) {
			row(multi, item).findViewById(R.id.vote_checkbox).performClick();
		}
		assertEquals("最多可选2项", ShadowToast.getTextOfLatestToast());
		// The refused box stays unchecked, and the toast states the limit.
		assertFalse(((android.widget.CheckBox) row(multi, "火车头").findViewById(R.id.vote_checkbox)).isChecked());
		Activity ended = voteDetail("2026年度十大民生实事");
		// An ended poll has no submit button, and its rows show results.
		assertFalse(ended.findViewById(R.id.vote_submit).isShown());
		assertTrue(row(ended, "老旧小区改造").findViewById(R.id.vote_item_result_layout).isShown());
		// The ended poll has 60 of 108 votes: 60 × 100 / 108 = 55.6, shown as 55%, so the
		// percentage is cut down rather than rounded.
		assertEquals("60/108 votes", "55%", text(row(ended, "老旧小区改造"), R.id.vote_item_percent));
	}

	// ---- lottery

	@Test
	public void aShakeDrawsOnceAndTheDrawsLeftFallByOne() {
		login();
		Activity shake = raffle("灯会摇一摇赢好礼");
		assertEquals(ShakeActivity.class, shake.getClass());
		View root = shake.getWindow().getDecorView();
		// The shake screen fetches the draws left; the test waits for the text to appear.
		assertTrue(Screen.settleUntil(() -> text(root, R.id.shake_times).startsWith("您还有")));
		// Non-digit characters are removed to read the count, for example "您还有3次抽奖机会" becomes 3.
		int left = Integer.parseInt(text(root, R.id.shake_times).replaceAll("\\D", ""));
		assertTrue(Screen.texts(root).containsAll(Arrays.asList("神农城灯会门票", "醴陵瓷茶杯", "金币", "价值80元")));
		// An x value of 3 with y = 1 and z = 9.8 (about gravity) is too weak to count as a shake.
		shakeWith(shake, 3f);
		assertEquals("a slight movement is no shake", left, Integer.parseInt(text(root, R.id.shake_times).replaceAll("\\D", "")));
		shakeWith(shake, 25f);
		shakeWith(shake, 25f);
		// Two strong shakes in quick succession lower the count by exactly one.
		assertTrue(Screen.settleUntil(() -> text(root, R.id.shake_times).equals("您还有" + (left - 1) + "次抽奖机会")));
		String result = text(root, R.id.shake_result);
		// The result is either a prize line or the no-win line.
		assertTrue(result, result.startsWith("恭喜您抽中：") || result.equals("很遗憾，没有中奖，再接再厉！"));
		Screen.settle(300);
		// After a further pause the count is unchanged, so the second shake did not start another
		// draw.
		assertEquals("two shakes at once draw once", "您还有" + (left - 1) + "次抽奖机会", text(root, R.id.shake_times));
	}

	@Test
	public void theLotteryNeedsLoginAndOtherFormsOpenTheWebDraw() {
		Activity list = start(clickStarts(attention(), "摇一摇"));
		View root = list.getWindow().getDecorView();
		assertTrue(Screen.settleUntil(() -> Screen.texts(root).contains("国庆刮刮乐")));
		// Tapping a raffle while logged out shows a toast and opens the login screen.
		Screen.click(root, "灯会摇一摇赢好礼");
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		loginIn(next(UserLoginActivity.class));
		// A raffle of another form opens in WebShakeActivity, whose header carries the raffle's
		// name.
		Activity web = raffle("国庆刮刮乐");
		assertEquals(WebShakeActivity.class, web.getClass());
		assertTrue(Screen.settleUntil(() -> "国庆刮刮乐".equals(text(web.getWindow().getDecorView(), R.id.header_title))));
	}

	// ---- my prizes

	@Test
	public void aPrizeIsRedeemedOnlyWithTheCaptchaShown() throws Exception {
		login();
		MainActivity main = main();
		((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(4).select();
		Screen.settle(500);
		Screen.click(main.getWindow().getDecorView(), "我的奖品");
		MyLotteryRecordActivity prizes = next(MyLotteryRecordActivity.class);
		RecyclerView list = prizes.findViewById(R.id.live_fragment_listView);
		// The plain 电影票 row is the prize that has not yet been redeemed.
		assertTrue(Screen.settleUntil(() -> rows(list, R.id.mylottery_tv_title).contains("电影票")));
		assertTrue(rows(list, R.id.mylottery_tv_title).contains("电影票（已领）"));
		// The list holds only the logged-in member's prizes.
		assertFalse("another member's prize", rows(list, R.id.mylottery_tv_title).contains("电影票（小王）"));
		assertEquals("未兑换", text(row(prizes, "电影票"), R.id.mylottery_tv_state));
		// The exchange button opens the captcha dialog.
		row(prizes, "电影票").findViewById(R.id.exchange_status).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText input = dialog.findViewById(R.id.input_code);
		// Confirming with empty input is refused without a request.
		tap(dialog.findViewById(R.id.confim));
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		// The code is read from the captcha image the dialog loaded, before any input is typed.
		String code = captcha();
		// A wrong code gets an error toast and leaves the dialog open.
		input.setText("0000");
		tap(dialog.findViewById(R.id.confim));
		assertTrue(Screen.settleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(dialog.isShowing());
		input.setText(code);
		tap(dialog.findViewById(R.id.confim));
		// The right code closes the dialog and marks the row as redeemed.
		assertTrue(Screen.settleUntil(() -> !dialog.isShowing()));
		assertEquals("已兑换", text(row(prizes, "电影票"), R.id.mylottery_tv_state));
		// A new activity reloads from the server, which proves the redemption was stored there.
		MyLotteryRecordActivity reopened = Robolectric.buildActivity(MyLotteryRecordActivity.class).setup().get();
		RecyclerView list2 = reopened.findViewById(R.id.live_fragment_listView);
		assertTrue(Screen.settleUntil(() -> rows(list2, R.id.mylottery_tv_title).contains("电影票")));
		assertEquals("已兑换", text(row(reopened, "电影票"), R.id.mylottery_tv_state));
	}

	// ---- helpers

	private static MainActivity main() {
		// Builds the main screen, waits for its start-up loading, then taps 株洲 so the 关注 data is
		// for that city.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Screen.settle(1500);
		Screen.click(main.getWindow().getDecorView(), "株洲");
		Screen.settle(500);
		return main;
	}

	private static View attention() {
		MainActivity main = main();
		((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(3).select();
		// the 关注 tab's own view: the 首页 banner beside it uses the same ids
		View[] root = new View[1];
		// Each poll scans the fragments and keeps an AttentionFragment that has a view. It stops
		// once that view's recommend_title has text, meaning its data has loaded. The one-slot
		// array lets the lambda set the result.
		assertTrue(Screen.settleUntil(() -> {
			for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
				root[0] = f instanceof AttentionFragment && f.getView() != null ? f.getView() : root[0];
			}
			return root[0] != null && ((TextView) root[0].findViewById(R.id.recommend_title)).getText().length() > 0;
		}));
		return root[0];
	}

	private static Intent clickStarts(View root, String text) {
		Screen.settle(350); // xUtils drops a second click within 300 ms
		Screen.click(root, text);
		// A one-slot array holds the Intent found inside the polling lambda.
		Intent[] started = new Intent[1];
		assertTrue("nothing started by " + text, Screen.settleUntil(
				() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
		return started[0];
	}

	@SuppressWarnings("unchecked")
	private static Activity start(Intent intent) {
		try {
			// The activity class is loaded by the name in the Intent's component, which is then
			// built with that Intent.
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			// A missing class becomes an AssertionError, so the test fails rather than throwing a
			// checked exception.
			throw new AssertionError(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T next(Class<T> type) {
		// Intents of other types are taken off the queue and dropped on the way to the first one
		// of the wanted type.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		// Reaching the end of the queue without a match fails the test with the type's name.
		assertNotNull("not started: " + type.getSimpleName(), intent);
		return (T) start(intent);
	}

	private static void login() {
		// Opens the login screen directly, for tests that do not reach it through the app.
		loginIn(Robolectric.buildActivity(UserLoginActivity.class).setup().get());
	}

	private static void loginIn(Activity login) {
		((EditText) login.findViewById(R.id.userlogin_phone)).setText("13800000001");
		((EditText) login.findViewById(R.id.userlogin_pwd)).setText("123456");
		// typing takes a moment: xUtils drops a click within 300 ms (real time) of the last one (here the poll's 提交)
		Screen.settle(350);
		// Sends the login with the typed phone and password.
		login.findViewById(R.id.btn_userlogin).performClick();
		// Waits until User reports a logged-in state.
		assertTrue(Screen.settleUntil(User::isAlreadyLogined));
		// A further pause, so the caller's next click is not dropped by the debounce.
		Screen.settle(300);
	}

	/** The vote list, then the poll with that title. */
	private static Activity voteDetail(String title) {
		// A new list each time reloads the polls from the server, so vote totals are current.
		Activity votes = Robolectric.buildActivity(VoteListActivity.class).setup().get();
		RecyclerView list = votes.findViewById(R.id.loadmore_recycler_view);
		assertTrue(Screen.settleUntil(() -> rows(list, R.id.vote_title).contains(title)));
		row(votes, title).performClick();
		Activity detail = next(VoteDetailActivity.class);
		// Waits until the detail shows this poll's title and at least one item view exists.
		assertTrue(Screen.settleUntil(() -> title.equals(text(detail.getWindow().getDecorView(), R.id.vote_title))
				&& detail.findViewById(R.id.vote_item_text) != null));
		return detail;
	}

	/** The raffle list, then a tap on the raffle with that name. */
	private static Activity raffle(String name) {
		Activity list = Robolectric.buildActivity(ShakeListActivity.class).setup().get();
		View root = list.getWindow().getDecorView();
		assertTrue(Screen.settleUntil(() -> Screen.texts(root).contains(name)));
		// Adds an accelerometer to the shadow SensorManager before the tap, so the shake screen
		// has a sensor to listen to.
		shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Activity.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		Screen.click(root, name);
		// The next Intent is taken whatever its type, because a raffle may open either the shake
		// screen or the web draw.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no draw screen for " + name, intent);
		return start(intent);
	}

	private static void shakeWith(Activity shake, float x) {
		SensorManager sm = (SensorManager) shake.getSystemService(Activity.SENSOR_SERVICE);
		Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Fails unless the activity is a ShakeActivity registered as the accelerometer's listener;
		// the cast throws for any other activity.
		assertTrue("the shake screen listens to the accelerometer", shadowOf(sm).hasListener((ShakeActivity) shake, sensor));
		// Sends one event with values x, 1, 9.8 and the current time, so events sent close
		// together carry close timestamps.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
				.setValues(new float[]{x, 1f, 9.8f}).setTimestamp(System.nanoTime()).build());
		// Gives the screen time to react, for example to send a draw request.
		Screen.settle(200);
	}

	/** Texts of the views with that id in the list's rows, all rows laid out at once. */
	private static List<String> rows(RecyclerView list, int id) {
		// Rows without a view of that id are skipped. The order is the list's child order.
		List<String> out = new ArrayList<>();
		for (View row : layOutAll(list)) {
			TextView t = row.findViewById(id);
			if (t != null) {
				out.add(t.getText().toString());
			}
		}
		return out;
	}

	private static List<View> layOutAll(RecyclerView list) {
		// Uses a width of at least 720 px, so an unmeasured list still gets a usable width.
		int w = Math.max(list.getWidth(), 720);
		// Measuring and laying out at 60000 px tall lets the RecyclerView bind every row as a
		// child, not only the ones in view.
		list.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, w, 60000);
		List<View> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			out.add(list.getChildAt(i));
		}
		return out;
	}

	/** The list row (in the activity's list) showing that text. */
	private static View row(Activity activity, String text) {
		// Takes the first shown RecyclerView in the activity's view tree.
		RecyclerView list = findList(activity.getWindow().getDecorView());
		for (View row : layOutAll(list)) {
			if (has(row, text)) {
				return row;
			}
		}
		// Fails the test if no row shows that exact text.
		throw new AssertionError("no row " + text);
	}

	private static RecyclerView findList(View v) {
		// Depth-first search; hidden RecyclerViews are skipped, so a list on a hidden page is not
		// picked.
		if (v instanceof RecyclerView && v.isShown()) {
			return (RecyclerView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				RecyclerView r = findList(((ViewGroup) v).getChildAt(i));
				if (r != null) {
					return r;
				}
			}
		}
		// Returns null when no shown RecyclerView exists below v.
		return null;
	}

	private static boolean has(View v, String text) {
		// Matches whole text only, so "电影票" does not match "电影票（已领）".
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (has(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static int badge(RecyclerView list, String title) {
		for (View row : layOutAll(list)) {
			if (has(row, title)) {
				// Reads the resource id that the row's state icon drawable was created from.
				return shadowOf(((ImageView) row.findViewById(R.id.vote_state_icon)).getDrawable()).getCreatedFromResId();
			}
		}
		throw new AssertionError("no row " + title);
	}

	private static String text(View root, int id) {
		TextView t = root.findViewById(id);
		// A missing view gives "", so a polling condition is simply false instead of throwing.
		return t == null ? "" : t.getText().toString();
	}

	/**
	 * Ten 15-character patterns; a pattern's index in the array is the digit that captcha()
	 * appends when that pattern matches.
	 */
	private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
			"101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

	/** Reads the captcha as the user does: the digits of the newest captcha image the app loaded (from its image cache). */
	private static String captcha() throws Exception {
		// Captchas are shown through Universal Image Loader, whose disk cache directory is
		// searched for the image.
		File dir = ImageLoader.getInstance().getDiskCache().getDirectory();
		File[] newest = new File[1];
		assertTrue("no captcha image loaded", Screen.settleUntil(() -> {
			for (File f : dir.listFiles()) {
				// Keeps the newest file that looks like a captcha; on equal times the later file
				// listed wins.
				if ((newest[0] == null || f.lastModified() >= newest[0].lastModified()) && isCaptcha(f)) {
					newest[0] = f;
				}
			}
			return newest[0] != null;
		}));
		BufferedImage img = ImageIO.read(newest[0]);
		StringBuilder code = new StringBuilder();
		// Each digit is a cell 20 px wide after a 5 px margin, giving (width − 10) / 20 digits; a
		// 90 px wide image gives 4.
		for (int d = 0; d < (img.getWidth() - 10) / 20; d++) {
			StringBuilder bits = new StringBuilder();
			for (int k = 0; k < 15; k++) {
				// Samples the centre of each 5 px cell in a 3 by 5 grid: k % 3 is the column and k
				// / 3 the row. For d = 1 and k = 4, that is x = 5 + 20 + 5 + 2 = 32 and y = 5 + 5
				// + 2 = 12. The mask drops the alpha byte.
				int rgb = img.getRGB(5 + d * 20 + (k % 3) * 5 + 2, 5 + (k / 3) * 5 + 2) & 0xffffff;
				// Only this exact colour counts as ink.
				bits.append(rgb == 0x203080 ? '1' : '0');
			}
			// The digit appended is the index of the sampled pattern in DIGITS.
			code.append(Arrays.asList(DIGITS).indexOf(bits.toString()));
		}
		return code.toString();
	}

	private static boolean isCaptcha(File f) {
		try {
			BufferedImage img = ImageIO.read(f);
			// An image counts as a captcha when it is 35 px high and wider than it is tall.
			return img != null && img.getHeight() == 35 && img.getWidth() > img.getHeight();
		} catch (Exception e) {
			// A file that cannot be read as an image is not a captcha.
			return false;
		}
	}
}
