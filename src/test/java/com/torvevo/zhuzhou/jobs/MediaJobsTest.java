/*
 * Robolectric tests of the 视听 tab and the media screens: live TV and radio with their programme
 * guide, reminders, the background RadioService, video and audio on demand, essence channels and
 * live rooms, all against StandInServer. Screens are reached by selecting tabs; started activities
 * and services are then taken from the application's records with next or nextService and built by
 * hand through open or a ServiceController. RadioService is also driven directly with Intents
 * built by radio, which lets a test step through play, pause, stop and failure in a chosen order.
 * ShadowMediaPlayer has to learn a URL's media info, or an exception, before the app plays that
 * URL. tenOClock moves the default time zone so that the guide's day has programmes still to come,
 * and restoreZone puts the zone back after each test.
 */
package com.torvevo.zhuzhou.jobs;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.Screen;
import com.torvevo.zhuzhou.bean.Channel;
import com.torvevo.zhuzhou.bean.Column;
import com.torvevo.zhuzhou.bean.Reservation;
import com.torvevo.zhuzhou.bean.UserHistory;
import com.torvevo.zhuzhou.db.HistoryDao;
import com.torvevo.zhuzhou.db.ReservationDao;
import com.torvevo.zhuzhou.ui.composite.MultipleContentListActivity;
import com.torvevo.zhuzhou.ui.basic.MainActivity;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.ui.liveroom.LiveRoomActivity;
import com.torvevo.zhuzhou.ui.liveroom.dialog.DialogLiveInfoActivity;
import com.torvevo.zhuzhou.ui.player.RadioPlayer;
import com.torvevo.zhuzhou.ui.player.RadioService;
import com.torvevo.zhuzhou.ui.player.VideoPlayer;
import com.torvevo.zhuzhou.ui.player.VideoPlayerActivity;
import com.torvevo.zhuzhou.ui.television.activity.RadioDetailActivity;
import com.torvevo.zhuzhou.ui.television.activity.TVDetailActivity;
import com.torvevo.zhuzhou.ui.television.fragment.ProgramDateFragment;
import com.torvevo.zhuzhou.ui.user.UserAppointActivity;
import com.torvevo.zhuzhou.ui.video.activity.AudioDetailActivity;
import com.torvevo.zhuzhou.ui.video.activity.TvAudioEssActivity;
import com.torvevo.zhuzhou.ui.video.activity.VideoDetailActivity;
import com.torvevo.zhuzhou.ui.video.fragment.VideoFragment;
import com.torvevo.zhuzhou.ui.voice.VoiceDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 视听: the tab's columns, live TV and radio with the guide, reminders, background radio, video, audio, live rooms. */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {

	/**
	 * Captured when the class loads, before any test changes the default zone, so restoreZone can
	 * bring it back.
	 */
	private static final TimeZone ZONE = TimeZone.getDefault();

	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	@Before
	public void freshStart() {
		Screen.freshStart();
	}

	@After
	public void restoreZone() {
		// tenOClock changes the JVM-wide default zone; without this restore, later tests would
		// read dates in the shifted zone.
		TimeZone.setDefault(ZONE);
	}

	/** Makes it 10:xx local time (app and stand-in both read the default zone), so today's guide still has programmes to come. */
	private static void tenOClock() {
		// The current minute of the day in UTC, because currentTimeMillis counts from a UTC epoch.
		long minutes = System.currentTimeMillis() / 60000 % 1440;
		// The offset makes local minutes come to 600, that is 10:xx. At 03:00 UTC (180): (600 -
		// 180 + 2160) % 1440 - 720 = 420, so UTC+7. At 22:00 UTC (1320): (2160 - 720) % 1440 - 720
		// = -720, so UTC-12. Adding 2160 keeps the dividend positive for any minute from 0 to
		// 1439, and subtracting 720 keeps the offset between -12:00 and +11:59.
		TimeZone.setDefault(new SimpleTimeZone((int) ((600 - minutes + 2160) % 1440 - 720) * 60000, "GMT-guide"));
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static MainActivity videoTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits for the picker, taps 株洲 to choose the node, then selects the main tab at index 2,
		// which is the 视听 tab.
		Screen.settle(1500);
		Screen.click(main.getWindow().getDecorView(), "株洲");
		((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(2).select();
		Screen.settle(1500);
		return main;
	}

	private static VideoFragment videoFragment(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof VideoFragment) {
				return (VideoFragment) f;
			}
		}
		throw new AssertionError("no 视听 tab");
	}

	/** Selects the 视听 tab's column tab titled column; its page's view. */
	private static View videoPage(MainActivity main, String column) {
		VideoFragment v = videoFragment(main);
		// The column tabs are matched on their shown text; the page is taken from fragmentList at
		// the same index, so the list and the tabs must be in the same order.
		TabLayout tabs = v.getView().findViewById(R.id.column_tab_layout);
		for (int i = 0; i < tabs.getTabCount(); i++) {
			if (column.equals(String.valueOf(tabs.getTabAt(i).getText()))) {
				tabs.getTabAt(i).select();
				Screen.settle(1500);
				return v.fragmentList.get(i).getView();
			}
		}
		throw new AssertionError("no tab " + column);
	}

	private static Intent next() {
		// Pops the next recorded start, or returns null when nothing has been started.
		return shadowOf((android.app.Application) app()).getNextStartedActivity();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(Intent intent) throws Exception {
		assertNotNull("nothing started", intent);
		// The activity class is loaded from the Intent's component name, so any recorded start can
		// be built as the type the caller expects.
		T a = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		Screen.settle(1500);
		return a;
	}

	private static TVDetailActivity openTv(String name) throws Exception {
		View list = videoPage(videoTab(), "直播");
		Screen.click(list, name);
		return open(next());
	}

	private static View dayPage(FragmentActivity a, int day) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof ProgramDateFragment) {
				// fragmentMap is keyed by day index: these tests use 0 for 前天 and 2 for today. A
				// day whose page has not been created gives a NullPointerException.
				return ((ProgramDateFragment) f).fragmentMap.get(day).getView();
			}
		}
		throw new AssertionError("no guide");
	}

	/** Clicks the button showing label in the guide row of the programme title (the first such row). */
	private static void clickInRow(View page, String title, String label) {
		RecyclerView list = page.findViewById(R.id.fragment_program_list);
		// Only rows that are currently attached to the list are searched, so a row that has not
		// been laid out cannot be found.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			List<String> texts = Screen.texts(row);
			// A null title matches any row that shows the label, so the first bookable or
			// replayable row is used.
			if ((title == null || texts.contains(title)) && texts.contains(label)) {
				for (View v : row.getTouchables()) {
					// Only a touchable TextView whose text equals the label exactly is clicked;
					// other touchables in the row are passed over.
					if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
						v.performClick();
						Screen.settle(1000);
						return;
					}
				}
			}
		}
		throw new AssertionError("no row " + title + "/" + label + " in " + Screen.texts(page));
	}

	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		// The date in the current default zone, in the format the guide uses, so it follows any
		// shift made by tenOClock.
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	@Test
	public void videoTabShowsTheFixedTabsThenTheServersVideoColumns() {
		MainActivity main = videoTab();
		TabLayout tabs = videoFragment(main).getView().findViewById(R.id.column_tab_layout);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			titles.add(tabs.getTabAt(i).getText().toString());
		}
		// The three fixed tabs come first, and the column the server serves for video follows
		// them.
		assertEquals(Arrays.asList("直播", "点播", "直播间", "株洲视频"), titles);
		assertEquals("[]", Screen.errors().toString());
	}

	@Test
	public void liveTvListOpensTheChannelsGuideAndAPastProgrammeReplays() throws Exception {
		View list = videoPage(videoTab(), "直播");
		List<String> channels = Screen.texts(list);
		assertTrue(channels.toString(), channels.containsAll(Arrays.asList("株洲新闻综合", "株洲公共频道")));
		// The radio channel is served too, but it must stay out of the TV list.
		assertFalse("radio is not in the TV list", channels.contains("株洲交通广播"));
		Screen.click(list, "株洲新闻综合");
		Intent intent = next();
		assertEquals(TVDetailActivity.class.getName(), intent.getComponent().getClassName());
		// The channel reaches the detail screen as a serialized Channel extra.
		assertEquals(1, ((Channel) intent.getSerializableExtra("channel")).getChannel_id());
		TVDetailActivity tv = open(intent);
		List<String> today = Screen.texts(dayPage(tv, 2));
		// Every guide text that begins like a date (four digits and a dash) must be today's date,
		// and the live marker must be present.
		assertTrue(today.toString(), today.contains("直播") && today.stream().allMatch(t -> !t.matches("\\d{4}-.*") || t.startsWith(day(0))));
		Screen.click(tv.getWindow().getDecorView(), "前天");
		List<String> twoDaysAgo = Screen.texts(dayPage(tv, 0));
		assertTrue(twoDaysAgo.toString(), twoDaysAgo.containsAll(Arrays.asList(day(-2) + " 00:00:00", "重播：株洲新闻联播", day(-2) + " 06:30:00")));
		// Past days offer neither booking nor the live marker.
		assertFalse("past days only replay", twoDaysAgo.contains("预约") || twoDaysAgo.contains("直播"));
		clickInRow(dayPage(tv, 0), "株洲早新闻", "回看");
		assertTrue(StandInServer.log.contains("mms.api.example/getProgramInfo"));
		assertEquals("株洲早新闻", tv.currentPlayName);
		assertEquals("[]", Screen.errors().toString());
	}

	@Test
	public void bookingAComingProgrammeSetsItsAlarmWhoseNotificationOpensTheChannel() throws Exception {
		// Must come before the guide loads, so that today's page has programmes after the current
		// time to book.
		tenOClock();
		TVDetailActivity tv = openTv("株洲公共频道");
		clickInRow(dayPage(tv, 2), null, "预约");
		List<Reservation> booked = new ReservationDao().findAll();
		assertEquals(1, booked.size());
		Reservation r = booked.get(0);
		assertEquals(2, r.getChannle_id());
		assertTrue(Screen.texts(dayPage(tv, 2)).contains("已预约"));
		AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		// The alarm fires exactly at the stored reservation time.
		assertEquals(r.getReservationtime(), alarm.getTriggerAtMs());
		assertEquals("com.torvevo.am.action.RESERVATION", shadowOf(alarm.operation).getSavedIntent().getAction());
		// the alarm goes off: AlarmReceiver shows the reminder, which opens the channel
		alarm.operation.send();
		Screen.settle(300);
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The reminder notification uses the reservation's id as its notification id.
		Notification n = shadowOf(nm).getNotification(r.getId());
		assertNotNull("no reminder", n);
		Intent opens = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(TVDetailActivity.class.getName(), opens.getComponent().getClassName());
		assertEquals(2, ((Channel) opens.getSerializableExtra("channel")).getChannel_id());
		// 我的预约 lists it
		UserAppointActivity appoint = open(new Intent(app(), UserAppointActivity.class));
		assertTrue(Screen.texts(appoint.getWindow().getDecorView()).contains(r.getProgram_title()));
		// a second click cancels both
		clickInRow(dayPage(tv, 2), null, "已预约");
		// A second click on the booked row removes both the stored reservation and its alarm.
		assertEquals(0, new ReservationDao().findAll().size());
		assertEquals(0, shadowOf(am).getScheduledAlarms().size());
	}

	@Test
	public void radioPlaysInTheBackgroundServicePausesAndStops() throws Exception {
		// Duration 600000 ms and no preparation delay, so the shadow player can prepare this
		// stream at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://stream.example/ch3.m3u8"), new ShadowMediaPlayer.MediaInfo(600000, 0));
		TVDetailActivity tv = openTv("株洲新闻综合");
		// The channel picker lists radio as well as TV, and choosing a radio channel starts the
		// radio detail screen.
		Screen.click(tv.getWindow().getDecorView(), "选台");
		Screen.click(tv.getWindow().getDecorView(), "株洲交通广播");
		Intent intent = next();
		assertEquals(RadioDetailActivity.class.getName(), intent.getComponent().getClassName());
		RadioDetailActivity radio = open(intent);
		Intent play = shadowOf((android.app.Application) app()).getNextStartedService();
		// Other service starts may come first, so they are skipped until the play request is
		// reached.
		while (play != null && !"play".equals(play.getAction())) {
			play = shadowOf((android.app.Application) app()).getNextStartedService();
		}
		assertEquals("http://stream.example/ch3.m3u8", play.getStringExtra("url"));
		// Robolectric does not run a started service, so the service is built with the recorded
		// play Intent and given start id 1.
		ServiceController<RadioService> service = Robolectric.buildService(RadioService.class, play).create().startCommand(0, 1);
		assertTrue(Screen.settleUntil(() -> RadioService.mMediaPlayer.isPlaying()));
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The playback notification uses id 0 and reopens the radio screen for channel 3.
		Intent opens = shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent();
		assertEquals(RadioDetailActivity.class.getName(), opens.getComponent().getClassName());
		assertEquals(3, opens.getIntExtra("channel_id", 0));
		System.out.println("### radio " + Screen.texts(radio.getWindow().getDecorView()));
		tap(radio.findViewById(R.id.player_btn_play));
		// The play button only sends the toggle to the service; it is passed on by hand below.
		Intent toggle = shadowOf((android.app.Application) app()).getNextStartedService();
		assertEquals("resume_or_pause", toggle.getAction());
		service.withIntent(toggle).startCommand(0, 2);
		Screen.settle(300);
		assertFalse("paused radio reports not playing", RadioService.mMediaPlayer.isPlaying());
		// the home's weather replies come before it closes
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		Screen.settle(1500);
		home.destroy();
		// Destroying the home screen must stop the radio service, which the shadow records as a
		// stopped service.
		Intent stopped = shadowOf((android.app.Application) app()).getNextStoppedService();
		assertEquals(RadioService.class.getName(), stopped.getComponent().getClassName());
		service.destroy();
		// After destruction the notification is gone and the static player is cleared.
		assertNull(shadowOf(nm).getNotification(0));
		assertNull(RadioService.mMediaPlayer);
		// the notification opens the channel with its guide, where 回听 plays a past programme
		RadioDetailActivity noticed = open(opens);
		Screen.click(noticed.getWindow().getDecorView(), "前天");
		clickInRow(dayPage(noticed, 0), null, "回听");
		Intent replay = nextService();
		// Start requests without a programme id are skipped, leaving the replay request.
		while (replay != null && replay.getStringExtra("localProgramID") == null) {
			replay = nextService();
		}
		assertNotNull("回听 plays nothing", replay);
		// The replay URL runs under the channel's path, followed by the date two days ago with its
		// dashes removed.
		assertTrue(replay.getStringExtra("url"), replay.getStringExtra("url").startsWith("http://stream.example/ch3/" + day(-2).replace("-", "")));
	}

	/** Settles while advancing the main looper's clock, as a player's timed callbacks need. */
	private static boolean playUntil(java.util.function.BooleanSupplier condition) {
		// Up to 100 rounds of 100 ms looper time each, that is at most ten simulated seconds,
		// before the condition counts as not met.
		for (int i = 0; i < 100; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Screen.settle(50);
			if (condition.getAsBoolean()) {
				return true;
			}
		}
		return false;
	}

	/** A click on an xUtils @Event view, which drops a click that comes within 300 ms of the last one. */
	private static void tap(View v) {
		// Advancing the looper 400 ms first puts this click outside the 300 ms window left by any
		// earlier click.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
		v.performClick();
		Screen.settle(300);
	}

	private static Intent nextService() {
		return shadowOf((android.app.Application) app()).getNextStartedService();
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View v, Class<T> type) {
		// Depth-first search that checks the view itself before its children and returns the first
		// match.
		if (type.isInstance(v)) {
			return (T) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void aVideoFromItsColumnPlaysWithItsEssenceList() throws Exception {
		View page = videoPage(videoTab(), "株洲视频");
		List<String> titles = Screen.texts(page);
		assertTrue(titles.toString(), titles.containsAll(Arrays.asList("株洲新闻联播", "株洲新闻联播 12月16日", "株洲新闻联播 12月15日")));
		assertFalse(titles.contains("株洲轨道交通装备产业再获大单"));
		Screen.click(page, "株洲新闻联播");
		Intent intent = next();
		assertEquals(VideoDetailActivity.class.getName(), intent.getComponent().getClassName());
		// The column's first video opens with content id 6.
		assertEquals(6, intent.getIntExtra("id", 0));
		ActivityController<VideoDetailActivity> screen = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup();
		Screen.settle(1500);
		VideoDetailActivity video = screen.get();
		// Opening a video must stop the background radio service.
		assertEquals("a video stops the radio", RadioService.class.getName(), shadowOf((android.app.Application) app()).getNextStoppedService().getComponent().getClassName());
		VideoPlayer player = find(video.getWindow().getDecorView(), VideoPlayer.class);
		assertTrue("the video plays", playUntil(player::isPlaying));
		List<String> shown = Screen.texts(video.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("株洲新闻联播 12月16日", "株洲新闻联播 12月15日")));
		// The like button must send addTopDataByContent.
		tap(player.btn_zan);
		assertTrue(Screen.settleUntil(() -> StandInServer.log.contains("planner.api.example/addTopDataByContent")));
		tap(player.findViewById(R.id.player_btn_fullscreen));
		// Full screen only requests landscape; the rotation itself is applied below.
		assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, video.getRequestedOrientation());
		// the device turns: the same screen plays on full screen, and back turns it upright again
		RuntimeEnvironment.setQualifiers("+land");
		// A configuration change on the same activity: assertSame shows that it was handled in
		// place, not by rebuilding the activity.
		screen.configurationChange();
		assertSame("the screen was rebuilt", video, screen.get());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, player.getLayoutParams().height);
		video.onBackPressed();
		// Back while in full screen returns to portrait and does not close the screen.
		assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, video.getRequestedOrientation());
		assertFalse(video.isFinishing());
		assertEquals("[]", Screen.errors().toString());
	}

	@Test
	public void aVideoColumnShowsItsOwnVideosAgainAfterTheScreenIsRebuilt() {
		ActivityController<MultipleContentListActivity> screen = Screen.columnList(104, "株洲视频", Column.Type.VIDEO);
		assertTrue(Screen.settleUntil(() -> Screen.texts(screen.get().getWindow().getDecorView()).contains("株洲新闻联播")));
		// The rebuilt screen must load the same column's videos again.
		screen.recreate();
		assertTrue(Screen.settleUntil(() -> Screen.texts(screen.get().getWindow().getDecorView()).contains("株洲新闻联播")));
	}

	@Test
	public void onDemandGridOpensAnEssenceChannelWhoseItemOpensTheVideo() throws Exception {
		View grid = videoPage(videoTab(), "点播");
		// The on-demand grid lists only the one essence channel.
		assertEquals(Arrays.asList("株洲视频"), Screen.texts(grid));
		Screen.click(grid, "株洲视频");
		Intent intent = next();
		assertEquals(TvAudioEssActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(104, intent.getIntExtra("id", 0));
		TvAudioEssActivity ess = open(intent);
		View root = ess.getWindow().getDecorView();
		// The essence screen shows the item count together with each item.
		assertTrue(Screen.texts(root).toString(), Screen.texts(root).containsAll(Arrays.asList("共3期", "株洲新闻联播 12月16日", "株洲新闻联播 12月15日")));
		Screen.click(root, "株洲新闻联播 12月15日");
		Intent item = next();
		assertEquals(VideoDetailActivity.class.getName(), item.getComponent().getClassName());
		assertEquals(12, item.getIntExtra("id", 0));
	}

	@Test
	public void anEssenceChannelTurnedSidewaysShowsItsListOnce() throws Exception {
		Screen.click(videoPage(videoTab(), "点播"), "株洲视频");
		ActivityController<TvAudioEssActivity> screen = Robolectric.buildActivity(TvAudioEssActivity.class, next()).setup();
		Screen.settle(1500);
		screen.recreate();
		Screen.settle(1500);
		// After being rebuilt, exactly one fragment is attached and each item appears once.
		assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
		List<String> shown = Screen.texts(screen.get().getWindow().getDecorView());
		assertEquals(shown.toString(), 1, Collections.frequency(shown, "株洲新闻联播 12月15日"));
		assertTrue(shown.toString(), shown.contains("共3期"));
	}

	@Test
	public void aLiveRoomShowsItsGuestsPosts() throws Exception {
		View list = videoPage(videoTab(), "直播间");
		// Only 株洲's live rooms are listed, not those of other nodes.
		assertFalse("醴陵's room is not 株洲's", Screen.texts(list).contains("醴陵瓷博会开幕直播"));
		Screen.click(list, "神农城灯会现场直播");
		Intent intent = next();
		assertEquals(LiveRoomActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("roomId", 0));
		LiveRoomActivity room = open(intent);
		Screen.settle(1000);
		List<String> shown = Screen.texts(room.getWindow().getDecorView());
		int newest = shown.indexOf("开幕式将于晚上七点半正式开始，欢迎大家锁定直播。");
		// The author's name comes three texts before the newest post.
		assertTrue(shown.toString(), newest > 0 && shown.get(newest - 3).equals("王馆长"));
		// The older post comes later in text order, so posts are listed newest first.
		assertTrue("newest post first", shown.indexOf("记者在现场看到，主灯组已完成调试。") > newest);
		Screen.click(room.getWindow().getDecorView(), "直播介绍>");
		Intent intro = next();
		assertEquals(DialogLiveInfoActivity.class.getName(), intro.getComponent().getClassName());
		assertTrue(Screen.texts(open(intro).getWindow().getDecorView()).contains("神农城冬季灯会开幕式现场图文视频直播。"));
	}

	@Test
	public void audioOnDemandPlaysThroughTheRadioServiceAndVoiceShowsItsInfo() throws Exception {
		Intent audio = new Intent(app(), AudioDetailActivity.class);
		audio.putExtra("id", 13);
		// countID and the other extras are set as the screen reads them; ess_id 0 and
		// is_special_content false open a plain audio item.
		audio.putExtra("countID", 13);
		audio.putExtra("ess_id", 0);
		audio.putExtra("is_special_content", false);
		AudioDetailActivity a = open(audio);
		assertTrue(Screen.texts(a.getWindow().getDecorView()).contains("路况早知道：元旦出行提示"));
		Intent play = nextService();
		// Skips service starts that are not play requests.
		while (play != null && !"play".equals(play.getAction())) {
			play = nextService();
		}
		assertNotNull("no play request", play);
		assertEquals("http://stream.example/aod13.m3u8", play.getStringExtra("url"));
		// The voice screen for the same audio shows its title, its description and related audio.
		List<String> shown = Screen.texts(open(voice13()).getWindow().getDecorView());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("路况早知道：元旦出行提示", "音频简介", "相关音频", "株洲交通广播为您播报节日路况")));
	}

	@Test
	public void collectingAnAudioBeforeItLoadsIsIgnored() throws Exception {
		Intent audio = new Intent(app(), AudioDetailActivity.class);
		audio.putExtra("id", 13);
		audio.putExtra("countID", 13);
		// Only create is run, so the item's answer has not been handled yet when the collect
		// button is clicked.
		ActivityController<AudioDetailActivity> screen = Robolectric.buildActivity(AudioDetailActivity.class, audio).create();
		AudioDetailActivity a = screen.get();
		// the reply waits on the main looper: wait out xUtils' 300 ms click guard without running it
		Thread.sleep(350);
		find(a.getWindow().getDecorView(), RadioPlayer.class).btn_collect.performClick();
		// The rest of the lifecycle runs after the click; the screen must still load and not
		// close.
		screen.start().postCreate(null).resume().visible();
		Screen.settle(1500);
		assertFalse(a.isFinishing());
		assertTrue(Screen.texts(a.getWindow().getDecorView()).contains("路况早知道：元旦出行提示"));
	}

	@Test
	public void anUnreachableAudioClosesItsLoadingDialogAndOffersPlayAgain() throws Exception {
		// Preparing this URL will fail with an IOException.
		ShadowMediaPlayer.addException(DataSource.toDataSource("http://stream.example/aod13.m3u8"), new java.io.IOException("unreachable"));
		VoiceDetailActivity voice = open(voice13());
		tap(voice.findViewById(R.id.iv_audio_play_btn));
		// After the failure the loading dialog is closed and the play button is shown again.
		assertFalse("the loading dialog is closed", ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, voice.findViewById(R.id.iv_audio_play_btn).getVisibility());
	}

	@Test
	public void draggingTheBarWhileAFailedAudioLoadsAgainLetsItPlay() throws Exception {
		DataSource aod = DataSource.toDataSource("http://stream.example/aod13.m3u8");
		ShadowMediaPlayer.addMediaInfo(aod, new ShadowMediaPlayer.MediaInfo(600000, 0));
		VoiceDetailActivity voice = open(voice13());
		tap(voice.findViewById(R.id.iv_audio_play_btn));
		android.widget.SeekBar bar = voice.findViewById(R.id.progress_seekbar);
		// A max above zero shows that the audio was prepared and its duration set on the bar.
		assertTrue(Screen.settleUntil(() -> bar.getMax() > 0));
		// The player is read from the screen's private field, so that the shadow can be configured
		// and an error raised on it.
		android.media.MediaPlayer player = org.robolectric.util.ReflectionHelpers.getField(voice, "mediaPlayer");
		// Switches the shadow from silently accepting calls made in a wrong state to emulating how
		// the real player handles them.
		shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		shadowOf(player).invokeErrorListener(android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		// played again, the audio takes a second to load; the drag comes meanwhile
		ShadowMediaPlayer.addMediaInfo(aod, new ShadowMediaPlayer.MediaInfo(600000, 1000));
		tap(voice.findViewById(R.id.iv_audio_play_btn));
		// The drag is simulated by setting the progress and calling the listener's stop-tracking
		// callback directly.
		bar.setProgress(300000);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		// Two seconds of looper time passes the one-second preparation, after which the player
		// must be playing.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertTrue(player.isPlaying());
	}

	@Test
	public void radioServiceRestartsOnlyForAnotherChannelOrProgrammeAndStopEndsPlayback() {
		// A live stream and one programme replay on the same channel, both registered so that the
		// shadow can prepare them.
		String live = "http://stream.example/ch2.m3u8", replay = "http://stream.example/ch2/x.m3u8";
		for (String url : new String[]{live, replay}) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(600000, 0));
		}
		ServiceController<RadioService> service = Robolectric.buildService(RadioService.class).create();
		// Channel 2 live, start id 1; each later command uses the next start id.
		service.withIntent(radio("play", live, 2, null)).startCommand(0, 1);
		assertTrue(Screen.settleUntil(() -> RadioService.mMediaPlayer.isPlaying()));
		service.withIntent(radio("resume_or_pause", null, 0, null)).startCommand(0, 2);
		assertFalse(RadioService.mMediaPlayer.isPlaying());
		// the same channel again is not restarted: it only reports its state
		service.withIntent(radio("play", live, 2, null)).startCommand(0, 3);
		Screen.settle(300);
		assertFalse(RadioService.mMediaPlayer.isPlaying());
		// a programme of that channel is
		service.withIntent(radio("play", replay, 2, "2_20261216_0700")).startCommand(0, 4);
		assertTrue(Screen.settleUntil(() -> RadioService.mMediaPlayer.isPlaying()));
		assertEquals(DataSource.toDataSource(replay), shadowOf(RadioService.mMediaPlayer).getDataSource());
		service.withIntent(radio("stop", null, 0, null)).startCommand(0, 5);
		assertFalse(RadioService.mMediaPlayer.isPlaying());
		// After stop, the toggle alone does not resume playback.
		service.withIntent(radio("resume_or_pause", null, 0, null)).startCommand(0, 6);
		assertFalse("a stopped player needs a new play", RadioService.mMediaPlayer.isPlaying());
		// which starts it again, as it does after a failure
		service.withIntent(radio("play", replay, 2, "2_20261216_0700")).startCommand(0, 7);
		assertTrue(Screen.settleUntil(() -> RadioService.mMediaPlayer.isPlaying()));
		// The error listener is triggered by hand to simulate a playback failure; another play
		// request must start it again.
		shadowOf(RadioService.mMediaPlayer).invokeErrorListener(android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertFalse(RadioService.mMediaPlayer.isPlaying());
		service.withIntent(radio("play", replay, 2, "2_20261216_0700")).startCommand(0, 8);
		assertTrue(Screen.settleUntil(() -> RadioService.mMediaPlayer.isPlaying()));
		service.destroy();
	}

	/** The Intent for the voice screen of audio 13 (not a special). */
	private static Intent voice13() {
		Intent intent = new Intent(app(), VoiceDetailActivity.class);
		intent.putExtra("id", 13);
		intent.putExtra("countID", 13);
		intent.putExtra("is_special_content", false);
		return intent;
	}

	private static Intent radio(String action, String url, int id, String programme) {
		Intent i = new Intent(app(), RadioService.class).setAction(action);
		// The url, id and programme extras are added only when a url is given; the programme may
		// stay null for live playback.
		if (url != null) {
			i.putExtra("url", url).putExtra("id", id).putExtra("localProgramID", programme);
		}
		return i;
	}

	@Test
	public void aPlainVideoUrlPlaysInThePlayerScreenAndAnEmptyOneIsRefused() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// An empty URL shows a toast and starts no screen.
		OpenHandler.openVideoPlayer(host, "灯会航拍", "");
		assertEquals("没有视频播放地址", ShadowToast.getTextOfLatestToast());
		assertNull(next());
		OpenHandler.openVideoPlayer(host, "灯会航拍", "http://stream.example/sp2.m3u8");
		VideoPlayerActivity screen = open(next());
		VideoPlayer player = find(screen.getWindow().getDecorView(), VideoPlayer.class);
		assertTrue(playUntil(player::isPlaying));
		assertEquals("灯会航拍", ((TextView) player.findViewById(R.id.player_title)).getText().toString());
	}

	@Test
	public void aWatchedChannelEntersHistoryAndItsLikeCountsOnce() throws Exception {
		TVDetailActivity tv = openTv("株洲新闻综合");
		VideoPlayer player = find(tv.getWindow().getDecorView(), VideoPlayer.class);
		assertTrue(playUntil(player::isPlaying));
		List<UserHistory> history = new HistoryDao().findAll(true);
		// Watching a channel records it in the history with the channel's id as its content id.
		assertEquals("株洲新闻综合", history.get(0).getTitle());
		assertEquals(1, history.get(0).getContentId());
		tap(player.btn_zan);
		// The like is confirmed by the button's background switching to the liked icon.
		assertTrue(Screen.settleUntil(() -> shadowOf(player.btn_zan.getBackground()).getCreatedFromResId() == R.mipmap.player_zaned_icon));
		// Counts like requests so far, so that the second tap can be shown to send none.
		long likes = StandInServer.log.stream().filter("planner.api.example/addTopDataByContent"::equals).count();
		tap(player.btn_zan);
		assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());
		assertEquals("a second like is not sent", likes, StandInServer.log.stream().filter("planner.api.example/addTopDataByContent"::equals).count());
	}
}
