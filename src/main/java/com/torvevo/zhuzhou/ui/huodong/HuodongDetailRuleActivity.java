/*
 * Shows an activity's rule text inside a WebView. The text arrives as the "huodongRule" intent
 * extra and a bundled HTML template is loaded. When that page first finishes loading, the text is
 * handed to the JavaScript bridge. The bridge is exposed to page script as "java": it stores the
 * text, passes "setBody" to the inherited invokeJs, and returns the text when script calls
 * getBody. Script can also ask the bridge to open a video player, while the client swallows any
 * other navigation inside the WebView.
 */
package com.torvevo.zhuzhou.ui.huodong;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.utils.JSTool;
import com.torvevo.zhuzhou.utils.L;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_huodong_rule)
public class HuodongDetailRuleActivity extends BaseActivity {
    /**
     * Local asset page that is the only document this WebView loads; the rule text is injected
     * into it rather than fetched from a URL.
     */
    public static final String huodong_template_uri = "file:///android_asset/web_box.html";
    /**
     * Raw rule text from the intent; it is null if the extra is absent and is passed to the bridge
     * unchanged.
     */
    private String contentText;
    private JSBridgeInterface bridge;
    @ViewInject(R.id.webview_huodongrule)
    private WebView webview_huodongrule;
    @ViewInject(R.id.userHeaderText)
    private TextView userHeaderText;
    @ViewInject(R.id.userAddressAdd)
    private TextView userAddressAdd;
    @ViewInject(R.id.userHeaderBackIcon)
    private ImageView userHeaderBackIcon;
    /**
     * Guards onPageFinished so the rule text is pushed into the page at most once, even if a
     * finished load is reported again.
     */
    private boolean isFinished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

        Intent intent = getIntent();
        contentText = intent.getStringExtra("huodongRule");

        WebSettings settings = webview_huodongrule.getSettings();
        // JavaScript must be enabled for the page to reach the bridge methods at all.
        settings.setJavaScriptEnabled(true);
        webview_huodongrule.setWebViewClient(new MyWebViewClient());

        // 支持缩放
        settings.setSupportZoom(true);
        // 设置缩放控件
        settings.setBuiltInZoomControls(true);
        // 不显示缩放按钮
        settings.setDisplayZoomControls(false);
        // 自适应屏幕
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);

        bridge = new JSBridgeInterface(this, webview_huodongrule);
        // Registered before loadUrl because an added interface only becomes visible to the next
        // page load, so the template's script can already see "java".
        webview_huodongrule.addJavascriptInterface(bridge, "java");
        webview_huodongrule.loadUrl(huodong_template_uri);
    }

    private void initView() {
        userHeaderText.setText("活动规则");
        userAddressAdd.setVisibility(View.GONE);
    }
    @Event(R.id.userHeaderBackIcon)
    private void onBackIconClicked(View v){
        finish();
    }

    class JSBridgeInterface extends JSTool {

        /**
         * Stores the text before passing "setBody" to invokeJs, so a getBody call made in response
         * already returns the new value.
         */
        public void setRichText(String text) {
            richText = text;
            invokeJs("setBody");
        }



        public JSBridgeInterface(Activity activity, WebView web) {
            super(activity, web);
        }

        private String richText;

        /**
         * Called from page script on a WebView background thread; it only reads the field set by
         * setRichText.
         */
        @JavascriptInterface
        public String getBody() {
            return richText;
        }

        @JavascriptInterface
        public void onClickVideo(String videoSrc) {
            L.i(TAG, "onClickVideo " + videoSrc);
            OpenHandler.openVideoPlayer(HuodongDetailRuleActivity.this, "", videoSrc);
        }


    }

    class MyWebViewClient extends WebViewClient {

        /**
         * Returning true tells the WebView the host handled the URL; since nothing is done here,
         * links clicked in the rule page go nowhere.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            L.i(TAG, "onPageStarted " + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Only the first completed load injects the text; the flag is set after the check in
            // every case, so later callbacks skip it.
            if (!isFinished) {
                final Animation animation = new AlphaAnimation(1.0f, 0);
                animation.setDuration(500);

                String title = view.getTitle();
                L.i(TAG, "onPageFinished title: " + title + " url:" + url);
                bridge.setRichText(contentText);
            }
            isFinished = true;

            super.onPageFinished(view, url);
        }
    }
}
