/*
 * Shows a paged, pull-to-refresh list of activities for the current node, fetched with
 * Api.getHuodongData and parsed by JsonParser. The shared Page object drives paging: a refresh
 * resets it to the first page, load-more advances it, and a failed request rolls it back. loadSeq
 * numbers each first-page request so that a response from an older refresh is dropped. Tapping an
 * item opens it as an ACTIVITY content through OpenHandler.
 */
package com.torvevo.zhuzhou.ui.huodong;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.lib.lmrv.LoadMoreRecyclerView;
import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.bean.Huodong;
import com.torvevo.zhuzhou.bean.HuodongListItem;
import com.torvevo.zhuzhou.bean.Page;
import com.torvevo.zhuzhou.common.ConfigKeep;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.ui.user.adapter.UserHuodongAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_huodong)
public class HuodongActivity extends BaseActivity {
	 @ViewInject(R.id.userHeaderText)
	 private TextView userHeaderText;
	 @ViewInject(R.id.userHeaderBackIcon)
	 private ImageView backicon;
	 @ViewInject(R.id.userAddressAdd)
	 private TextView userAddressAdd ;
	  @ViewInject(R.id.swipe_refresh_layout)
	 private SwipeRefreshLayout swipeRefreshLayout;
	 @ViewInject(R.id.huodong_list)
	 private LoadMoreRecyclerView huodongList;
	 private UserHuodongAdapter adapter;
	 private Huodong huodongData;
	 /**
	  * The list the adapter shows. A first-page load replaces it with a new list, and later pages
	  * are appended to it.
	  */
	 private List<HuodongListItem> dataList = new ArrayList<HuodongListItem>();
	 private Page page = new Page();
	 /**
	  * Counts first-page requests; onSuccess applies a response only if it carries the current
	  * count.
	  */
	 private int loadSeq;
			 
	 LoadMoreRecyclerView.OnLoadMoreListener onLoadMoreListener = new LoadMoreRecyclerView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				// The page is advanced before the request is sent, and onError steps it back if
				// the request fails.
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
				// The position indexes dataList, which is the same list instance handed to the
				// adapter.
				HuodongListItem huodongListItem = dataList.get(position);
				if(huodongListItem != null){
					// Only the id and the type are filled in, and this is all this screen passes
					// to OpenHandler.
					Content content = new Content();
					content.setId(huodongListItem.getId());
					content.setType(Content.Type.ACTIVITY);
					OpenHandler.openContent(context, content);
				}
			}
		};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();

	}
	/*
	 * 初始化页面
	 */
	private void initView() {
		userHeaderText.setText("活动");
		userAddressAdd.setVisibility(View.GONE);
		backicon.setVisibility(View.VISIBLE);
		swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
		huodongList.setHasFixedSize(false);
		huodongList.setOnLoadMoreListener(onLoadMoreListener);
		huodongList.setLayoutManager(new LinearLayoutManager(context));
		adapter = new UserHuodongAdapter(context);
		huodongList.setAdapter(adapter);
		huodongList.setOnItemClickListener(onItemClickListener);
	}
	/*
	 * 请求加载数据
	 */
	private void initData() {
		final String nodeCode =  ConfigKeep.getNodeCode();
		// Only first-page loads bump the sequence, so a refresh also invalidates any load-more
		// still in flight. For example, with loadSeq at 1 a pending next-page request carries 1; a
		// refresh raises loadSeq to 2, and the older response is then ignored.
		if (page.isFirstPage()) {
			loadSeq++;
		}
		final int seq = loadSeq;
		try {
			Api.getHuodongData(nodeCode, page, new org.xutils.common.Callback.CommonCallback<String>() {

				@Override
				public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
					return ;
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					if (page != null) {
						// Undoes the nextPage call made by load-more, so the next attempt requests
						// the same page again.
						page.rollBackPage();
					}
					if (huodongList != null) {
						huodongList.notifyLoadFaild();
					}
				}

				@Override
				public void onFinished() {
					if (page != null && swipeRefreshLayout != null) {
						// Runs when the request ends, whatever its outcome, and stops the refresh
						// spinner.
						swipeRefreshLayout.setRefreshing(false);
					}

				}

				@Override
				public void onSuccess(String result) {
					// Drops a stale response from a request that a newer first-page request has
					// superseded.
					if (seq != loadSeq) {
						return;
					}
					huodongData = JsonParser.getHuodongData(result);
					setContentData();
					if (huodongList != null) {
						huodongList.notifyMoreFinish(huodongData.getActivityList());
					}

				}
			});
		} catch (Throwable e) {
			e.printStackTrace();
		}
	
	}
	private void setContentData() {
		// On the first page, the old list is emptied and replaced by the parsed list; later pages
		// are appended to the existing list.
		if(page.isFirstPage()){
			dataList.clear();
			dataList = huodongData.getActivityList();
		}else{
			dataList.addAll(huodongData.getActivityList());
		}
		adapter.setActivityList(dataList);
		adapter.setIsFromUsercenter(false);
		adapter.notifyDataSetChanged();
		
		
	}
	@Event(R.id.userHeaderBackIcon)
	private void onClickBack(View view){
		finish();
	}

}
