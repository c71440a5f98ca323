/*
 * Drives the 悦读 screens end to end under Robolectric, with StandInServer started once for the
 * class to answer requests. Most tests build MainActivity through start(), select the reading tab
 * with reading(), pick a column page with column() and then follow the screens their taps start.
 * next() catches each started screen as an Intent and open() builds it for real, so a test walks
 * from list to detail as a user does. Article tests reach the page's JavaScript bridge through the
 * shadow WebView and call it reflectively with js(), and served() counts requests in the shared
 * StandInServer.log to check server-side effects.
 */
package com.torvevo.zhuzhou.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.Screen;
import com.torvevo.zhuzhou.bean.Column;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.bean.UserHistory;
import com.torvevo.zhuzhou.common.ConfigKeep;
import com.torvevo.zhuzhou.db.ColumnDao;
import com.torvevo.zhuzhou.db.HistoryDao;
import com.torvevo.zhuzhou.ui.basic.MainActivity;
import com.torvevo.zhuzhou.ui.composite.MultipleContentListActivity;
import com.torvevo.zhuzhou.ui.composite.adapter.ColumnPagerAdapter;
import com.torvevo.zhuzhou.ui.gallery.activity.GalleryDetailActivity;
import com.torvevo.zhuzhou.ui.gallery.activity.GalleryRelatedActivity;
import com.torvevo.zhuzhou.ui.news.NewsDetailActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 悦读 jobs: column tabs and lists, subscriptions, sub-columns, articles, specials, more-lists, galleries, pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class ReadingJobsTest {

	/**
	 * The 文化 column's twelve titles in list order: only the first ten are expected before paging,
	 * and the last two only after the load-more footer is tapped.
	 */
	private static final String[] CULTURE = {"株洲博物馆新展开幕", "湘剧进校园活动启动", "炎帝文化节筹备就绪", "醴陵瓷器亮相文博会",
			"市图书馆延长开放时间", "株洲方言研究成果发布", "非遗剪纸走进社区", "城市书房再添五家", "青年合唱团获全国大奖", "老工业遗址变身文创园",
			"攸县花灯迎新春", "茶陵诗社举办冬季诗会"};

	/**
	 * Runs once before any test of the class, and every test here depends on the server's answers.
	 */
	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	/** The app's database outlives a test here: each test starts with no stored columns, as a new install. */
	@Before
	public void newInstall() {
		Screen.freshStart();
		// Clears the stored columns under node code "zz", so the tabs come from the server's
		// defaults again instead of an order saved by an earlier test.
		new ColumnDao().deleteByNodeCode("zz");
	}

	@Test
	public void readingTabsAreTheSubscribedColumnsAndEachListShowsItsColumnAndPagesOn() {
		MainActivity main = start();
		TabLayout tabs = reading(main);
		List<String> names = tabNames(tabs);
		// Only the first four tabs are checked in order; the rest are only checked for presence,
		// so extra columns after 区县 don't fail the test.
		assertEquals(Arrays.asList("要闻", "民生", "图说株洲", "区县"), names.subList(0, 4));
		assertTrue(names.toString(), names.contains("文化"));
		// column 115 is dropped, 旅游 is not subscribed by default, video columns belong to 视听
		assertFalse(names.contains("投票") || names.contains("旅游") || names.contains("株洲视频"));

		View news = column(main, "要闻");
		assertShows(news, "株洲轨道交通装备产业再获大单", "神农城冬季灯会开幕", "湘江风光带新增骑行道", "聚焦2026株洲两会");
		// Screen.texts flattens every text in the page, so a title counts once for each place it
		// is drawn.
		List<String> texts = Screen.texts(news);
		assertFalse(texts.contains("市民服务中心延时办理"));
		// the two focus items also head the page in the carousel, which shows one title at a time
		assertEquals(3, Collections.frequency(texts, "神农城冬季灯会开幕") + Collections.frequency(texts, "株洲轨道交通装备产业再获大单"));
		// A plain item is listed once, unlike the focus items above, where 2 list rows plus 1
		// carousel title give the 3.
		assertEquals(1, Collections.frequency(texts, "湘江风光带新增骑行道"));

		View culture = column(main, "文化");
		assertShows(culture, Arrays.copyOf(CULTURE, 10));
		// The eleventh title must be absent until the footer is tapped, which shows the second
		// page is fetched on demand.
		assertFalse(Screen.texts(culture).contains(CULTURE[10]));
		Screen.click(culture, "上拉加载更多");
		assertShows(culture, CULTURE);
	}

	@Test
	public void subscriptionsAddRemoveAndDragRebuildTheTabsAndAreKeptForTheNextStart() {
		MainActivity main = start();
		TabLayout tabs = reading(main);
		List<String> before = tabNames(tabs);
		// the "+" that opens the panel (CompositeFragment.init hides it; its click handler is bound)
		tap(main.findViewById(R.id.column_sub_btn));
		Screen.settle(300);
		GridView sub = main.findViewById(R.id.sub_grid);
		GridView unsub = main.findViewById(R.id.unsub_grid);
		// The subscribed grid starts as exactly the current tabs in tab order, and 旅游 is the only
		// unsubscribed column.
		assertEquals(before, Screen.texts(sub));
		assertEquals(Collections.singletonList("旅游"), Screen.texts(unsub));

		Screen.click(sub, "民生");
		Screen.click(unsub, "旅游");
		// A tap moves a cell across grids: 民生 leaves the subscribed grid and 旅游 leaves the
		// unsubscribed one, so only 民生 is left unsubscribed.
		assertEquals(Collections.singletonList("民生"), Screen.texts(unsub));
		// With 民生 gone the grid starts 要闻, 图说株洲, 区县, so dragging cell 0 onto cell 1 gives 图说株洲,
		// 要闻, 区县, and the newly subscribed 旅游 sits last.
		drag(sub, 0, 1);
		List<String> chosen = Screen.texts(sub);
		assertEquals(Arrays.asList("图说株洲", "要闻", "区县"), chosen.subList(0, 3));
		assertEquals("旅游", chosen.get(chosen.size() - 1));
		tap(main.findViewById(R.id.save_subscribe));
		Screen.settle(300);
		assertEquals(chosen, tabNames(tabs));

		// A second MainActivity reads the order back, so the choice outlives the activity that
		// made it.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(chosen, tabNames(reading(again)));
	}

	@Test
	public void aColumnWithSubColumnsLeadsThroughItsGridsToAnArticle() {
		MainActivity main = start();
		reading(main);
		View grid = column(main, "区县");
		assertShows(grid, "荷塘", "芦淞");
		Screen.click(grid, "荷塘");
		// Each level opens a new screen, and open() builds it from its Intent so the next tap
		// lands on the real child screen.
		Activity list = open(next(main));
		View root = list.getWindow().getDecorView();
		assertShows(root, "荷塘", "荷塘街道", "荷塘区新建三所小学");
		// The sub-column screen lists only 荷塘's items, not those of its sibling 芦淞.
		assertFalse(Screen.texts(root).contains("芦淞服装市场年货节"));
		Screen.click(root, "荷塘街道");
		Activity contents = open(next(list));
		assertShows(contents.getWindow().getDecorView(), "荷塘街道", "月塘街道开展冬季义诊");
		Screen.click(contents.getWindow().getDecorView(), "月塘街道开展冬季义诊");
		Intent article = next(contents);
		// The article itself is not opened: only its Intent is checked, for the target class by
		// name and content id 913 in the cid extra.
		assertEquals("com.torvevo.zhuzhou.ui.news.NewsDetailTemplateActivity", article.getComponent().getClassName());
		assertEquals(913, article.getIntExtra("cid", 0));
	}

	@Test
	public void aColumnsListShowsThatColumnOnceAfterTheScreenIsRecreated() {
		// Screen.columnList builds the list screen directly for column 103 as a gallery column,
		// without the home screen.
		ActivityController<MultipleContentListActivity> screen = Screen.columnList(103, "图说株洲", Column.Type.GALLERY);
		assertShows(screen.get().getWindow().getDecorView(), "图说株洲", "炎帝陵雪景", "神农城灯会夜景");
		// turning the device: the screen and its list are rebuilt from the saved state
		screen.recreate();
		// One fragment after recreation shows the column list is shown once, not a restored copy
		// plus a newly added one.
		assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
		assertShows(screen.get().findViewById(R.id.column_fragment_container), "炎帝陵雪景", "神农城灯会夜景");
	}

	@Test
	public void anArticleFillsItsTemplateAndTakesOneLikeAFavouriteAndATextSize() throws Exception {
		Activity article = article("株洲轨道交通装备产业再获大单");
		ShadowWebView web = shadowOf((WebView) article.findViewById(R.id.webview));
		// "java" is the name the page's script uses for the bridge object.
		Object bridge = web.getJavascriptInterface("java");
		// getBody hands the article to the page as JSON text, and its topCount is the like count
		// before any tap.
		JSONObject body = new JSONObject((String) js(bridge, "getBody"));
		assertTrue(body.toString().contains("动力之都"));
		// setBody() as the last load shows the page was told to read the body after the template
		// finished.
		assertEquals("javascript:setBody()", web.getLastLoadedUrl());
		// The first row of findAll(true) is expected to be content 1, the article just opened.
		UserHistory seen = new HistoryDao().findAll(true).get(0);
		assertEquals(1, seen.getContentId());

		int likes = body.getInt("topCount");
		// Counts the like requests logged so far, so the check after the two taps sees exactly one
		// more.
		int served = served("addTopDataByContent");
		js(bridge, "onClickTop");
		// A like redraws the count through setTop(n+1): with topCount 5 the page must load
		// setTop(6).
		assertTrue(Screen.settleUntil(() -> ("javascript:setTop(" + (likes + 1) + ")").equals(web.getLastLoadedUrl())));
		js(bridge, "onClickTop");
		assertTrue(ShadowToast.showedToast("您已经赞过了"));
		// The second tap only shows the toast and sends nothing, so the count goes up by one, e.g.
		// from 0 to 1.
		assertEquals(served + 1, served("addTopDataByContent"));

		ImageView favourite = article.findViewById(R.id.btn_collect);
		tap(favourite);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// getCreatedFromResId tells which mipmap the button now draws, so each toggle is checked
		// by its icon.
		assertEquals(R.mipmap.btn_collected, shadowOf(favourite.getDrawable()).getCreatedFromResId());
		tap(favourite);
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(R.mipmap.btn_collect, shadowOf(favourite.getDrawable()).getCreatedFromResId());

		tap(article.findViewById(R.id.btn_font_size));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.text_size_large));
		// The large size in the font dialog sets the text zoom to 110.
		assertEquals(110, ((WebView) article.findViewById(R.id.webview)).getSettings().getTextZoom());
		Activity next = article("湘江风光带新增骑行道");
		// The next article opens at 110 too, so the size is not kept only in the first WebView.
		assertEquals(110, ((WebView) next.findViewById(R.id.webview)).getSettings().getTextZoom());
		// ConfigKeep returns 110 rather than the default 100 passed in, so the size is stored.
		assertEquals(110, ConfigKeep.getTextZoom(100));
	}

	@Test
	public void anArticlesVideoAndRelatedLinksOpenTheirScreens() throws Exception {
		Activity article = article("株洲轨道交通装备产业再获大单");
		Object bridge = shadowOf((WebView) article.findViewById(R.id.webview)).getJavascriptInterface("java");
		// The video address passed to onClickVideo must reach the player's Intent.
		js(bridge, "onClickVideo", "http://stream.example/vod6.m3u8");
		Intent video = next(article);
		assertTrue(video.getComponent().getClassName().endsWith("VideoPlayerActivity"));
		assertTrue(video.toUri(0).contains("vod6.m3u8"));
		// The related id arrives as the string "3" and must leave as int extra cid 3.
		js(bridge, "onClickRelatedContent", "3");
		Intent related = next(article);
		assertEquals(3, related.getIntExtra("cid", 0));
	}

	@Test
	public void aSpecialShowsItsSectionsAndASectionsMoreList() {
		MainActivity main = start();
		reading(main);
		Screen.click(column(main, "要闻"), "聚焦2026株洲两会");
		Activity special = open(next(main));
		View root = special.getWindow().getDecorView();
		assertShows(root, "聚焦2026株洲两会", "会议动态", "代表声音", "株洲轨道交通装备产业再获大单", "株洲新闻联播 12月16日", "荷塘区新建三所小学");
		// Each section draws its own right_arrow tagged with its Column, and only the arrow of
		// 代表声音 is tapped.
		for (View arrow : views(root, R.id.right_arrow)) {
			if ("代表声音".equals(((Column) arrow.getTag()).getName())) {
				tap(arrow);
			}
		}
		Activity more = open(next(special));
		View list = more.getWindow().getDecorView();
		assertShows(list, "代表声音", "市民服务中心延时办理", "荷塘区新建三所小学");
		// An item the special showed in another section must not appear in this section's list.
		assertFalse(Screen.texts(list).contains("株洲轨道交通装备产业再获大单"));
	}

	@Test
	public void aHomeSectionsArrowOpensTheColumnsMoreList() {
		MainActivity main = start();
		View home = main.getWindow().getDecorView();
		// The home sections load later than the screen, and views() collects only shown arrows, so
		// this waits until at least one is visible.
		assertTrue(Screen.settleUntil(() -> !views(home, R.id.right_arrow).isEmpty()));
		for (View arrow : views(home, R.id.right_arrow)) {
			if ("要闻".equals(((Column) arrow.getTag()).getName())) {
				tap(arrow);
			}
		}
		Activity more = open(next(main));
		View root = more.getWindow().getDecorView();
		assertShows(root, "要闻", "株洲轨道交通装备产业再获大单", "湘江风光带新增骑行道", "聚焦2026株洲两会");
		// 市民服务中心延时办理 is missing from 要闻's more-list, as it was from the 要闻 page in the first test.
		assertFalse(Screen.texts(root).contains("市民服务中心延时办理"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aGallerySwipesTakesOneLikeAndLeadsToItsRelatedGalleries() throws Exception {
		MainActivity main = start();
		reading(main);
		View list = column(main, "图说株洲");
		assertShows(list, "炎帝陵雪景", "神农城灯会夜景");
		Screen.click(list, "炎帝陵雪景");
		Activity gallery = open(next(main));
		View root = gallery.getWindow().getDecorView();
		// The counter reads position/total: 1/3 on entry, and 2/3 once the pager moves to index 1.
		assertShows(root, "炎帝陵雪景", "1/3", "炎帝陵神道雪景");
		ViewPager pager = gallery.findViewById(R.id.gallery_detail_viewpager);
		pager.setCurrentItem(1);
		Screen.settle(200);
		assertShows(root, "2/3", "雪后的祭祀广场");

		TextView likes = gallery.findViewById(R.id.zan_count);
		int count = Integer.parseInt(likes.getText().toString());
		tap(gallery.findViewById(R.id.gallery_detail_zan_btn));
		// The count must rise by one, e.g. from 12 to 13; a second tap only toasts and the shown
		// count stays at count + 1.
		assertTrue(Screen.settleUntil(() -> likes.getText().toString().equals(String.valueOf(count + 1))));
		tap(gallery.findViewById(R.id.gallery_detail_zan_btn));
		assertTrue(ShadowToast.showedToast("您已经赞过了"));
		assertEquals(String.valueOf(count + 1), likes.getText().toString());
		tap(gallery.findViewById(R.id.gallery_detail_comment_btn));
		assertTrue(next(gallery).getComponent().getClassName().endsWith("HtmlCommentActivity"));

		// its starter is a pull past the last page (the edge effect doesn't register pulls under Robolectric): its Intent
		java.lang.reflect.Field shown = GalleryDetailActivity.class.getDeclaredField("content");
		// content is a private field of GalleryDetailActivity, so reflection reads the shown
		// Content to build the starter Intent.
		shown.setAccessible(true);
		// putExtra has no List overload, so the related contents are cast to ArrayList, which is
		// Serializable.
		Activity related = open(new Intent(gallery, GalleryRelatedActivity.class).putExtra(GalleryRelatedActivity.EXTRA_RELATED_CONTENTS,
				(ArrayList<Content>) ((Content) shown.get(gallery)).getRelatedContents()));
		assertShows(related.getWindow().getDecorView(), "神农城灯会夜景");
		Screen.click(related.getWindow().getDecorView(), "神农城灯会夜景");
		// A related gallery opens with a contentId extra, here 914, not the cid extra articles
		// use.
		assertEquals(914, next(related).getIntExtra("contentId", 0));
	}

	@Test
	public void anArticlesPictureOpensFullScreenAtItsPositionAndSwipes() throws Exception {
		Activity article = article("株洲轨道交通装备产业再获大单");
		Object bridge = shadowOf((WebView) article.findViewById(R.id.webview)).getJavascriptInterface("java");
		// onClickImage takes a JSON array of picture addresses and the tapped index as strings,
		// and index 1 means the second of three.
		js(bridge, "onClickImage", "[\"http://img.example/a1.png\",\"http://img.example/a2.png\",\"http://img.example/a3.png\"]", "1");
		Activity images = open(next(article));
		ViewPager pager = images.findViewById(R.id.images_view_pager);
		assertEquals(1, pager.getCurrentItem());
		// The title counts from one, so pager index 1 reads 2/3.
		assertEquals("2/3", ((TextView) images.findViewById(R.id.title)).getText().toString());
		pager.setCurrentItem(2);
		Screen.settle(100);
		assertEquals("3/3", ((TextView) images.findViewById(R.id.title)).getText().toString());
		// a position past the end starts at the first picture
		js(bridge, "onClickImage", "[\"http://img.example/a1.png\"]", "4");
		assertEquals("1/1", ((TextView) open(next(article)).findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void aNewsColumnsListShowsThatColumnAfterTheScreenIsRecreated() {
		// Column 106 as a news column goes through the same recreation path as the gallery test
		// with a different list type.
		ActivityController<MultipleContentListActivity> screen = Screen.columnList(106, "荷塘", Column.Type.NEWS);
		assertShows(screen.get().getWindow().getDecorView(), "荷塘", "荷塘区新建三所小学");
		// turning the device: the screen and its list are rebuilt from the saved state
		screen.recreate();
		assertShows(screen.get().findViewById(R.id.column_fragment_container), "荷塘区新建三所小学");
	}

	// ---- helpers

	/** A click as a user makes it: xUtils drops a second click on a view within 300 ms. */
	private static void tap(View v) {
		v.performClick();
		// The 350 ms is past the 300 ms window, so two taps in a row on the same view both count.
		Screen.settle(350);
	}

	private static MainActivity start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits 1500 ms for start-up loading, then taps 株洲 so the city is chosen before any tab is
		// used.
		Screen.settle(1500);
		Screen.click(main.getWindow().getDecorView(), "株洲");
		return main;
	}

	/** Selects the 悦读 tab and waits for its column tabs. */
	private static TabLayout reading(MainActivity main) {
		((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(1).select();
		TabLayout tabs = main.findViewById(R.id.column_tab_layout);
		// assertTrue fails the test if settleUntil gives up before any column tab exists.
		assertTrue(Screen.settleUntil(() -> tabs.getTabCount() > 0));
		return tabs;
	}

	private static List<String> tabNames(TabLayout tabs) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			// String.valueOf turns a tab without text into "null" rather than throwing.
			out.add(String.valueOf(tabs.getTabAt(i).getText()));
		}
		return out;
	}

	/** Selects the column tab and returns its page. */
	private static View column(MainActivity main, String name) {
		TabLayout tabs = main.findViewById(R.id.column_tab_layout);
		// indexOf gives -1 for a name not among the tabs, getTabAt(-1) then returns null, and the
		// select call fails.
		tabs.getTabAt(tabNames(tabs).indexOf(name)).select();
		Screen.settle(500);
		ViewPager pager = main.findViewById(R.id.column_view_pager);
		// The page comes from the adapter's fragmentList at the current item, since each column
		// page is a fragment whose view holds its list.
		return ((ColumnPagerAdapter) pager.getAdapter()).fragmentList.get(pager.getCurrentItem()).getView();
	}

	private static void assertShows(View root, String... texts) {
		List<String> want = Arrays.asList(texts);
		// Waits until every wanted text is present anywhere in the tree, in any order and with
		// other texts allowed; on failure the message lists what was wanted and what was shown.
		assertTrue(want + " in " + Screen.texts(root), Screen.settleUntil(() -> Screen.texts(root).containsAll(want)));
	}

	/** The screen the last action started (from an activity or, with NEW_TASK, from the application). */
	private static Intent next(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		// getNextStartedActivity also takes the Intent off the queue, so each started screen is
		// returned once.
		if (i == null) {
			i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertNotNull("no screen started", i);
		return i;
	}

	@SuppressWarnings("unchecked")
	private static Activity open(Intent intent) {
		try {
			// The class is loaded by the name in the Intent's component, and an unknown name fails
			// the test as an AssertionError.
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// The screen is built with the same Intent, so it sees the extras the app put there.
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Opens the 要闻 item as a user does, and lets the template page finish loading as the WebView reports it. */
	private static Activity article(String title) {
		MainActivity main = start();
		reading(main);
		Screen.click(column(main, "要闻"), title);
		Activity article = open(next(main));
		WebView web = article.findViewById(R.id.webview);
		// The shadow WebView runs no pages, so once the template address is loaded the finish
		// callback is delivered by hand next.
		assertTrue(Screen.settleUntil(() -> NewsDetailActivity.news_template_uri.equals(shadowOf(web).getLastLoadedUrl())));
		shadowOf(web).getWebViewClient().onPageFinished(web, NewsDetailActivity.news_template_uri);
		Screen.settle(100);
		return article;
	}

	/** Calls the bridge method as the page's script does. */
	private static Object js(Object bridge, String name, Object... args) throws Exception {
		// The method is matched by name and argument count only: getMethods lists public methods,
		// inherited ones included, and the first match wins.
		for (Method m : bridge.getClass().getMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				Object r = m.invoke(bridge, args);
				// The settle lets work the method posts to the main thread run before the caller
				// checks the result.
				Screen.settle(300);
				return r;
			}
		}
		throw new AssertionError("no bridge method " + name);
	}

	private static int served(String action) {
		// The lock is held while counting so the log can't change while Collections.frequency
		// walks it.
		synchronized (StandInServer.log) {
			// Log entries are host-plus-action strings, so the action is prefixed with the planner
			// host.
			return Collections.frequency(StandInServer.log, "planner.api.example/" + action);
		}
	}

	private static List<View> views(View v, int id) {
		List<View> out = new ArrayList<>();
		// Only shown views count, so arrows of hidden sections or pages are skipped; the walk
		// still goes into hidden groups, where isShown stays false.
		if (v.getId() == id && v.isShown()) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(views(((ViewGroup) v).getChildAt(i), id));
			}
		}
		return out;
	}

	/** Long-presses cell from and moves it onto cell to. */
	private static void drag(GridView grid, int from, int to) {
		// Cells are looked up by child index, which matches the grid position only while the grid
		// is scrolled to its top.
		View a = grid.getChildAt(from);
		View b = grid.getChildAt(to);
		long t = SystemClock.uptimeMillis();
		// The press goes to the cell's centre in grid coordinates, since getLeft and getTop are
		// relative to the grid.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a.getLeft() + a.getWidth() / 2f, a.getTop() + a.getHeight() / 2f, 0));
		// Holding for the long-press plus tap timeout, with 100 ms spare, turns the press into the
		// long press that starts the drag.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 100));
		long u = SystemClock.uptimeMillis();
		// One move straight to the target's centre, then the release 50 ms later at the same
		// point, drops the cell there.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, u, MotionEvent.ACTION_MOVE, b.getLeft() + b.getWidth() / 2f, b.getTop() + b.getHeight() / 2f, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, u + 50, MotionEvent.ACTION_UP, b.getLeft() + b.getWidth() / 2f, b.getTop() + b.getHeight() / 2f, 0));
		Screen.settle(200);
	}
}
