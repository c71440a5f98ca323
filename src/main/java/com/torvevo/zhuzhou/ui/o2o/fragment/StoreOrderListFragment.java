/*
 * One page of the merchant order screen. It reads store_id, group_id and state from its arguments,
 * loads matching orders with O2oApi.storeorder, and appends them through StoreOrderListAdapter
 * into a pull-to-refresh, load-more list. Paging follows the same pattern as UserTuanInfoActivity.
 * refresh bumps loadSeq, resets to page 1 and clears the list; load-more advances the page unless
 * the last load failed; callbacks from a superseded request are dropped. Tapping an order opens
 * StoreOrderDetailActivity in list mode with the order's group and order ids.
 */
package com.torvevo.zhuzhou.ui.o2o.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.torvevo.lib.lmrv.LoadMoreRecyclerView;
import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.ui.base.BaseFragment;
import com.torvevo.zhuzhou.ui.o2o.activity.StoreOrderDetailActivity;
import com.torvevo.zhuzhou.ui.o2o.adapter.StoreOrderListAdapter;
import com.torvevo.zhuzhou.ui.o2o.api.JsonParser;
import com.torvevo.zhuzhou.ui.o2o.api.O2oApi;
import com.torvevo.zhuzhou.ui.o2o.bean.Order;
import com.torvevo.zhuzhou.ui.o2o.bean.PageOne;

import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 订单管理的一页：参数 store_id、group_id、state（0 全部、1 未消费、2 已消费、3 已退款），
 * 点订单打开订单详情（列表方式）。
 */
@ContentView(R.layout.common_loadmore_recyclerview)
public class StoreOrderListFragment extends BaseFragment {

	@ViewInject(R.id.swipe_refresh_layout)
	private SwipeRefreshLayout swipeRefreshLayout;
	@ViewInject(R.id.loadmore_recycler_view)
	private LoadMoreRecyclerView recyclerView;

	private String storeId;
	private int groupId;
	private int state;
	private PageOne page = new PageOne();
	/** 上一次加载失败时，重试仍取同一页 */
	private boolean lastFailed;
	/** 每次刷新递增，旧请求的结果不再使用 */
	private int loadSeq;
	private StoreOrderListAdapter mAdapter;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle bundle = getArguments();
		// Without arguments, storeId stays null and is sent as an empty string, and groupId and
		// state stay 0, which the API reads as all states.
		if (bundle != null) {
			storeId = bundle.getString("store_id");
			groupId = bundle.getInt("group_id", 0);
			state = bundle.getInt("state", 0);
		}
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refresh();
			}
		});
		recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				if (!lastFailed) {
					page.nextPage();
				}
				loadDate();
			}
		});
		recyclerView.setOnItemClickListener(new LoadMoreRecyclerView.OnItemClickListener() {
			@Override
			public void onItemClick(View v, int position) {
				// Positions outside the current items are ignored, including a click that lands
				// after refresh has emptied the list.
				if (position < 0 || position >= mAdapter.getItemCount()) {
					return;
				}
				Order order = mAdapter.getItem(position);
				Intent intent = new Intent(context, StoreOrderDetailActivity.class);
				intent.putExtra("group_id", order.getGroup_id());
				intent.putExtra("order_id", order.getOrder_id());
				// typeForm marks the entry as coming from the list, so the detail screen looks the
				// order up by group_id and order_id rather than by a code.
				intent.putExtra("type", StoreOrderDetailActivity.typeForm);
				startActivity(intent);
			}
		});
		// The adapter must exist before refresh runs, because refresh clears it.
		recyclerView.setHasFixedSize(false);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		mAdapter = new StoreOrderListAdapter(context);
		recyclerView.setAdapter(mAdapter);
		refresh();
	}

	private void refresh() {
		loadSeq++;
		page.setFirstPage();
		lastFailed = false;
		mAdapter.clear();
		mAdapter.notifyDataSetChanged();
		swipeRefreshLayout.setRefreshing(true);
		loadDate();
	}

	private void loadDate() {
		final int seq = loadSeq;
		O2oApi.storeorder(storeId, groupId, state, page, new CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				if (seq != loadSeq) {
					return;
				}
				lastFailed = false;
				List<Order> list = JsonParser.storeorder(result);
				mAdapter.addContents(list);
				mAdapter.notifyDataSetChanged();
				recyclerView.notifyMoreFinish(list);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				if (seq != loadSeq) {
					return;
				}
				// Rows already loaded stay in place, and the next load-more retries the same page.
				lastFailed = true;
				recyclerView.notifyLoadFaild();
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
				// Only the current request hides the spinner, so a late stale callback cannot stop
				// a newer refresh's indicator.
				if (seq == loadSeq) {
					swipeRefreshLayout.setRefreshing(false);
				}
			}
		});
	}
}
