/*
 * Lists the content of one channel in one of two modes: an endlessly paged list, or, inside a
 * video detail screen, a single non-paged list that highlights the current item. Configuration
 * comes from newInstance and the setters, which must all run before onViewCreated because init and
 * the first load read them. Refresh resets the Page to the first page and load-more advances it;
 * getEssListData then picks the request by isInVideoDetail, fills the adapter and reports the
 * server's total to an optional OnTotalListener. Tapping an item stamps it with this fragment's
 * type and id and hands it to OpenHandler.
 */
package com.torvevo.zhuzhou.ui.video.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.marshalchen.ultimaterecyclerview.divideritemdecoration.HorizontalDividerItemDecoration;
import com.torvevo.lib.lmrv.LoadMoreRecyclerView;
import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.bean.Page;
import com.torvevo.zhuzhou.ui.base.BaseFragment;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.ui.video.adapter.TvAudioEssListAdapter;
import com.torvevo.zhuzhou.utils.JSONObject;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.common_loadmore_recyclerview)
public class VideoEssFragment extends BaseFragment{

    @ViewInject(R.id.loadmore_recycler_view)
    private LoadMoreRecyclerView recyclerView;

    @ViewInject(R.id.swipe_refresh_layout)
    private SwipeRefreshLayout swipeRefreshLayout;

    private TvAudioEssListAdapter adapter;

    private Page page;
    /**
     * Generation counter for paged loads: bumped on each first-page request so that responses from
     * an earlier generation can be recognised and dropped.
     */
    private int loadSeq;

    private int id;
    /**
     * Used only in detail mode, both as the request key and as the item the adapter marks as
     * current.
     */
    private int selfId;
    private int type;
    private boolean isSpecialContent;
    private int countId;
    //是否在视频详情中，如果是，则不加载更多
    private boolean isInVideoDetail = false;

    private ArrayList<Content> essList;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
        getEssListData();
    }

    /**
     * isInVideoDetail and the total listener are not set here; callers set them separately before
     * the view is created.
     */
    public static VideoEssFragment newInstance(int id,int selfId,int countId,int type, boolean isSpecialContent) {
        VideoEssFragment videoEssFragment = new VideoEssFragment();
        videoEssFragment.setId(id);
        videoEssFragment.setSelfId(selfId);
        videoEssFragment.setType(type);
        videoEssFragment.setCountId(countId);
        videoEssFragment.setIsSpecialContent(isSpecialContent);
        return videoEssFragment;
    }

    private void init() {
        page = new Page();

        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        // This choice is made once; changing isInVideoDetail after the view exists does not switch
        // load-more on or off.
        if (isInVideoDetail){//不加载更多
            recyclerView.setLoadMoreEnable(false);
        } else {//加载更多
            recyclerView.setLoadMoreEnable(true);
            recyclerView.setOnLoadMoreListener(onLoadMoreListener);
        }
        recyclerView.setOnItemClickListener(onItemClickListener);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getActivity()).build());
        adapter = new TvAudioEssListAdapter(getActivity());
        adapter.setType(type);
        recyclerView.setAdapter(adapter);
    }

    private LoadMoreRecyclerView.OnItemClickListener onItemClickListener = new LoadMoreRecyclerView.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // In detail mode with type 1 or 2, the first row does not open anything.
            if (position == 0 && isInVideoDetail && (1 == type || 2 == type)){
                return;
            }
            Content content = adapter.getItem(position);
            // Stamps the content with this fragment's type and id before opening it.
            content.setIsEssContent(true);
            content.setEssType(type);
            content.setEssID(id);
            OpenHandler.openContent(getActivity(), content);
        }
    };

    LoadMoreRecyclerView.OnLoadMoreListener onLoadMoreListener = new LoadMoreRecyclerView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // The page advances before the request; the failure paths below roll it back so the
            // next attempt asks for the same page again.
            page.nextPage();
            getEssListData();
        }
    };

    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Resetting to the first page makes getEssListData start a new generation and clear
            // the list on success.
            page.setFirstPage();
            getEssListData();
        }
    };

    private void getEssListData() {
        if (isInVideoDetail){
            // Detail mode ignores page and loadSeq: every response replaces the list outright.
            Api.listContentByEssenceChannel(selfId, countId, isSpecialContent, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        essList = (ArrayList<Content>) JsonParser.getColumnHomePageData2(result);
                        p("............essList.size():" + essList.size());
                        adapter.clearList();
                        adapter.setEssList(essList);
                        adapter.setCurrentId(selfId);
                        adapter.notifyDataSetChanged();
                        JSONObject object = JsonParser.filterData(result);
                        if (onTotalListener != null){
                            onTotalListener.onTotal(object.getInt("total"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                }

                @Override
                public void onCancelled(CancelledException cex) {
                }

                @Override
                public void onFinished() {
                    if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
                }
            });
        } else {
            // Only first-page loads start a new generation, so later pages share the sequence of
            // the refresh before them. Example: loadSeq is 3 while a page-2 request is pending;
            // the user refreshes, loadSeq becomes 4, and when the page-2 response arrives its seq
            // of 3 no longer matches, so it is discarded.
            if (page.isFirstPage()) {
                loadSeq++;
            }
            final int seq = loadSeq;
            Api.getColumnHomePageData(id, page, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    if (seq != loadSeq) {
                        return;
                    }
                    // Records whether the new items reached the adapter, so a failure reading the
                    // total afterwards does not roll back a page that is already displayed.
                    boolean shown = false;
                    try {
                        essList = (ArrayList<Content>) JsonParser.getColumnHomePageData(result);
                        // Checked when the response arrives, on the shared page, so a refresh
                        // clears the list before the first page is added.
                        if (page.isFirstPage()) {
                            adapter.clearList();
                        }
                        adapter.setEssList(essList);
                        adapter.notifyDataSetChanged();
                        if (recyclerView != null) recyclerView.notifyMoreFinish(essList);
                        shown = true;
                        JSONObject object = JsonParser.filterData(result);
                        if (onTotalListener != null){
                            onTotalListener.onTotal(object.getInt("total"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Only a failure before display undoes the page advance and tells the list
                        // the load failed.
                        if (!shown) {
                            if (page != null) page.rollBackPage();
                            if (recyclerView != null) recyclerView.notifyLoadFaild();
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Same recovery as a parse failure: the page step is undone so a retry
                    // requests the same page.
                    if (page != null) page.rollBackPage();
                    if (recyclerView != null) recyclerView.notifyLoadFaild();
                }

                @Override
                public void onCancelled(CancelledException cex) {
                }

                @Override
                public void onFinished() {
                    // Stops the refresh spinner after success, error or cancellation.
                    if (page != null && swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIsSpecialContent(boolean isSpecialContent) {
        this.isSpecialContent = isSpecialContent;
    }

    public void setCountId(int countId) {
        this.countId = countId;
    }

    public void setOnTotalListener(OnTotalListener onTotalListener) {
        this.onTotalListener = onTotalListener;
    }

    /**
     * Optional; while null, the total from the response is not reported.
     */
    private OnTotalListener onTotalListener;

    public interface OnTotalListener {
        void onTotal(int total);
    }

    public boolean isInVideoDetail() {
        return isInVideoDetail;
    }

    /**
     * Must be called before onViewCreated, since init and getEssListData branch on it from the
     * first load.
     */
    public void setIsInVideoDetail(boolean isInVideoDetail) {
        this.isInVideoDetail = isInVideoDetail;
    }

    public int getSelfId() {
        return selfId;
    }

    public void setSelfId(int selfId) {
        this.selfId = selfId;
    }
}
