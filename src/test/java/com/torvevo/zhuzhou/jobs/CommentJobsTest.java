/*
 * Robolectric tests of reading and posting comments, each driven through the app's screens as a
 * user would. A test starts MainActivity, picks 株洲, opens an article, video, TV channel, report or
 * live room, then reads the comment list or posts through the comment dialog or editor.
 * StandInServer is started once for the class, and count() checks its log of request URLs to see
 * which calls were made. Each test starts logged out, and next() builds activities from
 * Robolectric's queue of started intents.
 */
package com.torvevo.zhuzhou.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.Screen;
import com.torvevo.zhuzhou.bean.User;
import com.torvevo.zhuzhou.ui.baoliao.activity.BaoliaoDetailActivity;
import com.torvevo.zhuzhou.ui.basic.MainActivity;
import com.torvevo.zhuzhou.ui.comment.CommentActivity;
import com.torvevo.zhuzhou.ui.comment.CommentEditTextActivity;
import com.torvevo.zhuzhou.ui.comment.CommentFragment;
import com.torvevo.zhuzhou.ui.comment.HtmlCommentActivity;
import com.torvevo.zhuzhou.ui.dialog.ObtainRaffleDialog;
import com.torvevo.zhuzhou.ui.liveroom.LiveFragment;
import com.torvevo.zhuzhou.ui.liveroom.LiveRoomActivity;
import com.torvevo.zhuzhou.ui.news.NewsDetailActivity;
import com.torvevo.zhuzhou.ui.television.activity.TVDetailActivity;
import com.torvevo.zhuzhou.ui.user.UserLoginActivity;
import com.torvevo.zhuzhou.ui.video.activity.VideoDetailActivity;
import com.torvevo.zhuzhou.ui.video.fragment.VideoFragment;
import com.torvevo.zhuzhou.ui.video.fragment.VideoListFragment;
import com.torvevo.zhuzhou.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

import static com.torvevo.zhuzhou.Screen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reading comments (comment page, comment tab, TV channel, report comments, like once), posting a comment or a reply. */
@RunWith(RobolectricTestRunner.class)
public class CommentJobsTest {

	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	/**
	 * User.logout clears any login left by an earlier test. ToastUtils.toast is a static field
	 * that outlives a test, so it is cleared as well.
	 */
	@Before
	public void loggedOut() {
		Screen.freshStart();
		User.logout(RuntimeEnvironment.getApplication());
		ToastUtils.toast = null;
	}

	// ---- reading comments

	@Test
	public void theArticlesCommentPageGetsItsCommentsOnly() throws Exception {
		// The comments handed to the page's setBody must belong to this article only. Its two
		// comments must be in, while a comment of another article and a live-room comment with the
		// same id must be out. The count label must agree with the list's length.
		HtmlCommentActivity page = commentPage(article("株洲轨道交通装备产业再获大单"));
		JSONArray list = body(page);
		List<String> texts = field(list, "comment");
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("为株洲制造点赞！", "希望带动更多本地就业。")));
		assertFalse(texts.contains("周末带孙子去看灯。"));
		assertFalse("a comment of the live room with the same id", texts.contains("期待今晚的直播！"));
		assertTrue(field(list, "memberName").contains("荷塘老街坊"));
		assertEquals("共" + list.length() + "条评论", ((android.widget.TextView) page.findViewById(R.id.comment_count)).getText().toString());
	}

	/**
	 * Comments come newest first, so the first page shows 第12条 but not 第2条. Scrolling to the end
	 * loads page 2 and the adapter reaches 12 comments, and a second scroll brings 第1条 into view.
	 * Over the three scrolls exactly two more list requests are made and the count stays at 12, so
	 * no request follows once the last page is reached.
	 */
	@Test
	public void theVideosCommentTabListsItsCommentsAndPagesOn() {
		VideoDetailActivity video = video();
		View root = video.getWindow().getDecorView();
		assertTrue(Screen.settleUntil(() -> Screen.texts(root).contains("视频评论第12条")));
		assertFalse(Screen.texts(root).contains("视频评论第2条"));
		RecyclerView list = fragmentView(video, CommentFragment.class).findViewById(R.id.loadmore_recycler_view);
		int pages = count("api.example/listCommentByContentIdAndType");
		list.scrollBy(0, 100000);
		assertTrue("page 2 appended", Screen.settleUntil(() -> adapterCount(list) == 12));
		list.scrollBy(0, 100000);
		assertTrue(Screen.settleUntil(() -> Screen.texts(list).contains("视频评论第1条")));
		Screen.settle(500);
		list.scrollBy(0, 100000);
		Screen.settle(500);
		assertEquals("no more pages after the last", pages + 2, count("api.example/listCommentByContentIdAndType"));
		assertEquals(12, adapterCount(list));
	}

	/**
	 * A posted channel comment is only shown after a refresh, with the seed user's name directly
	 * before it in layout order. The 350 ms wait before clicking 写评论 is needed because xUtils
	 * click handlers drop a click that comes within 300 ms of the last one.
	 */
	@Test
	public void aChannelsCommentsListAndAPostedOneComesBackWithItsAuthor() {
		login();
		TVDetailActivity tv = tvChannel("株洲新闻综合");
		View root = tv.getWindow().getDecorView();
		assertTrue(Screen.settleUntil(() -> Screen.texts(root).contains("每天准时看新闻联播。")));
		assertTrue(Screen.texts(root).contains("荷塘老街坊"));
		Screen.settle(350);
		Screen.click(root, "写评论");
		send(ShadowDialog.getLatestDialog(), "频道评论测试");
		assertEquals("评论成功,审核通过后显示", ShadowToast.getTextOfLatestToast());
		refresh(tv);
		assertTrue(Screen.settleUntil(() -> Screen.texts(root).contains("频道评论测试")));
		List<String> texts = Screen.texts(fragmentView(tv, CommentFragment.class));
		assertEquals("荷塘老街坊", texts.get(texts.indexOf("频道评论测试") - 1));
	}

	/**
	 * After a post and a refresh, the header count goes from 评论(2) to 评论(3). A comment that
	 * belongs to a different report must not be listed.
	 */
	@Test
	public void aReportsCommentsListAndAPostedOneComesBack() {
		login();
		// the report's detail screen, as OpenHandler.openBaoliaoDetailActivity starts it, then its comment icon
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaoliaoDetailActivity.class).putExtra("BID", 1);
		BaoliaoDetailActivity report = Robolectric.buildActivity(BaoliaoDetailActivity.class, intent).setup().get();
		Screen.settle(500);
		tap(report.findViewById(R.id.comment_icon));
		CommentActivity comments = next(CommentActivity.class);
		View root = comments.getWindow().getDecorView();
		assertTrue(Screen.settleUntil(() -> Screen.texts(root).contains("希望尽快修好。")));
		List<String> texts = Screen.texts(root);
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("评论(2)", "早上我也遇到了，堵了好久。")));
		assertFalse(texts.contains("太危险了，赶紧补上。"));
		Screen.settle(350);
		Screen.click(root, "写评论");
		send(ShadowDialog.getLatestDialog(), "报料评论测试");
		assertEquals("评论成功,审核通过后显示", ShadowToast.getTextOfLatestToast());
		refresh(comments);
		assertTrue(Screen.settleUntil(() -> Screen.texts(root).contains("报料评论测试")));
		List<String> after = Screen.texts(root);
		assertEquals("荷塘老街坊", after.get(after.indexOf("报料评论测试") - 1));
		assertTrue(after.contains("评论(3)"));
	}

	/**
	 * performClick is called directly on the first row's count view. The second click may only
	 * toast: it must change neither the shown count nor the number of addTopDataComment requests.
	 */
	@Test
	public void aCommentIsLikedOnlyOnce() {
		VideoDetailActivity video = video();
		View root = video.getWindow().getDecorView();
		assertTrue(Screen.settleUntil(() -> Screen.texts(root).contains("视频评论第12条")));
		RecyclerView list = fragmentView(video, CommentFragment.class).findViewById(R.id.loadmore_recycler_view);
		android.widget.TextView top = list.getChildAt(0).findViewById(R.id.top_count);
		int before = Integer.parseInt(top.getText().toString());
		top.performClick();
		assertTrue(Screen.settleUntil(() -> top.getText().toString().equals(String.valueOf(before + 1))));
		int requests = count("api.example/addTopDataComment");
		top.performClick();
		Screen.settle(300);
		assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());
		assertEquals(String.valueOf(before + 1), top.getText().toString());
		assertEquals(requests, count("api.example/addTopDataComment"));
	}

	// ---- posting

	@Test
	public void postingNeedsALoginAndThePostIsListedWithItsAuthor() throws Exception {
		// While logged out, the publish button toasts and starts the login screen, which is then
		// filled in; after that, the same button opens the comment dialog. An empty text is
		// refused and no request is sent. A real text closes the dialog and shows up first in the
		// comment page's list, with the seed user as author.
		NewsDetailActivity news = article("神农城冬季灯会开幕");
		tap(news.findViewById(R.id.btn_publish_comment));
		assertEquals("登录后发表评论", ShadowToast.getTextOfLatestToast());
		loginIn(next(UserLoginActivity.class));
		tap(news.findViewById(R.id.btn_publish_comment));
		Dialog dialog = ShadowDialog.getLatestDialog();
		int posts = count("api.example/addCommentData");
		send(dialog, "");
		assertEquals("请填写评论内容", ShadowToast.getTextOfLatestToast());
		assertEquals(posts, count("api.example/addCommentData"));
		send(dialog, "灯会很漂亮");
		assertEquals("评论成功,审核通过后显示", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
		JSONObject first = body(commentPage(news)).getJSONObject(0);
		assertEquals("灯会很漂亮", first.getString("comment"));
		assertEquals("荷塘老街坊", first.getString("memberName"));
	}

	/**
	 * Calls the WebView's JavaScript bridge, named java, as the template's 回复 link would, with the
	 * type worked out by replyType from the template itself. After sending, the reloaded list must
	 * hold the reply right after comment 2, with parentId 2 and type 3.
	 */
	@Test
	public void aReplySitsUnderItsParent() throws Exception {
		login();
		HtmlCommentActivity page = commentPage(article("株洲轨道交通装备产业再获大单"));
		Object bridge = shadowOf((WebView) page.findViewById(R.id.webView)).getJavascriptInterface("java");
		Method reply = bridge.getClass().getMethod("onClickComment", String.class, int.class, int.class);
		reply.setAccessible(true);
		// the arguments the page's 回复 link passes for comment 2
		JSONObject two = body(page).getJSONObject(field(body(page), "id").indexOf("2"));
		reply.invoke(bridge, "2", replyType(two), two.getInt("guestSpeechId"));
		CommentEditTextActivity editor = next(CommentEditTextActivity.class);
		View root = editor.getWindow().getDecorView();
		assertTrue(Screen.texts(root).contains("回复"));
		((EditText) editor.findViewById(R.id.comment_edit)).setText("我也这么想");
		tap(editor.findViewById(R.id.btn_send));
		assertTrue(Screen.settleUntil(editor::isFinishing));
		JSONArray list = body(commentPage(article("株洲轨道交通装备产业再获大单")));
		List<String> ids = field(list, "id");
		List<String> texts = field(list, "comment");
		int parent = ids.indexOf("2");
		assertEquals("我也这么想", texts.get(parent + 1));
		assertEquals("2", list.getJSONObject(parent + 1).getString("parentId"));
		assertEquals("a reply to a comment", 3, list.getJSONObject(parent + 1).getInt("type"));
	}

	/**
	 * Goes through the video tab (index 2), its 直播间 column and a live room's 评论 tab. The first
	 * comment must bring an ObtainRaffleDialog and exactly one getDrawRaffleChance request. A
	 * second comment in the same room must not bring the dialog.
	 */
	@Test
	public void commentingInALiveRoomWithARaffleGivesOneDrawChance() {
		login();
		MainActivity main = start();
		((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(2).select();
		selectTab(fragmentView(main, VideoFragment.class).findViewById(R.id.column_tab_layout), "直播间");
		View rooms = fragmentView(main, LiveFragment.class);
		assertTrue(Screen.settleUntil(() -> Screen.texts(rooms).contains("神农城灯会现场直播")));
		Screen.click(rooms, "神农城灯会现场直播");
		LiveRoomActivity room = next(LiveRoomActivity.class);
		View root = room.getWindow().getDecorView();
		assertTrue(Screen.settleUntil(() -> Screen.texts(root).contains("评论")));
		Screen.click(root, "评论");
		assertTrue(Screen.settleUntil(() -> fragmentView(room, CommentFragment.class) != null));
		int chances = count("api.example/getDrawRaffleChance");
		Screen.settle(350);
		Screen.click(fragmentView(room, CommentFragment.class), "写评论");
		send(ShadowDialog.getLatestDialog(), "灯会直播太精彩了");
		assertTrue(Screen.settleUntil(() -> ShadowDialog.getLatestDialog() instanceof ObtainRaffleDialog));
		assertEquals(chances + 1, count("api.example/getDrawRaffleChance"));
		// a second comment on the same room gets no second chance: the server refuses, no dialog
		ShadowDialog.getLatestDialog().dismiss();
		Screen.settle(350);
		Screen.click(fragmentView(room, CommentFragment.class), "写评论");
		send(ShadowDialog.getLatestDialog(), "再评一条");
		Screen.settle(500);
		assertFalse(ShadowDialog.getLatestDialog() instanceof ObtainRaffleDialog);
	}

	/**
	 * Whitespace-only text is refused without a request. The comment page's editor keeps emoji,
	 * while a reply's editor removes them and toasts. With typed text, a back press in the editor
	 * or the publish dialog only warns, and the editor needs a second press to close.
	 */
	@Test
	public void blankTextIsRefusedEmojiOnlyWhereAllowedAndTypedTextAsksBeforeItIsDropped() throws Exception {
		login();
		HtmlCommentActivity page = commentPage(article("神农城冬季灯会开幕"));
		tap(page.findViewById(R.id.btn_comment_publish));
		CommentEditTextActivity editor = next(CommentEditTextActivity.class);
		EditText edit = editor.findViewById(R.id.comment_edit);
		int posts = count("api.example/addCommentData");
		edit.setText("   ");
		tap(editor.findViewById(R.id.btn_send));
		assertEquals("请填写评论内容", ShadowToast.getTextOfLatestToast());
		assertEquals(posts, count("api.example/addCommentData"));
		edit.setText("好看\uD83D\uDE00");
		assertEquals("the comment page's editor takes emoji", "好看\uD83D\uDE00", edit.getText().toString());
		// back with text: the first press warns and keeps it, a second one at once drops it
		back(editor);
		assertEquals("再按一次舍弃评论内容", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		back(editor);
		assertTrue(editor.isFinishing());
		// a reply's editor filters emoji out
		Object bridge = shadowOf((WebView) page.findViewById(R.id.webView)).getJavascriptInterface("java");
		Method reply = bridge.getClass().getMethod("onClickComment", String.class, int.class, int.class);
		reply.setAccessible(true);
		// Fixed arguments (comment 3, type 3, id 0) are enough here, because only the reply
		// editor's emoji filter is under test.
		reply.invoke(bridge, "3", 3, 0);
		EditText replyEdit = next(CommentEditTextActivity.class).findViewById(R.id.comment_edit);
		replyEdit.setText("好看\uD83D\uDE00");
		assertEquals("暂不支持输入表情", ShadowToast.getTextOfLatestToast());
		assertEquals("", replyEdit.getText().toString());
		// the publish dialog too keeps typed text on the first back press
		tap(page.findViewById(R.id.btn_back));
		NewsDetailActivity news = article("神农城冬季灯会开幕");
		tap(news.findViewById(R.id.btn_publish_comment));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.comment_edit)).setText("写了一半");
		dialog.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
		assertTrue(dialog.isShowing());
		assertEquals("再按一次舍弃评论内容", ShadowToast.getTextOfLatestToast());
	}

	// ---- steps

	private static void back(Activity activity) {
		// A full key press, down then up, both dispatched through the activity.
		activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
		Screen.settle(100);
	}

	/**
	 * The column tabs are filled from a server answer, so it first waits until more than three
	 * exist. Every tab whose text equals name is selected; if several match, the last one wins.
	 */
	private static void selectTab(TabLayout tabs, String name) {
		assertTrue(Screen.settleUntil(() -> tabs.getTabCount() > 3));
		for (int i = 0; i < tabs.getTabCount(); i++) {
			if (name.equals(String.valueOf(tabs.getTabAt(i).getText()))) {
				tabs.getTabAt(i).select();
			}
		}
		Screen.settle(300);
	}

	/**
	 * Waits 1.5 s for the city list, then picks 株洲. It does not wait for the home page content.
	 */
	private static MainActivity start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Screen.settle(1500);
		Screen.click(main.getWindow().getDecorView(), "株洲");
		return main;
	}

	/**
	 * Waits up to 10 s for the title to appear on the home page, clicks it, and builds the
	 * NewsDetailActivity it started.
	 */
	private static NewsDetailActivity article(String title) {
		MainActivity main = start();
		View root = main.getWindow().getDecorView();
		assertTrue(Screen.settleUntil(() -> Screen.texts(root).contains(title)));
		Screen.click(root, title);
		NewsDetailActivity news = next(NewsDetailActivity.class);
		Screen.settle(1000);
		return news;
	}

	/** The comment page opened from the article's comment button, its template loaded and the comments pushed. */
	private static HtmlCommentActivity commentPage(NewsDetailActivity news) {
		// Counts list requests first, so that the wait below ends only on a new one. Robolectric's
		// WebView loads nothing, so onPageFinished is called by hand with the template URI. The
		// page is ready once a new newListCommentByContentIdAndType request is counted and the
		// last loaded URL is a javascript:setBody( call.
		int before = count("api.example/newListCommentByContentIdAndType");
		tap(news.findViewById(R.id.btn_comment));
		HtmlCommentActivity page = next(HtmlCommentActivity.class);
		WebView web = page.findViewById(R.id.webView);
		// the template has loaded (no page runs here: the WebView's client hears it as a real one would)
		shadowOf(web).getWebViewClient().onPageFinished(web, HtmlCommentActivity.news_template_uri);
		assertTrue(Screen.settleUntil(() -> count("api.example/newListCommentByContentIdAndType") > before
				&& String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:setBody(")));
		return page;
	}

	/** The comments list the page's setBody got. */
	private static JSONArray body(HtmlCommentActivity page) throws Exception {
		// Cuts "javascript:setBody(" off the front and the closing parenthesis off the end,
		// leaving the JSON passed in. For javascript:setBody({...}) this leaves {...}, and its
		// data.list is returned.
		String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
		String json = url.substring("javascript:setBody(".length(), url.length() - 1);
		return new JSONObject(json).getJSONObject("data").getJSONArray("list");
	}

	/** The type the page's 回复 link passes for comment c: the template's expression (c.k || n, or c.k ? n : m) worked out. */
	private static int replyType(JSONObject c) throws Exception {
		// Finds in src/main/assets/newsDetail.html the first onClickComment call with a type
		// expression and evaluates it for c. For (c.k || 2), a comment with k = 3 gives 3 and one
		// without k gives 2, since optInt returns 0 for a missing key. For (c.k ? 3 : 1), a
		// nonzero k gives 3 and otherwise 1.
		String page = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/assets/newsDetail.html")), "UTF-8");
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("onClickComment\\(.*?',' \\+ \\(c\\.(\\w+) (\\|\\||\\?) (\\d+)(?: : (\\d+))?\\)").matcher(page);
		assertTrue("the 回复 link's type", m.find());
		int v = c.optInt(m.group(1));
		return m.group(2).equals("||") ? (v != 0 ? v : Integer.parseInt(m.group(3))) : Integer.parseInt(m.group(v != 0 ? 3 : 4));
	}

	/**
	 * Returns one string per element, in list order, and getString fails the test if an element
	 * lacks key. Numbers come back as text, so ids compare as "2".
	 */
	private static List<String> field(JSONArray list, String key) throws Exception {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.length(); i++) {
			out.add(list.getJSONObject(i).getString(key));
		}
		return out;
	}

	/**
	 * Opens the video tab and its 株洲视频 column, waits for that list to show 株洲新闻联播, and opens it.
	 * It then taps the player's comment button so that the CommentFragment is shown.
	 */
	private static VideoDetailActivity video() {
		MainActivity main = start();
		View root = main.getWindow().getDecorView();
		((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(2).select();
		selectTab(fragmentView(main, VideoFragment.class).findViewById(R.id.column_tab_layout), "株洲视频");
		assertTrue(Screen.settleUntil(() -> fragmentView(main, VideoListFragment.class) != null
				&& Screen.texts(fragmentView(main, VideoListFragment.class)).contains("株洲新闻联播")));
		Screen.click(fragmentView(main, VideoListFragment.class), "株洲新闻联播");
		VideoDetailActivity video = next(VideoDetailActivity.class);
		Screen.settle(1000);
		tap(video.findViewById(R.id.player_btn_comment));
		Screen.settle(300);
		return video;
	}

	/**
	 * Channel names are listed on the video tab itself, so the channel is clicked by name straight
	 * from the main screen before its comment button is tapped.
	 */
	private static TVDetailActivity tvChannel(String name) {
		MainActivity main = start();
		View root = main.getWindow().getDecorView();
		((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(2).select();
		assertTrue(Screen.settleUntil(() -> Screen.texts(root).contains(name)));
		Screen.click(root, name);
		TVDetailActivity tv = next(TVDetailActivity.class);
		Screen.settle(1000);
		tap(tv.findViewById(R.id.player_btn_comment));
		Screen.settle(300);
		return tv;
	}

	/**
	 * Sets the text, taps send, and waits until the latest dialog is no longer a showing
	 * ProgressDialog. The wait's result is not checked, so after 10 s the test just goes on. A
	 * further 300 ms lets the answer's toast and dialog changes land.
	 */
	private static void send(Dialog dialog, String text) {
		assertNotNull("no comment dialog", dialog);
		((EditText) dialog.findViewById(R.id.comment_edit)).setText(text);
		tap(dialog.findViewById(R.id.btn_send));
		Screen.settleUntil(() -> !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog)
				|| !ShadowDialog.getLatestDialog().isShowing());
		Screen.settle(300);
	}

	/** Pulls the comment list down, as a user refreshes it. */
	private static void refresh(FragmentActivity activity) {
		// SwipeRefreshLayout calls its listener only on a real pull, and setRefreshing(true) alone
		// does not call it. The listener is therefore read from the private mListener field and
		// called directly after setRefreshing(true).
		SwipeRefreshLayout swipe = fragmentView(activity, CommentFragment.class).findViewById(R.id.swipe_refresh_layout);
		try {
			java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
			f.setAccessible(true);
			swipe.setRefreshing(true);
			((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		Screen.settle(300);
	}

	/** The view of the shown fragment of that class, at any depth. */
	private static View fragmentView(FragmentActivity activity, Class<? extends Fragment> type) {
		// Walks the fragment tree breadth first; the list grows as child fragments of added
		// fragments are appended, which is why it loops by index. Returns the view of the first
		// match that has a view that is shown, or null, so callers can wait on it.
		List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
		for (int i = 0; i < all.size(); i++) {
			Fragment f = all.get(i);
			if (type.isInstance(f) && f.getView() != null && f.getView().isShown()) {
				return f.getView();
			}
			if (f.isAdded()) {
				all.addAll(f.getChildFragmentManager().getFragments());
			}
		}
		return null;
	}

	/** Logs in the seed user through the login screen, as a guard sends the user there. */
	private static void login() {
		// Builds the login screen directly with a plain intent instead of reaching it through
		// another screen.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class);
		loginIn(Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get());
	}

	/**
	 * Fills in the seed account's phone and password, taps login, and waits up to 10 s for
	 * User.isAlreadyLogined. The test fails if the login never completes.
	 */
	private static void loginIn(UserLoginActivity login) {
		((EditText) login.findViewById(R.id.userlogin_phone)).setText("13800000001");
		((EditText) login.findViewById(R.id.userlogin_pwd)).setText("123456");
		tap(login.findViewById(R.id.btn_userlogin));
		assertTrue(Screen.settleUntil(User::isAlreadyLogined));
		Screen.settle(300);
	}

	/** Builds the activity of that type (or a subclass) that the app started last. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T next(Class<T> type) {
		// Drains Robolectric's queue of started intents in order and builds the first one whose
		// class is type or a subclass, set up with that intent. Intents before it are dropped and
		// later ones stay queued. If none matches, the error lists every class seen.
		List<String> seen = new ArrayList<>();
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			seen.add(i.getComponent().getClassName());
			try {
				Class<?> c = Class.forName(i.getComponent().getClassName());
				if (type.isAssignableFrom(c)) {
					return (T) Robolectric.buildActivity((Class<? extends Activity>) c, i).setup().get();
				}
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("not started: " + type.getSimpleName() + ", started: " + seen);
	}

	/**
	 * One adapter item is not a comment, so 12 comments give a getItemCount of 13.
	 */
	private static int adapterCount(RecyclerView list) {
		return list.getAdapter().getItemCount() - 1;
	}

	/**
	 * Counts log entries that end with the given host and path. Because the match includes the
	 * slash, api.example/listCommentByContentIdAndType does not also count
	 * api.example/newListCommentByContentIdAndType. The log's own lock is held while iterating.
	 */
	private static int count(String request) {
		synchronized (StandInServer.log) {
			int n = 0;
			for (String s : StandInServer.log) {
				if (s.endsWith(request)) {
					n++;
				}
			}
			return n;
		}
	}
}
