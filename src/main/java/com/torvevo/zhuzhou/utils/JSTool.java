/*
 * Base class for a WebView JavaScript bridge that holds the host Activity and WebView and builds
 * javascript: URLs to call page functions. invokeJs can be called from any thread: it assembles
 * the call text and escapes characters the URL load would alter. It then posts the load to the
 * Activity's UI thread.
 */
package com.torvevo.zhuzhou.utils;

import android.app.Activity;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * 页面模板的JavaScript桥基类：子类用@JavascriptInterface提供给页面调用的方法，
 * 用invokeJs调用页面里的函数（在主线程执行，字符串参数按JS字符串传入，数字原样传入）。
 */
public class JSTool {

    /**
     * The subclass's simple name, not JSTool's, since getClass is resolved at run time.
     */
    protected final String TAG = getClass().getSimpleName();
    protected Activity context;
    private final WebView web;

    public JSTool(Activity activity, WebView web) {
        this.context = activity;
        this.web = web;
    }

    /**
     * 调用页面函数，例：invokeJs("setCommentTop", "12", 3) 执行 setCommentTop("12",3)。
     */
    public void invokeJs(String function, Object... args) {
        StringBuilder js = new StringBuilder("javascript:").append(function).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                js.append(',');
            }
            Object arg = args[i];
            if (arg == null) {
                js.append("null");
            } else if (arg instanceof Number || arg instanceof Boolean) {
                // Numbers and booleans print as bare JS literals, such as 3 or true.
                js.append(arg);
            } else {
                // quote adds double quotes and escapes quotes, backslashes and control characters,
                // so any text stays a single string argument.
                js.append(JSONObject.quote(arg.toString()));
            }
        }
        js.append(')');
        // javascript: 地址会被百分号解码；U+2028/2029在旧的JS字符串里会断行
        final String url = js.toString().replace("%", "\\u0025")
                .replace(String.valueOf((char) 0x2028), "\\u2028")
                .replace(String.valueOf((char) 0x2029), "\\u2029");
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked when the posted task runs; a bridge built without a WebView makes
                // invokeJs do nothing.
                if (web != null) {
                    web.loadUrl(url);
                }
            }
        });
    }
}
