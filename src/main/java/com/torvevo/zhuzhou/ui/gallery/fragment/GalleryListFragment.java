/*
 * Shows one column's gallery list with pull-to-refresh and load-more paging. onViewCreated wires
 * the listeners, a vertical LinearLayoutManager and the adapter, then fetches the first page.
 * Refresh resets the shared Page and empties the adapter before fetching, and load-more advances
 * the Page before fetching. Both go through requestData, whose CallbackHandle appends parsed
 * results, rolls the page back on error and stops the refresh spinner when the request ends. The
 * column id is saved in and restored from the instance-state bundle.
 */
package com.torvevo.zhuzhou.ui.gallery.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.torvevo.lib.lmrv.LoadMoreRecyclerView;
import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.bean.Page;
import com.torvevo.zhuzhou.ui.base.BaseFragment;
import com.torvevo.zhuzhou.ui.gallery.adapter.GalleryListAdapter;
import com.torvevo.zhuzhou.ui.handler.CallbackHandle;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 图集-列表Fragment
 */
@ContentView(R.layout.common_loadmore_recyclerview)
public class GalleryListFragment extends BaseFragment {

    @ViewInject(R.id.swipe_refresh_layout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.loadmore_recycler_view)
    private LoadMoreRecyclerView recyclerView;

    private GalleryListAdapter adapter;

    private static final String KEY_COLUMN_ID = "column_id";

    /**
     * Set by newInstance before the fragment is shown; restored in onCreate after recreation.
     */
    private int columnId;   //模块ID
    /**
     * The same object is handed to every CallbackHandle, so an error can roll back the page that
     * load-more advanced.
     */
    private Page page = new Page();   //分页对象
    private List<Content> contents;

    public GalleryListFragment() {
    }
    
    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Falls back to the current field value when the bundle has no such key.
            columnId = savedInstanceState.getInt(KEY_COLUMN_ID, columnId);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_COLUMN_ID, columnId);
    }

    public static GalleryListFragment newInstance(int columnId){
        GalleryListFragment fragment = new GalleryListFragment();
        fragment.setColumnId(columnId);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must run before requestData because the success callback writes into adapter, which
        // init creates.
        init();
        requestData();
    }

    @Override
    public void setMoveTop() {
        super.setMoveTop();
        // Guards calls that arrive before the view has been injected.
        if (recyclerView != null)
            recyclerView.smoothScrollToPosition(0);
    }
    
    
    private void init() {
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        recyclerView.setOnLoadMoreListener(onLoadMoreListener);
        recyclerView.setOnItemClickListener(onItemClickListener);
        
        recyclerView.setHasFixedSize(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        
        adapter = new GalleryListAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    private LoadMoreRecyclerView.OnItemClickListener onItemClickListener = new LoadMoreRecyclerView.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            // getItem yields null while nothing has loaded, so a click then does nothing.
            Content content = adapter.getItem(position);
            if (content != null) {
                OpenHandler.openContent(context, content);
            }
        }
    };

    LoadMoreRecyclerView.OnLoadMoreListener onLoadMoreListener = new LoadMoreRecyclerView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // The page is advanced before the request; on failure CallbackHandle rolls it back, so
            // the next attempt asks for the same page again.
            page.nextPage();
            requestData();
        }
    };

    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Reset to the first page and drop the old rows so the fresh results replace the list
            // instead of being appended after it.
            page.setFirstPage();
            adapter.clear();
            adapter.notifyDataSetChanged();
            requestData();
        }
    };
    
    private void requestData() {
        CallbackHandle handle = new CallbackHandle(swipeRefreshLayout, recyclerView, page) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The parsed list is both appended to the adapter and passed to notifyMoreFinish
                // so the load-more view learns the request finished.
                contents = JsonParser.getColumnHomePageData(result);
                adapter.addContents(contents);
                adapter.notifyDataSetChanged();
                if (recyclerView != null)
                    recyclerView.notifyMoreFinish(contents); 
            }
        };
        Api.getColumnHomePageData(columnId, page, handle);   //columnid 图集、page 当前页数；handle：请求完毕后处理的回调对象
    }

}
