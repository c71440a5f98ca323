/*
 * Shows a paged list of votes with pull-to-refresh and load-more. onCreate wires the listeners and
 * requests the first page. Each request passes the shared Page to Api.listBallot, and its callback
 * appends the parsed votes to the adapter. A refresh bumps loadSeq, resets the page and clears the
 * adapter, so replies to older requests are dropped. Load-more advances the page and requests the
 * next one. Tapping an item opens its detail screen.
 */
package com.torvevo.zhuzhou.ui.vote;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvevo.lib.lmrv.LoadMoreRecyclerView;
import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.bean.Page;
import com.torvevo.zhuzhou.bean.Vote;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.ui.handler.CallbackHandle;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.ui.viewholder.VoteListItemViewHolder;
import com.torvevo.zhuzhou.view.ItemDivider;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_vote_list)
public class VoteListActivity extends BaseActivity {

	private static final String TAG = VoteListActivity.class.getSimpleName();
	private VoteListAdapter adapter;
	private Context context;
	/**
	 * Shared by every request: setFirstPage and nextPage change it before requestData reads it.
	 */
	private Page page = new Page(); 
	/** Bumped by each refresh; replies to requests sent before it are ignored. */
	private int loadSeq;
	
	
	@ViewInject(R.id.loadmore_recycler_view)
	private LoadMoreRecyclerView recyclerView;
	
	@ViewInject(R.id.swipe_refresh_layout)
	private SwipeRefreshLayout swipeRefreshLayout;

	@ViewInject(R.id.userHeaderText)
	private TextView userHeaderText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		userHeaderText.setText("问卷调查");
		swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
		recyclerView.setOnLoadMoreListener(onLoadMoreListener);
		recyclerView.setOnItemClickListener(onItemClickListener);
		recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Set before the divider is built here; onBindViewHolder also reads it later.
        context = this;
        recyclerView.addItemDecoration(new ItemDivider(context, R.drawable.item_divider));
        adapter = new VoteListAdapter();
        recyclerView.setAdapter(adapter);

		page.setFirstPage();
		requestData();
	}
	
	private void requestData() {
		// Captures the sequence current at send time. Example: a request sent with seq 0 is still
		// pending when the user refreshes and loadSeq becomes 1. Its reply then sees 0 != 1 and
		// returns without appending.
		final int seq = loadSeq;
		CallbackHandle handle = new CallbackHandle(swipeRefreshLayout, recyclerView, page) {
			@Override
			public void onSuccess(String result) {
				// Runs even for stale replies, because the staleness check comes after it.
				super.onSuccess(result);
				if (seq != loadSeq) {
					return;
				}
				List<Vote> votes = JsonParser.listBallot(result);
				adapter.addVotes(votes);
				adapter.notifyDataSetChanged();

				if (recyclerView != null) {
					// Hands this page's votes to the list once they have been appended.
					recyclerView.notifyMoreFinish(votes);
				}
			}
		};
		Api.listBallot(page, handle);
	}
	
	class VoteListAdapter extends RecyclerView.Adapter<VoteListItemViewHolder> {
		
		public final String TAG = VoteListAdapter.class.getSimpleName();
		private List<Vote> votes;

		/**
		 * Appends and never replaces, so earlier pages stay. The list is created on first call,
		 * even when votes is null, and a null argument adds nothing.
		 */
		public void addVotes(List<Vote> votes) {
			if (this.votes == null) {
				this.votes = new ArrayList<Vote>();
			}
			if (votes != null) {
				this.votes.addAll(votes);
			}
		}
		
		public void clear() {
			if (votes != null) {
				votes.clear();
			}
		}

		@Override
		public VoteListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vote_list_item, parent, false);
			return new VoteListItemViewHolder(view);
		}

		@Override
		public void onBindViewHolder(VoteListItemViewHolder holder, int position) {
			Vote vote = getItem(position);
			holder.setData(vote, context);
		}
		
		public Vote getItem(int position) {
			// Returns null only before the first addVotes. A position past the end throws from
			// List.get.
			return votes != null ? votes.get(position) : null;
		}

		@Override
		public int getItemCount() {
			return votes != null ? votes.size() : 0;
		}
	}
	
	private LoadMoreRecyclerView.OnItemClickListener onItemClickListener = new LoadMoreRecyclerView.OnItemClickListener() {
		@Override
		public void onItemClick(View v, int position) {
			Vote vote = adapter.getItem(position);
			if (vote != null) {
				// Passes the vote's id plus a fixed 0 to the detail screen.
				OpenHandler.openVoteDetailActivity(VoteListActivity.this, vote.getId(), 0);
			}
		}
	};
	
	LoadMoreRecyclerView.OnLoadMoreListener onLoadMoreListener = new LoadMoreRecyclerView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			p("loadMore");
			// Only the page moves here, not loadSeq, so the reply to this request is appended
			// after the current items.
			page.nextPage();
			requestData();
		}
	};

	SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			p("onRefresh");
			// The sequence is bumped before clearing so that any reply still in flight is
			// discarded, not appended to the fresh first page.
			loadSeq++;
			page.setFirstPage();
			adapter.clear();
			adapter.notifyDataSetChanged();
			requestData();
		}
	};
	
	@Event(value = { R.id.back})
	private void onBackClicked(View view) {
		// Only the back button is bound, so the switch has a single case.
		switch (view.getId()) {
		case R.id.back:
			this.finish();
			break;
		}
	}

}
