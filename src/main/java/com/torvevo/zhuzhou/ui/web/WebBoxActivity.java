/*
 * Displays a title and an HTML fragment in the inherited WebView instead of a URL. load takes them
 * from the intent extras, or from an Ad extra, which wins when present. It wraps the fragment in a
 * page through toHtml and fixes the title. handleUrl sends http and https links to a new web
 * screen through OpenHandler, and leaves other schemes to WebActivity.
 */
package com.torvevo.zhuzhou.ui.web;

import android.content.Intent;
import android.text.TextUtils;

import com.torvevo.zhuzhou.bean.Ad;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;

/**
 * Shows a title and a rich text (html) body: either the EXTRA_TITLE / EXTRA_RICH_TEXT pair or the
 * title and text of the Ad passed as EXTRA_AD. Links in the body open in WebActivity.
 */
public class WebBoxActivity extends WebActivity {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_RICH_TEXT = "rich_text";
    public static final String EXTRA_AD = "ad";

    @Override
    protected void load(Intent intent) {
        String title = intent.getStringExtra(EXTRA_TITLE);
        String richText = intent.getStringExtra(EXTRA_RICH_TEXT);
        Ad ad = (Ad) intent.getSerializableExtra(EXTRA_AD);
        // When an Ad is passed, its title and text replace both plain extras, even if those were
        // also set.
        if (ad != null) {
            title = ad.getTitle();
            richText = ad.getAdText();
        }
        // Set before any page loads, so the HTML page's own title never replaces this one.
        isTitleFixed = true;
        titleText.setText(title == null ? "" : title);
        // Loads the HTML as data with no base URL, so links inside it reach handleUrl as absolute
        // URLs only.
        web.loadDataWithBaseURL(null, toHtml(richText), "text/html", "utf-8", null);
    }

    private static String toHtml(String richText) {
        // Wraps the fragment with a UTF-8 charset, a device-width viewport, padding and line
        // spacing, and caps images and videos at the screen width. A null or empty fragment gives
        // an empty body.
        return "<html><head><meta charset=\"utf-8\"/>"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"/>"
                + "<style>body{padding:8px;font-size:16px;line-height:1.6;word-wrap:break-word;}"
                + "img,video{max-width:100%;height:auto;}</style></head><body>"
                + (TextUtils.isEmpty(richText) ? "" : richText) + "</body></html>";
    }

    @Override
    protected boolean handleUrl(String url) {
        if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
            OpenHandler.openWeb(this, url);
            return true;
        }
        return super.handleUrl(url);
    }
}
