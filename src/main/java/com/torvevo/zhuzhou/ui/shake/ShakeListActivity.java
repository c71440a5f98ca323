/*
 * Lists draw raffles with pull-to-refresh and load-more paging over one shared Page. Refresh and
 * the first load reset the page and bump loadSeq, while load-more advances the page. Every reply
 * goes through loadData's callback, which clears the list on a first page and appends otherwise,
 * and tapping a row opens that raffle through OpenHandler.openContent.
 */
package com.torvevo.zhuzhou.ui.shake;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.divideritemdecoration.HorizontalDividerItemDecoration;
import com.torvevo.lib.lmrv.LoadMoreRecyclerView;
import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.bean.Page;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.ui.handler.CallbackHandle;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.ui.viewholder.ShakeListHolder;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 抽奖活动列表
 */
@ContentView(R.layout.activity_shake_list)
public class ShakeListActivity extends BaseActivity {
	@ViewInject(R.id.swipe_refresh_layout)
	private SwipeRefreshLayout swipeRefreshLayout;
	@ViewInject(R.id.live_fragment_listView)
	private LoadMoreRecyclerView recyclerView;
	@ViewInject(R.id.base_iv_back)
	private ImageView ivBack;
	@ViewInject(R.id.base_title)
	private TextView tvTitle;
	private ShakeListAdapter adapter;
	private Page page = new Page();
	/**
	 * Generation counter bumped on each first-page load; replies from an older generation are
	 * ignored, so a slow reply from before a refresh cannot add rows to the refreshed list.
	 */
	private int loadSeq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tvTitle.setText("摇一摇");
		ivBack.setVisibility(View.VISIBLE);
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
		recyclerView.setOnItemClickListener(new LoadMoreRecyclerView.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				Content content = adapter.getItem(position);
				if (content != null) {
					OpenHandler.openContent(context, content);
				}
			}
		});
		recyclerView.setHasFixedSize(false);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).build());
		adapter = new ShakeListAdapter();
		recyclerView.setAdapter(adapter);
		// Shows the refresh spinner for the initial load, which uses the same first-page path as a
		// pull.
		swipeRefreshLayout.setRefreshing(true);
		loadData();
	}

	private void loadData() {
		// Only first-page loads start a new generation; load-more pages keep the current one so
		// their replies still apply.
		if (page.isFirstPage()) {
			loadSeq++;
		}
		// Example: the first load has seq 1, a pull to refresh makes loadSeq 2, and a late reply
		// tagged 1 is then dropped.
		final int seq = loadSeq;
		try {
			Api.listDrawRaffle(page, new CallbackHandle(swipeRefreshLayout, recyclerView, page) {
				@Override
				public void onSuccess(String result) {
					// super.onSuccess runs before the generation check, so it is called for stale
					// replies as well.
					super.onSuccess(result);
					if (seq != loadSeq) {
						return;
					}
					List<Content> list = JsonParser.listDrawRaffle(result);
					// Checked when the reply arrives, not when it was sent; a first-page reply
					// replaces the list and any other page appends.
					if (page.isFirstPage()) {
						adapter.contents.clear();
					}
					if (list != null) {
						adapter.contents.addAll(list);
					}
					adapter.notifyDataSetChanged();
					recyclerView.notifyMoreFinish(list);
				}
			});
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Event(R.id.base_iv_back)
	private void onBackClick(View view) {
		finish();
	}

	private class ShakeListAdapter extends RecyclerView.Adapter<ShakeListHolder> {
		private List<Content> contents = new ArrayList<Content>();

		Content getItem(int position) {
			// Out-of-range positions give null, which the click listener skips.
			return position >= 0 && position < contents.size() ? contents.get(position) : null;
		}

		@Override
		public ShakeListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new ShakeListHolder(LayoutInflater.from(parent.getContext())
					.inflate(R.layout.shake_list_item, parent, false));
		}

		@Override
		public void onBindViewHolder(ShakeListHolder holder, int position) {
			holder.setData(contents.get(position), context);
		}

		@Override
		public int getItemCount() {
			return contents.size();
		}
	}
}
