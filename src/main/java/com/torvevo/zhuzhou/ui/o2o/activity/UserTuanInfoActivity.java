/*
 * Shows the logged-in member's group-buy items in a pull-to-refresh, load-more list, and opens
 * order management for the item tapped. refresh resets paging and clears the adapter, then
 * loadDate requests the current page through O2oApi.usergroup and appends the parsed Tuan list.
 * Scrolling to the end advances the page before loading. loadSeq ties each request to the refresh
 * that started it, so callbacks from a request issued before a later refresh are ignored.
 * lastFailed makes the next load-more retry the same page instead of skipping it.
 */
package com.torvevo.zhuzhou.ui.o2o.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.lib.lmrv.LoadMoreRecyclerView;
import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.User;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.ui.o2o.adapter.TuanListAdapter;
import com.torvevo.zhuzhou.ui.o2o.api.JsonParser;
import com.torvevo.zhuzhou.ui.o2o.api.O2oApi;
import com.torvevo.zhuzhou.ui.o2o.bean.PageOne;
import com.torvevo.zhuzhou.ui.o2o.bean.Tuan;

import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的团购：当前会员所管理商家的团购，点一个团购进入它的订单管理（StoreOrderActivity）
 */
@ContentView(R.layout.activity_o2o_list)
public class UserTuanInfoActivity extends BaseActivity {

	@ViewInject(R.id.base_iv_back)
	private ImageView ivBack;
	@ViewInject(R.id.base_title)
	private TextView tvTitle;
	@ViewInject(R.id.swipe_refresh_layout)
	private SwipeRefreshLayout swipeRefreshLayout;
	@ViewInject(R.id.load_recycler_view)
	private LoadMoreRecyclerView recyclerView;
	@ViewInject(R.id.o2o_empty)
	private TextView tvEmpty;

	private TuanListAdapter mAdapter;
	private PageOne page = new PageOne();
	/**
	 * Set when the last request failed, so the load-more listener keeps the page number and the
	 * retry fetches the same page.
	 */
	private boolean lastFailed;
	/** 每次刷新递增，旧请求的结果不再使用 */
	private int loadSeq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a logged-in user there is no member id to send, so the login screen opens and
		// this activity closes before init builds anything.
		if (!User.isAlreadyLogined()) {
			OpenHandler.openUserLoginActivity(context);
			finish();
			return;
		}
		init();
		refresh();
	}

	private void init() {
		tvTitle.setText(R.string.o2o_user_tuan_title);
		mAdapter = new TuanListAdapter(context);
		recyclerView.setHasFixedSize(false);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.setAdapter(mAdapter);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refresh();
			}
		});
		recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// After page 2 succeeds, load-more asks for page 3; if page 3 fails, lastFailed
				// stays true and the next load-more asks for page 3 again.
				if (!lastFailed) {
					page.nextPage();
				}
				loadDate();
			}
		});
		recyclerView.setOnItemClickListener(new LoadMoreRecyclerView.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Positions outside the adapter's current items are ignored, which also covers a
				// click that arrives after refresh has cleared the list.
				if (position < 0 || position >= mAdapter.getItemCount()) {
					return;
				}
				Tuan tuan = mAdapter.getItem(position);
				Intent intent = new Intent(context, StoreOrderActivity.class);
				// store_id goes as a String and group_id as an int, so StoreOrderActivity must
				// read each with the matching type.
				intent.putExtra("store_id", String.valueOf(tuan.getStore_id()));
				intent.putExtra("group_id", tuan.getGroup_id());
				startActivity(intent);
			}
		});
	}

	@Event(value = { R.id.base_iv_back }, type = View.OnClickListener.class)
	private void onClick(View v) {
		finish();
	}

	private void refresh() {
		// Bumping loadSeq first makes any request still in flight stale, so its result cannot be
		// appended to the list being rebuilt.
		loadSeq++;
		page.setFirstPage();
		lastFailed = false;
		mAdapter.clear();
		mAdapter.notifyDataSetChanged();
		swipeRefreshLayout.setRefreshing(true);
		loadDate();
	}

	private void loadDate() {
		// The sequence is captured when the request starts, and each callback compares it with the
		// current loadSeq.
		final int seq = loadSeq;
		O2oApi.usergroup(String.valueOf(User.getInstance().getUserId()), page, new CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				if (seq != loadSeq) {
					return;
				}
				lastFailed = false;
				List<Tuan> list = JsonParser.grouplist(result);
				mAdapter.addContents(list);
				mAdapter.notifyDataSetChanged();
				recyclerView.notifyMoreFinish(list);
				// The empty text depends on the whole adapter, not on this page, so an empty later
				// page leaves it hidden while earlier rows remain.
				tvEmpty.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				if (seq != loadSeq) {
					return;
				}
				lastFailed = true;
				recyclerView.notifyLoadFaild();
				showToast("获取数据失败..");
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
				// Only the current request stops the spinner; a stale request finishing late would
				// otherwise hide it while the newer refresh is still loading.
				if (seq == loadSeq) {
					swipeRefreshLayout.setRefreshing(false);
				}
			}
		});
	}
}
