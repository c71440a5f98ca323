/*
 * Shows one of three lists in a load-more RecyclerView, chosen by the mode argument. Approved
 * reports for a category and my uploaded reports come from paged MMSApi requests, while local
 * drafts are read from DatabaseUtil in one pass. refresh() bumps loadSeq, resets the page and
 * empties the adapter, then either reads the drafts or sends the first request. Load-more advances
 * the page and appends the next response to the same list. Tapping a server item opens its detail
 * screen; tapping a draft passes it to BaoliaoActivity.
 */
package com.torvevo.zhuzhou.ui.baoliao.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvevo.lib.lmrv.LoadMoreRecyclerView;
import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.api.MMSApi;
import com.torvevo.zhuzhou.bean.Page;
import com.torvevo.zhuzhou.ui.baoliao.activity.BaoliaoActivity;
import com.torvevo.zhuzhou.ui.baoliao.bean.BaoliaoContent;
import com.torvevo.zhuzhou.ui.baoliao.bean.SaveContentModle;
import com.torvevo.zhuzhou.ui.baoliao.db.DatabaseUtil;
import com.torvevo.zhuzhou.ui.base.BaseFragment;
import com.torvevo.zhuzhou.ui.handler.CallbackHandle;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.ui.viewholder.MybaoliaoViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @Description: 爆料列表页：某分类下已通过的爆料、我上传的爆料，或本机未上传的草稿
 */
@ContentView(R.layout.common_loadmore_recyclerview)
public class BaoliaoListFragment extends BaseFragment {

	/**
	 * Any mode value other than MODE_MINE or MODE_LOCAL is handled exactly like MODE_CATEGORY by
	 * requestData, load-more and the adapter.
	 */
	public static final int MODE_CATEGORY = 0;
	public static final int MODE_MINE = 1;
	public static final int MODE_LOCAL = 2;

	@ViewInject(R.id.swipe_refresh_layout)
	private SwipeRefreshLayout swipeRefreshLayout;
	@ViewInject(R.id.loadmore_recycler_view)
	private LoadMoreRecyclerView recyclerView;

	private int mode;
	private int categoryId;
	/**
	 * Paging state shared by refresh(), which resets it to the first page, and load-more, which
	 * advances it before each request; it is also handed to CallbackHandle.
	 */
	private Page page = new Page();
	/** 每次刷新递增，旧请求的结果不再使用 */
	private int loadSeq;
	private ListAdapter adapter;

	public static BaoliaoListFragment newInstance(int mode, int categoryId) {
		BaoliaoListFragment fragment = new BaoliaoListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("mode", mode);
		bundle.putInt("category_id", categoryId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Without arguments both fields stay 0, so the fragment behaves as MODE_CATEGORY with
		// category 0.
		if (getArguments() != null) {
			mode = getArguments().getInt("mode");
			categoryId = getArguments().getInt("category_id");
		}
		adapter = new ListAdapter();
		recyclerView.setHasFixedSize(false);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setAdapter(adapter);
		recyclerView.setOnItemClickListener(new LoadMoreRecyclerView.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Positions outside items are ignored, which also covers a click that arrives
				// after refresh() has emptied the list.
				if (position < 0 || position >= adapter.items.size()) {
					return;
				}
				Object item = adapter.items.get(position);
				if (item instanceof BaoliaoContent) {
					OpenHandler.openBaoliaoDetailActivity(context, (BaoliaoContent) item);
				} else {
					Intent intent = new Intent(context, BaoliaoActivity.class);
					intent.putExtra("conent", (SaveContentModle) item);
					startActivity(intent);
				}
			}
		});
		recyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Drafts are all loaded at once, so load-more only reports completion with no new
				// items.
				if (mode == MODE_LOCAL) {
					recyclerView.notifyMoreFinish(null);
				} else {
					page.nextPage();
					requestData();
				}
			}
		});
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refresh();
			}
		});
		// Draft mode skips the load here because onResume, which follows, calls refresh() once the
		// adapter exists.
		if (mode != MODE_LOCAL) {
			refresh();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 草稿可能在别的界面被修改，回到本页时重新读取
		if (mode == MODE_LOCAL && adapter != null) {
			refresh();
		}
	}

	private void refresh() {
		// Incrementing first makes any response still in flight from before this refresh fail the
		// seq check in onSuccess.
		loadSeq++;
		page.setFirstPage();
		adapter.items.clear();
		adapter.notifyDataSetChanged();
		if (mode == MODE_LOCAL) {
			loadDrafts();
			// Reading drafts finishes synchronously, so the refresh spinner can be stopped right
			// away.
			swipeRefreshLayout.setRefreshing(false);
		} else {
			requestData();
		}
	}

	private void requestData() {
		// Captured per request and compared with loadSeq on return; for example, a page-2 request
		// sent at seq 3 is ignored if a pull-to-refresh moved loadSeq to 4 before it answered.
		final int seq = loadSeq;
		CallbackHandle handle = new CallbackHandle(swipeRefreshLayout, recyclerView, page) {
			@Override
			public void onSuccess(String result) {
				if (seq != loadSeq) {
					return;
				}
				// The parser must match the API called below: MODE_MINE uses listProgramByUser,
				// and every other mode uses the approved-by-category call.
				List<BaoliaoContent> list = mode == MODE_MINE
						? JsonParser.listProgramByUser(result)
						: JsonParser.listApprovedProgramByCategoryId(result);
				if (list != null) {
					adapter.items.addAll(list);
				}
				adapter.notifyDataSetChanged();
				recyclerView.notifyMoreFinish(list);
			}
		};
		if (mode == MODE_MINE) {
			MMSApi.listProgramByUser(page, handle);
		} else {
			MMSApi.listApprovedProgramByCategoryId(categoryId, page, handle);
		}
	}

	/**
	 * Opens the database, copies every row into SaveContentModle objects, closes the cursor and
	 * the database, then appends all drafts at once to the list that refresh() has just emptied.
	 */
	private void loadDrafts() {
		DatabaseUtil dbUtil = new DatabaseUtil(context);
		dbUtil.open();
		Cursor cursor = dbUtil.fetchAllBaoliao();
		List<SaveContentModle> drafts = new ArrayList<SaveContentModle>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				SaveContentModle draft = new SaveContentModle();
				// Column 0 is KEY_ID because fetchAllBaoliao projects it first.
				draft.setId(cursor.getInt(0));
				draft.setTime(cursor.getString(cursor.getColumnIndex(DatabaseUtil.KEY_TIME)));
				draft.setMessage(cursor.getString(cursor.getColumnIndex(DatabaseUtil.KEY_MESSAGE)));
				draft.setAddress(cursor.getString(cursor.getColumnIndex(DatabaseUtil.KEY_ADDRESS)));
				draft.setAddressStr(draft.getAddress());
				draft.setTags(cursor.getString(cursor.getColumnIndex(DatabaseUtil.KEY_TAGS)));
				draft.setTagindex(cursor.getString(cursor.getColumnIndex(DatabaseUtil.KEY_TAGS_INDEX)));
				String images = cursor.getString(cursor.getColumnIndex(DatabaseUtil.KEY_IMAGE_URL));
				// Image paths are stored comma-separated: "a.jpg,b.jpg" gives a two-item list,
				// while an empty value leaves imgUrlList unset.
				if (!TextUtils.isEmpty(images)) {
					List<String> imageList = new ArrayList<String>();
					for (String img : images.split(",")) {
						imageList.add(img);
					}
					draft.setImgUrlList(imageList);
				}
				draft.setImgUrl(images);
				draft.setVideoUrl(cursor.getString(cursor.getColumnIndex(DatabaseUtil.KEY_VIDEO_URL)));
				drafts.add(draft);
			}
			cursor.close();
		}
		dbUtil.close();
		adapter.items.addAll(drafts);
		adapter.notifyDataSetChanged();
		recyclerView.notifyMoreFinish(drafts);
	}

	/**
	 * Maps review status for MODE_MINE rows: 1 is approved, 2 is rejected, and any other value,
	 * including 0, shows as under review.
	 */
	private static String statusText(int status) {
		if (status == 1) {
			return "已通过";
		} else if (status == 2) {
			return "未通过";
		}
		return "审核中";
	}

	/**
	 * Holds server reports and drafts in one untyped list; each bind picks its branch by
	 * instanceof and treats anything that is not BaoliaoContent as a draft.
	 */
	class ListAdapter extends RecyclerView.Adapter<MybaoliaoViewHolder> {
		private final List<Object> items = new ArrayList<Object>();

		@Override
		public MybaoliaoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new MybaoliaoViewHolder(LayoutInflater.from(parent.getContext())
					.inflate(R.layout.mybaoliao_list_item, parent, false));
		}

		@Override
		public void onBindViewHolder(MybaoliaoViewHolder holder, int position) {
			Object item = items.get(position);
			String img;
			boolean hasVideo;
			if (item instanceof BaoliaoContent) {
				BaoliaoContent content = (BaoliaoContent) item;
				holder.titleText.setText(content.getTitle());
				holder.typeView.setText(mode == MODE_MINE ? statusText(content.getStatus()) : content.getTime());
				img = content.getImgUrl();
				hasVideo = !TextUtils.isEmpty(content.getVideoUrl()) || !TextUtils.isEmpty(content.getVideoId());
			} else {
				SaveContentModle draft = (SaveContentModle) item;
				holder.titleText.setText(draft.getMessage());
				holder.typeView.setText("未上传 " + (draft.getTime() == null ? "" : draft.getTime()));
				img = null;
				if (draft.getImgUrlList() != null && !draft.getImgUrlList().isEmpty()) {
					img = "file://" + draft.getImgUrlList().get(0);
				} else if (!TextUtils.isEmpty(draft.getImgUrl())) {
					img = "file://" + draft.getImgUrl();
				}
				hasVideo = !TextUtils.isEmpty(draft.getVideoUrl());
			}
			// Every bind sets the title, subtitle, video icon and image, so a recycled holder
			// keeps nothing from its previous item.
			holder.videoIcon.setVisibility(hasVideo ? View.VISIBLE : View.GONE);
			imageLoader.displayImage(img, holder.imageView, options);
		}

		@Override
		public int getItemCount() {
			return items.size();
		}
	}
}
