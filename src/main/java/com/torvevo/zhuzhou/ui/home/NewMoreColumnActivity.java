/*
 * Lists the contents of one column, passed in the intent, page by page, with pull-to-refresh and
 * load-more. Every fetch goes through requestData, which reads the shared Page and adds results to
 * one accumulated list. A refresh resets the page and bumps a generation counter, so responses to
 * requests made before it are ignored. The search icon appears only for one named column and opens
 * search limited to that column.
 */
package com.torvevo.zhuzhou.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.lib.lmrv.LoadMoreRecyclerView;
import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.bean.Column;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.bean.Page;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.ui.home.adapter.HomeSectionAdapter;
import com.torvevo.zhuzhou.ui.search.activity.SearchActivity;
import com.torvevo.zhuzhou.view.ItemDivider;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_new_more_column)
public class NewMoreColumnActivity extends BaseActivity {

    /**
     * Intent key for the Serializable Column this screen shows.
     */
    public static final String EXTRA_COTLUMN = "column";

    @ViewInject(R.id.loadmore_recycler_view)
    private LoadMoreRecyclerView recyclerView;
    @ViewInject(R.id.swipe_refresh_layout)
    private SwipeRefreshLayout swipeRefreshLayout;

    @ViewInject(R.id.title)
    private TextView title;

    @ViewInject(R.id.search)
    private ImageView search;

    private HomeSectionAdapter adapter;

    private Column column;

    private Page page = new Page();

    /**
     * Every item shown so far, across pages; it is cleared when a first-page response arrives.
     */
    private List<Content> contentsAll = new ArrayList<>();


    /**
     * Blocks a new load-more while a request is running; it is cleared only in onFinished of the
     * current generation.
     */
    private boolean isLoading = false;

    /**
     * Each request records this value when it starts; a later refresh makes that record stale.
     */
    private int requestGeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        recyclerView.setOnLoadMoreListener(onLoadMoreListener);

        recyclerView.setHasFixedSize(false);//是否固定item布局的大小
        adapter = new HomeSectionAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ItemDivider(context,R.drawable.item_divider));
        recyclerView.setAdapter(adapter);

        // Without the extra, column is null, and the title and search icon keep their layout
        // defaults.
        column = (Column) getIntent().getSerializableExtra(EXTRA_COTLUMN);

        if (column != null) {
            title.setText(column.getName());
            if (column.getName().equals(getString(R.string.str_attention_lsbk))){
                search.setVisibility(View.VISIBLE);
            }else {
                search.setVisibility(View.GONE);
            }
        }

        requestData();

    }

    LoadMoreRecyclerView.OnLoadMoreListener onLoadMoreListener = new LoadMoreRecyclerView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            p("loadMore");
            if(!isLoading){
                // The page is advanced before the request, and onError steps it back.
                page.nextPage();
                requestData();
            }
        }
    };

    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            p("onRefresh");
            // Example: a load of page 3 is running with generation 0; a pull raises it to 1 and
            // resets to page 1, so the page 3 response sees 0 != 1 and is dropped.
            requestGeneration++;
            page.setFirstPage();
            requestData();
        }
    };

    private void requestData(){
        isLoading = true;
        final int generation = requestGeneration;
        Api.getColumnHomePageData(column.getId(), page, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (generation != requestGeneration) {
                    return;
                }
                List<Content> topContents = JsonParser.getColumnHomePageDataForTop(result);
                List<Content> contents = JsonParser.getColumnHomePageData(result);
                // The shared page is read when the response arrives, so a first-page response
                // replaces the list and any other page adds to it.
                if (page.isFirstPage()) {
                    contentsAll.clear();
                }
                // Pinned top items go in before the regular items of the same response.
                if(topContents != null && topContents.size() > 0){
                    contentsAll.addAll(topContents);
                }
                if (contents != null && contents.size() > 0) {
                    contentsAll.addAll(contents);
                }
                column.setContents(contentsAll);
                adapter.setColumn(column);
                adapter.notifyDataSetChanged();
                if (recyclerView != null) {
                    // Only the regular items are passed, so the list's load-more state is based on
                    // them and not on the top items.
                    recyclerView.notifyMoreFinish(contents);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (generation != requestGeneration) {
                    return;
                }
                if (page != null) {
                    // Stepping back lets the next load-more ask for the failed page again.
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
                // A stale request must not stop the spinner or clear isLoading, since both now
                // belong to the newer request.
                if (generation != requestGeneration) {
                    return;
                }
                if(swipeRefreshLayout != null){
                    swipeRefreshLayout.setRefreshing(false);
                    isLoading = false;
                }
            }
        });
    }




    @Event(R.id.back)
    private void onClickBack(View view) {
        finish();
    }

    @Event(R.id.search)
    private void onClickSearch(View view) {
        Intent intent = new Intent(this, SearchActivity.class);
        // Search is limited to this column through its id.
        intent.putExtra("channelId", column.getId());
        startActivity(intent);
    }

}
