/*
 * Shows the signed-in user's total score and a paged list of score records. Pull-to-refresh resets
 * page to the first page, and load-more advances it; both call loadData, which requests that page
 * for the current user. Each response sets the total, then clears the adapter on page one or
 * appends to it on later pages. A first-page load bumps loadSeq, so a response from an older
 * refresh is ignored.
 */
package com.torvevo.zhuzhou.ui.user;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.divideritemdecoration.HorizontalDividerItemDecoration;
import com.torvevo.lib.lmrv.LoadMoreRecyclerView;
import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.bean.Integral;
import com.torvevo.zhuzhou.bean.Page;
import com.torvevo.zhuzhou.bean.User;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.ui.handler.CallbackHandle;
import com.torvevo.zhuzhou.ui.user.adapter.MyIntegralListAdapter;
import com.torvevo.zhuzhou.utils.JSONObject;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的积分：总积分及积分明细
 */
@ContentView(R.layout.activity_user_integral)
public class UserIntegralActivity extends BaseActivity {
	@ViewInject(R.id.header_title)
	private TextView tvTitle;
	@ViewInject(R.id.integral_total)
	private TextView tvTotal;
	@ViewInject(R.id.integral_swipe_refresh)
	private SwipeRefreshLayout swipeRefreshLayout;
	@ViewInject(R.id.integral_list)
	private LoadMoreRecyclerView recyclerView;

	private MyIntegralListAdapter adapter;
	private Page page = new Page();
	/**
	 * Raised only when a first-page request starts. Any callback whose captured seq differs
	 * belongs to a superseded refresh.
	 */
	private int loadSeq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tvTitle.setText("我的积分");
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page.setFirstPage();
				loadData();
			}
		});
		recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				page.nextPage();
				loadData();
			}
		});
		recyclerView.setHasFixedSize(false);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).build());
		adapter = new MyIntegralListAdapter(context);
		recyclerView.setAdapter(adapter);
		swipeRefreshLayout.setRefreshing(true);
		loadData();
	}

	private void loadData() {
		if (page.isFirstPage()) {
			// Load-more keeps the same sequence, so its response is accepted as part of the
			// current refresh.
			loadSeq++;
		}
		final int seq = loadSeq;
		try {
			Api.getIntegralData(User.getInstance().getUserId(), page,
					new CallbackHandle(swipeRefreshLayout, recyclerView, page) {
						@Override
						public void onSuccess(String result) {
							super.onSuccess(result);
							// Stale responses are dropped after the base handler has run.
							if (seq != loadSeq) {
								return;
							}
							// The total is parsed in its own try block, so a missing or
							// non-numeric totalScore leaves the old text but still lets the list
							// below update.
							try {
								JSONObject object = JsonParser.filterData(result);
								tvTotal.setText("" + object.getInt("totalScore"));
							} catch (Exception e) {
								e.printStackTrace();
							}
							List<Integral> list = JsonParser.getIntegralData(result);
							// Page one replaces the records, and later pages append to them.
							if (page.isFirstPage()) {
								adapter.clear();
							}
							adapter.addContents(list);
							adapter.notifyDataSetChanged();
							recyclerView.notifyMoreFinish(list);
						}
					});
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Event(R.id.header_back)
	private void onBackClick(View view) {
		finish();
	}
}
