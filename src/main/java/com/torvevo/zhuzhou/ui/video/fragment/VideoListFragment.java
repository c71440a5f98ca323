/*
 * Shows one column's contents as a paged list that can be pulled to refresh and extended by
 * scrolling to load more. onViewCreated reads the column id from the arguments, wires listeners
 * and the adapter in init, then requests the current page. Load-more advances the shared Page
 * before its request, while refresh resets it to the first page and empties the adapter first.
 * Every reply goes through the one callback in getVideoListData, where a sequence counter drops
 * replies to requests sent before the latest refresh. Rows open their content on tap, and a nested
 * listener handles the like and share buttons inside a row.
 */
package com.torvevo.zhuzhou.ui.video.fragment;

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
import com.torvevo.zhuzhou.ui.base.CallbackInterface;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.ui.handler.TopHandler;
import com.torvevo.zhuzhou.ui.video.adapter.VideoListAdapter;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;

public class VideoListFragment extends BaseFragment{
	@ViewInject(R.id.loadmore_recycler_view)
	private LoadMoreRecyclerView recyclerView;
	@ViewInject(R.id.swipe_refresh_layout)
	private SwipeRefreshLayout swipeRefreshLayout;
	
	private VideoListAdapter adapter;
	private ArrayList<Content> videoList;
	private static final String ARG_COLUMN_ID = "column_id";
	private int column_id;
	private Page page;
	/** Bumped by each refresh; replies to requests sent before it are ignored. */
	private int loadSeq;
	
	/**
	 * Stores the id in the field and, once arguments exist, in the arguments bundle so it is kept
	 * when the fragment is recreated; newInstance attaches the bundle before calling this so the
	 * id lands in it.
	 */
	public void setColumnId(int columnId) {
		this.column_id = columnId;
		if(getArguments()!=null){
			getArguments().putInt(ARG_COLUMN_ID, columnId);
		}
	}
	
	public static VideoListFragment newInstance(int columnId){
		VideoListFragment fragment = new VideoListFragment();
		fragment.setArguments(new Bundle());
		fragment.setColumnId(columnId);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v= inflater.inflate(R.layout.common_loadmore_recyclerview, null);
		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if(getArguments()!=null){
			// Falls back to the current field value when the bundle holds no id.
			column_id = getArguments().getInt(ARG_COLUMN_ID, column_id);
		}
		// init must run first because the request callback uses the page and adapter that init
		// creates.
		init();
		getVideoListData();
	}
	
	@Override
	public void setMoveTop() {
		super.setMoveTop();
		if(recyclerView!=null){
			recyclerView.smoothScrollToPosition(0);
		}
	}
	
	private void init(){
		page = new Page();
		swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
		recyclerView.setOnLoadMoreListener(onLoadMoreListener);
		recyclerView.setOnItemClickListener(onItemClickListener);
		recyclerView.setHasFixedSize(false);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).build());
		adapter = new VideoListAdapter(getActivity());
		adapter.setOnClistener(new VideoListClickListener());
		recyclerView.setAdapter(adapter);
	}

	LoadMoreRecyclerView.OnLoadMoreListener onLoadMoreListener=new LoadMoreRecyclerView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			// The page is advanced before the request; onError rolls it back, so a failed page is
			// asked for again on the next load.
			page.nextPage();
			getVideoListData();
		}
	};
	
	SwipeRefreshLayout.OnRefreshListener onRefreshListener=new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Bumping the counter before clearing makes any reply still in flight for the old
			// pages return early, so stale items are not put into the list that was just emptied.
			loadSeq++;
			page.setFirstPage();
			adapter.clearList();
			adapter.notifyDataSetChanged();
			getVideoListData();
		}
	};
	
	private void getVideoListData(){
		// Captures the counter at send time; for example a request sent at 2, followed by a
		// refresh that makes it 3, has its reply dropped at the check below.
		final int seq = loadSeq;
		Api.getColumnHomePageData(column_id, page, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				if(seq != loadSeq){
					return;
				}
				// The cast requires the parser to return an ArrayList; any other List type throws
				// ClassCastException here.
				videoList = (ArrayList<Content>) JsonParser.getColumnHomePageData(result);
				adapter.setVideoList(videoList);
				adapter.notifyDataSetChanged();
				if(recyclerView!=null){
					recyclerView.notifyMoreFinish(videoList);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				if(page!=null){
					// Undoes the nextPage made before this request so the failed page index is
					// reused.
					page.rollBackPage();
				}
				if(recyclerView!=null){
					recyclerView.notifyLoadFaild();
				}
			}

			@Override
			public void onCancelled(
					Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {
				// onFinished follows both success and failure, so the refresh spinner is hidden
				// either way.
				if(page!=null&&swipeRefreshLayout!=null){
					swipeRefreshLayout.setRefreshing(false);
				}
			}
		});
	}
	
	private LoadMoreRecyclerView.OnItemClickListener onItemClickListener=new LoadMoreRecyclerView.OnItemClickListener() {
		@Override
		public void onItemClick(View v, int position) {
			// The clicked position is used directly as the adapter index.
			Content content = adapter.getItem(position);
			OpenHandler.openContent(getActivity(), content);
		}
	};
	
	/**
	 * Handles the buttons inside a row, each of which carries its Content as the view tag. The
	 * like button sends a request through TopHandler and, only when it reports success, raises the
	 * local count by one (5 becomes 6) and redraws; the share button opens the share dialog with
	 * mode 0.
	 */
	public class VideoListClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			final Content content = (Content) v.getTag();
			switch(v.getId()){
			case R.id.video_zan:
				if(content!=null){
					TopHandler.handleTop(content, new CallbackInterface() {
						@Override
						public void onComplete(boolean isSuccess) {
							if(isSuccess){
								int count=content.getTopCount();
								content.setTopCount(count+1);
								adapter.notifyDataSetChanged();
							}
						}
					});
				}
				break;
			case R.id.video_share:
				OpenHandler.openShareDialog(getActivity(), content, 0);
				break;
			default:
				break;
			}
		}
	}
}
