/*
 * Lists activities page by page in a pull-to-refresh, load-more list and opens one as content when
 * tapped. The refresh and load-more listeners both move the shared Page cursor and then call
 * initData, which requests that page from Api for the configured node code. setContentData then
 * replaces or extends dataList and hands it to the adapter. A sequence number bumped on each
 * first-page request lets onSuccess drop responses from an older refresh. Failures step the cursor
 * back, and each request ends by stopping the refresh spinner.
 */
package com.torvevo.zhuzhou.ui.huodong;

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
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.bean.Huodong;
import com.torvevo.zhuzhou.bean.HuodongListItem;
import com.torvevo.zhuzhou.bean.Page;
import com.torvevo.zhuzhou.common.ConfigKeep;
import com.torvevo.zhuzhou.ui.base.BaseFragment;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.ui.user.adapter.UserHuodongAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_huodong)
public class HuodongFragment extends BaseFragment {
    @ViewInject(R.id.huodong_list)
    private LoadMoreRecyclerView huodongList;
    @ViewInject(R.id.userHeaderText)
    private TextView userHeaderText;
    @ViewInject(R.id.userAddressAdd)
    private TextView userAddressAdd;
    @ViewInject(R.id.userHeaderBackIcon)
    private ImageView backicon;
    @ViewInject(R.id.swipe_refresh_layout)
    private SwipeRefreshLayout swipeRefreshLayout;
    private UserHuodongAdapter adapter;
    private Huodong huodongData;
    /**
     * Backs both the adapter and item clicks; click positions index straight into it, so it must
     * be the same list the adapter shows.
     */
    private List<HuodongListItem> dataList = new ArrayList<>();
    /**
     * Shared page cursor: the listeners move it before initData, onError rolls it back, and
     * setContentData reads it to choose between replacing and appending.
     */
    private Page page = new Page();
    /**
     * Generation counter for first-page loads. For example, a refresh while page 2 is in flight
     * raises it from 1 to 2, so the page-2 response, captured with seq 1, is ignored.
     */
    private int loadSeq;
    LoadMoreRecyclerView.OnLoadMoreListener onLoadMoreListener = new LoadMoreRecyclerView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Advances the cursor before requesting, so initData asks for the next page.
            page.nextPage();
            initData();
        }
    };
    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Resetting to the first page makes initData start a new generation and makes
            // setContentData replace the list.
            page.setFirstPage();
            initData();
        }
    };
    private LoadMoreRecyclerView.OnItemClickListener onItemClickListener = new LoadMoreRecyclerView.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            HuodongListItem huodongListItem = dataList.get(position);
            // The opened Content carries just the item's id and the ACTIVITY type.
            if (huodongListItem != null) {
                Content content = new Content();
                content.setId(huodongListItem.getId());
                content.setType(Content.Type.ACTIVITY);
                OpenHandler.openContent(context, content);
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        userHeaderText.setText("活动");
        userAddressAdd.setVisibility(View.GONE);
        backicon.setVisibility(View.GONE);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);

        huodongList.setHasFixedSize(false);
        huodongList.setOnLoadMoreListener(onLoadMoreListener);
        huodongList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new UserHuodongAdapter(context);
        huodongList.setAdapter(adapter);
        huodongList.setOnItemClickListener(onItemClickListener);

    }

    private void initData() {
        // The node code is read again on every request, so a change in ConfigKeep applies to the
        // next page or refresh.
        String nodeCode = ConfigKeep.getNodeCode();
        if (page.isFirstPage()) {
            loadSeq++;
        }
        // Captured per request so the callback can compare it with the counter at the time the
        // response arrives.
        final int seq = loadSeq;
        try {
            Api.getHuodongData(nodeCode, page, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // A stale first-page generation is dropped so it cannot overwrite the newer
                    // list or append to it.
                    if (seq != loadSeq) {
                        return;
                    }
                    huodongData = JsonParser.getHuodongData(result);
                    setContentData();
                    if (huodongList != null) {
                        // Passes only this page's items to the list view, after the adapter's data
                        // has already been updated.
                        huodongList.notifyMoreFinish(huodongData.getActivityList());
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    if (page != null) {
                        // Undoes the cursor move made by the listener, so a retry requests the
                        // same page again.
                        page.rollBackPage();
                    }
                    if (huodongList != null) {
                        huodongList.notifyLoadFaild();
                    }
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    // Runs after both success and error, clearing the spinner whether the request
                    // came from a pull or a load-more.
                    if (page != null && swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void setContentData() {
        if (page.isFirstPage()) {
            // On the first page the old list is cleared and then replaced by the parsed list
            // object, so later pages append to that new list.
            dataList.clear();
            dataList = huodongData.getActivityList();
        } else {
            // Later pages append: for example, 10 rows from page 1 plus 10 from page 2 gives 20
            // rows.
            dataList.addAll(huodongData.getActivityList());
        }
        adapter.setActivityList(dataList);
        adapter.setIsFromUsercenter(false);
        adapter.notifyDataSetChanged();
    }
}
