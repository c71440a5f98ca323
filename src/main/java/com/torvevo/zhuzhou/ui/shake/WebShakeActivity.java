/*
 * Runs a web-style raffle (scratch card, wheel or egg) in a WebView whose page is built in Java.
 * Three independent requests load the raffle, the awards and the remaining count, and render()
 * rebuilds the whole page after each of the first two. The page's button calls raffle.draw()
 * through RaffleBridge, which moves to the UI thread and runs draw(). draw() sends one request at
 * a time and pushes the count and the result back into the page through callJs.
 */
package com.torvevo.zhuzhou.ui.shake;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.bean.User;
import com.torvevo.zhuzhou.listener.CallBack;
import com.torvevo.zhuzhou.ui.base.BaseActivity;

import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 网页形式的抽奖（刮刮乐、转盘、砸金蛋）：页面由抽奖数据生成，通过JS接口抽奖
 */
@ContentView(R.layout.activity_web_shake)
public class WebShakeActivity extends BaseActivity {
	@ViewInject(R.id.header_title)
	private TextView tvTitle;
	@ViewInject(R.id.web_shake_webview)
	private WebView webView;

	private int drawRaffleId;
	private int countID;
	private int raffleForm;
	private int lotteryType;
	private int surplusTimes;
	private Content raffle;
	private List<Content> awards;
	private boolean isDrawing;

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		drawRaffleId = getIntent().getIntExtra("id", 0);
		countID = getIntent().getIntExtra("countID", 0);
		// Defaults to the wheel form when the intent has no raffleform.
		raffleForm = getIntent().getIntExtra("raffleform", Content.RAFFlEFORM_ZHUAN);
		lotteryType = getIntent().getIntExtra("lotteyr_type", 1);
		tvTitle.setText(getFormName());
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		// Exposed to page scripts as "raffle", which is the name the generated button's onclick
		// calls.
		webView.addJavascriptInterface(new RaffleBridge(), "raffle");
		loadData();
	}

	/**
	 * Header title by form; unknown forms show the generic 抽奖.
	 */
	private String getFormName() {
		switch (raffleForm) {
		case Content.RAFFlEFORM_GUA:
			return "刮刮乐";
		case Content.RAFFlEFORM_ZA:
			return "砸金蛋";
		case Content.RAFFlEFORM_ZHUAN:
			return "大转盘";
		default:
			return "抽奖";
		}
	}

	/**
	 * Button label by form; the wheel and unknown forms both use 开始抽奖.
	 */
	private String getActionName() {
		switch (raffleForm) {
		case Content.RAFFlEFORM_GUA:
			return "刮一刮";
		case Content.RAFFlEFORM_ZA:
			return "砸金蛋";
		default:
			return "开始抽奖";
		}
	}

	private void loadData() {
		try {
			Api.findOneDrawRaffleById(drawRaffleId, countID, new CallBack<String>() {
				@Override
				public void onSuccess(String result) {
					// Stored even when null so that render skips the raffle block; render runs
					// either way.
					raffle = JsonParser.getDrawRaffleItem(result);
					if (raffle != null && !TextUtils.isEmpty(raffle.getTitle())) {
						tvTitle.setText(raffle.getTitle());
					}
					render();
				}
			});
			Api.listAwardByDrawRaffleId(drawRaffleId, new CallBack<String>() {
				@Override
				public void onSuccess(String result) {
					awards = JsonParser.listAwardByDrawRaffleId(result);
					// Whichever of the raffle and award replies arrives second produces the full
					// page, since each render rebuilds everything from the fields.
					render();
				}
			});
			Api.getDrawRaffleTimes(drawRaffleId, User.getInstance().getUserId(), new CallBack<String>() {
				@Override
				public void onSuccess(String result) {
					Content content = JsonParser.getDrawRaffleTimes(result);
					if (content != null) {
						surplusTimes = content.getSurplusTimes();
						// Updates the count in the page already loaded; a render that runs
						// afterwards also shows the count, because it reads surplusTimes.
						callJs("showTimes(" + surplusTimes + ")");
					}
				}
			});
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private static String esc(String s) {
		// Null becomes empty and HTML special characters are encoded, e.g. a<b becomes a&lt;b.
		return s == null ? "" : TextUtils.htmlEncode(s);
	}

	private void render() {
		StringBuilder html = new StringBuilder();
		html.append("<html><head><meta name='viewport' content='width=device-width'/><style>")
				.append("body{font-family:sans-serif;margin:12px;text-align:center}")
				.append("#btn{display:block;margin:16px auto;padding:12px 30px;background:#e53935;color:#fff;border-radius:6px}")
				.append("li{text-align:left}</style></head><body>");
		if (raffle != null) {
			if (!TextUtils.isEmpty(raffle.getResourceUrl())) {
				html.append("<img style='width:100%' src='").append(esc(raffle.getResourceUrl())).append("'/>");
			}
			html.append("<h3>").append(esc(raffle.getTitle())).append("</h3>");
		}
		// With no count yet, or none left, the div starts empty until showTimes fills it.
		html.append("<div id='times'>").append(surplusTimes > 0 ? "您还有" + surplusTimes + "次抽奖机会" : "").append("</div>")
				.append("<a id='btn' onclick='raffle.draw()'>").append(getActionName()).append("</a>")
				.append("<div id='result'></div>");
		if (awards != null && !awards.isEmpty()) {
			html.append("<h4>奖品</h4><ul>");
			for (Content award : awards) {
				html.append("<li>").append(esc(award.getAwardName())).append(" ").append(esc(award.getDetails())).append("</li>");
			}
			html.append("</ul>");
		}
		if (raffle != null && !TextUtils.isEmpty(raffle.getDetails())) {
			html.append("<h4>抽奖说明</h4><div style='text-align:left'>").append(raffle.getDetails()).append("</div>");
		}
		html.append("<script>function showTimes(n){document.getElementById('times').innerHTML='您还有'+n+'次抽奖机会';}")
				.append("function showResult(s){document.getElementById('result').innerHTML=s;}</script></body></html>");
		// The page is passed as a UTF-8 string with no base URL and no history URL.
		webView.loadDataWithBaseURL(null, html.toString(), "text/html", "utf-8", null);
	}

	private void callJs(String script) {
		if (webView != null) {
			// Runs the script in the current page; it only has an effect once a page defining
			// showTimes and showResult has loaded.
			webView.loadUrl("javascript:" + script);
		}
	}

	private void showResult(String text) {
		// JSONObject.quote wraps the text in double quotes and escapes quotes and backslashes, so
		// the argument is a valid JS string literal.
		callJs("showResult(" + JSONObject.quote(text) + ")");
	}

	private void draw() {
		if (isDrawing) {
			return;
		}
		if (surplusTimes <= 0) {
			showToast("您的抽奖次数已用完");
			return;
		}
		isDrawing = true;
		try {
			// Type 2 draws are sent as free (1); any other type sends 0.
			int freeFlag = lotteryType == 2 ? 1 : 0;
			Api.doDrawRaffle(surplusTimes, drawRaffleId, User.getInstance().getUserId(), freeFlag,
					new CallBack<String>() {
						@Override
						public void onSuccess(String result) {
							Content content = JsonParser.doDrawRaffle(result);
							if (content == null) {
								showResult("抽奖失败，请重试");
								return;
							}
							// The page's count is refreshed from the server reply, not decremented
							// locally.
							surplusTimes = content.getSurplusTimes();
							callJs("showTimes(" + surplusTimes + ")");
							if (content.getResult() == 1) {
								showResult("恭喜您抽中：" + content.getAwardName());
							} else {
								showResult("很遗憾，没有中奖，再接再厉！");
							}
						}

						@Override
						public void onError(Throwable ex, boolean isOnCallback) {
							showResult("抽奖失败，请重试");
						}

						@Override
						public void onFinished() {
							isDrawing = false;
						}
					});
		} catch (Throwable e) {
			isDrawing = false;
			e.printStackTrace();
		}
	}

	private class RaffleBridge {
		@JavascriptInterface
		public void draw() {
			// JavascriptInterface methods run on a WebView background thread, so the draw is
			// posted to the UI thread, where the activity's fields and the WebView are used.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					WebShakeActivity.this.draw();
				}
			});
		}
	}

	@Event(R.id.header_back)
	private void onBackClick(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			// Destroyed before super.onDestroy so the WebView and its bridge are released along
			// with the activity.
			webView.destroy();
		}
		super.onDestroy();
	}
}
