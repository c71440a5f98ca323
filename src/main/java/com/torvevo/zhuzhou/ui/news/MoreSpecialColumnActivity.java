/*
 * Lists the contents of one column page by page: pull-to-refresh restarts from the first page, and
 * reaching the end of the list asks for the next one. Both paths, and the first load from init, go
 * through requestData, which gives the shared Page to the request and to CallbackHandle. On
 * success, the parsed items replace the adapter's list for a first page and are appended for any
 * other page. loadSeq tags each first-page load so that replies from an older refresh are dropped,
 * and tapping a row opens explicit links as web links and everything else as ordinary content.
 */
package com.torvevo.zhuzhou.ui.news;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.torvevo.lib.lmrv.LoadMoreRecyclerView;
import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.bean.Page;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.ui.handler.CallbackHandle;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.ui.news.adapter.MoreSpecialListAdapter;
import com.torvevo.zhuzhou.view.ItemDivider;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_more_column)
public class MoreSpecialColumnActivity extends BaseActivity {

    /**
     * Intent key for the id passed to the parser when a reply is decoded; columnId and columnName
     * are read with literal keys.
     */
    public static final String EXTRA_COUNTID = "countID";
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.swipe_refresh_layout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.loadmore_recycler_view)
    private LoadMoreRecyclerView recyclerView;

    private MoreSpecialListAdapter adapter;
    private int columnId;
    private int countId;
    private Page page = new Page();
    private int loadSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {

        // A missing extra gives 0 for either id.
        columnId = getIntent().getIntExtra("columnId", 0);
        countId = getIntent().getIntExtra(EXTRA_COUNTID, 0);
        title.setText(getIntent().getStringExtra("columnName"));
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        recyclerView.setOnLoadMoreListener(onLoadMoreListener);
        recyclerView.setOnItemClickListener(onItemClickListener);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ItemDivider(context, R.drawable.item_divider));
        adapter = new MoreSpecialListAdapter();
        recyclerView.setAdapter(adapter);
        requestData();
    }

    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Going back to the first page is what makes requestData start a new load sequence.
            page.setFirstPage();
            requestData();

        }
    };

    LoadMoreRecyclerView.OnLoadMoreListener onLoadMoreListener = new LoadMoreRecyclerView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            p("loadMore");
            page.nextPage();
            requestData();
        }
    };
    private LoadMoreRecyclerView.OnItemClickListener onItemClickListener = new LoadMoreRecyclerView.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            Content content = adapter.getItem(position);
            //跳转到专题
            if (content != null) {
                if (content.getType() == Content.Type.EXPLICIKLINK) {
                    OpenHandler.openWebLink(context, content, 1);
                } else {
                    OpenHandler.openContent(context, content);
                }
            }
        }
    };

    private void requestData() {
        if (page.isFirstPage()) {
            // Only first-page loads raise the counter, and next-page loads share the current
            // number, so a refresh invalidates every reply still pending from before it: a page-2
            // request tagged 1 that returns after a refresh has set loadSeq to 2 is ignored.
            loadSeq++;
        }
        final int seq = loadSeq;
        try {
            CallbackHandle handle = new CallbackHandle(swipeRefreshLayout, recyclerView, page) {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if (seq != loadSeq) {
                        return;
                    }
                    List<Content> contents = JsonParser.listSpecialContentsByContentClassifyId(result, countId);
                    // The page is read when the reply arrives, not when the request was sent, so
                    // the shared Page at that moment decides between replacing and appending.
                    if (page.isFirstPage()) {
                        adapter.clear();
                    }
                    adapter.addContents(contents);
                    adapter.notifyDataSetChanged();
                    if (recyclerView != null)
                        recyclerView.notifyMoreFinish(contents);
                }
            };
            Api.listSpecialContentsByContentClassifyId(columnId, page, handle);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Event(R.id.back)
    private void onClickBack(View view) {
        finish();
    }

}
