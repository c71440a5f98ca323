/*
 * Default xUtils request callback for paged lists: on error it moves the Page back one step and
 * tells the load-more list the load failed, and when a request ends in any way it stops the
 * pull-to-refresh spinner. onSuccess is empty here, so subclasses parse the result themselves.
 */
package com.torvevo.zhuzhou.ui.handler;

import android.support.v4.widget.SwipeRefreshLayout;

import com.torvevo.lib.lmrv.LoadMoreRecyclerView;
import com.torvevo.zhuzhou.bean.Page;

import org.xutils.common.Callback;

/**
 * Description:公共回调，处理回调函数（请求成功，请求失败，请求取消，请求完成）
 */
public class CallbackHandle implements Callback.CommonCallback<String> {
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadMoreRecyclerView recyclerView;
    private Page page;

    public CallbackHandle(SwipeRefreshLayout swipeRefreshLayout, LoadMoreRecyclerView recyclerView, Page page) {
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.recyclerView = recyclerView;
        this.page = page;
    }

    @Override
    public void onSuccess(String result) {
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // Any of the three references may be null; each is checked before use.
        if (page != null) {
            page.rollBackPage();
        }
        if (recyclerView != null) {
            recyclerView.notifyLoadFaild();
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
    }

    @Override
    public void onFinished() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
    
}
