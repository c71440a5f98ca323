/*
 * The activity shows one store from the "id" extra, defaulting to 0. It puts the store in a list
 * header and its group deals as rows. A single request fills everything: on success the title and
 * header are set from the Store and the adapter's rows are replaced with store.getGroups().
 * Pull-to-refresh reruns the same request. Load-more is switched off, so there is no paging.
 * Tapping a row opens that deal's detail by group id.
 */
package com.torvevo.zhuzhou.ui.o2o.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.lib.lmrv.LoadMoreRecyclerView;
import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.ui.o2o.adapter.TuanListAdapter;
import com.torvevo.zhuzhou.ui.o2o.api.JsonParser;
import com.torvevo.zhuzhou.ui.o2o.api.O2oApi;
import com.torvevo.zhuzhou.ui.o2o.bean.Store;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 商家详情（extra "id"）：商家图片、地址、电话、介绍和本店团购，点团购打开团购详情
 */
@ContentView(R.layout.activity_o2o_list)
public class EcBusinessDetailActivity extends BaseActivity {

	@ViewInject(R.id.base_iv_back)
	private ImageView ivBack;
	@ViewInject(R.id.base_title)
	private TextView tvTitle;
	@ViewInject(R.id.swipe_refresh_layout)
	private SwipeRefreshLayout swipeRefreshLayout;
	@ViewInject(R.id.load_recycler_view)
	private LoadMoreRecyclerView recyclerView;

	private int storeId;
	private TuanListAdapter mAdapter;
	private View headerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		loadDate();
	}

	private void init() {
		storeId = getIntent().getIntExtra("id", 0);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		// Inflated against the list for its layout params, without attaching; setHeaderView
		// attaches it.
		headerView = LayoutInflater.from(context).inflate(R.layout.o2o_store_header, recyclerView, false);
		// Hidden until the first successful load, so an empty header is never shown.
		headerView.setVisibility(View.GONE);
		mAdapter = new TuanListAdapter(context);
		recyclerView.setHasFixedSize(false);
		recyclerView.setHeaderView(headerView);
		// All of a store's deals arrive in one response, so paging is disabled.
		recyclerView.setLoadMoreEnable(false);
		recyclerView.setAdapter(mAdapter);
		recyclerView.setOnItemClickListener(new LoadMoreRecyclerView.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// The position is checked against the adapter's count before getItem is called.
				if (position >= 0 && position < mAdapter.getItemCount()) {
					OpenHandler.openGroupbyActivity(context, mAdapter.getItem(position).getGroup_id());
				}
			}
		});
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadDate();
			}
		});
	}

	@Event(value = { R.id.base_iv_back }, type = View.OnClickListener.class)
	private void onClick(View v) {
		finish();
	}

	private void loadDate() {
		// The spinner is turned on here as well, so the first load shows it too, not just
		// pull-to-refresh.
		swipeRefreshLayout.setRefreshing(true);
		O2oApi.storeContent(storeId, new CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				Store store = JsonParser.storeContent(result);
				// A failed parse leaves the previous header and rows in place.
				if (store == null) {
					showToast("获取数据失败..");
					return;
				}
				tvTitle.setText(store.getStore_name());
				setHeader(store);
				// Clearing before adding makes a refresh replace the rows instead of appending.
				mAdapter.clear();
				mAdapter.addContents(store.getGroups());
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				showToast("获取数据失败..");
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
				swipeRefreshLayout.setRefreshing(false);
			}
		});
	}

	/**
	 * The header's child views are looked up again on every load instead of being cached.
	 */
	private void setHeader(Store store) {
		headerView.setVisibility(View.VISIBLE);
		imageLoader.displayImage(store.getStore_pic(),
				(ImageView) headerView.findViewById(R.id.o2o_store_header_image), options);
		((TextView) headerView.findViewById(R.id.o2o_store_header_name)).setText(store.getStore_name());
		((TextView) headerView.findViewById(R.id.o2o_store_header_address)).setText(
				TextUtils.isEmpty(store.getAddress()) ? "" : "地址：" + store.getAddress());
		((TextView) headerView.findViewById(R.id.o2o_store_header_phone)).setText(
				TextUtils.isEmpty(store.getTelephone()) ? "" : "电话：" + store.getTelephone());
		((TextView) headerView.findViewById(R.id.o2o_store_header_desc)).setText(store.getDescription());
	}
}
