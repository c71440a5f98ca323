/*
 * Shows the current user's award log as a paged list with pull-to-refresh and load-more, and lets
 * the user redeem an entry through a dialog. onCreate injects the views, wires the listeners and
 * adapter in findview, then starts the first load. Refresh resets the shared page to the first one
 * and load-more advances it; both then call loadData. A first-page load bumps loadSeq, so replies
 * to requests started before it are dropped. A row's exchange button opens ExchangeLotteryDialog,
 * and its confirm button sends the entered code through acceptPrize.
 */
package com.torvevo.zhuzhou.ui.user;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.divideritemdecoration.HorizontalDividerItemDecoration;
import com.torvevo.lib.lmrv.LoadMoreRecyclerView;
import com.torvevo.lib.lmrv.LoadMoreRecyclerView.OnItemClickListener;
import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.bean.Page;
import com.torvevo.zhuzhou.bean.User;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.ui.handler.CallbackHandle;
import com.torvevo.zhuzhou.ui.user.adapter.MyLotteryListAdapter;
import com.torvevo.zhuzhou.ui.user.dialog.ExchangeLotteryDialog;
import com.torvevo.zhuzhou.utils.JSONObject;

import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_shake_list)
public class MyLotteryRecordActivity extends BaseActivity {
	@ViewInject(R.id.swipe_refresh_layout)
	private SwipeRefreshLayout swipeRefreshLayout;
	@ViewInject(R.id.live_fragment_listView)
	private LoadMoreRecyclerView recyclerView;
	@ViewInject(R.id.base_iv_back)
	private ImageView ivBack;
	@ViewInject(R.id.base_title)
	private TextView tvTitle;
	private ExchangeLotteryDialog dialog;
	private MyLotteryListAdapter madapter;
	/**
	 * Shared with the refresh and load-more listeners and passed to each CallbackHandle, so the
	 * page position is read and changed in one place.
	 */
	private Page page = new Page();
	/**
	 * Load generation: raised only when a first-page load starts. Example: a load-more captures 1,
	 * a refresh raises it to 2, and the load-more reply, still carrying 1, is ignored.
	 */
	private int loadSeq;
	private User mUser = null;
	private List<Content> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		// Must run before loadData, which reads mUser and builds callbacks that use madapter.
		findview();
		loadData();
		initview();
	}

	private  void findview(){
		mUser = User.getInstance();
		swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
		recyclerView.setOnLoadMoreListener(onLoadMoreListener);
		recyclerView.setOnItemClickListener(OnItemLiserner);
		recyclerView.setHasFixedSize(false);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .build());
		madapter = new MyLotteryListAdapter(context);
		madapter.setExchangeClickListener(new ExchangeClickListener());
		recyclerView.setAdapter(madapter);
	}
	

	private OnItemClickListener OnItemLiserner = new OnItemClickListener(){
		@Override
		public void onItemClick(View view, int position) {
		}
	};
	

	SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			p("onRefresh");
			// The page is reset before loadData so that it sees a first-page load and raises
			// loadSeq.
			page.setFirstPage();
			loadData();
		}
	};
	

	LoadMoreRecyclerView.OnLoadMoreListener onLoadMoreListener = new LoadMoreRecyclerView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			p("loadMore");
			// Advancing first makes loadData request the next page and keep loadSeq unchanged.
			page.nextPage();
			loadData();
		}
	};
	

	
	private void loadData() {
		if (page.isFirstPage()) {
			loadSeq++;
		}
		final int seq = loadSeq;
		try {
			CallbackHandle handle = new CallbackHandle(swipeRefreshLayout, recyclerView, page) {
				public void onSuccess(String result) {
					super.onSuccess(result);;
					// A reply from an older generation is discarded so it cannot mix into a list
					// that a refresh has since restarted.
					if (seq != loadSeq) {
						return;
					}
					mList = JsonParser.listAwardLogsByMemberId(result);
					// A first page replaces the adapter's rows; later pages are appended after
					// them.
					if (page.isFirstPage()) {
						madapter.clear();
					}
					madapter.addContents(mList);
					madapter.notifyDataSetChanged();
					if (recyclerView != null) {
						recyclerView.notifyMoreFinish(mList);
					}
				};

				@Override
				public void onFinished() {
					super.onFinished();
					// Runs after the shared handler's own finishing step, so the pull-to-refresh
					// spinner stops whatever the outcome.
					swipeRefreshLayout.setRefreshing(false);
				}
			};
			// Any Throwable raised while building or sending the request is printed and not
			// rethrown.
			Api.listAwardLogsByMemberId(mUser.getUserId(), page, handle);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	
	private void initview() {
		tvTitle.setText("抽奖记录");
		ivBack.setVisibility(View.VISIBLE);
	}


	@Event(type = OnClickListener.class, value = { R.id.base_iv_back})
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.base_iv_back:
			MyLotteryRecordActivity.this.finish();
			break;
		}
	}
	
	public class ExchangeClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Rows whose view carries no Content tag are ignored.
			Content exchange = (Content) v.getTag();
			if (exchange != null) {
				showExchangeDialog(exchange);
			}
		}

	}
	
	private void showExchangeDialog(final Content exchange) {
		// Kept in a field so that acceptPrize's success path can dismiss it.
		dialog = new ExchangeLotteryDialog(context, exchange.getContentId(),
				new ExchangeLotteryDialog.ExchangeClickListener() {

					@Override
					public void onClick(View view, String exchangeCode) {
						switch (view.getId()) {
						// Only the confirm button submits the code; other clicks reported by the
						// dialog do nothing.
						case R.id.confim:
							acceptPrize(exchange, exchangeCode);
							break;
						}
					}
				});
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void acceptPrize(final Content exchange, String identifyingCode) {
		Api.acceptPrize(exchange.getContentId(), identifyingCode, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException arg0) {
				
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				showToast("领奖失败");
			}

			@Override
			public void onFinished() {
				
			}

			@Override
			public void onSuccess(String result) {
				try {
					// The message is read before the success check but shown only when the claim
					// fails.
					String msg = new JSONObject(result).getString("message");
					if (JsonParser.isSuccess(result)) {
						dialog.dismiss();
						// The row's Content is updated in place and the list redrawn, with no
						// reload from the server.
						exchange.setStatus(1);
						madapter.notifyDataSetChanged();
					}else{
						showToast(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	

}
