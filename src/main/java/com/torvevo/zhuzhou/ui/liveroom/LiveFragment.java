/*
 * Shows a paged list of live rooms with pull-to-refresh and load-more. onViewCreated wires the
 * listeners and adapter and then requests the first page. A refresh resets the shared page to the
 * first page, a load-more advances it, and both call loadDate. loadDate sends Api.listLiveroom and
 * parses the reply with JsonParser.listLiveroom, replacing the rows on the first page and
 * appending them otherwise. Tapping a row opens its Content through OpenHandler.
 */
package com.torvevo.zhuzhou.ui.liveroom;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.marshalchen.ultimaterecyclerview.divideritemdecoration.HorizontalDividerItemDecoration;
import com.torvevo.lib.lmrv.LoadMoreRecyclerView;
import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.bean.Page;
import com.torvevo.zhuzhou.ui.base.BaseFragment;
import com.torvevo.zhuzhou.ui.handler.CallbackHandle;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.ui.liveroom.adapter.LiveListAdapter;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class LiveFragment extends BaseFragment {

	private LiveListAdapter mAdapter;
	/**
	 * Always 1 in this class and passed unchanged to every Api.listLiveroom call.
	 */
	private int publishFlag = 1;
	/**
	 * Shared by the refresh and load-more listeners and by the request callback, which reads it
	 * when the reply arrives, not when the request was sent.
	 */
	private Page page = new Page();
	/**
	 * Counter of first-page loads, used to drop replies to requests started before the latest
	 * refresh.
	 */
	private int loadSeq;

	@ViewInject(R.id.live_fragment_listView)
	private LoadMoreRecyclerView recyclerView;
	@ViewInject(R.id.swipe_refresh_layout)
	private SwipeRefreshLayout swipeRefreshLayout;
	private String nodeCode;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	public static LiveFragment newInstance(String param1, String param2) {
		LiveFragment fragment = new LiveFragment();
		return fragment;
	}

	public LiveFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
		}

	}

	@Override
	public void setMoveTop() {
		super.setMoveTop();
		if (recyclerView != null) {
			recyclerView.smoothScrollToPosition(0);
		}

	}

	private Activity mActivity;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// findview must run before loadDate, because the request callback uses mAdapter, which
		// findview creates.
		findview();
		loadDate();
		initview();
	}

	private void findview() {
		swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
		recyclerView.setOnLoadMoreListener(onLoadMoreListener);
		recyclerView.setOnItemClickListener(OnItemLiserner);
		recyclerView.setHasFixedSize(false);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(
				getContext()).build());
		mAdapter = new LiveListAdapter();
		recyclerView.setAdapter(mAdapter);
	}

	/**
	 * 加载数据
	 */
	private void loadDate() {
		// Only first-page loads bump the counter. If a page-2 request is pending with seq 1 and a
		// refresh raises loadSeq to 2, the page-2 reply compares 1 to 2 and is dropped. A
		// load-more keeps the current value, so its reply is accepted unless a refresh intervenes.
		if (page.isFirstPage()) {
			loadSeq++;
		}
		final int seq = loadSeq;
		try {
			CallbackHandle handle = new CallbackHandle(swipeRefreshLayout,
					recyclerView, page) {
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					if (seq != loadSeq) {
						return;
					}
					final List<Content> mList = JsonParser
							.listLiveroom(result);
					// The first page clears old rows before adding, so a refresh replaces the list
					// instead of appending to it.
					if (page.isFirstPage()) {
						mAdapter.clear();
					}
					mAdapter.addContents(mList);
					mAdapter.notifyDataSetChanged();
					if (recyclerView != null) {
						// Hands the parsed page to the recycler so it can end its load-more state.
						recyclerView.notifyMoreFinish(mList);
					}
				}

				@Override
				public void onFinished() {
					super.onFinished();
					// Stops the refresh spinner after each request that reaches onFinished,
					// including replies dropped by the sequence check.
					swipeRefreshLayout.setRefreshing(false);
				}
			};
			Api.listLiveroom(publishFlag, page, handle);
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	private void initview() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			return inflater.inflate(R.layout.fragment_main_live_resh, null);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	private LoadMoreRecyclerView.OnItemClickListener OnItemLiserner = new LoadMoreRecyclerView.OnItemClickListener() {
		@Override
		public void onItemClick(View v, int position) {
			// Uses the recycler's position directly as the adapter index.
			final Content contentItem = mAdapter.getItem(position);
			OpenHandler.openContent(getActivity(), contentItem);
		}
	};

	@SuppressWarnings("unused")
	private View.OnClickListener onClickReloadListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			loadDate();
		}
	};

	SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Resetting to the first page before loadDate makes it bump loadSeq and makes the
			// reply clear the existing rows.
			page.setFirstPage();
			loadDate();
		}
	};

	LoadMoreRecyclerView.OnLoadMoreListener onLoadMoreListener = new LoadMoreRecyclerView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			// Advances the shared page before the request, so loadDate asks for the next page and
			// its reply is appended.
			page.nextPage();
			loadDate();
		}
	};

}
