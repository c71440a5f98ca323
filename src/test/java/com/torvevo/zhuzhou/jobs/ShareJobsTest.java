/*
 * Robolectric tests that drive the app's real screens against StandInServer to check sharing, ads,
 * external links and surveys. The server starts once for the class and Screen.freshStart resets
 * the app before each test, so the server's request log keeps growing across tests. Helpers reach
 * each screen the way a user would: start MainActivity, tap texts, and poll with
 * Screen.settleUntil until the data has loaded. Shares are checked through what the WeChat, Weibo
 * and QQ SDK classes last received, and point awards by counting matching requests in the server
 * log before and after.
 */
package com.torvevo.zhuzhou.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.Screen;
import com.torvevo.zhuzhou.bean.Ad;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.bean.User;
import com.torvevo.zhuzhou.ui.basic.MainActivity;
import com.torvevo.zhuzhou.ui.composite.MultipleColumnListActivity;
import com.torvevo.zhuzhou.ui.news.NewsDetailTemplateActivity;
import com.torvevo.zhuzhou.ui.share.ShareActivity;
import com.torvevo.zhuzhou.ui.survey.SurveyDetailActivity;
import com.torvevo.zhuzhou.ui.user.UserLoginActivity;
import com.torvevo.zhuzhou.ui.web.WebActivity;
import com.torvevo.zhuzhou.ui.web.WebBoxActivity;
import com.torvevo.zhuzhou.ui.web.WebLinkActivity;
import com.torvevo.zhuzhou.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Predicate;

import server.StandInServer;

import static com.torvevo.zhuzhou.Screen.started;
import static com.torvevo.zhuzhou.Screen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a content (points for sharing), and ads, external links, rich-text boxes, surveys. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

	/**
	 * Headline of the home-page article that is shared; it is also the expected WeChat
	 * description, because the article has no subtitle.
	 */
	private static final String TITLE = "株洲轨道交通装备产业再获大单";
	/**
	 * Link the shared article must carry in every platform's payload.
	 */
	private static final String URL = "http://share.example/content/1";

	/**
	 * One server for the whole class, so request counts must be compared as deltas and never as
	 * absolute values.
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
	public void anArticleIsSharedToEachPlatformWithItsFieldsAndEarnsPoints() {
		login();
		Intent share = articleShareIntent();
		// The log still holds earlier tests' requests, so the baseline is taken here, before any
		// share is made.
		int scored = count("addScoreByshareContent");
		ShareActivity panel = panel(share).get();
		// Cleared so that a message left over from an earlier share cannot satisfy the null check
		// below.
		WXAPIFactory.lastSent = null;
		tap(root(panel), "微信");
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastSent;
		// The failure message is the latest toast, so a refused share shows the panel's own
		// reason.
		assertTrue(ShadowToast.getTextOfLatestToast(), req != null);
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals(TITLE, req.message.title);
		assertEquals(TITLE, req.message.description); // no subtitle: the title again
		assertEquals(URL, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		// Sending to WeChat must also start the WeChat callback screen, and the panel closes
		// itself afterwards.
		started(WXEntryActivity.class);
		assertTrue(panel.isFinishing());
		// A new panel is built for each platform, because the one before has finished.
		tap(root(panel(share).get()), "朋友圈");
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WXAPIFactory.lastSent).scene);
		// The controller is kept because Weibo reports its result by delivering a new Intent to
		// this same panel.
		ActivityController<ShareActivity> weibo = panel(share);
		tap(root(weibo.get()), "新浪微博");
		assertEquals(TITLE + " " + URL, WbShareHandler.lastMessage.textObject.text);
		// Feeding the started ShareActivity Intent back through newIntent plays Weibo's callback;
		// that callback is what shows the success toast and finishes the panel.
		weibo.newIntent(started(ShareActivity.class));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(weibo.get().isFinishing());
		tap(root(panel(share).get()), "QQ");
		Bundle qq = Tencent.lastShare;
		assertEquals(TITLE, qq.getString(QQShare.SHARE_TO_QQ_TITLE));
		assertEquals(URL, qq.getString(QQShare.SHARE_TO_QQ_TARGET_URL));
		assertEquals("http://img.example/c1.png", qq.getString(QQShare.SHARE_TO_QQ_IMAGE_URL));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// Four shares (WeChat chat, Moments, Weibo, QQ) must each request points. The requests are
		// asynchronous, so the count is polled until it reaches the baseline plus 4.
		assertTrue(Screen.settleUntil(() -> count("addScoreByshareContent") == scored + 4));
		assertEquals("[]", Screen.errors().toString());
	}

	@Test
	public void noPointsWithoutLoginAndNoShareWithoutClientOrLink() {
		// The logged-out variant: sharing still works, but no points may be requested.
		User.logout(RuntimeEnvironment.getApplication());
		Intent share = articleShareIntent();
		int scored = count("addScoreByshareContent");
		Tencent.lastShare = null;
		tap(root(panel(share).get()), "QQ");
		// QQ receives the link even though no user is logged in.
		assertEquals(URL, Tencent.lastShare.getString(QQShare.SHARE_TO_QQ_TARGET_URL));
		// The property makes WeChat look uninstalled to the app; it is cleared in finally so later
		// tests see WeChat installed again.
		System.setProperty("zhuzhou.wx.installed", "false");
		try {
			WXAPIFactory.lastSent = null;
			ShareActivity panel = panel(share).get();
			tap(root(panel), "微信");
			assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
			assertNull(WXAPIFactory.lastSent);
			// A refused share keeps the panel open so another platform can be picked.
			assertFalse(panel.isFinishing());
		} finally {
			System.clearProperty("zhuzhou.wx.installed");
		}
		// Half a second gives any late point request time to arrive before the count is compared
		// with the baseline.
		Screen.settle(500);
		assertEquals(scored, count("addScoreByshareContent"));
		// A content with a title but no link is refused at share time with its own toast.
		Content noLink = new Content();
		noLink.setTitle(TITLE);
		tap(root(panel(new Intent().putExtra(ShareActivity.EXTRA_SHAREABLE, noLink)).get()), "QQ");
		assertEquals("该内容暂不支持分享", ShadowToast.getTextOfLatestToast());
		// With no shareable extra at all, the panel finishes as soon as it is set up.
		assertTrue(panel(new Intent()).get().isFinishing());
		assertEquals("没有可分享的内容", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void adsOpenAsLinkInnerContentOrRichTextBox() {
		// The 便民 column lists ads of three kinds plus an external link and a survey; each kind
		// opens a different screen.
		Activity list = serviceColumn();
		tap(root(list), "株洲银行：冬季理财节");
		// A link ad opens WebActivity with the ad's address as the Intent data.
		assertEquals("http://www.share.example/app/ad/bank.html", started(WebActivity.class).getDataString());
		tap(root(list), "神农城灯会观灯指南");
		// An ad pointing to inner content opens the article detail with that content's id (2) as
		// the cid extra.
		assertEquals(2, started(NewsDetailTemplateActivity.class).getIntExtra("cid", 0));
		tap(root(list), "文明出行倡议书");
		// A rich-text ad passes the whole Ad object, here id 23, to WebBoxActivity.
		Intent boxIntent = started(WebBoxActivity.class);
		assertEquals(23, ((Ad) boxIntent.getSerializableExtra(WebBoxActivity.EXTRA_AD)).getId());
		WebBoxActivity box = Robolectric.buildActivity(WebBoxActivity.class, boxIntent).setup().get();
		assertEquals("文明出行倡议书", ((TextView) box.findViewById(R.id.web_title)).getText().toString());
		// The box renders the ad's HTML through loadDataWithBaseURL rather than loading a URL, so
		// the last loaded data is inspected.
		String html = shadowOf((WebView) box.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("<p>请市民朋友绿色出行、礼让行人。</p>"));
	}

	@Test
	public void anExternalLinkOpensItsPageAndCanBeShared() {
		Activity list = serviceColumn();
		tap(root(list), "株洲公积金查询");
		Intent intent = started(WebLinkActivity.class);
		// The link screen receives only the id 31, not the address.
		assertEquals(31, intent.getIntExtra(WebLinkActivity.EXTRA_ID, 0));
		WebLinkActivity link = Robolectric.buildActivity(WebLinkActivity.class, intent).setup().get();
		WebView web = link.findViewById(R.id.webview);
		// The page address is fetched by id first, so the WebView's last loaded URL is polled
		// instead of checked once.
		assertTrue(Screen.settleUntil(() -> "http://www.share.example/app/gongjijin.html".equals(shadowOf(web).getLastLoadedUrl())));
		assertEquals("株洲公积金查询", ((TextView) link.findViewById(R.id.web_title)).getText().toString());
		tap(link.findViewById(R.id.web_share));
		// The share button hands the link to the share panel as a Content whose share title is the
		// link's title.
		Content shared = (Content) started(ShareActivity.class).getSerializableExtra(ShareActivity.EXTRA_SHAREABLE);
		assertEquals("株洲公积金查询", shared.getShareTitle());
	}

	@Test
	public void aSurveyIsAnsweredAndCountedOnTheServer() {
		login();
		Activity list = serviceColumn();
		tap(root(list), "株洲市民出行方式调查");
		Intent intent = started(SurveyDetailActivity.class);
		SurveyDetailActivity survey = survey(intent);
		// The participant count is read before answering so the server's increment can be checked
		// later.
		int before = participants(survey);
		// The form's phone field appears only after the survey's subjects are built.
		assertTrue(Screen.settleUntil(() -> find(survey, "请输入手机号") != null));
		// Answers are picked by the text of the option, and check() fails if that text is not a
		// radio button or check box.
		check(survey, t -> t.endsWith("公交"));
		check(survey, t -> t.equals("城区居民 - 荷塘区"));
		((EditText) find(survey, "请输入姓名")).setText("李明");
		((EditText) find(survey, "请输入手机号")).setText("13800000001");
		tap(survey.findViewById(R.id.survey_submit));
		assertTrue(Screen.settleUntil(() -> "已提交".equals(((TextView) survey.findViewById(R.id.survey_submit)).getText().toString())));
		assertEquals("提交成功，感谢您的参与", ShadowToast.getTextOfLatestToast());
		// Rebuilding the screen from the same Intent fetches the survey again, so the higher count
		// comes from the server.
		assertEquals(before + 1, participants(survey(intent)));
	}

	@Test
	public void aSurveyAsksForLoginAnswersAndInfoAndTakesOneSubmission() {
		User.logout(RuntimeEnvironment.getApplication());
		// Survey 2 is opened directly while logged out, to check each refusal in turn before an
		// answer is accepted.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurveyDetailActivity.class).putExtra("id", 2);
		SurveyDetailActivity survey = survey(intent);
		tap(survey.findViewById(R.id.survey_submit));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// Submitting while logged out starts the login screen; login() then signs in through a
		// separately built UserLoginActivity.
		started(UserLoginActivity.class);
		login();
		tap(survey.findViewById(R.id.survey_submit));
		// With no answers, the first unanswered question is named in the toast.
		assertEquals("请完成第1题", ShadowToast.getTextOfLatestToast());
		check(survey, t -> t.endsWith("炎陵县"));
		check(survey, t -> t.endsWith("釉下五彩瓷"));
		check(survey, t -> t.endsWith("正确"));
		tap(survey.findViewById(R.id.survey_submit));
		assertTrue(Screen.settleUntil(() -> "已提交".equals(((TextView) survey.findViewById(R.id.survey_submit)).getText().toString())));
		// This survey scores its answers, and the toast reports the server's score.
		assertEquals("提交成功，您的得分：30", ShadowToast.getTextOfLatestToast());
		// A second screen of the same survey for the same user: the client accepts the answers,
		// but the server refuses a second submission.
		SurveyDetailActivity again = survey(intent);
		check(again, t -> t.endsWith("炎陵县"));
		check(again, t -> t.endsWith("釉下五彩瓷"));
		check(again, t -> t.endsWith("正确"));
		tap(again.findViewById(R.id.survey_submit));
		assertTrue(Screen.settleUntil(() -> "您已经提交过该问卷".equals(ShadowToast.getTextOfLatestToast())));
		// In survey 1, three options are checked in question 2. The refusal is read straight after
		// the tap, with no settling, so the limit of two is checked on the client.
		SurveyDetailActivity first = survey(new Intent(RuntimeEnvironment.getApplication(), SurveyDetailActivity.class).putExtra("id", 1));
		check(first, t -> t.endsWith("公交"));
		check(first, t -> t.endsWith("增加班次"));
		check(first, t -> t.endsWith("延长运营时间"));
		check(first, t -> t.endsWith("优化线路"));
		tap(first.findViewById(R.id.survey_submit));
		assertEquals("第2题最多选择2项", ShadowToast.getTextOfLatestToast());
	}

	/** From the start: the article on the home page, its detail screen, its share button; the panel's Intent. */
	private static Intent articleShareIntent() {
		MainActivity main = start();
		assertTrue(Screen.settleUntil(() -> Screen.texts(root(main)).contains(TITLE)));
		tap(root(main), TITLE);
		NewsDetailTemplateActivity news = Robolectric.buildActivity(NewsDetailTemplateActivity.class, started(NewsDetailTemplateActivity.class)).setup().get();
		assertTrue(Screen.settleUntil(() -> {
			tap(news.findViewById(R.id.btn_share));
			return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
		}));
		return started(ShareActivity.class);
	}

	/** 悦读 tab, 区县, its sub-column 便民: the list of that column. */
	private static Activity serviceColumn() {
		MainActivity main = start();
		((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(1).select();
		assertTrue(Screen.settleUntil(() -> Screen.texts(root(main)).contains("区县")));
		tap(root(main), "区县");
		assertTrue(Screen.settleUntil(() -> Screen.texts(root(main)).contains("便民")));
		tap(root(main), "便民");
		Activity list = Robolectric.buildActivity(MultipleColumnListActivity.class, started(MultipleColumnListActivity.class)).setup().get();
		assertTrue(Screen.settleUntil(() -> Screen.texts(root(list)).contains("株洲市民出行方式调查")));
		return list;
	}

	private static SurveyDetailActivity survey(Intent intent) {
		SurveyDetailActivity survey = Robolectric.buildActivity(SurveyDetailActivity.class, intent).setup().get();
		// The screen is ready only when the participant line has its count and at least one
		// subject view exists; the extra 300 ms lets the views settle after that.
		assertTrue(Screen.settleUntil(() -> participantsText(survey) != null && ((ViewGroup) survey.findViewById(R.id.survey_subjects)).getChildCount() > 0));
		Screen.settle(300);
		return survey;
	}

	/**
	 * Takes the text after the last full-width colon, so "参与人数：12" gives 12. It assumes the count
	 * is present, which survey() waits for.
	 */
	private static int participants(SurveyDetailActivity survey) {
		String t = participantsText(survey);
		return Integer.parseInt(t.substring(t.lastIndexOf('：') + 1).trim());
	}

	/**
	 * Returns null until the info line carries the participant label, which lets callers use it as
	 * a loaded signal.
	 */
	private static String participantsText(SurveyDetailActivity survey) {
		String info = ((TextView) survey.findViewById(R.id.survey_info)).getText().toString();
		return info.contains("参与人数：") ? info : null;
	}

	/**
	 * The first matching view in depth-first order is used. A check box is toggled, but a radio
	 * button is always set checked, because the expression is true for any RadioButton.
	 */
	private static void check(Activity a, Predicate<String> text) {
		View v = find(root(a), text);
		assertTrue("no choice in " + Screen.texts(root(a)), v instanceof CompoundButton);
		((CompoundButton) v).setChecked(!((CompoundButton) v).isChecked() || v instanceof android.widget.RadioButton);
	}

	/**
	 * The text predicate always fails, so only an exact hint match, such as an empty EditText's
	 * prompt, is found.
	 */
	private static View find(Activity a, String hint) {
		return find(root(a), t -> false, hint);
	}

	private static View find(View v, Predicate<String> text) {
		return find(v, text, null);
	}

	/**
	 * Depth-first, in child order, returning the first TextView (this includes EditText and
	 * CompoundButton) whose text passes or whose hint equals the given hint; null when nothing
	 * matches.
	 */
	private static View find(View v, Predicate<String> text, String hint) {
		if (v instanceof TextView && (text.test(((TextView) v).getText().toString())
				|| hint != null && ((TextView) v).getHint() != null && hint.equals(((TextView) v).getHint().toString()))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text, hint);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	private static MainActivity start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Screen.settle(1500);
		// The city is picked on first start before any other screen is used.
		tap(root(main), "株洲");
		// the update check's answer may toast: let it come before the job's own toasts
		assertTrue(Screen.settleUntil(() -> StandInServer.log.contains("update.api.example/update")));
		Screen.settle(500);
		return main;
	}

	/**
	 * Logs in as the seed account only when no user is logged in, so calling it twice is harmless.
	 */
	private static void login() {
		if (User.isAlreadyLogined()) {
			return;
		}
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.userlogin_phone)).setText("13800000001");
		((EditText) login.findViewById(R.id.userlogin_pwd)).setText("123456");
		tap(login.findViewById(R.id.btn_userlogin));
		assertTrue(Screen.settleUntil(User::isAlreadyLogined));
	}

	private static ActivityController<ShareActivity> panel(Intent intent) {
		// setup() takes the panel through create, start and resume, so the platform buttons are
		// laid out and can be tapped.
		return Robolectric.buildActivity(ShareActivity.class, intent).setup();
	}

	private static int count(String action) {
		int n = 0;
		// Server threads append to the log, so it is read under its own lock.
		synchronized (StandInServer.log) {
			for (String s : StandInServer.log) {
				// Matches only on the last path segment; for example, a logged request ending in
				// "/addScoreByshareContent" counts once.
				n += s.endsWith("/" + action) ? 1 : 0;
			}
		}
		return n;
	}

	private static View root(Activity a) {
		// The decor view covers the whole window, so searches include the toolbar as well as the
		// content.
		return a.getWindow().getDecorView();
	}
}
