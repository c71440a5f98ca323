/*
 * Robolectric tests drive MainActivity's home tab against StandInServer and check what the user
 * would see: the city picker, section rows, the weather header, the home search and the failure
 * and refresh paths. The server is started once per class, and Screen.freshStart runs before every
 * test, so each test begins as a new install with the picker showing. Most tests go through start
 * or startIn, then reach views through the HomeFragment's view and its nested RecyclerViews.
 * Robolectric records started activities instead of launching them, so a test calls clearStarted
 * before an action and awaitStarted after it to pick up the Intent, then builds the target
 * activity from that Intent when it needs the screen. Request effects are checked against
 * StandInServer.log, and only the entries added after a recorded size are read.
 */
package com.torvevo.zhuzhou.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.Screen;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.common.ConfigKeep;
import com.torvevo.zhuzhou.ui.basic.MainActivity;
import com.torvevo.zhuzhou.ui.gallery.activity.GalleryDetailActivity;
import com.torvevo.zhuzhou.ui.home.HomeFragment;
import com.torvevo.zhuzhou.ui.news.NewsDetailTemplateActivity;
import com.torvevo.zhuzhou.ui.search.activity.SearchActivity;
import com.torvevo.zhuzhou.ui.video.activity.VideoDetailActivity;
import com.torvevo.zhuzhou.ui.viewholder.AdColumnViewHolder;
import com.torvevo.zhuzhou.ui.viewholder.BigViewHolder;
import com.torvevo.zhuzhou.ui.viewholder.EmptyViewHolder;
import com.torvevo.zhuzhou.ui.viewholder.HomeSectionViewHolder;
import com.torvevo.zhuzhou.ui.viewholder.NewsViewHolder;
import com.torvevo.zhuzhou.ui.viewholder.ThreeItemViewHolder;
import com.torvevo.zhuzhou.ui.weather.activity.WeatherActivity;
import com.torvevo.zhuzhou.ui.web.WebActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StandInServer;

import static com.torvevo.zhuzhou.Screen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home page, the weather header, the city (node) and the search. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	/**
	 * Runs once for the whole class; the failed-load test calls StandInServer.start again itself
	 * after taking the server down.
	 */
	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	/**
	 * start() expects the picker of a new install and withoutANode asserts that no node code is
	 * stored, so this reset has to run before every test.
	 */
	@Before
	public void freshStart() {
		Screen.freshStart();
	}

	// The chosen node's sections in the server's order, the ad carousel, and each item type opening its screen
	@Test
	public void homePageShowsTheNodesSectionsAndOpensEachItemOnItsScreen() {
		MainActivity main = startIn("株洲");
		// five sections; the ad carousel (style 7) shows no header
		assertEquals(Arrays.asList("要闻", "民生", "图说株洲", "身边事"), sectionNames(main));
		// Five rows against four names: the carousel row is counted by the adapter but has no
		// visible header.
		assertEquals(5, home(main).getAdapter().getItemCount());
		List<String> shown = homeTexts(main);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("株洲轨道交通装备产业再获大单", "市民服务中心延时办理",
				"炎帝陵雪景", "石峰公园骑行绿道开放", "骑行绿道秋色", "骑行达人带你逛株洲")));
		// A title from 醴陵's page must not appear on 株洲's page.
		assertFalse(shown.contains("醴陵瓷博会签约百亿"));
		// Marks where the request log stands now, so the check at the end sees only requests
		// caused by the banner clicks.
		int served = StandInServer.log.size();

		// The three item kinds carry their id under different extra keys (cid, contentId, id), so
		// each one is read with its own key.
		assertEquals(1303, open(main, "石峰公园骑行绿道开放", NewsDetailTemplateActivity.class).getIntExtra("cid", 0));
		assertEquals(1304, open(main, "骑行绿道秋色", GalleryDetailActivity.class).getIntExtra("contentId", 0));
		assertEquals(1305, open(main, "骑行达人带你逛株洲", VideoDetailActivity.class).getIntExtra("id", 0));

		// the carousel holds the two ads of column 131: a link ad opens the web page, an inner-link ad its content
		ConvenientBanner banner = ((AdColumnViewHolder) innerHolder(main, 3, 0)).convenientBanner;
		// The banner's first child is the pager and its second is the indicator group, with one
		// indicator per ad; two here, for the two ads of column 131.
		ViewPager pager = (ViewPager) banner.getChildAt(0);
		assertEquals(2, ((ViewGroup) banner.getChildAt(1)).getChildCount());
		// Drains earlier starts so that awaitStarted below returns the start caused by this click.
		clearStarted();
		bannerPage(pager, 1321).performClick();
		Intent web = awaitStarted(WebActivity.class);
		assertEquals("http://www.share.example/app/ad/nsbank.html", web.getDataString());
		// Moves the carousel on one page and lets it settle before the second ad's page is looked
		// up and clicked.
		pager.setCurrentItem(pager.getCurrentItem() + 1);
		Screen.settle(200);
		bannerPage(pager, 1322).performClick();
		assertEquals(1303, awaitStarted(NewsDetailTemplateActivity.class).getIntExtra("cid", 0));
		// The ad clicks must have sent an addPlayDataByContent request after the mark taken at the
		// start.
		assertTrue(StandInServer.log.subList(served, StandInServer.log.size()).contains("planner.api.example/addPlayDataByContent"));
	}

	// The weather of the located city, then of the chosen node; the header opens the weather screen of that city
	@Test
	public void weatherHeaderFollowsTheLocatedCityThenTheNodeAndOpensItsDetail() {
		// The located city is passed in through a system property; it is cleared in the finally
		// block so later tests never see it, even when the wait fails.
		System.setProperty("zhuzhou.location.city", "醴陵市");
		MainActivity main;
		try {
			main = start();
			// The located city's temperature range marks the point where its weather has arrived.
			assertTrue(Screen.settleUntil(() -> Screen.texts(root(main)).contains("6/14°")));
		} finally {
			System.clearProperty("zhuzhou.location.city");
		}
		assertTrue(Screen.texts(root(main)).contains("晴"));
		// icon() compares the resource the drawable was created from, not the rendered image.
		assertEquals(R.mipmap.torvevo0, icon(homeView(main).findViewById(R.id.home_weather)));
		clearStarted();
		tap(homeView(main).findViewById(R.id.weather));
		// The tap is only recorded, so the weather screen is built by hand from the recorded
		// Intent.
		WeatherActivity located = Robolectric.buildActivity(WeatherActivity.class, awaitStarted(WeatherActivity.class)).setup().get();
		assertTrue(Screen.settleUntil(() -> Screen.texts(root(located)).containsAll(Arrays.asList("醴陵", "晴", "6/14°"))));
		// Tapping a node in the picker moves the header from the located city to that node's city,
		// with a new temperature and a new icon.
		tap(homeView(main), "株洲");
		assertTrue(Screen.settleUntil(() -> Screen.texts(root(main)).containsAll(Arrays.asList("5/12°", "多云"))));
		assertEquals(R.mipmap.torvevo4, icon(homeView(main).findViewById(R.id.home_weather)));

		clearStarted();
		tap(homeView(main).findViewById(R.id.weather));
		Intent intent = awaitStarted(WeatherActivity.class);
		// The weather screen receives the node's city through the cityCode extra.
		assertEquals("101250301", intent.getStringExtra("cityCode"));
		WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class, intent).setup().get();
		assertTrue(Screen.settleUntil(() -> Screen.texts(root(weather)).containsAll(Arrays.asList("株洲", "多云", "5/12°"))));
		assertEquals(R.mipmap.torvevo4, icon(weather.findViewById(R.id.weather_icon)));
	}

	// The picker lists the server's nodes over a hidden bottom bar; the second node is stored and its home page shown
	@Test
	public void choosingASecondNodeStoresItAndShowsThatNodesHomePage() {
		MainActivity main = start();
		View bottom = main.findViewById(R.id.main_bottom_layout);
		// The bottom bar is hidden while the picker is open on a new install.
		assertEquals(View.GONE, bottom.getVisibility());
		assertTrue(Screen.texts(homeView(main).findViewById(R.id.city_container)).containsAll(Arrays.asList("株洲", "醴陵")));
		tap(homeView(main), "醴陵");
		assertEquals(View.VISIBLE, bottom.getVisibility());
		// The chosen node is stored under its code, which is what keeps the choice for the next
		// start.
		assertEquals("ll", ConfigKeep.getNodeCode());
		assertTrue(Screen.settleUntil(() -> home(main).getAdapter().getItemCount() == 4));
		List<String> shown = homeTexts(main);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("醴陵要闻", "醴陵瓷博会签约百亿", "醴陵瓷谷", "醴陵烟花迎新年",
				"渌事百科", "醴陵骑行节开幕", "每刻美拍", "渌江晨雾")));
		assertFalse(shown.contains("要闻"));
		assertFalse(shown.contains("株洲轨道交通装备产业再获大单"));
		// Once a node is chosen, the picker's container holds no texts.
		assertTrue(Screen.texts(homeView(main).findViewById(R.id.city_container)).isEmpty());

		// the next start keeps the node: no picker, the same node's page
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(Screen.settleUntil(() -> home(again).getAdapter().getItemCount() == 4));
		// The second MainActivity reads the stored node, so the picker is skipped and the bottom
		// bar is visible from the start.
		assertEquals(View.VISIBLE, again.findViewById(R.id.main_bottom_layout).getVisibility());
		assertTrue(homeTexts(again).contains("醴陵要闻"));
		// the city title opens the picker again: back to 株洲
		again.findViewById(R.id.choose_city_btn).performClick();
		// Opening the picker again hides the bottom bar, as it is on a new install.
		Screen.settle(400);
		assertEquals(View.GONE, again.findViewById(R.id.main_bottom_layout).getVisibility());
		tap(homeView(again), "株洲");
		assertEquals("zz", ConfigKeep.getNodeCode());
		assertTrue(Screen.settleUntil(() -> homeTexts(again).contains("株洲轨道交通装备产业再获大单")));
		assertFalse(homeTexts(again).contains("醴陵要闻"));
	}

	// Hot words, a search listing only the node's contents holding the word, the next page appended, a result opened
	@Test
	public void searchListsOnlyContentsHoldingTheWordPageByPageAndOpensOne() {
		SearchActivity search = openSearch(startIn("株洲"));
		assertTrue(Screen.settleUntil(() -> Screen.texts(root(search)).containsAll(
				Arrays.asList("神农城", "灯会", "轨道交通", "醴陵瓷器", "湘江风光带", "公交线路"))));
		((EditText) search.findViewById(R.id.search_edit)).setText("骑行");
		tap(root(search), "搜索");
		RecyclerView results = search.findViewById(R.id.loadmore_recycler_view);
		// Eleven adapter items but only ten result rows: results() skips any item without a
		// news_title view.
		assertTrue(Screen.settleUntil(() -> results.getAdapter().getItemCount() == 11));
		assertEquals(10, results(search).size());
		// Goes back to the top first, then scrolls far past the end so the list reaches its end
		// and loads the next page, which brings the count to 13 (12 results).
		results.scrollToPosition(0);
		Screen.settle(100);
		results.scrollBy(0, 100000);
		assertTrue(Screen.settleUntil(() -> results.getAdapter().getItemCount() == 13));
		List<String> titles = new ArrayList<>();
		for (String[] row : results(search)) {
			// A result counts as a hit when the word is in its title or its summary.
			assertTrue(row[0], (row[0] + row[1]).contains("骑行"));
			titles.add(row[0]);
		}
		assertEquals(Arrays.asList("湘江风光带新增骑行道", "石峰公园骑行绿道开放", "骑行绿道秋色", "骑行达人带你逛株洲", "骑行文明倡议发布",
				"共享单车新增投放三千辆", "骑行俱乐部年度总结", "天元区建成骑行驿站", "骑行爱好者捡拾垃圾", "冬季骑行注意防寒",
				"骑行道照明改造完工", "中小学生骑行安全课"), titles);
		clearStarted();
		tap(root(search), "中小学生骑行安全课");
		assertEquals(1313, awaitStarted(NewsDetailTemplateActivity.class).getIntExtra("cid", 0));
	}

	// The same word searched again before the first answer comes: the list holds the results once
	@Test
	public void aSearchStartedAgainShowsItsResultsOnce() {
		SearchActivity search = openSearch(startIn("株洲"));
		// Lets the hot words load before searching, so their answer cannot land in the middle of
		// the search.
		Screen.settle(500);
		EditText edit = search.findViewById(R.id.search_edit);
		edit.setText("骑行");
		// Two search actions in a row, with no settling between them, start the second search
		// before the first one has its answer.
		edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		RecyclerView results = search.findViewById(R.id.loadmore_recycler_view);
		assertTrue(Screen.settleUntil(() -> results.getAdapter().getItemCount() >= 11));
		// Waits long enough for a late second answer; an exact 11 shows that the results were not
		// appended twice.
		Screen.settle(1500);
		assertEquals(11, results.getAdapter().getItemCount());
	}

	// Failure and refresh: a failed load offers the reload button, which loads the page; a pull reloads it; 顶 returns to the top
	@Test
	public void aFailedHomeLoadOffersReloadAndRefreshAndTopKeepThePage() throws Exception {
		MainActivity main = start();
		// While the returned socket is open the home page's requests fail; it is closed and the
		// server started again in finally, so later steps and tests have a server even if an
		// assertion fails.
		java.net.ServerSocket down = Screen.serverDown(null);
		View reload;
		try {
			tap(homeView(main), "株洲");
			reload = homeView(main).findViewById(R.id.btn_reload);
			assertTrue(Screen.settleUntil(() -> reload.getVisibility() == View.VISIBLE));
			// A failed load leaves the list empty and shows the reload button.
			assertEquals(0, home(main).getAdapter().getItemCount());
		} finally {
			down.close();
			StandInServer.start();
		}
		tap(homeView(main), "加载失败，点击重试");
		assertTrue(Screen.settleUntil(() -> home(main).getAdapter().getItemCount() > 0));
		int sections = home(main).getAdapter().getItemCount();
		assertEquals(View.GONE, reload.getVisibility());
		assertEquals(View.GONE, homeView(main).findViewById(R.id.loading_layout).getVisibility());

		SwipeRefreshLayout refresh = homeView(main).findViewById(R.id.swipeRefreshLayout);
		int served = StandInServer.log.size();
		// onRefresh is called directly, as a pull-down would call it.
		homeFragment(main).onRefresh();
		assertTrue(refresh.isRefreshing());
		assertTrue(Screen.settleUntil(() -> !refresh.isRefreshing()));
		assertTrue(StandInServer.log.subList(served, StandInServer.log.size()).contains("planner.api.example/getHomePageData"));
		// The same section count after a refresh shows that the page is replaced, not appended to.
		assertEquals(sections, home(main).getAdapter().getItemCount());

		RecyclerView list = home(main);
		// Scrolls to the last section so that the list is no longer at the top before 顶 is tapped.
		list.scrollToPosition(sections - 1);
		Screen.settle(300);
		assertTrue(((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() > 0);
		tap(homeView(main), "顶");
		// Advances the main looper's clock by three seconds so that the timed scroll back to the
		// top can finish.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		Screen.settle(200);
		assertEquals(0, ((LinearLayoutManager) list.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
	}

	// Section styles: 3 = big first item, 4 = all big, 6 = three per row with empty rows after; the 渌事百科/每刻美拍 styles are kept
	@Test
	public void sectionStylesLayOutRowsAndKeepTheDiscoverColumnStyles() {
		MainActivity main = startIn("醴陵");
		// 醴陵's rows: row 0 is style 3 (big first item, then normal rows), row 2 is style 4 (all
		// big), and row 3 is style 6 (three tiles per row, followed by empty rows).
		assertTrue(innerHolder(main, 0, 0) instanceof BigViewHolder);
		assertTrue(innerHolder(main, 1, 0) instanceof NewsViewHolder);
		assertTrue(innerHolder(main, 2, 0) instanceof BigViewHolder);
		assertTrue(innerHolder(main, 2, 1) instanceof BigViewHolder);
		RecyclerView.ViewHolder first = innerHolder(main, 3, 0), second = innerHolder(main, 3, 1);
		assertTrue(first instanceof ThreeItemViewHolder && second instanceof ThreeItemViewHolder);
		assertTrue(innerHolder(main, 3, 2) instanceof EmptyViewHolder && innerHolder(main, 3, 3) instanceof EmptyViewHolder);
		assertTrue(Screen.texts(first.itemView).containsAll(Arrays.asList("渌江晨雾", "瓷谷夜色", "仙岳山云海")));
		assertTrue(Screen.texts(second.itemView).contains("老街灯笼"));
		assertFalse(Screen.texts(second.itemView).contains("渌江晨雾"));
		// Styles 4 and 6 are stored for key 0 and can be read back after the page is built.
		assertEquals(4, ConfigKeep.getKeyLuStyle(0));
		assertEquals(6, ConfigKeep.getKeyMeiStyle(0));
		// a tile of a three-item row opens its own content
		clearStarted();
		tap(second.itemView, "老街灯笼");
		assertEquals(1319, awaitStarted(GalleryDetailActivity.class).getIntExtra("contentId", 0));
	}

	// Without a node: no refresh spins, back closes the picker and shows the bottom bar, a refresh opens the picker again and keeps it open
	@Test
	public void withoutANodeBackClosesThePickerAndARefreshOpensItAgain() {
		MainActivity main = start();
		SwipeRefreshLayout refresh = homeView(main).findViewById(R.id.swipeRefreshLayout);
		assertFalse(refresh.isRefreshing());
		View bottom = main.findViewById(R.id.main_bottom_layout);
		// The back key is sent with a null event while the picker is open and no node is stored.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		Screen.settle(300);
		assertEquals(View.VISIBLE, bottom.getVisibility());
		assertFalse(main.isFinishing());
		// Back closes the picker, so its container is empty and the bottom bar shows, and the
		// activity stays open.
		assertTrue(Screen.texts(homeView(main).findViewById(R.id.city_container)).isEmpty());
		homeFragment(main).onRefresh();
		assertTrue(Screen.settleUntil(() -> Screen.texts(homeView(main).findViewById(R.id.city_container)).contains("醴陵")));
		assertEquals(View.GONE, bottom.getVisibility());
		// Opening the picker again by a refresh still stores no node.
		assertNull(ConfigKeep.getNodeCode());
		// A second refresh while the picker is open keeps the picker and does not leave the
		// refresh indicator spinning.
		homeFragment(main).onRefresh();
		Screen.settle(500);
		assertTrue(Screen.texts(homeView(main).findViewById(R.id.city_container)).contains("醴陵"));
		assertFalse(refresh.isRefreshing());
	}

	// Leaving the app before the home page's answers come: the late weather and section answers are let go
	@Test
	public void answersComingAfterTheHomeScreenClosedAreLetGo() {
		// The controller is kept so that the activity can be paused, stopped and destroyed while
		// requests are held back.
		org.robolectric.android.controller.ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = screen.get();
		assertTrue(Screen.settleUntil(() -> Screen.texts(root(main)).contains("醴陵")));
		// Marks where the log stands, so the checks below see only the requests caused by the node
		// tap.
		int served = StandInServer.log.size();
		// the stand-in answers under its class lock: holding it keeps the answers back until the screen is gone
		synchronized (StandInServer.class) {
			tap(homeView(main), "株洲");
			screen.pause().stop().destroy();
		}
		// The weather request is served after the screen is gone, which shows that the held
		// answers went through.
		assertTrue(Screen.settleUntil(() -> StandInServer.log.subList(served, StandInServer.log.size())
				.contains("weather.api.example/getCurrentWeatherByCityCode")));
		Screen.settle(1000);
		assertTrue(StandInServer.log.subList(served, StandInServer.log.size()).contains("planner.api.example/getHomePageData"));
		// Late answers for a destroyed screen must not record any error in Screen.errors.
		assertEquals("[]", Screen.errors().toString());
	}

	// The weather screen's city search: several matches are listed to choose from, an icon-less code hides the icon, unknown names are told
	@Test
	public void weatherSearchListsSeveralCitiesAndTellsUnknownOnes() {
		MainActivity main = startIn("株洲");
		assertTrue(Screen.settleUntil(() -> Screen.texts(root(main)).contains("5/12°")));
		clearStarted();
		tap(homeView(main).findViewById(R.id.weather));
		WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class, awaitStarted(WeatherActivity.class)).setup().get();
		Screen.settle(500);
		EditText name = weather.findViewById(R.id.weather_search_edit);
		name.setText("株洲");
		// A name with several matches opens a city list instead of showing one city's weather.
		tap(weather.findViewById(R.id.weather_search_btn));
		assertTrue(Screen.settleUntil(() -> weather.findViewById(R.id.weather_city_list).getVisibility() == View.VISIBLE));
		tap(weather.findViewById(R.id.weather_city_list), "株洲县");
		assertTrue(Screen.settleUntil(() -> Screen.texts(root(weather)).containsAll(Arrays.asList("株洲县", "小雨", "4/11°"))));
		// This city's weather code has no icon, so the icon view is hidden rather than showing a
		// stale picture.
		assertEquals(View.GONE, weather.findViewById(R.id.weather_icon).getVisibility());
		name.setText("长沙市");
		tap(weather.findViewById(R.id.weather_search_btn));
		assertTrue(Screen.settleUntil(() -> "没有找到城市：长沙".equals(ShadowToast.getTextOfLatestToast())));
		// A name made only of spaces is refused with a prompt before any search is made.
		name.setText(" ");
		tap(weather.findViewById(R.id.weather_search_btn));
		assertEquals("请输入城市名称", ShadowToast.getTextOfLatestToast());
	}

	// Search rules: an empty word is refused, no hit shows the empty note, words are kept newest first without repeats, back returns
	@Test
	public void searchRefusesEmptyWordsTellsNoHitsAndKeepsTheHistory() {
		SearchActivity search = openSearch(startIn("株洲"));
		Screen.settle(500);
		// Searching with an empty field shows a prompt and starts no search.
		tap(root(search), "搜索");
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.search_edit)).setText("地铁");
		tap(root(search), "搜索");
		assertTrue(Screen.settleUntil(() -> search.findViewById(R.id.search_empty).getVisibility() == View.VISIBLE));
		search.onBackPressed();
		// Back from an empty result returns to the hot words and the history.
		assertTrue(Screen.settleUntil(() -> Screen.texts(root(search)).contains("灯会")));
		tap(search.findViewById(R.id.search_hot_recycler_view), "灯会");
		assertTrue(Screen.settleUntil(() -> !results(search).isEmpty()));
		for (String[] row : results(search)) {
			assertTrue(row[0], (row[0] + row[1]).contains("灯会"));
		}
		assertEquals(View.GONE, search.findViewById(R.id.search_empty).getVisibility());
		search.onBackPressed();
		// History is kept newest first: 灯会 was searched after 地铁.
		assertEquals(Arrays.asList("灯会", "地铁"), Screen.texts(search.findViewById(R.id.search_history_list)));
		tap(search.findViewById(R.id.search_history_list), "地铁");
		search.onBackPressed();
		// Searching 地铁 again moves it to the front instead of adding it a second time.
		assertEquals(Arrays.asList("地铁", "灯会"), Screen.texts(search.findViewById(R.id.search_history_list)));
		tap(search.findViewById(R.id.search_history_clear));
		assertEquals(View.GONE, search.findViewById(R.id.search_history_layout).getVisibility());
		// With nothing left to close, back finishes the activity.
		search.onBackPressed();
		assertTrue(search.isFinishing());
	}

	// ---- helpers

	/** A new install: MainActivity opens with the city picker listing the server's nodes. */
	private static MainActivity start() {
		// setup() runs the activity through create, start and resume; the wait succeeds once the
		// picker lists the server's 醴陵 node.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(Screen.settleUntil(() -> Screen.texts(root(main)).contains("醴陵")));
		return main;
	}

	/**
	 * Taps the city in the picker and waits until the home list has at least one section; the
	 * extra settle lets the rows finish laying out.
	 */
	private static MainActivity startIn(String city) {
		MainActivity main = start();
		tap(homeView(main), city);
		assertTrue(Screen.settleUntil(() -> home(main).getAdapter().getItemCount() > 0));
		Screen.settle(300);
		return main;
	}

	/**
	 * Texts are read from the decor view so that dialogs and views outside the content layout are
	 * included.
	 */
	private static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	/**
	 * Looks the HomeFragment up among the support fragments; it fails the test instead of
	 * returning null when the fragment is missing.
	 */
	private static HomeFragment homeFragment(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof HomeFragment) {
				return (HomeFragment) f;
			}
		}
		throw new AssertionError("no HomeFragment");
	}

	private static View homeView(MainActivity main) {
		return homeFragment(main).getView();
	}

	private static RecyclerView home(MainActivity main) {
		return homeView(main).findViewById(R.id.recyclerView);
	}

	/** The home row at position, scrolled into view. */
	private static HomeSectionViewHolder row(MainActivity main, int position) {
		RecyclerView list = home(main);
		list.scrollToPosition(position);
		Screen.settle(150);
		// A holder exists only for a position that has been laid out, so the scroll and settle
		// above are needed before this lookup.
		HomeSectionViewHolder holder = (HomeSectionViewHolder) list.findViewHolderForAdapterPosition(position);
		assertNotNull("row " + position, holder);
		return holder;
	}

	private static RecyclerView.ViewHolder innerHolder(MainActivity main, int row, int position) {
		// The position is inside the section's nested list; the result can be null when that inner
		// position has no bound holder.
		return row(main, row).recyclerView.findViewHolderForAdapterPosition(position);
	}

	/** The texts of every home row, each scrolled into view. */
	private static List<String> homeTexts(MainActivity main) {
		List<String> out = new ArrayList<>();
		// Each section is scrolled into view in turn, because rows off the screen have no views to
		// read.
		for (int i = 0; i < home(main).getAdapter().getItemCount(); i++) {
			out.addAll(Screen.texts(row(main, i).itemView));
		}
		return out;
	}

	/** The header of each home section that shows one. */
	private static List<String> sectionNames(MainActivity main) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < home(main).getAdapter().getItemCount(); i++) {
			View name = row(main, i).itemView.findViewById(R.id.home_section_column_name);
			// isShown also checks the parent views, so a header hidden anywhere up the tree, such
			// as the carousel's, is left out.
			if (name.isShown()) {
				out.add(((TextView) name).getText().toString());
			}
		}
		return out;
	}

	/** Clicks the home item showing title and returns the screen it started. */
	private static Intent open(MainActivity main, String title, Class<?> screen) {
		// Searches the sections in order and clicks the first one showing the title; later
		// sections with the same title are never reached.
		for (int i = 0; i < home(main).getAdapter().getItemCount(); i++) {
			View row = row(main, i).itemView;
			if (Screen.texts(row).contains(title)) {
				// Earlier starts are drained only after the row is found, so awaitStarted returns
				// the start caused by this click.
				clearStarted();
				tap(row, title);
				return awaitStarted(screen);
			}
		}
		throw new AssertionError("not on the home page: " + title);
	}

	private static View bannerPage(ViewPager pager, int contentId) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Each banner page carries its Content under the indexTag key; pages without one are
			// skipped.
			Content c = (Content) pager.getChildAt(i).getTag(R.id.indexTag);
			if (c != null && c.getId() == contentId) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no banner page of " + contentId);
	}

	private static void clearStarted() {
		// Pops recorded starts until none are left.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// drop earlier starts
		}
	}

	/** The next activity started of that class (answers may arrive first). */
	private static Intent awaitStarted(Class<?> screen) {
		// A one-element array because the lambda cannot assign to a local variable.
		Intent[] found = new Intent[1];
		assertTrue("not started: " + screen.getSimpleName(), Screen.settleUntil(() -> {
			Intent i;
			// Starts of other classes are popped and dropped while searching, so they are no
			// longer available to a later call.
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (screen.getName().equals(i.getComponent().getClassName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		}));
		return found[0];
	}

	private static SearchActivity openSearch(MainActivity main) {
		clearStarted();
		tap(homeView(main), "搜索新闻");
		// The search screen is built from the recorded Intent and set up before it is returned.
		return Robolectric.buildActivity(SearchActivity.class, awaitStarted(SearchActivity.class)).setup().get();
	}

	/** Title and summary of each search result, scrolling through the list. */
	private static List<String[]> results(SearchActivity search) {
		RecyclerView list = search.findViewById(R.id.loadmore_recycler_view);
		List<String[]> out = new ArrayList<>();
		// Each position is scrolled to and settled, because the adapter may hold more items than
		// are laid out at once.
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			list.scrollToPosition(i);
			Screen.settle(50);
			RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
			// Items without a title view, such as the extra item after the results, are skipped; a
			// row with a title is assumed to have a summary too.
			if (h != null && h.itemView.findViewById(R.id.news_title) != null) {
				out.add(new String[]{((TextView) h.itemView.findViewById(R.id.news_title)).getText().toString(),
						((TextView) h.itemView.findViewById(R.id.news_summary)).getText().toString()});
			}
		}
		return out;
	}

	private static int icon(ImageView view) {
		// Reads from the shadow the resource id the drawable was created from, so icons can be
		// compared with R.mipmap constants.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}
}
