/*
 * Walks the citizen-report (报料) screens end to end under Robolectric, with StandInServer answering
 * requests. photos() registers a ContentProvider under MediaStore.AUTHORITY with a small image
 * table that the album screen reads. Most tests reach the report list through reportList(), log in
 * with login() where needed, and then drive the form, album, drafts, list and detail screens.
 * nextIntent() takes each started screen from the application's started-activity queue and next()
 * builds it, so the order of taps decides which Intent each call gets. Request-log slices and
 * Screen.errors() tie what the screens show to what was sent.
 */
package com.torvevo.zhuzhou.jobs;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.Screen;
import com.torvevo.zhuzhou.bean.Shareable;
import com.torvevo.zhuzhou.bean.User;
import com.torvevo.zhuzhou.ui.baoliao.activity.AlbumActivity;
import com.torvevo.zhuzhou.ui.baoliao.activity.BaoliaoActivity;
import com.torvevo.zhuzhou.ui.baoliao.activity.BaoliaoDetailActivity;
import com.torvevo.zhuzhou.ui.baoliao.activity.BaoliaoMainListActivity;
import com.torvevo.zhuzhou.ui.baoliao.activity.DraftsActivity;
import com.torvevo.zhuzhou.ui.baoliao.activity.MyBaoliaoActivity;
import com.torvevo.zhuzhou.ui.baoliao.activity.VideoAutoPlayActivity;
import com.torvevo.zhuzhou.ui.baoliao.activity.VideoPlayerActivity;
import com.torvevo.zhuzhou.ui.baoliao.bean.SharedPreferencesHelper;
import com.torvevo.zhuzhou.ui.baoliao.fragment.BaoliaoListFragment;
import com.torvevo.zhuzhou.ui.basic.MainActivity;
import com.torvevo.zhuzhou.ui.gallery.activity.ImagesActivity;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.ui.share.ShareActivity;
import com.torvevo.zhuzhou.ui.user.UserLoginActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StandInServer;

import static com.torvevo.zhuzhou.Screen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Citizen reports (报料): submit with photos and video, drafts, browse by category and mine, read one. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	/** The device's media store: image rows in a table, queried with the caller's selection and order. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * An in-memory database: SQLiteDatabase.create(null) makes one that lives only as long as
		 * this provider instance.
		 */
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			// The column names are those of MediaStore.Images.Media.DATA, MIME_TYPE and
			// DATE_ADDED, which photo() uses as keys.
			db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, mime_type TEXT, date_added INTEGER)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Every uri goes to the one table, with the caller's projection, selection and sort
			// passed straight through, so the app's own filter and order decide what the album
			// sees.
			return db.query("images", projection, selection, args, null, null, sort);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The new row id is appended to the uri; a failed insert returns -1 and gives a uri
			// ending in -1.
			return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			// No test deletes or updates rows, so both calls report zero rows affected.
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** Nobody logged in (the user lives on between tests); the phone's photos: Camera/a.png (older), Camera/b.png (newer), Screenshots/c.png, and a GIF the album must skip. */
	@Before
	public void photos() throws Exception {
		Screen.freshStart();
		User.logout(app());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A new provider instance per test makes onCreate build a new, empty table.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		photo("Camera", "a.png", "image/png", 100);
		photo("Camera", "b.png", "image/png", 200);
		photo("Screenshots", "c.png", "image/png", 150);
		// At 300 the GIF is the newest row, so a newest-first album would show it first in Camera
		// unless it skips GIFs.
		photo("Camera", "d.gif", "image/gif", 300);
	}

	private static File photo(String folder, String name, String mime, long added) throws Exception {
		// Writes a 40×30 black picture under the app's external files in the named folder, then
		// inserts its path, type and time; the file format follows the name's extension.
		File dir = new File(app().getExternalFilesDir(null), folder);
		dir.mkdirs();
		File f = new File(dir, name);
		// ImageIO of the JVM writes a real, decodable file, so decoding and compression later work
		// on real pixels.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB),
				name.endsWith("gif") ? "gif" : "png", f);
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
		v.put(MediaStore.Images.Media.MIME_TYPE, mime);
		v.put(MediaStore.Images.Media.DATE_ADDED, added);
		app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		return f;
	}

	// ---- jobs

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // as the app's start runs: the picked photos are decoded for real
	public void submitAReportWithPhotosAndVideoListsItUnderItsCategoryAndInMine() throws Exception {
		BaoliaoMainListActivity list = reportList();
		login(list);
		BaoliaoActivity form = form(list);
		// Camera positions 0 and 1 are, newest first, b.png and a.png.
		pickPhotos(form, new int[]{0, 1});
		assertEquals(2, ((ViewGroup) form.findViewById(R.id.baoliao_images)).getChildCount());
		File clip = clip();
		pickVideo(form, Uri.fromFile(clip));
		tap(form, "预览");
		// 预览 plays the local file: playUrl is the clip's own path, not an upload address.
		assertEquals(clip.getAbsolutePath(), next(VideoPlayerActivity.class).getIntent().getStringExtra("playUrl"));
		// Spinner position 3 is 突发事件; in the list below its tab is index 3 but its category_id is
		// 4.
		fill(form, 3, "滨江路段护栏被撞断", "一辆货车撞断滨江路护栏，现场有碎片。");
		tap(form, "提交");
		// Submitting uploads in the background before the form finishes, so the wait is on
		// isFinishing.
		assertTrue(Screen.settleUntil(form::isFinishing));
		assertEquals("报料成功，等待审核", ShadowToast.getTextOfLatestToast());
		// under its category (突发事件) only
		((TabLayout) list.findViewById(R.id.baoliao_column_tab_layout)).getTabAt(3).select();
		assertTrue(Screen.settleUntil(() -> page(list, 0, 4).contains("滨江路段护栏被撞断")));
		// page(list, 0, 1) is the first category's list, where the new report must not appear.
		assertFalse(page(list, 0, 1).contains("滨江路段护栏被撞断"));
		// in my reports, opening with its two pictures and the video
		MyBaoliaoActivity mine = menu(list, "我的报料", MyBaoliaoActivity.class);
		// My own list is addressed with category 0.
		assertTrue(Screen.settleUntil(() -> page(mine, BaoliaoListFragment.MODE_MINE, 0).contains("滨江路段护栏被撞断")));
		BaoliaoDetailActivity detail = openReport(mine, BaoliaoListFragment.MODE_MINE, "滨江路段护栏被撞断");
		List<String> pics = imageUrls(detail);
		assertEquals(2, pics.size());
		// Each picture comes back as a server address built from a number and the compressed
		// file's img_ digits name, so the form sent the compressed copies.
		assertTrue(pics.toString(), pics.get(0).matches("http://img\\.example/upload/\\d+-img_\\d+\\.jpg"));
		// One child in video_layout means the video was attached to the stored report.
		assertEquals(1, ((ViewGroup) detail.findViewById(R.id.video_layout)).getChildCount());
		assertTrue(Screen.texts(detail.getWindow().getDecorView()).contains("一辆货车撞断滨江路护栏，现场有碎片。"));
		// reportErrors keeps only failures from report requests and screens, so an empty list
		// means none of them failed anywhere in the flow.
		assertEquals("[]", reportErrors().toString());
	}

	@Test
	public void aVideoThatCannotBeReadLeavesTheOneAlreadyAttached() throws Exception {
		BaoliaoMainListActivity list = reportList();
		login(list);
		BaoliaoActivity form = form(list);
		File clip = clip();
		pickVideo(form, Uri.fromFile(clip));
		// another video is picked, but the picker's provider cannot open it
		pickVideo(form, Uri.parse("content://" + MediaStore.AUTHORITY + "/external/video/media/7"));
		assertEquals("读取视频失败", ShadowToast.getTextOfLatestToast());
		tap(form, "预览");
		// playUrl is still the first clip's path.
		assertEquals(clip.getAbsolutePath(), next(VideoPlayerActivity.class).getIntent().getStringExtra("playUrl"));
	}

	@Test
	public void aSavedDraftReopensWithItsTextAndPicturesAndCanBeDeleted() throws Exception {
		BaoliaoMainListActivity list = reportList();
		login(list);
		BaoliaoActivity form = form(list);
		pickPhotos(form, new int[]{0, 1});
		// Spinner position 2 is 民生求助, which the reopened form must select again.
		fill(form, 2, "小区门口路灯不亮", "石峰区某小区门口路灯坏了一周。");
		((EditText) form.findViewById(R.id.baoliao_address)).setText("石峰区响石岭");
		tap(form, "存草稿");
		assertEquals("已保存到草稿箱", ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());
		DraftsActivity drafts = menu(list, "草稿箱", DraftsActivity.class);
		List<String> texts = Screen.texts(drafts.getWindow().getDecorView());
		// A draft row shows title and text joined by a newline as one text, and the address as
		// another.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("小区门口路灯不亮\n石峰区某小区门口路灯坏了一周。", "石峰区响石岭")));
		tap(drafts, "小区门口路灯不亮\n石峰区某小区门口路灯坏了一周。");
		BaoliaoActivity again = next(BaoliaoActivity.class);
		Spinner category = again.findViewById(R.id.baoliao_category);
		// The reopened form loads its categories first, so the selection is read only once all
		// four are there.
		assertTrue(Screen.settleUntil(() -> category.getCount() == 4));
		assertEquals("民生求助", category.getSelectedItem());
		assertEquals("小区门口路灯不亮", text(again, R.id.baoliao_title));
		assertEquals("石峰区某小区门口路灯坏了一周。", text(again, R.id.baoliao_text));
		assertEquals("石峰区响石岭", text(again, R.id.baoliao_address));
		assertEquals(2, ((ViewGroup) again.findViewById(R.id.baoliao_images)).getChildCount());
		// delete it in edit mode
		drafts = menu(list, "草稿箱", DraftsActivity.class);
		// Edit mode makes a tap select the row, and the delete button then reads 删除(1) for one
		// selected.
		tap(drafts, "编辑");
		tap(drafts, "小区门口路灯不亮\n石峰区某小区门口路灯坏了一周。");
		tap(drafts, "删除(1)");
		assertEquals(0, ((ViewGroup) drafts.findViewById(R.id.drafts_listview)).getChildCount());
		// A new drafts screen is also empty, so the deletion was stored, not only hidden.
		assertEquals(0, menu(list, "草稿箱", DraftsActivity.class).<ViewGroup>findViewById(R.id.drafts_listview).getChildCount());
	}

	@Test
	public void reportsAreBrowsedByCategoryAndMineShowsTheUsersOwnWithTheirReviewState() {
		BaoliaoMainListActivity list = reportList();
		assertTrue(Screen.texts(list.getWindow().getDecorView()).containsAll(Arrays.asList("交通出行", "城市管理", "民生求助", "突发事件")));
		assertTrue(Screen.settleUntil(() -> page(list, 0, 1).contains("红旗广场路口信号灯故障")));
		// 建设路人行道井盖缺失 must be absent here and, below, from my list too.
		assertFalse(page(list, 0, 1).contains("建设路人行道井盖缺失"));
		// 民生求助 holds only a report still under review: the public list leaves it out
		((TabLayout) list.findViewById(R.id.baoliao_column_tab_layout)).getTabAt(2).select();
		// A fixed wait rather than a condition: the check is that a title stays absent, and no
		// condition can wait for that.
		Screen.settle(1500);
		assertFalse(page(list, 0, 3).contains("小区电梯频繁停运"));
		login(list);
		MyBaoliaoActivity mine = menu(list, "我的报料", MyBaoliaoActivity.class);
		assertTrue(Screen.settleUntil(() -> page(mine, BaoliaoListFragment.MODE_MINE, 0).contains("小区电梯频繁停运")));
		List<String> texts = page(mine, BaoliaoListFragment.MODE_MINE, 0);
		// A row's review state is the text right after its title, so indexOf + 1 reads it.
		assertEquals("审核中", texts.get(texts.indexOf("小区电梯频繁停运") + 1));
		assertEquals("已通过", texts.get(texts.indexOf("红旗广场路口信号灯故障") + 1));
		assertFalse(texts.contains("建设路人行道井盖缺失"));
	}

	@Test
	public void readingAReportShowsItsDetailsCommentsAndOpensItsPicturesAndShare() {
		// The font size 20 is stored before the screen opens, and msg_text must come out at 20 sp
		// converted to pixels.
		new SharedPreferencesHelper(app(), "font").putIntValue("fontSize", 20);
		BaoliaoMainListActivity list = reportList();
		assertTrue(Screen.settleUntil(() -> page(list, 0, 1).contains("红旗广场路口信号灯故障")));
		BaoliaoDetailActivity detail = openReport(list, 0, "红旗广场路口信号灯故障");
		List<String> texts = Screen.texts(detail.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("爆料人：138****0001", "芦淞区红旗广场", "2026-12-14 08:12:00",
				"信号灯", "交通", "今早红旗广场路口东西向信号灯一直黄闪，车辆通行缓慢。", "审核回复：已转交交警部门处理，感谢您的报料。",
				"早上我也遇到了，堵了好久。", "希望尽快修好。")));
		assertEquals("2", text(detail, R.id.comment_number));
		TextView msg = detail.findViewById(R.id.msg_text);
		// applyDimension converts with the same display metrics, and the sizes must agree within
		// 0.01.
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, msg.getResources().getDisplayMetrics()),
				msg.getTextSize(), 0.01);
		assertEquals(Arrays.asList("http://img.example/bl1-1.png", "http://img.example/bl1-2.png"), imageUrls(detail));
		((ViewGroup) detail.findViewById(R.id.image_layout)).getChildAt(1).findViewById(R.id.image_item).performClick();
		Intent images = nextIntent(ImagesActivity.class);
		assertEquals(imageUrls(detail), images.getStringArrayListExtra("img_urls_array"));
		assertEquals(1, images.getIntExtra("current_img_position", -1));
		tap(detail, R.id.baoliao_share_btn);
		Shareable shared = (Shareable) nextIntent(ShareActivity.class).getSerializableExtra("shareable");
		assertEquals("http://www.share.example/app/baoliao/1.html", shared.getShareUrl());
		assertEquals("红旗广场路口信号灯故障", shared.getShareTitle());
	}

	// ---- rules and branches

	@Test
	public void postingAndMyReportsNeedALoginButDraftsDoNot() {
		BaoliaoMainListActivity list = reportList();
		// Without a login, 我要报料 starts UserLoginActivity; nextIntent checks the class and takes
		// the Intent off the queue, so each check sees only its own tap.
		tap(list, R.id.baoliao_intent_btn);
		nextIntent(UserLoginActivity.class);
		menu(list, "我要报料", null);
		nextIntent(UserLoginActivity.class);
		menu(list, "我的报料", null);
		nextIntent(UserLoginActivity.class);
		// 草稿箱 opens directly with no login.
		menu(list, "草稿箱", DraftsActivity.class);
		// the home dialog: 报料列表 opens the list, 我要报料 the login
		OpenHandler.openBaoliaoHomeDialog(list);
		ShadowDialog.getLatestDialog().findViewById(R.id.home_baoliao_btn).performClick();
		nextIntent(UserLoginActivity.class);
		OpenHandler.openBaoliaoHomeDialog(list);
		Dialog home = ShadowDialog.getLatestDialog();
		home.findViewById(R.id.home_lookbaoliao_btn).performClick();
		nextIntent(BaoliaoMainListActivity.class);
		// The home dialog closes once the list is chosen.
		assertFalse(home.isShowing());
	}

	@Test
	public void theFormRefusesIncompleteReportsAndStopsWhenAPhotoCannotBeUploaded() throws Exception {
		BaoliaoMainListActivity list = reportList();
		login(list);
		// The log size before the form marks where later checks start, so only requests made after
		// this point are searched.
		int sent = StandInServer.log.size();
		BaoliaoActivity form = form(list);
		tap(form, "存草稿");
		// An empty form has nothing to save, and 提交 asks for the title first.
		assertEquals("没有可保存的内容", ShadowToast.getTextOfLatestToast());
		tap(form, "提交");
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		fill(form, 0, "路口积水", "");
		tap(form, "提交");
		// With a title but empty text, 提交 asks for the report text next.
		assertEquals("请输入报料内容", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		// a draft whose photo has gone: the upload fails, nothing is submitted, the form stays
		pickPhotos(form, new int[]{0});
		fill(form, 0, "路口积水", "建设路口积水严重。");
		// Each picture cell's tag holds the local path of the chosen photo.
		String photo = (String) ((ViewGroup) form.findViewById(R.id.baoliao_images)).getChildAt(0).getTag();
		tap(form, "存草稿");
		// Deleting that file leaves the reopened draft with a picture that can't be uploaded.
		assertTrue(new File(photo).delete());
		tap(menu(list, "草稿箱", DraftsActivity.class), "路口积水\n建设路口积水严重。");
		BaoliaoActivity draft = next(BaoliaoActivity.class);
		Screen.settleUntil(() -> ((Spinner) draft.findViewById(R.id.baoliao_category)).getCount() == 4);
		tap(draft, "提交");
		// A fixed wait, since the outcome is that the form stays open.
		Screen.settle(1500);
		assertEquals("上传失败，请检查网络", ShadowToast.getTextOfLatestToast());
		assertFalse(draft.isFinishing());
		// saveProgram is absent from every request since the mark, so the failed upload stopped
		// the submission before it.
		assertFalse(StandInServer.log.subList(sent, StandInServer.log.size()).contains("mms.api.example/saveProgram"));
	}

	@Test
	public void aReopenedDraftIsReplacedWhenSavedAgainAndRemovedOnceSubmitted() throws Exception {
		BaoliaoMainListActivity list = reportList();
		login(list);
		BaoliaoActivity form = form(list);
		// Spinner position 1 is 城市管理, which the last reopen must still select.
		fill(form, 1, "人行道停满电动车", "车站路人行道被电动车占满。");
		tap(form, "存草稿");
		tap(menu(list, "草稿箱", DraftsActivity.class), "人行道停满电动车\n车站路人行道被电动车占满。");
		BaoliaoActivity again = next(BaoliaoActivity.class);
		Screen.settleUntil(() -> ((Spinner) again.findViewById(R.id.baoliao_category)).getCount() == 4);
		((EditText) again.findViewById(R.id.baoliao_title)).setText("车站路人行道停满电动车");
		tap(again, "存草稿");
		// my reports' second tab lists the drafts not yet sent
		MyBaoliaoActivity mine = menu(list, "我的报料", MyBaoliaoActivity.class);
		((TabLayout) mine.findViewById(R.id.mybaoliao_column_layout)).getTabAt(1).select();
		Screen.settle(300);
		List<String> local = page(mine, BaoliaoListFragment.MODE_LOCAL, 0);
		// Exactly one row marked 未上传 shows saving the reopened draft replaced it instead of adding
		// a second.
		assertEquals(local.toString(), 1, local.stream().filter(t -> t.startsWith("未上传 ")).count());
		// The first text on the page is the new title with the old text, so the saved copy holds
		// the edit.
		assertEquals("车站路人行道停满电动车\n车站路人行道被电动车占满。", local.get(0));
		tap(menu(list, "草稿箱", DraftsActivity.class), "车站路人行道停满电动车\n车站路人行道被电动车占满。");
		BaoliaoActivity last = next(BaoliaoActivity.class);
		Screen.settleUntil(() -> ((Spinner) last.findViewById(R.id.baoliao_category)).getCount() == 4);
		assertEquals("城市管理", ((Spinner) last.findViewById(R.id.baoliao_category)).getSelectedItem());
		tap(last, "提交");
		assertTrue(Screen.settleUntil(last::isFinishing));
		// Submitting the reopened draft removes it from the drafts.
		assertEquals(0, menu(list, "草稿箱", DraftsActivity.class).<ViewGroup>findViewById(R.id.drafts_listview).getChildCount());
		assertTrue(Screen.settleUntil(() -> page(mine, BaoliaoListFragment.MODE_MINE, 0).size() > 0));
	}

	@Test
	public void theAlbumGroupsFoldersShowsNewestFirstAndKeepsToTheLimit() throws Exception {
		// A limit of 1 lets the album hold only one chosen photo.
		Intent intent = new Intent(app(), AlbumActivity.class).putExtra("limit", 1);
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
		GridView grid = album.findViewById(R.id.activity_album_gridview);
		assertTrue(Screen.settleUntil(() -> grid.getCount() > 0));
		// Camera counts 2 and not 3, so the GIF is left out, and Screenshots holds c.png alone.
		assertTrue(Screen.texts(album.getWindow().getDecorView()).containsAll(Arrays.asList("Camera", "2张", "Screenshots", "1张")));
		tap(album, "Camera");
		assertTrue(((String) grid.getItemAtPosition(0)).endsWith("Camera/b.png"));
		// Newest first by date_added: b.png at 200 comes before a.png at 100.
		assertTrue(((String) grid.getItemAtPosition(1)).endsWith("Camera/a.png"));
		ViewGroup chosen = album.findViewById(R.id.activity_album_linear);
		choose(grid, chosen, 0, 1);
		grid.performItemClick(null, 1, 1);
		// A second pick at limit 1 is refused with a toast, and the strip stays at one.
		assertEquals("最多选择1张照片", ShadowToast.getTextOfLatestToast());
		// Tapping the chosen cell again takes it out, leaving 0 and freeing the slot for position
		// 1.
		choose(grid, chosen, 0, 0);
		choose(grid, chosen, 1, 1);
		// the chosen thumbnail: look at it large, then delete it
		chosen.getChildAt(0).performClick();
		assertEquals(View.VISIBLE, album.findViewById(R.id.activity_album_linear_showimage).getVisibility());
		tap(album, R.id.activity_album_btn_delete);
		// Deleting from the large view empties the strip.
		assertEquals(0, chosen.getChildCount());
		choose(grid, chosen, 1, 1);
		tap(album, "完成");
		ArrayList<String> result = shadowOf(album).getResultIntent().getStringArrayListExtra("PIC_URL");
		assertEquals(1, result.size());
		// The result is a compressed copy in the cache's compress folder, not the original path.
		assertTrue(result.get(0), result.get(0).matches(".*/cache/compress/img_\\d+\\.jpg"));
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(result.get(0), o);
		// Reading bounds only, the copy keeps the 40-pixel width photo() gave it, so this small
		// picture is not scaled down.
		assertEquals(40, o.outWidth);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // as the app's start runs: the picked photos are decoded for real
	public void aPhotoThatCannotBeCompressedIsNotSwappedForTheOneChosenBefore() throws Exception {
		// A limit of 2 lets both Camera photos be chosen.
		Intent intent = new Intent(app(), AlbumActivity.class).putExtra("limit", 2);
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
		GridView grid = album.findViewById(R.id.activity_album_gridview);
		assertTrue(Screen.settleUntil(() -> grid.getCount() > 0));
		tap(album, "Camera");
		ViewGroup chosen = album.findViewById(R.id.activity_album_linear);
		choose(grid, chosen, 0, 1);
		// a.png has left the phone since the album listed it, so it cannot be compressed
		String gone = (String) grid.getItemAtPosition(1);
		assertTrue(new File(gone).delete());
		// The second pick still adds a thumbnail and brings the strip to 2 even though it can't be
		// compressed.
		choose(grid, chosen, 1, 2);
		tap(album, "完成");
		ArrayList<String> result = shadowOf(album).getResultIntent().getStringArrayListExtra("PIC_URL");
		assertEquals(2, result.size());
		// The deleted file's own path stays in the result rather than a compressed copy of the
		// other photo.
		assertTrue(result.toString(), result.contains(gone));
	}

	@Test
	public void aReportUnderReviewHidesShareAndAVideoReportPlaysItsVideo() {
		BaoliaoMainListActivity list = reportList();
		((TabLayout) list.findViewById(R.id.baoliao_column_tab_layout)).getTabAt(3).select();
		assertTrue(Screen.settleUntil(() -> page(list, 0, 4).contains("神农大道一车辆冒烟")));
		BaoliaoDetailActivity video = openReport(list, 0, "神农大道一车辆冒烟");
		assertEquals(View.GONE, video.findViewById(R.id.lin_comment).getVisibility());
		assertEquals(View.GONE, video.findViewById(R.id.reply_layout).getVisibility());
		((ViewGroup) video.findViewById(R.id.video_layout)).getChildAt(0).findViewById(R.id.video_icon).performClick();
		// The video icon starts VideoAutoPlayActivity with the stream address as its data Uri, not
		// as an extra.
		assertEquals("http://stream.example/bl4.mp4", nextIntent(VideoAutoPlayActivity.class).getDataString());
		login(list);
		MyBaoliaoActivity mine = menu(list, "我的报料", MyBaoliaoActivity.class);
		assertTrue(Screen.settleUntil(() -> page(mine, BaoliaoListFragment.MODE_MINE, 0).contains("小区电梯频繁停运")));
		BaoliaoDetailActivity review = openReport(mine, BaoliaoListFragment.MODE_MINE, "小区电梯频繁停运");
		// The report still under review gives no share button.
		assertEquals(View.GONE, review.findViewById(R.id.baoliao_share_btn).getVisibility());
		assertTrue(Screen.texts(review.getWindow().getDecorView()).contains("荷塘小区3栋电梯本月已停运三次，老人上下楼困难。"));
	}

	// ---- helpers

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The start, the city, the 关注 tab and its 爆料 entry. */
	private static BaoliaoMainListActivity reportList() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits 1500 ms for start-up loading, then taps 株洲 to choose the city before the tabs are
		// used.
		Screen.settle(1500);
		tap(main, "株洲");
		((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(3).select();
		Screen.settle(500);
		tap(main, "爆料");
		BaoliaoMainListActivity list = next(BaoliaoMainListActivity.class);
		// The list is ready once its four category tabs exist.
		assertTrue(Screen.settleUntil(() -> ((TabLayout) list.findViewById(R.id.baoliao_column_tab_layout)).getTabCount() == 4));
		return list;
	}

	/** 我要报料 without a login opens the login screen: log in there with the seed user. */
	private static void login(BaoliaoMainListActivity list) {
		tap(list, R.id.baoliao_intent_btn);
		UserLoginActivity login = next(UserLoginActivity.class);
		((EditText) login.findViewById(R.id.userlogin_phone)).setText("13800000001");
		((EditText) login.findViewById(R.id.userlogin_pwd)).setText("123456");
		tap(login, R.id.btn_userlogin);
		// The login counts as done once User reports it, which can come after the tap.
		assertTrue(Screen.settleUntil(User::isAlreadyLogined));
	}

	private static BaoliaoActivity form(BaoliaoMainListActivity list) {
		tap(list, R.id.baoliao_intent_btn);
		BaoliaoActivity form = next(BaoliaoActivity.class);
		// The form's four categories load after it opens, and fill can only select one once they
		// are there.
		assertTrue(Screen.settleUntil(() -> ((Spinner) form.findViewById(R.id.baoliao_category)).getCount() == 4));
		return form;
	}

	/**
	 * category is a spinner position from 0 to 3, not a category_id.
	 */
	private static void fill(BaoliaoActivity form, int category, String title, String text) {
		((Spinner) form.findViewById(R.id.baoliao_category)).setSelection(category);
		((EditText) form.findViewById(R.id.baoliao_title)).setText(title);
		((EditText) form.findViewById(R.id.baoliao_text)).setText(text);
	}

	/** 添加图片: picks these grid positions of the Camera folder in the album and hands them back to the form. */
	private static void pickPhotos(BaoliaoActivity form, int[] positions) {
		tap(form, R.id.baoliao_add_image);
		Intent intent = shadowOf(form).getNextStartedActivityForResult().intent;
		// The album's limit is 9 minus the pictures already on the form, e.g. 7 after two.
		assertEquals(9 - ((ViewGroup) form.findViewById(R.id.baoliao_images)).getChildCount(), intent.getIntExtra("limit", 0));
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
		GridView grid = album.findViewById(R.id.activity_album_gridview);
		assertTrue(Screen.settleUntil(() -> grid.getCount() > 0));
		tap(album, "Camera");
		ViewGroup chosen = album.findViewById(R.id.activity_album_linear);
		for (int i = 0; i < positions.length; i++) {
			// The i-th pick must bring the strip to i + 1 thumbnails, so the picks are counted one
			// by one.
			choose(grid, chosen, positions[i], i + 1);
		}
		tap(album, "完成");
		// receiveResult hands the album's result to the form together with the request Intent the
		// form started.
		shadowOf(form).receiveResult(intent, Activity.RESULT_OK, shadowOf(album).getResultIntent());
	}

	/** A small video file in the app's files, as a picker hands one over. */
	private static File clip() throws Exception {
		File clip = new File(app().getExternalFilesDir(null), "clip.mp4");
		try (FileOutputStream out = new FileOutputStream(clip)) {
			// 4096 bytes make a file with a size; nothing here decodes it.
			out.write(new byte[4096]);
		}
		return clip;
	}

	/** 添加视频: the picker hands this video back to the form. */
	private static void pickVideo(BaoliaoActivity form, Uri video) {
		tap(form, R.id.baoliao_add_video);
		// The request Intent comes from the form's started-for-result queue so the result matches
		// the form's request.
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(video));
	}

	/** Taps a grid cell and waits until the chosen strip holds count thumbnails (compression runs in the background). */
	private static void choose(GridView grid, ViewGroup chosen, int position, int count) {
		// performItemClick with no view and the position as id, as the album's item listener gets
		// it.
		grid.performItemClick(null, position, position);
		assertTrue(Screen.settleUntil(() -> chosen.getChildCount() == count));
	}

	/** Opens the report menu and taps an entry; returns the screen it opened (null: none expected here). */
	private static <T extends Activity> T menu(BaoliaoMainListActivity list, String entry, Class<T> cls) {
		tap(list, R.id.baoliao_home_menu_btn);
		// The menu is the latest dialog, and the entry is clicked by its text.
		Screen.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), entry);
		return cls == null ? null : next(cls);
	}

	/** The texts of the shown list page with this mode and category. */
	private static List<String> page(FragmentActivity a, int mode, int categoryId) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			// A fragment must match both the mode and category_id arguments and have a view; with
			// no match an empty list comes back, so callers poll with settleUntil.
			if (f instanceof BaoliaoListFragment && f.getView() != null && f.getArguments().getInt("mode") == mode
					&& f.getArguments().getInt("category_id") == categoryId) {
				return Screen.texts(f.getView());
			}
		}
		return new ArrayList<String>();
	}

	private static BaoliaoDetailActivity openReport(FragmentActivity a, int mode, String title) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			// Clicks the title in every list of that mode that shows it, and next then takes the
			// first detail screen started.
			if (f instanceof BaoliaoListFragment && f.getView() != null && f.getArguments().getInt("mode") == mode
					&& Screen.texts(f.getView()).contains(title)) {
				Screen.click(f.getView(), title);
			}
		}
		BaoliaoDetailActivity detail = next(BaoliaoDetailActivity.class);
		// The detail fills in later than it opens, so this waits for its title to match.
		assertTrue(Screen.settleUntil(() -> title.equals(text(detail, R.id.title))));
		return detail;
	}

	private static List<String> imageUrls(BaoliaoDetailActivity detail) {
		ViewGroup images = detail.findViewById(R.id.image_layout);
		List<String> urls = new ArrayList<String>();
		for (int i = 0; i < images.getChildCount(); i++) {
			// Each picture cell's tag holds the address the detail shows for it.
			urls.add((String) images.getChildAt(i).findViewById(R.id.image_item).getTag());
		}
		return urls;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Intent nextIntent(Class<? extends Activity> cls) {
		// Reads only the application's started-activity queue and takes the entry off it.
		Intent i = shadowOf(app()).getNextStartedActivity();
		assertNotNull("nothing started, expected " + cls.getSimpleName(), i);
		// A different screen than expected fails the test, with both class names in the message.
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	private static <T extends Activity> T next(Class<T> cls) {
		T a = Robolectric.buildActivity(cls, nextIntent(cls)).setup().get();
		// The 300 ms settle lets the new screen's first loading run before the caller reads it.
		Screen.settle(300);
		return a;
	}

	/** Failed requests and callback exceptions of the report screens (the MMS server and uploads). */
	private static List<String> reportErrors() {
		List<String> out = new ArrayList<String>();
		for (String e : Screen.errors()) {
			// Keeps only errors that name the report server, the upload action or baoliao, so
			// failures elsewhere in the app don't fail report tests.
			if (e.contains("mms.api.example") || e.contains("uploadResource") || e.contains("baoliao")) {
				out.add(e);
			}
		}
		return out;
	}
}
