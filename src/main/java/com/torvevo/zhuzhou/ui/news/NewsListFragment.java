/*
 * Shows one column's content as a paged, pull-to-refresh list, with an optional featured header
 * above it. The refresh and load-more listeners both adjust the shared Page and then call
 * requestData. On success, requestData either rebuilds the header and list for a first page or
 * appends the new items. A counter bumped on each first-page request lets late replies from an
 * older refresh be ignored. onViewCreated reads the column id back from the arguments before the
 * first request, so the id must be set before the view is created.
 */
package com.torvevo.zhuzhou.ui.news;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.torvevo.lib.lmrv.LoadMoreRecyclerView;
import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.bean.Page;
import com.torvevo.zhuzhou.ui.base.BaseFragment;
import com.torvevo.zhuzhou.ui.handler.CallbackHandle;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.ui.news.adapter.NewsListAdapter;
import com.torvevo.zhuzhou.ui.viewholder.TopViewHolder;
import com.torvevo.zhuzhou.utils.L;
import com.torvevo.zhuzhou.view.ItemDivider;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.common_loadmore_recyclerview)
public class NewsListFragment extends BaseFragment{

    private static final String TAG = NewsListFragment.class.getSimpleName();
    @ViewInject(R.id.loadmore_recycler_view)
    private LoadMoreRecyclerView recyclerView;
    @ViewInject(R.id.swipe_refresh_layout)
    private SwipeRefreshLayout swipeRefreshLayout;

    private NewsListAdapter adapter;
    private Page page = new Page();    // 分页对象


    private static final String ARG_COLUMN_ID = "columnId";
    private int columnId;   // 父节点
    /**
     * Counts first-page requests. Each request's callback remembers the value it saw, and only a
     * callback whose value still matches may change the list. Example: one refresh sets it to 1
     * and a second sets it to 2, so a late reply tagged 1 is dropped.
     */
    private int refreshGeneration;
    /**
     * Writes into the arguments only when they exist. A fragment made without newInstance keeps
     * the id in the field alone.
     */
    public void setColumnId(int columnId){
        this.columnId = columnId;
        if(getArguments() != null){
            getArguments().putInt(ARG_COLUMN_ID, columnId);
        }
    }
    /**
     * The column id is kept in a field and mirrored in the fragment arguments, so it survives
     * recreation by the system.
     */
    public static NewsListFragment newInstance(int columnId){
        NewsListFragment fragment = new NewsListFragment();
        fragment.setArguments(new Bundle());
        fragment.setColumnId(columnId);
        return fragment;
    }

    private View headerView = null; // 精选顶部
    private TopViewHolder holder;   // 精选顶部ViewHolder

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(getArguments() != null){
            // The stored argument wins over the field. The field is passed as the default, so a
            // missing key keeps any value set directly.
            columnId = getArguments().getInt(ARG_COLUMN_ID, columnId);
        }
        L.i(TAG, "onViewCreated columnId:" + columnId);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        recyclerView.setOnLoadMoreListener(onLoadMoreListener);
        recyclerView.setOnItemClickListener(onItemClickListener);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new ItemDivider(context, R.drawable.item_divider));
        adapter = new NewsListAdapter();
        recyclerView.setAdapter(adapter);

        // Inflated with no parent. It is attached to the list only once a first-page reply carries
        // featured items.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.base_top_recommend_layout, null);
        holder = new TopViewHolder(headerView);
        registerTopViewCallbacks(holder);
        // Starting from the first page makes the initial request clear the adapter and decide the
        // header.
        page.setFirstPage();
        requestData();
    }

    @Override
    public void setMoveTop() {
        super.setMoveTop();
        if(recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    private LoadMoreRecyclerView.OnItemClickListener onItemClickListener = new LoadMoreRecyclerView.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            Content content = adapter.getItem(position);
            // A null item is ignored instead of opened.
            if(content != null){
                OpenHandler.openContent(context, content);
            }
        }
    };

    /**
     * 加载更多监听器
     */
    LoadMoreRecyclerView.OnLoadMoreListener onLoadMoreListener = new LoadMoreRecyclerView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            p("loadMore");
            // The page is advanced before the request, so isFirstPage is false when it is sent
            // and the results are appended.
            page.nextPage();
            requestData();
        }
    };

    /**
     * 刷新监听器
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            p("onRefresh");
            // Resetting to the first page makes requestData bump refreshGeneration and replace the
            // list instead of appending to it.
            page.setFirstPage();    // 首页
            requestData();
        }
    };



    /**
     * 请求分栏首页数据
     */
    private void requestData(){

        // The handle shares this Page object. isFirstPage is captured when the request is sent,
        // and responses from before a later first-page request are dropped.
        final boolean firstPage = page.isFirstPage();
        if (firstPage) {
            // Only first-page requests start a new generation, while load-more requests share the
            // current one. A refresh therefore also invalidates load-more replies still in flight.
            refreshGeneration++;
        }
        final int generation = refreshGeneration;
        CallbackHandle handle = new CallbackHandle(swipeRefreshLayout, recyclerView, page){
            @Override
            public void onSuccess(String result){
                // super.onSuccess runs before the generation check, so whatever the base handle
                // does with the refresh layout and list happens even for stale replies.
                super.onSuccess(result);
                if (generation != refreshGeneration) {
                    return;
                }

                if (firstPage) {


                    // 精选
                    List<Content> topContents = JsonParser.getColumnHomePageDataForTop(result);
                    // A null or empty featured list removes the header, so a column without
                    // featured items shows the plain list.
                    if(topContents != null && topContents.size() > 0){
                        holder.setup(topContents);
                        // 注册顶部View
                        recyclerView.setHeaderView(headerView);
                    }else{
                        recyclerView.setHeaderView(null);   // 为空
                    }

                    // Cleared just before the new items are added, so the old items stay on screen
                    // until the reply arrives.
                    adapter.clear();
                }
                List<Content> contents = JsonParser.getColumnHomePageData(result);
                // addContents skips a null list, so a reply without items appends nothing.
                adapter.addContents(contents);
                adapter.notifyDataSetChanged(); // 更新数据

                if(recyclerView != null){
                    // Receives only this reply's items, not the whole accumulated list.
                    recyclerView.notifyMoreFinish(contents);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback){
                // Errors from stale requests are dropped, so the base error handling runs only for
                // the newest generation.
                if (generation == refreshGeneration) {
                    super.onError(ex, isOnCallback);
                }
            }

        };

        // 请求数据
        Api.getColumnHomePageData(columnId, page, handle);

    }
}
