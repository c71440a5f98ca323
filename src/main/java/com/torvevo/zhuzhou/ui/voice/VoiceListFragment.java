/*
 * Shows one column's content as a paged list with pull-to-refresh, load-more and an optional
 * header of top recommendations. onViewCreated wires the listeners and adapter, resets the shared
 * Page to the first page and fetches it. Refresh and load-more move that same Page and call
 * requestData again. Each response is checked against a running request counter, so only the
 * latest request updates the list. A first-page response clears the adapter and rebuilds the
 * header before its items are appended, while later pages are only appended.
 */
package com.torvevo.zhuzhou.ui.voice;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.torvevo.lib.lmrv.LoadMoreRecyclerView;
import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.bean.Page;
import com.torvevo.zhuzhou.ui.base.BaseFragment;
import com.torvevo.zhuzhou.ui.handler.CallbackHandle;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.ui.viewholder.TopViewHolder;
import com.torvevo.zhuzhou.ui.voice.adapter.VoiceListAdapter;
import com.torvevo.zhuzhou.utils.L;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.common_loadmore_recyclerview)
public class VoiceListFragment extends BaseFragment 
{
	private static final String TAG = VoiceListFragment.class.getSimpleName();
	@ViewInject(R.id.loadmore_recycler_view)
	private LoadMoreRecyclerView recyclerView;
	@ViewInject(R.id.swipe_refresh_layout)
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Shared paging cursor: the listeners move it before each requestData, and the callback also
	 * receives it and checks isFirstPage when the response arrives.
	 */
	private Page page = new Page();
	private TopViewHolder holder;
	private View headerView = null;
	private RelativeLayout bottom_line;
	private VoiceListAdapter adapter;
	private int columnId;
	/**
	 * Incremented once per request; a response is applied only if its own number still equals this
	 * value.
	 */
	private int requestSeq;
	
	public void setColumnId(int columnId) 
	{
		this.columnId = columnId;
	}

	/**
	 * The column id is stored in a field through the setter and in the arguments, so it survives
	 * recreation. requestData reads it for every page.
	 */
	public static VoiceListFragment newInstance(int columnId)
	{
		VoiceListFragment fragment = new VoiceListFragment();
		fragment.setColumnId(columnId);
		Bundle args = new Bundle();
		args.putInt("columnId", columnId);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		super.onViewCreated(view, savedInstanceState);
		// The stored argument takes priority, and the field is only the fallback when the key is
		// absent; on an instance made without the setter the field is 0, so the argument supplies
		// the column.
		if (getArguments() != null) columnId = getArguments().getInt("columnId", columnId);
		L.i(TAG, "onViewCreated columnId:"+columnId);
		
		swipeRefreshLayout.setOnRefreshListener(onRefreshListener);//下拉刷新事件
        recyclerView.setOnLoadMoreListener(onLoadMoreListener);//加载更多事件
        recyclerView.setOnItemClickListener(onItemClickListener);//item点击事件
        recyclerView.setHasFixedSize(false);

        adapter = new VoiceListAdapter(context);
        recyclerView.setAdapter(adapter);
        
		//通过View holder设置置顶内容
		headerView = LayoutInflater.from(getContext()).inflate(R.layout.base_top_recommend_layout, null);
		bottom_line = (RelativeLayout) headerView.findViewById(R.id.bottom_line);
		// The divider at the bottom of the header is hidden for this list.
		bottom_line.setVisibility(View.GONE);
        holder = new TopViewHolder(headerView);
        
		// Starting from the first page makes the first response clear the adapter and build the
		// header.
		page.setFirstPage();
        requestData();
	}
	
	
	private LoadMoreRecyclerView.OnItemClickListener onItemClickListener = new LoadMoreRecyclerView.OnItemClickListener() 
	{
        @Override
        public void onItemClick(View v, int position) 
        {
        	// getItem returns null only while the adapter has never received a list, hence the
        	// check.
        	Content content = adapter.getItem(position);
        	if(content != null)
        	{
        		OpenHandler.openContent(context, content);
        	}
        }
    };
    
    /**
     * 加载更多监听器
     */
    LoadMoreRecyclerView.OnLoadMoreListener onLoadMoreListener = new LoadMoreRecyclerView.OnLoadMoreListener() 
    {
        @Override
        public void onLoadMore() 
        {
            p("loadMore");
            // The shared page is advanced before the request, so the response takes the
            // append-only path.
            page.nextPage();
            requestData();
        }
    };
    
    /**
     * 下拉刷新监听器
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() 
    {
        @Override
        public void onRefresh() 
        {
            p("onRefresh");
            // Rewinding to the first page makes the response clear the old items instead of
            // appending to them.
            page.setFirstPage();
            requestData();
        }
    };
	
	private void requestData() 
	{
		// Example: load-more takes seq 4, then a refresh takes seq 5; when the seq 4 response
		// arrives, 4 != 5 and it is dropped, so old rows never mix into the refreshed list.
		final int seq = ++requestSeq;
		CallbackHandle handle = new CallbackHandle(swipeRefreshLayout, recyclerView, page) 
		{
			@Override
			public void onSuccess(String result) 
			{
				super.onSuccess(result);
				// super.onSuccess still runs for stale responses; only the list update below is
				// skipped.
				if (seq != requestSeq) return;
				if(page.isFirstPage())
				{
					Log.i("AAA",result);
					adapter.clear();
					//设置置顶推荐
					List<Content> topContents = JsonParser.getColumnHomePageDataForTop(result);
					// A new LinearLayoutManager is installed on every first-page response, before
					// the header is attached.
					recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
					// With no top items the header is removed, so a refresh that no longer returns
					// them also drops an old header.
					if(topContents != null && topContents.size() > 0)
					{
						holder.setup(topContents);
						recyclerView.setHeaderView(headerView);
					}
					else
					{
						recyclerView.setHeaderView(null);
					}
					
				}
				// Items from every page go through addContents, which ignores a null list.
				List<Content> contents = JsonParser.getColumnHomePageData(result);
				adapter.addContents(contents);
				adapter.notifyDataSetChanged();
				if (recyclerView != null) {
					// Reports this page's items back to the list after they have been added and
					// the adapter notified.
					recyclerView.notifyMoreFinish(contents);
				}
			}
			
			@Override
			public void onFinished() {
				super.onFinished();

			}
		};
		
		// Sends the request for the current column and page; the callback above applies the
		// result.
		Api.getColumnHomePageData(columnId, page, handle);

	}
	
	/**
	 * 音频的响应事件监听器
	 **/
	public class AudioListClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view) 
		{
			// The Content comes from the clicked view's tag, so that view must carry one; only the
			// share button's id triggers an action.
			Content content = (Content)view.getTag();
			
			switch (view.getId()) 
			{
			case R.id.video_share:
				OpenHandler.openShareDialog(getActivity(), content, 0);
				break;
				
			default:
				break;
			}

		}
	}
}
