/*
 * Hosts a WebView whose content comes from load(Intent), which here opens the intent's data URI.
 * initWebView sets up JavaScript, DOM storage, zoom and fit-to-width, and attaches WebClient and
 * ChromeClient. Those clients drive the top progress bar and the title text, and send each
 * navigation through handleUrl. Subclasses override load, handleUrl, onShare and isTitleFixed to
 * change what is shown while keeping this set-up. Back walks the page history before closing, and
 * the WebView is destroyed with the screen.
 */
package com.torvevo.zhuzhou.ui.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.utils.L;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Shows the web page whose URL is the Intent's data. WebBoxActivity and WebLinkActivity reuse its
 * layout and WebView set-up and only change what is loaded.
 */
@ContentView(R.layout.activity_web)
public class WebActivity extends BaseActivity {

    @ViewInject(R.id.web_title)
    protected TextView titleText;
    @ViewInject(R.id.web_share)
    protected View shareBtn;
    @ViewInject(R.id.progress_bar_top)
    protected ProgressBar progressBar;
    @ViewInject(R.id.webview)
    protected WebView web;
    /**
     * 为true时标题不随网页标题变化
     */
    protected boolean isTitleFixed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWebView();
        load(getIntent());
    }

    protected void initWebView() {
        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        // Together with the wide viewport, pages open zoomed out to fit the screen width.
        settings.setLoadWithOverviewMode(true);
        web.setWebViewClient(new WebClient());
        web.setWebChromeClient(new ChromeClient());
    }

    /**
     * 加载Intent中的网址
     */
    protected void load(Intent intent) {
        Uri uri = intent.getData();
        // With no data URI there is nothing to show, so the screen closes after a notice.
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            showToast("没有可供打开的链接");
            finish();
            return;
        }
        web.loadUrl(uri.toString());
    }

    /**
     * 分享按钮，子类显示按钮时实现
     */
    protected void onShare() {
    }

    @Event(R.id.btn_back)
    private void onClickBack(View view) {
        onBackPressed();
    }

    @Event(R.id.web_close)
    private void onClickClose(View view) {
        finish();
    }

    @Event(R.id.web_share)
    private void onClickShare(View view) {
        onShare();
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView history and closes the screen only when there is no
        // earlier page.
        if (web != null && web.canGoBack()) {
            web.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (web != null) {
            // Stops and destroys the WebView before the activity is torn down.
            web.stopLoading();
            web.destroy();
        }
        super.onDestroy();
    }

    /**
     * http(s)链接在本页打开，其他协议（tel:、mailto:等）交给系统处理
     */
    protected boolean handleUrl(String url) {
        // Returning false lets the WebView load http, https, file and empty URLs itself. Any other
        // scheme, such as tel: or mailto:, goes to the system as an ACTION_VIEW intent.
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")
                || url.startsWith("file://")) {
            return false;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            L.w(TAG, "no app for " + url);
        }
        // Returns true even when no app can handle the link, so the WebView never tries to load
        // the scheme itself.
        return true;
    }

    class WebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation the WebView asks about goes through handleUrl, which subclasses can
            // override.
            return handleUrl(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }
    }

    class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Skips empty titles, titles that look like a URL, and about:blank, so the header
            // keeps its last readable title.
            if (!isTitleFixed && !TextUtils.isEmpty(title) && !title.startsWith("http") && !title.contains("about:blank")) {
                titleText.setText(title);
            }
        }
    }
}
