/*
 * The activity shows a paged store list, where pull-to-refresh restarts from page one and
 * scrolling to the end loads the next page. refresh and onLoadMore both feed loadDate, which
 * appends each page's parsed stores to the adapter and hands the page to the list so it can settle
 * its load-more state. A sequence number drops replies that belong to a list a refresh has already
 * cleared. A lastFailed flag makes the next load-more retry the same page instead of skipping it.
 * Tapping a row opens the store's detail by store id.
 */
package com.torvevo.zhuzhou.ui.o2o;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.lib.lmrv.LoadMoreRecyclerView;
import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.ui.o2o.api.JsonParser;
import com.torvevo.zhuzhou.ui.o2o.api.O2oApi;
import com.torvevo.zhuzhou.ui.o2o.bean.PageOne;
import com.torvevo.zhuzhou.ui.o2o.bean.Store;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 电商首页：商家列表，点商家打开商家详情
 */
@ContentView(R.layout.activity_o2o_list)
public class EcBusinessHomeActivity extends BaseActivity {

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

	private StoreAdapter mAdapter;
	/**
	 * Page cursor shared by refresh, which resets it, and load-more, which advances it before each
	 * request.
	 */
	private PageOne page = new PageOne();
	/**
	 * When set, the next load-more repeats the failed page. For example, if page 2 fails, the next
	 * scroll asks for page 2 again, not page 3.
	 */
	private boolean lastFailed;
	/**
	 * Bumped by each refresh; every request remembers the value it started with, so replies from
	 * an older generation are ignored.
	 */
	private int loadSeq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		refresh();
	}

	private void init() {
		tvTitle.setText(R.string.o2o_ec_title);
		mAdapter = new StoreAdapter();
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
				if (!lastFailed) {
					page.nextPage();
				}
				loadDate();
			}
		});
		recyclerView.setOnItemClickListener(new LoadMoreRecyclerView.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Bounds check against the adapter's own list, so a position outside it does
				// nothing.
				if (position >= 0 && position < mAdapter.stores.size()) {
					OpenHandler.openSellerActivity(context, mAdapter.stores.get(position).getStore_id());
				}
			}
		});
	}

	@Event(value = { R.id.base_iv_back }, type = View.OnClickListener.class)
	private void onClick(View v) {
		finish();
	}

	private void refresh() {
		// Increments before clearing, so a page-3 request still in flight with the old number
		// cannot append to the emptied list.
		loadSeq++;
		page.setFirstPage();
		lastFailed = false;
		// The list is emptied and redrawn right away, so stale stores are not shown while page one
		// loads.
		mAdapter.stores.clear();
		mAdapter.notifyDataSetChanged();
		swipeRefreshLayout.setRefreshing(true);
		loadDate();
	}

	private void loadDate() {
		final int seq = loadSeq;
		O2oApi.storelist(page, new CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				// The callback is dropped when a refresh started after this request. For example,
				// a request made with seq 0 returns after loadSeq became 1.
				if (seq != loadSeq) {
					return;
				}
				lastFailed = false;
				List<Store> list = JsonParser.storelist(result);
				mAdapter.stores.addAll(list);
				mAdapter.notifyDataSetChanged();
				// The page just received is passed to the list, so it can judge from that page
				// alone whether more may follow.
				recyclerView.notifyMoreFinish(list);
				// The empty label depends on the whole list, not on this page, so an empty later
				// page keeps the rows visible.
				tvEmpty.setVisibility(mAdapter.stores.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				if (seq != loadSeq) {
					return;
				}
				// The cursor is left on the failed page; only the flag changes.
				lastFailed = true;
				recyclerView.notifyLoadFaild();
				showToast("获取数据失败..");
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
				// A stale request must not stop the spinner started by the newer refresh.
				if (seq != loadSeq) {
					return;
				}
				swipeRefreshLayout.setRefreshing(false);
			}
		});
	}

	class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.StoreViewHolder> {
		/**
		 * Filled only by loadDate and cleared only by refresh; the activity also reads it to
		 * resolve taps.
		 */
		private final List<Store> stores = new ArrayList<Store>();

		@Override
		public StoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new StoreViewHolder(LayoutInflater.from(parent.getContext())
					.inflate(R.layout.o2o_store_item, parent, false));
		}

		@Override
		public void onBindViewHolder(StoreViewHolder holder, int position) {
			Store store = stores.get(position);
			holder.name.setText(store.getStore_name());
			holder.address.setText(store.getAddress());
			holder.phone.setText(store.getTelephone());
			// imageLoader and options are not declared in this class; they come from the
			// activity's superclass chain.
			imageLoader.displayImage(store.getStore_pic(), holder.image, options);
		}

		@Override
		public int getItemCount() {
			return stores.size();
		}

		class StoreViewHolder extends RecyclerView.ViewHolder {
			ImageView image;
			TextView name;
			TextView address;
			TextView phone;

			StoreViewHolder(View itemView) {
				super(itemView);
				image = (ImageView) itemView.findViewById(R.id.o2o_store_image);
				name = (TextView) itemView.findViewById(R.id.o2o_store_name);
				address = (TextView) itemView.findViewById(R.id.o2o_store_address);
				phone = (TextView) itemView.findViewById(R.id.o2o_store_phone);
			}
		}
	}
}
