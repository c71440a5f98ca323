/*
 * Opens an external link content. load asks the server for the content by id, cId and fromFlag,
 * then loads its link URL into the inherited WebView. The parsed Content is kept in a field so
 * that onShare can later pass it to the share dialog. The title and the share button are set only
 * after a usable link arrives.
 */
package com.torvevo.zhuzhou.ui.web;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.listener.CallBack;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;

/**
 * Opens an external-link content: asks the server for the link (Api.getOuterLinkById), then shows
 * its page with the content's title and a share button.
 */
public class WebLinkActivity extends WebActivity {

    public static final String EXTRA_ID = "contentId";
    public static final String EXTRA_cId = "cId";
    public static final String EXTRA_fromFlag = "fromFlag";

    private Content content;

    @Override
    protected void load(Intent intent) {
        // A missing extra is sent to the server as 0.
        int contentId = intent.getIntExtra(EXTRA_ID, 0);
        int cId = intent.getIntExtra(EXTRA_cId, 0);
        int fromFlag = intent.getIntExtra(EXTRA_fromFlag, 0);
        // The progress bar is shown right away to cover the server request, before any page starts
        // loading.
        progressBar.setVisibility(View.VISIBLE);
        Api.getOuterLinkById(contentId, fromFlag, cId, new CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                content = JsonParser.getOuterLinkById(result);
                // With no content or an empty link, the screen stays open with only a notice, and
                // nothing is loaded.
                if (content == null || TextUtils.isEmpty(content.getLinkUrl())) {
                    progressBar.setVisibility(View.GONE);
                    showToast("没有可供打开的链接");
                    return;
                }
                // The server's title is kept only when it is non-empty. Otherwise the web page's
                // own title is allowed to show.
                if (!TextUtils.isEmpty(content.getTitle())) {
                    isTitleFixed = true;
                    titleText.setText(content.getTitle());
                }
                // Share is offered only once a link has loaded, because onShare needs the content.
                shareBtn.setVisibility(View.VISIBLE);
                web.loadUrl(content.getLinkUrl());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressBar.setVisibility(View.GONE);
                showToast("链接加载失败");
            }
        });
    }

    @Override
    protected void onShare() {
        // A share tap before the server reply, or after a failed one, does nothing.
        if (content != null) {
            OpenHandler.openShareDialog(this, content, 0);
        }
    }
}
