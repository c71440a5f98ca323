/*
 * Lists activities in one of two modes chosen by the "openFrom" extra: the signed-in member's own
 * activities in a single unpaged request, or the node's activity list, which pages through a
 * load-more footer. onCreate wires pull-to-refresh, load-more and item clicks, and each of these
 * calls initData. Every onResume resets page to the first page and reloads. Each response goes to
 * setData, which rebuilds or extends dataList for the adapter. The Page object is shared by the
 * listeners, initData, setData and each CallbackHandle. loadSeq lets a paged response that belongs
 * to an older refresh be dropped.
 */
package com.torvevo.zhuzhou.ui.user;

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
import com.torvevo.zhuzhou.bean.User;
import com.torvevo.zhuzhou.common.ConfigKeep;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.ui.handler.CallbackHandle;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.ui.user.adapter.UserHuodongAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的活动（openFrom为1，个人中心）或活动家（openFrom为2，发现页：全部活动）
 */
@ContentView(R.layout.fragment_huodong)
public class UserHuodongActivity extends BaseActivity {
	@ViewInject(R.id.userHeaderText)
	private TextView userHeaderText;
	@ViewInject(R.id.userHeaderBackIcon)
	private ImageView backicon;
	@ViewInject(R.id.userAddressAdd)
	private TextView userAddressAdd;
	@ViewInject(R.id.swipe_refresh_layout)
	private SwipeRefreshLayout swipeRefreshLayout;
	@ViewInject(R.id.huodong_list)
	private LoadMoreRecyclerView huodongList;

	private UserHuodongAdapter adapter;
	private List<HuodongListItem> dataList = new ArrayList<HuodongListItem>();
	private Page page = new Page();
	/**
	 * Incremented only when a first-page load starts. A paged response whose captured seq no
	 * longer matches came from an earlier refresh.
	 */
	private int loadSeq;
	private boolean isFromUsercenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra counts as 1, so the screen opens in user-center mode unless the caller
		// passes another value such as 2.
		isFromUsercenter = getIntent().getIntExtra("openFrom", 1) == 1;
		userHeaderText.setText(isFromUsercenter ? "我的活动" : "活动家");
		userAddressAdd.setVisibility(View.GONE);
		backicon.setVisibility(View.VISIBLE);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page.setFirstPage();
				initData();
			}
		});
		huodongList.setHasFixedSize(false);
		huodongList.setLayoutManager(new LinearLayoutManager(context));
		if (isFromUsercenter) {
			// 用户活动接口不分页
			huodongList.setLoadMoreEnable(false);
		} else {
			huodongList.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
				@Override
				public void onLoadMore() {
					page.nextPage();
					initData();
				}
			});
		}
		adapter = new UserHuodongAdapter(context);
		adapter.setIsFromUsercenter(isFromUsercenter);
		adapter.setActivityList(dataList);
		huodongList.setAdapter(adapter);
		huodongList.setOnItemClickListener(new LoadMoreRecyclerView.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Clicks on positions outside dataList are ignored, so get(position) cannot go out
				// of range.
				if (position < 0 || position >= dataList.size()) {
					return;
				}
				Content content = new Content();
				content.setId(dataList.get(position).getId());
				content.setType(Content.Type.ACTIVITY);
				OpenHandler.openContent(context, content);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// In user-center mode a signed-out user is sent to login and this screen closes, which
		// also skips the reload below.
		if (isFromUsercenter && !User.isAlreadyLogined()) {
			showToast("请先登录");
			OpenHandler.openUserLoginActivity(context);
			finish();
			return;
		}
		// Returning to the screen always reloads from page one and shows the refresh spinner, so
		// changes made elsewhere appear.
		page.setFirstPage();
		swipeRefreshLayout.setRefreshing(true);
		initData();
	}

	private void initData() {
		// Only a first-page load starts a new sequence. A load-more keeps the current seq, so its
		// response still counts as current.
		if (page.isFirstPage()) {
			loadSeq++;
		}
		// Captured per request. For example, if loadSeq goes from 3 to 4 on a refresh, a late
		// response tagged 3 is discarded.
		final int seq = loadSeq;
		try {
			if (isFromUsercenter) {
				Api.getHuodongDataByMemberId("" + User.getInstance().getUserId(),
						new CallbackHandle(swipeRefreshLayout, huodongList, page) {
							@Override
							public void onSuccess(String result) {
								List<HuodongListItem> list = JsonParser.getHuodongDataFromUserCenter(result);
								setData(list);
							}
						});
			} else {
				Api.getHuodongData(ConfigKeep.getNodeCode(), page,
						new CallbackHandle(swipeRefreshLayout, huodongList, page) {
							@Override
							public void onSuccess(String result) {
								// Drops node-list responses from a superseded refresh before they
								// can touch dataList.
								if (seq != loadSeq) {
									return;
								}
								Huodong huodong = JsonParser.getHuodongData(result);
								// A response that does not parse passes null, so setData appends
								// nothing but still finishes the load-more state.
								setData(huodong != null ? huodong.getActivityList() : null);
							}
						});
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void setData(List<HuodongListItem> list) {
		// page is read when the response arrives. A first-page response replaces the list, and any
		// later page is appended to it.
		if (page.isFirstPage()) {
			dataList.clear();
		}
		if (list != null) {
			dataList.addAll(list);
		}
		adapter.notifyDataSetChanged();
		huodongList.notifyMoreFinish(list);
		// The empty notice appears only when a first-page load leaves nothing to show, not when a
		// later page comes back empty.
		if (page.isFirstPage() && dataList.isEmpty()) {
			showToast(isFromUsercenter ? "您还没有参加活动" : "暂无活动");
		}
	}

	@Event(R.id.userHeaderBackIcon)
	private void onBackClick(View view) {
		finish();
	}
}
