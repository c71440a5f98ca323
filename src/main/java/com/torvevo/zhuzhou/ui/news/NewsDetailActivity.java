/*
 * Shows one news item: it fetches the item using the cid, countId and special-content flag from
 * the launching Intent, then loads a local HTML template into a WebView. When the template
 * finishes loading for the first time, the fetched Content goes to a JavaScript bridge. The bridge
 * records a history entry and calls the page's setBody, and the page then pulls the item's JSON
 * through getBody. Page clicks (likes, shares, votes, images, ads, links) come back through the
 * same bridge, which pushes updated counts into the page. Toolbar buttons for favorites, comments,
 * sharing and text size act on the shared content field and do nothing while it is null.
 */
package com.torvevo.zhuzhou.ui.news;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.bean.Ad;
import com.torvevo.zhuzhou.bean.Comment;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.bean.User;
import com.torvevo.zhuzhou.bean.UserHistory;
import com.torvevo.zhuzhou.common.ConfigKeep;
import com.torvevo.zhuzhou.db.HistoryDao;
import com.torvevo.zhuzhou.listener.CallBack;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.ui.base.CallbackInterface;
import com.torvevo.zhuzhou.ui.base.ZanCallbackInterface;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.ui.handler.TopCommentHandler;
import com.torvevo.zhuzhou.ui.handler.TopHandler;
import com.torvevo.zhuzhou.ui.setting.TextSizeSetupDialog;
import com.torvevo.zhuzhou.ui.share.ShareActivity;
import com.torvevo.zhuzhou.utils.JSONObject;
import com.torvevo.zhuzhou.utils.JSTool;
import com.torvevo.zhuzhou.utils.L;
import com.torvevo.zhuzhou.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_news_detail)
public class NewsDetailActivity extends BaseActivity {

    private static final String TAG = NewsDetailActivity.class.getSimpleName();

    /**
     * Local page loaded after each successful fetch; the item's data reaches it through the
     * bridge, not through this URL.
     */
    public static final String news_template_uri = "file:///android_asset/detail_news.html";

    @ViewInject(R.id.progress_bar_top)
    private ProgressBar progressBar;

    @ViewInject(R.id.progress_bar_middle)
    private ProgressBar progressBarMiddle;
    @ViewInject(R.id.webview)
    private WebView web;

    @ViewInject(R.id.btn_collect)
    private ImageView favoriteBtn;

    @ViewInject(R.id.btn_reload)
    private TextView reload;

    private WebSettings settings;
    /**
     * Read from Intent extras in onCreate, defaulting to 0 when absent, and passed unchanged to
     * the API.
     */
    private int cid, countId;
    /**
     * Set after the first onPageFinished, so the content is handed to the page only once; later
     * page finishes leave the page as it is.
     */
    private boolean isFinished;
    /**
     * Created in initWebView and exposed to the page's script under the name "java".
     */
    private JSBridgeInterface bridge;
    /**
     * Null until a fetch parses; the toolbar handlers check it before acting.
     */
    private Content content;

    /**
     * Intent keys; missing int extras fall back to 0 and the special-content flag to false.
     */
    public static final String EXTRA_CID = "cid";
    public static final String EXTRA_COUNTID = "countID";
    public static final String EXTRA_SUMMARY = "summary";
    public static final String EXTRA_IS_SPECIAL_CONTENT = "is_special_content";
    private boolean isSpecialContent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cid = getIntent().getIntExtra(EXTRA_CID, 0);
        countId = getIntent().getIntExtra(EXTRA_COUNTID, 0);
        isSpecialContent = getIntent().getBooleanExtra(EXTRA_IS_SPECIAL_CONTENT, false);
        // The clients and bridge must be installed before requestData, whose success callback
        // loads the template into this WebView.
        initWebView();
        requestData();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initWebView() {
        // The activity itself receives touches on the WebView.
        web.setOnTouchListener(this);
        web.setInitialScale(100);
        web.setWebChromeClient(new MyWebChromeClient());
        web.setWebViewClient(new MyWebViewClient());
        settings = web.getSettings();
        settings.setJavaScriptEnabled(true);
        // Pages are never taken from the cache, and zoom is disabled; wide viewport with overview
        // mode fits the page to the screen width.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        bridge = new JSBridgeInterface(this, web);
        // The page can call only the bridge methods marked @JavascriptInterface.
        web.addJavascriptInterface(bridge, "java");
    }

    @Event(R.id.btn_back)
    private void onClickBack(View view) {
        finish();
    }

    /**
     * 用于设置Html界面的字体大小。
     */
    private void setTextSize() {
        // Reads the saved zoom percentage, falling back to the normal size; runs after the first
        // page load and after each dialog change.
        int textZoom = ConfigKeep.getTextZoom(TextSizeSetupDialog.TEXT_ZOOM_NORMAL);
        settings.setTextZoom(textZoom);
    }

    @Event(R.id.btn_font_size)
    private void onClickFontSize(View view) {
        // The listener ignores the value it receives and rereads the stored zoom through
        // setTextSize.
        OpenHandler.openTextSizeSetupDialog(this, new TextSizeSetupDialog.onTextSizeSetupChangeListener() {

            @Override
            public void onTextSizeSetupChange(int textZoom) {
                setTextSize();
            }
        });
    }

    @Event(R.id.btn_publish_comment)
    private void onClickPublishComment(View view) {
        if (content != null)
            OpenHandler.openCommentPublish(this, content);

    }

    @Event(R.id.btn_comment)
    private void onClickComment(View view) {
        if (content != null)
            OpenHandler.openCommentActivity(this, content);

    }

    @Event(R.id.btn_collect)
    private void onClickCollect(View view) {
        // Toggles the favourite: the content id is looked up, a missing entry is saved and an
        // existing one deleted. The icon is then refreshed from the database, not from the assumed
        // outcome. Any exception is only printed, leaving the icon unchanged.
        if (content != null) {
            try {
                HistoryDao dao = new HistoryDao();
                UserHistory history = dao.getOneUserCollection(content.getId());
                if (history == null) {
                    //没有收藏，进行收藏
                    HistoryDao historyDao = new HistoryDao();
                    // In this file the false flag saves a favourite, while addHistory passes true
                    // for a browsing record.
                    historyDao.saveNews(false, content);
                    ToastUtils.showToast("收藏成功");
                } else {
                    //已经收藏，则取消收藏
                    HistoryDao historyDao = new HistoryDao();
                    historyDao.deleteCollection(content.getId());
                    ToastUtils.showToast("取消收藏");
                }
                initCollectState();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the star icon from whether a favourite exists for the content id; it is only called
     * once content is non-null.
     */
    private void initCollectState() {
        try {
            HistoryDao dao = new HistoryDao();
            UserHistory history = dao.getOneUserCollection(content.getId());
            if (history == null) {//没有收藏
                favoriteBtn.setImageResource(R.mipmap.btn_collect);
            } else {//已经收藏
                favoriteBtn.setImageResource(R.mipmap.btn_collected);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Event(R.id.btn_share)
    private void onClickShare(View view) {
        if (content != null)
            OpenHandler.openShareDialog(this, content, 0);
    }

    @Event(R.id.btn_reload)
    private void onClickReload(View view) {
        requestData();
    }

    /**
     * Shows the middle spinner and hides the reload button, then fetches. On error or an
     * unparsable reply, the reload button reappears. The spinner is hidden in onFinished once the
     * request ends.
     */
    private void requestData() {
        progressBarMiddle.setVisibility(View.VISIBLE);
        reload.setVisibility(View.GONE);
        Api.getImageTextContentById(cid, countId, isSpecialContent, new CallBack<String>() {

            @Override
            public void onSuccess(String result) {
                // The field is overwritten even when parsing fails, so a failed retry sets content
                // back to null and disables the toolbar actions.
                content = JsonParser.getImageTextContentById(result);
                if (content == null) {
                    reload.setVisibility(View.VISIBLE);
                    return;
                }
                // The request's flag is stored on the Content itself, and the favourite icon is
                // set before the template starts loading.
                content.setIsSpecialContent(isSpecialContent);
                initCollectState();
                web.loadUrl(news_template_uri);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                reload.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                progressBarMiddle.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 添加浏览记录
     */
    private void addHistory(Content content) {
        try {
            new HistoryDao().saveNews(true, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    class JSBridgeInterface extends JSTool {

        private Content content;

        /**
         * Storing the content before setData matters, because setData and the later getBody call
         * both read this field.
         */
        public void setContent(Content content) {
            this.content = content;
            setData();
        }

        public JSBridgeInterface(Activity activity, WebView web) {
            super(activity, web);
        }

        @JavascriptInterface
        public void onClickVideo(String videoUrl) {
            L.i(TAG, "onClickVideo " + videoUrl);
            OpenHandler.openVideoPlayer(NewsDetailActivity.this, "", videoUrl);
        }

        /**
         * On success the like count is raised locally and sent to the page, so the page shows the
         * local count plus one rather than a value from the server.
         */
        @JavascriptInterface
        public void onClickTop() {
            try {
                if (content != null) {
                    TopHandler.handleTop(content, new CallbackInterface() {
                        @Override
                        public void onComplete(boolean isSuccess) {
                            if (isSuccess) {
                                // For example, a topCount of 5 becomes 6 and the page receives
                                // setTop(6).
                                content.setTopCount(content.getTopCount() + 1);
                                setTop(content.getTopCount());
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void onClickShareToWeiXin() {
            // Each share click builds a new ShareActivity from the bridge's content and calls the
            // method for one platform.
            ShareActivity activity = ShareActivity.newInstance(context, content);
            activity.onShareToWeiXin();
        }

        @JavascriptInterface
        public void onClickShareToMoments() {
            ShareActivity activity = ShareActivity.newInstance(context, content);
            activity.onShareToPengyouquan();
        }

        @JavascriptInterface
        public void onClickShareToMore() {
        }

        @JavascriptInterface
        public void onClickShareToSina() {

            ShareActivity activity = ShareActivity.newInstance(context, content);
            activity.onShareToSinaWeibo();
        }

        @JavascriptInterface
        public void onClickShareToQQ() {
            ShareActivity activity = ShareActivity.newInstance(context, content);
            activity.onShareToQQ();
        }

        /**
         * A non-empty link is preferred and opened as a web page. Otherwise a non-empty ad text
         * opens the text view, and an ad with neither does nothing.
         */
        @JavascriptInterface
        public void onClickAd() {
            Ad ad = content.getAd();
            if (ad != null) {
                if (!TextUtils.isEmpty(ad.getLink())) {
                    OpenHandler.openWeb(NewsDetailActivity.this, ad.getLink());
                } else if (!TextUtils.isEmpty(ad.getAdText())) {
                    OpenHandler.openWebBoxNewS(context, ad);
                }
            }
        }

        /**
         * The position arrives as a decimal string; for example "2" opens the image viewer at
         * index 2 of the parsed list.
         */
        @JavascriptInterface
        public void onClickImage(String imgsJsonArray, String position) {
            ArrayList<String> imgs = JsonParser.parseImgsArray(imgsJsonArray);
            OpenHandler.openImagesActivity(context, imgs, Integer.parseInt(position));
        }


        /**
         * Only a logged-in user's vote is sent, with voteId and itemIds passed unchanged;
         * otherwise the login screen opens and nothing is submitted.
         */
        @JavascriptInterface
        public void submitVote(String voteId, String itemIds) {

            if (User.isAlreadyLogined()) {

                Api.addBallotData(User.getInstance().getUserId(), voteId, itemIds, new CallBack<String>() {
                    @Override
                    public void onWaiting() {
                        super.onWaiting();
                        // A progress dialog is shown while the request waits and dismissed in
                        // onFinished, whatever the outcome.
                        showDialog("正在投票...");
                    }

                    @Override
                    public void onSuccess(String result) {
                        try {

                            // The return value is not used. The filtered object's message is
                            // shown, and the whole object is handed back to the page; any
                            // exception is only printed.
                            JsonParser.addBallotData(result);
                            JSONObject object = JsonParser.filterData(result);
                            showToast(object.getString("message"));
                            setVoteResult(object.toString());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        ToastUtils.showToast("投票失败");
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {
                        dismissDialog();
                    }
                });
            } else {
                OpenHandler.openUserLoginActivity(context);
            }
        }

        /**
         * Calls the page's setVoteResult function with the vote reply as a JSON string.
         */
        public void setVoteResult(String json) {
            invokeJs("setVoteResult", json);
        }

        /**
         * The comment is looked up by id in the loaded content, and an unknown id does nothing.
         * Unlike onClickTop, the page receives the count reported by the handler.
         */
        @JavascriptInterface
        public void onClickTopComment(final String commentId) {

            if (content != null) {
                Comment comment = content.getCommentById(commentId);
                if (comment != null) {
                    TopCommentHandler.handleTop(comment, new ZanCallbackInterface() {
                        @Override
                        public void onComplete(boolean isSuccess, int topCount) {
                            if (isSuccess) {
                                Log.i("AAA", "点赞！");
                                setCommentTop(commentId, topCount);
                            }
                        }
                    });
                }
            }
        }

        @JavascriptInterface
        public void onClickMoreComment() {
            OpenHandler.openCommentActivity(NewsDetailActivity.this, content);
        }

        /**
         * Builds a minimal Content from the page's three strings: id becomes the contentId and
         * originalId becomes the id. It inherits this page's special-content flag. An empty id
         * does nothing.
         */
        @JavascriptInterface
        public void onClickContentLink(String id, String originalId, String contentType) {
            if (!TextUtils.isEmpty(id)) {
                Content content = new Content();
                content.setId(Integer.valueOf(originalId));
                content.setContentId(Integer.valueOf(id));
                content.setType(Integer.valueOf(contentType));
                content.setIsSpecialContent(isSpecialContent);
                OpenHandler.openContent(context, content);
            }
        }

        /**
         * The related item is found by numeric id among the current content's related list.
         */
        @JavascriptInterface
        public void onClickRelatedContent(String id) {
            if (content != null) {
                Content relatedContent = content.getRelatedContentById(Integer.valueOf(id));
                OpenHandler.openContent(context, relatedContent);
            }
        }

        /**
         * Records history each time a non-null content is set, then calls the page's setBody with
         * no arguments, and the page fetches the data through getBody.
         */
        public void setData() {
            if (content != null) {
                addHistory(content);
                invokeJs("setBody");
            }
        }

        /**
         * Pushes a comment's new like count to the page.
         */
        public void setCommentTop(String commentId, int newTopCount) {
            invokeJs("setCommentTop", commentId, newTopCount);
        }

        public void setTop(int topCount) {
            invokeJs("setTop", topCount);
        }

        /**
         * Returns the parsed item's root JSON; the page requests it after setData calls setBody.
         */
        @JavascriptInterface
        public String getBody() {
            return content.getRootJson();
        }

    }

    /**
     * Shows the top progress bar fading in over 300 ms when a load starts.
     */
    class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            L.i(TAG, "onPageStarted " + url);
            progressBar.setVisibility(View.VISIBLE);
            AlphaAnimation animation = new AlphaAnimation(0f, 1);
            animation.setDuration(300);
            progressBar.startAnimation(animation);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Only the first finish fades out the bar over 500 ms, passes the content to the
            // bridge and applies the saved text zoom.
            if (!isFinished) {
                AlphaAnimation animation = new AlphaAnimation(1, 0f);
                animation.setDuration(500);
                progressBar.startAnimation(animation);
                progressBar.setVisibility(View.GONE);
                String title = view.getTitle();
                L.i(TAG, "onPageFinished title: " + title
                        + " url:" + url);
                bridge.setContent(content);
                setTextSize();
            }
            isFinished = true;
        }

        /**
         * Every navigation inside the page is handed to OpenHandler.openWeb, and returning true
         * keeps the WebView on the template; empty URLs are dropped.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!TextUtils.isEmpty(url)) {
                OpenHandler.openWeb(NewsDetailActivity.this, url);
            }
            return true;
        }
    }

    /**
     * Progress updates from 0 to 100 drive the top bar, and script alerts are logged before the
     * default handling.
     */
    class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            L.i(TAG, "onReceivedTitle " + title);

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            L.d(TAG, "onJsAlert " + message);
            return super.onJsAlert(view, url, message, result);
        }

    }

}
