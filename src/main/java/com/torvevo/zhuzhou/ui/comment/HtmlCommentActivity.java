/*
 * Shows the comments of a Content, received as a serializable intent extra, inside a WebView that
 * loads a local HTML template. Comment pages are fetched through Api, and the raw JSON is pushed
 * into the page by calling its setBody function. The page calls back into Java through the object
 * registered as "java" to load more comments, top a comment or reply. Because the fetch and the
 * template load finish in either order, the last result is kept in jsonResult and sent again once
 * the page has finished loading.
 */
package com.torvevo.zhuzhou.ui.comment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.bean.Comment;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.bean.Page;
import com.torvevo.zhuzhou.listener.CallBack;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.ui.base.ZanCallbackInterface;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.ui.handler.TopCommentHandler;
import com.torvevo.zhuzhou.utils.JSONObject;
import com.torvevo.zhuzhou.utils.JSTool;
import com.torvevo.zhuzhou.utils.L;

import org.json.JSONException;
import org.xutils.view.annotation.ViewInject;

public class HtmlCommentActivity extends BaseActivity implements View.OnClickListener {

	public static final String EXTRA_CONTENT = "content";
	/**
	 * Advanced by onClickMoreComment; initData always requests whatever page this currently points
	 * to.
	 */
	Page page = new Page();
	private Content content;
	private int cid;
	private Content.Type type;
	private WebView webView;
	/**
	 * Last successful response, replayed in onPageFinished in case setBody was called before the
	 * template existed.
	 */
	private String jsonResult;
	private ImageView btn_back;
	private RelativeLayout bottom;
	private TextView btn_comment_publish;
	public static final String news_template_uri = "file:///android_asset/newsDetail.html";
	/**
	 * Makes the content and data push in onPageFinished happen only on the first finished event.
	 */
	private boolean isFinished;
	@ViewInject(R.id.comment_count)
	private TextView comment_count;
	private JSBridgeInterface bridgeInterface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html_comment);
		// The extra must be present, since getRealId is called on it straight away.
		content = (Content) getIntent().getSerializableExtra(EXTRA_CONTENT);
		cid = content.getRealId();
		type = content.getType();

		// Order matters: initView finds webView and sets its clients, initListener creates
		// bridgeInterface and starts the load, and initData runs last so bridgeInterface exists
		// when its callback arrives.
		initView();
		initListener();
		initData();
	}

	private void initData() {
		Api.newListCommentByContentIdAndType(cid, type.value(), page, new CallBack<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					if (!TextUtils.isEmpty(result)) {
						JSONObject object = JsonParser.filterData(result);
						// The raw response goes to the page before total is read, so a bad count
						// does not stop the comments from showing.
						bridgeInterface.setData(result);
						int total = object.getInt("total");
						if (total > 0) {
							// Example: total 12 shows "共12条评论", while 0 shows the no-comments
							// text.
							comment_count.setText("共" + total + "条评论");
						} else {
							comment_count.setText("还没有人评论");
						}

						jsonResult = result;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
			}
		});
	}

	private void initListener() {
		btn_back.setOnClickListener(this);
		btn_comment_publish.setOnClickListener(this);

		bridgeInterface = new JSBridgeInterface(this, webView);
		webView.addJavascriptInterface(bridgeInterface, "java");

		webView.loadUrl(news_template_uri);
	}

	private void initView() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		comment_count = (TextView) findViewById(R.id.comment_count);
		webView = (WebView) findViewById(R.id.webView);
		bottom = (RelativeLayout) findViewById(R.id.bottom);
		btn_comment_publish = (TextView) findViewById(R.id.btn_comment_publish);

		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setSupportZoom(false);
		ws.setBuiltInZoomControls(false);
		ws.setDisplayZoomControls(false);
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new MyWebViewClient());

		// Shows the count carried by the content until the fetched total replaces it.
		comment_count.setText("共" + content.getCommentCount() + "条评论");
	}

	class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			L.i(TAG, "onPageStarted " + url);
			if (!isFinished) {
				AlphaAnimation loadingAnimatioin = new AlphaAnimation(0, 1);
				loadingAnimatioin.setDuration(300);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (!isFinished) {
				AlphaAnimation loadingAnimatioin = new AlphaAnimation(1, 0);
				loadingAnimatioin.setDuration(500);
				String title = view.getTitle();
				L.i(TAG, "onPageFinished title: " + title + " url:" + url);
				bridgeInterface.setContent(content);
				bridgeInterface.setData(jsonResult);
			}

			isFinished = true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any SSL error cancels the load instead of proceeding.
			handler.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_comment_publish:
			if (content != null) {
				OpenHandler.openCommentPublish(this, content, true);
			}
			break;
		case R.id.btn_back:
			this.finish();
			break;

		default:
			break;
		}
	}

	class JSBridgeInterface extends JSTool {

		private Content content;

		public void setContent(Content content) {
			this.content = content;
		}

		public JSBridgeInterface(Activity activity, WebView web) {
			super(activity, web);
		}

		/**
		 * Parsing with org.json checks that the text is valid JSON and re-serializes it; invalid
		 * input is dropped with no call to the page.
		 */
		public void setData(String json) {
			if (json != null) {
				String body;
				try {
					body = new org.json.JSONObject(json).toString();
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				body = body.replace("%", "\\u0025")
						.replace(String.valueOf((char) 0x2028), "\\u2028")
						.replace(String.valueOf((char) 0x2029), "\\u2029");
				HtmlCommentActivity.this.webView.loadUrl("javascript:" + "setBody(" + body + ")");
			}
		}

		@JavascriptInterface
		public void onClickMoreComment() {
			// The next page is fetched, and its result replaces jsonResult and is pushed to the
			// page through setBody.
			page.nextPage();
			initData();
		}

		@JavascriptInterface
		public void onClickTopComment(final String id, final int topCount) {
			if (id != null) {
				Comment comment = new Comment();
				comment.setId(id);
				TopCommentHandler.handleTop(comment, new ZanCallbackInterface() {

					@Override
					public void onComplete(boolean isSuccess, int topCount) {
						if (isSuccess) {
							setCommentTop(id, topCount);
						}
					}

				});

			}
		}

		public void setCommentTop(String commentId, int newTopCount) {
			invokeJs("setCommentTop", commentId, newTopCount);
		}

		//parentId 评论id，type 评论类型，guestSpeechId 嘉宾发言id
		@JavascriptInterface
		public void onClickComment(String parentId, int type, int guestSpeechId) {
			// Uses the bridge's own content, which is set only in onPageFinished.
			OpenHandler.openCommentPublish(HtmlCommentActivity.this.context, content, parentId, type, guestSpeechId);
		}
	}

}
