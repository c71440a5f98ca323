/*
 * Searches a group's orders by the text typed into the search box and lists the matches page by
 * page, with pull-to-refresh and load-more. Each text change or refresh increments requestSeq,
 * clears the adapter, resets the page and calls loadDate. loadDate captures the sequence number,
 * so a late reply to an older query or refresh is dropped instead of being appended. retryPage
 * holds the page number after a failed request so the next load-more asks for the same page again,
 * and tapping a row opens StoreOrderDetailActivity in list mode.
 */
package com.torvevo.zhuzhou.ui.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.lib.lmrv.LoadMoreRecyclerView;
import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.ui.o2o.adapter.StoreOrderListAdapter;
import com.torvevo.zhuzhou.ui.o2o.api.JsonParser;
import com.torvevo.zhuzhou.ui.o2o.api.O2oApi;
import com.torvevo.zhuzhou.ui.o2o.bean.Order;
import com.torvevo.zhuzhou.ui.o2o.bean.PageOne;
import com.torvevo.zhuzhou.utils.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_storeorder_search)
public class StoreorderSearchActivity extends BaseActivity {

	@ViewInject(R.id.base_iv_back)
	private ImageView ivBack;

	@ViewInject(R.id.base_title)
	private TextView tvTitle;

	@ViewInject(R.id.swipe_refresh_layout)
	private SwipeRefreshLayout swipeRefreshLayout;
	@ViewInject(R.id.load_recycler_view)
	private LoadMoreRecyclerView recyclerView;

	@ViewInject(R.id.input_search)
	private EditText input;

	private int groupId;

	private StoreOrderListAdapter mAdapter;
	/**
	 * The current query text; when it is empty the list is hidden and no request is sent.
	 */
	private String orderOut = "";

	private List<Order> mListContent;

	/**
	 * Shared by refresh, load-more and the text watcher, each of which moves it before loadDate
	 * sends it unchanged.
	 */
	private PageOne page = new PageOne();

	/** Bumped whenever the list restarts; responses from an older query or refresh are ignored. */
	private int requestSeq;

	/** Set when a request failed, so the next load-more asks for the same page again. */
	private boolean retryPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		init();

	}

	private void init() {
		groupId = getIntent().getIntExtra("group_id", 0);
		ivBack.setVisibility(View.VISIBLE);
		tvTitle.setText("订单搜索");
		swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
		recyclerView.setOnLoadMoreListener(onLoadMoreListener);
		recyclerView.setOnItemClickListener(onItemClickListener);
		recyclerView.setHasFixedSize(false);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		mAdapter = new StoreOrderListAdapter(context);
		recyclerView.setAdapter(mAdapter);
		input.addTextChangedListener(textWatcher);

	}

	@Event(value = { R.id.base_iv_back }, type = View.OnClickListener.class)
	private void onClick(View v) {
		if (v == ivBack) {
			this.finish();
		}
	}

	private void loadDate() {
		// Captures the sequence number for this request. For example, typing "12" then "123" sends
		// two requests; the first reply carries seq n while requestSeq is now n+1, so it is
		// ignored.
		final int seq = requestSeq;
		O2oApi.searchorder(orderOut, groupId, page,
				new CommonCallback<String>() {

					@Override
					public void onSuccess(String result) {
						if (seq != requestSeq) {
							return;
						}
						try {
							if (!TextUtils.isEmpty(result)) {
								JSONObject jsonObject = new JSONObject(result);

								// Each reply is appended to what the adapter already holds, which
								// is why refresh and new queries clear the adapter first.
								mListContent = JsonParser.storeorder(result);
								mAdapter.addContents(mListContent);
								mAdapter.notifyDataSetChanged();

								if (recyclerView != null) {
									recyclerView.notifyMoreFinish(mListContent);
								}

							} else {
								// An empty body still ends the load-more state, with an empty
								// list, before the toast.
								recyclerView
										.notifyMoreFinish(new ArrayList<>());
								showToast("获取数据失败..");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						// Only the current query's errors set retryPage, so a stale failure cannot
						// make the next load-more repeat a page.
						if (seq == requestSeq) {
							retryPage = true;
							recyclerView.notifyLoadFaild();
						}
					}

					@Override
					public void onCancelled(CancelledException cex) {

					}

					@Override
					public void onFinished() {
						// Runs after every outcome, stale replies included, so the refresh spinner
						// always stops.
						swipeRefreshLayout.setRefreshing(false);
					}
				});
	}

	SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			p("onRefresh");
			// Bumping the sequence number first discards any reply still in flight, so results
			// from before the refresh are not appended to the cleared list.
			requestSeq++;
			retryPage = false;
			page.setFirstPage();
			mAdapter.clear();
			mAdapter.notifyDataSetChanged();
			loadDate();
		}
	};
	LoadMoreRecyclerView.OnLoadMoreListener onLoadMoreListener = new LoadMoreRecyclerView.OnLoadMoreListener() {

		@Override
		public void onLoadMore() {
			p("loadMore");
			// The page is advanced before the request, unless the last one failed, so load-more
			// asks for the following page.
			if (!retryPage) {
				// For example, if page 2 failed then retryPage is true, nextPage is skipped and
				// page 2 is requested again.
				page.nextPage();
			}
			retryPage = false;
			loadDate();
		}
	};

	private LoadMoreRecyclerView.OnItemClickListener onItemClickListener = new LoadMoreRecyclerView.OnItemClickListener() {

		@Override
		public void onItemClick(View v, int position) {
			// The position indexes the adapter's current contents, which are cleared on each new
			// query.
			Order order = mAdapter.getItem(position);
			Intent intentStoreDetail = new Intent(context,
					StoreOrderDetailActivity.class);
			intentStoreDetail.putExtra("group_id", order.getGroup_id());
			intentStoreDetail.putExtra("order_id", order.getOrder_id());
			intentStoreDetail
					.putExtra("type", StoreOrderDetailActivity.typeForm);
			startActivity(intentStoreDetail);

		}
	};

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs on every edit, so each typed character starts a new search from the first page.
			orderOut = s.toString();
			requestSeq++;
			retryPage = false;
			if (mAdapter != null) {
				mAdapter.clear();
			}
			// An empty box hides the list and sends no request; the sequence number bumped above
			// still discards any reply in flight.
			if (TextUtils.isEmpty(orderOut)) {
				swipeRefreshLayout.setVisibility(View.GONE);
				mAdapter.notifyDataSetChanged();
			} else {
				// a new query starts again from the first page
				page.setFirstPage();
				loadDate();
				swipeRefreshLayout.setVisibility(View.VISIBLE);
			}

		}
	};
}
