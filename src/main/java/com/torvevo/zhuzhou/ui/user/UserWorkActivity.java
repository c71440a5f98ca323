/*
 * Paged list of the current user's works, with swipe-to-refresh and automatic load-more. A refresh
 * resets the shared page to the first page and a load-more advances it; both call initData, which
 * requests that page with the user id. On success, JsonParser.filterData and Gson parse the
 * result, and setContentData either replaces or extends applyFormList, the list the adapter shows.
 * A failure rolls the page back so the same page is requested again. Tapping a row opens the
 * detail screen for a result, and the returned count updates that row.
 */
package com.torvevo.zhuzhou.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.marshalchen.ultimaterecyclerview.divideritemdecoration.HorizontalDividerItemDecoration;
import com.marshalchen.ultimaterecyclerview.uiUtils.ScrollSmoothLineaerLayoutManager;
import com.torvevo.lib.lmrv.LoadMoreRecyclerView;
import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.bean.ApplyFormListItem;
import com.torvevo.zhuzhou.bean.HuodongJoinListObj;
import com.torvevo.zhuzhou.bean.Page;
import com.torvevo.zhuzhou.bean.User;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.ui.huodong.HuodongJoinItemDetailActivity;
import com.torvevo.zhuzhou.ui.user.adapter.UserWorkAdapter;
import com.torvevo.zhuzhou.utils.L;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_userwork)
public class UserWorkActivity extends BaseActivity {

    @ViewInject(R.id.swipe_refresh_layout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.work_list)
    private LoadMoreRecyclerView huodong_joinlist;

    @ViewInject(R.id.userHeaderText)
    private TextView userHeaderText;
    @ViewInject(R.id.userAddressAdd)
    private TextView userAddressAdd;

    private HuodongJoinListObj huodongJoinListObj;
    /**
     * Holds every row loaded so far; the adapter is given this same list, so click positions index
     * into it.
     */
    private List<ApplyFormListItem> applyFormList;

    //recyclerView
    private LinearLayoutManager linearLayoutManager;
    public UserWorkAdapter adapter;
    /**
     * Request code that matches detail-screen results in onActivityResult.
     */
    private static int REQUESTCODE_CONTENTDETAIL = 3;
    //分页封装类
    private Page page = new Page();
    /**
     * Counts the first-page loads started; callbacks drop any response whose captured seq is
     * older. For example, page 2 is requested with seq 1, then a refresh makes it 2, so the late
     * page 2 result is ignored.
     */
    private int loadSeq;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {

        userHeaderText.setText("我的作品");
        userAddressAdd.setVisibility(View.GONE);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        huodong_joinlist.setOnLoadMoreListener(onLoadMoreListener);
        huodong_joinlist.setHasFixedSize(false);
        huodong_joinlist.setAutoLoadMore(true);
        linearLayoutManager = new ScrollSmoothLineaerLayoutManager(context, LinearLayoutManager.VERTICAL, false, 300);
        huodong_joinlist.setLayoutManager(linearLayoutManager);
        huodong_joinlist.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(context).build());
        adapter = new UserWorkAdapter(context);
        huodong_joinlist.setAdapter(adapter);
    }

    private void initData() {
        user = User.getInstance();
        // Only a first-page request starts a new sequence; load-more requests share the current
        // one.
        if (page.isFirstPage()) {
            loadSeq++;
        }
        final int seq = loadSeq;
        try {
            Api.getUserWorkByMemberId("" + user.getUserId(), 1, page, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    if (seq != loadSeq) {
                        return;
                    }
                    try {
                        Gson gson = new Gson();
                        // A failure while parsing, or inside setContentData, falls into the catch,
                        // which undoes the page step just like a network error.
                        huodongJoinListObj = gson.fromJson(JsonParser.filterData(result).toString(), HuodongJoinListObj.class);
                        setContentData();
                        if (huodong_joinlist != null) {
                            huodong_joinlist.notifyMoreFinish(huodongJoinListObj.getApplyFormList());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (UserWorkActivity.this.page != null) {
                            // rollBackPage undoes the nextPage from load-more, so the next attempt
                            // asks for the same page again.
                            page.rollBackPage();
                        }
                        if (huodong_joinlist != null) {
                            huodong_joinlist.notifyLoadFaild();
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    if (UserWorkActivity.this.page != null) {
                        page.rollBackPage();
                    }
                    if (huodong_joinlist != null) {
                        huodong_joinlist.notifyLoadFaild();
                    }
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }

                @Override
                public void onFinished() {
                    // Only a first-page request stops the refresh spinner; load-more progress is
                    // reported through notifyMoreFinish or notifyLoadFaild instead.
                    if (page != null && swipeRefreshLayout != null && page.isFirstPage()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        } catch (Throwable throwable) {
            // Catches failures thrown while the request is being set up, as opposed to errors
            // reported through the callback.
            throwable.printStackTrace();
        }
    }

    private void setContentData() {
        if (huodongJoinListObj.getApplyFormList() != null) {
            // On the first page the old list is cleared and replaced by the new page's list; on
            // later pages the rows are appended only when a list already exists.
            if (page.isFirstPage()) {
                if (applyFormList != null) {
                    applyFormList.clear();
                    applyFormList = huodongJoinListObj.getApplyFormList();
                }else {
                    applyFormList = huodongJoinListObj.getApplyFormList();
                }
            }else {
                if (applyFormList != null) {
                    applyFormList.addAll(huodongJoinListObj.getApplyFormList());
                }

            }
            adapter.setApplyFormList(applyFormList);
            adapter.notifyDataSetChanged();
        }
        // The click listener is set again after every successful parse, even when the response has
        // no list.
        huodong_joinlist.setOnItemClickListener(onItemClickListener);
    }

    LoadMoreRecyclerView.OnLoadMoreListener onLoadMoreListener = new LoadMoreRecyclerView.OnLoadMoreListener() {

        @Override
        public void onLoadMore() {
            page.nextPage();
            initData();
        }
    };

    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            page.setFirstPage();
            initData();
        }
    };

    private LoadMoreRecyclerView.OnItemClickListener onItemClickListener = new LoadMoreRecyclerView.OnItemClickListener() {

        @Override
        public void onItemClick(View view, int position) {
            ApplyFormListItem applyFormListItem = applyFormList.get(position);
            if (applyFormListItem != null) {
                Intent intent = new Intent(UserWorkActivity.this, HuodongJoinItemDetailActivity.class);
                intent.putExtra("applyFormId", applyFormListItem.getApplyFormId());
                intent.putExtra("applyFormStatus", applyFormListItem.getApplyFormStatus());
                intent.putExtra("applyFormTitle", applyFormListItem.getApplyFormTitle());
                intent.putExtra("position", position);
                intent.putExtra("comeFromSearch", false);
                startActivityForResult(intent, REQUESTCODE_CONTENTDETAIL);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUESTCODE_CONTENTDETAIL) {
            // The detail screen returns the row position and its support count, each defaulting to
            // 0 when missing; the count is written into the adapter's item at that position before
            // the list is redrawn.
            int position = data.getIntExtra("position", 0);
            int zanCount = data.getIntExtra("zanCount", 0);
            if (adapter.getItem(position) != null) {
                adapter.getItem(position).setSupportCount(zanCount);
            } else {
                L.w(TAG, "onActivityResult item = null ");
            }

            adapter.notifyDataSetChanged();
        }

    }

    /**
     * 返回
     *
     * @param view
     */
    @Event(R.id.userBackLayout)
    private void onBackClicked(View view) {
        finish();
    }
}
