/*
 * Robolectric tests that start MainActivity as the launcher would and pick a city from the list
 * shown on first start. They then check the home page, the bottom tabs and the back key.
 * StandInServer is started once for the class, and before each test Screen.freshStart gives xUtils
 * this test's Application. Screen.settle drives the main looper so that the server's answers
 * posted to it are handled.
 */
package com.torvevo.zhuzhou;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.torvevo.zhuzhou.ui.basic.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start and MainActivity's own jobs: the home page from the server, the tabs, the back key. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	@Before
	public void freshStart() {
		Screen.freshStart();
	}

	/**
	 * Waits 1.5 s for the city list to appear, then clicks the city by its text. Screen.click
	 * throws if the text is not on screen.
	 */
	private static MainActivity startAndPickCity(String city) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Screen.settle(1500);
		Screen.click(main.getWindow().getDecorView(), city);
		return main;
	}

	/**
	 * The chosen city's top story, column and tab labels and the weather text must appear, while
	 * 醴陵's headline must not. StandInServer must also have logged the update check request.
	 */
	@Test
	public void theStartShowsTheChosenCitysHomePage() {
		MainActivity main = startAndPickCity("株洲");
		View root = main.getWindow().getDecorView();
		assertTrue(Screen.settleUntil(() -> Screen.texts(root).contains("株洲轨道交通装备产业再获大单")));
		List<String> texts = Screen.texts(root);
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("要闻", "首页", "我", "5/12°", "多云")));
		assertFalse(texts.contains("醴陵瓷博会签约百亿"));
		assertTrue(StandInServer.log.contains("update.api.example/update"));
	}

	/**
	 * Tabs are selected from last to first, so each step changes the selection and the loop ends
	 * on the home tab. For each tab i, the pager must show page i and tab i its selected icon. The
	 * other end tab is checked to have gone back to its plain icon: tab 4 shows the plain me icon,
	 * except when i is 4, when tab 0 shows the plain home icon. Afterwards no errors may have been
	 * logged, the first back press only toasts, and the second finishes the activity.
	 */
	@Test
	public void tabsSwitchPagesAndIconsAndBackNeedsASecondPress() {
		MainActivity main = startAndPickCity("株洲");
		TabLayout tabs = main.findViewById(R.id.main_tab_layout);
		ViewPager pager = main.findViewById(R.id.main_view_pager);
		int[] selected = {R.mipmap.icon_home_selected_blue, R.mipmap.icon_news_selected_blue,
				R.mipmap.icon_video_selected_blue, R.mipmap.icon_discover_selected_blue, R.mipmap.icon_me_selected_blue};
		for (int i = tabs.getTabCount() - 1; i >= 0; i--) {
			tabs.getTabAt(i).select();
			Screen.settle(500);
			assertEquals(i, pager.getCurrentItem());
			assertEquals(selected[i], icon(tabs, i));
			assertEquals(i == 4 ? R.mipmap.icon_home : R.mipmap.icon_me, icon(tabs, i == 4 ? 0 : 4));
		}
		assertEquals("errors while the tabs opened", "[]", Screen.errors().toString());
		// on the home tab, the picker opened from the title takes the first back press
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(main.isFinishing());
	}

	/**
	 * Reads, through the drawable's Robolectric shadow, the resource id a tab icon was created
	 * from, so icons can be compared as ids.
	 */
	private static int icon(TabLayout tabs, int i) {
		ImageView icon = tabs.getTabAt(i).getCustomView().findViewById(R.id.main_tab_icon);
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}
}
