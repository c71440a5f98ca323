/*
 * Shows lottery-record Content items in a RecyclerView through LottrryListHolder on the
 * mylottery_list_item layout. Data is appended with addContents and emptied with clear, and
 * neither call notifies the RecyclerView. One exchange listener, set on the adapter, is passed to
 * every holder as it is bound, so each row reports exchange clicks through that single listener.
 */
package com.torvevo.zhuzhou.ui.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.ui.user.MyLotteryRecordActivity;
import com.torvevo.zhuzhou.ui.viewholder.LottrryListHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的抽奖记录列表适配器
 */
public class MyLotteryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private List<Content> contents;
	private Context mContext;
	private MyLotteryRecordActivity.ExchangeClickListener exchangeClickListener;
	public static final String TAG = MyLotteryListAdapter.class.getSimpleName();

	public MyLotteryListAdapter(Context context) {
		this.mContext = context;
	}

	public void setExchangeClickListener(MyLotteryRecordActivity.ExchangeClickListener exchangeClickListener) {
		this.exchangeClickListener = exchangeClickListener;
	}

	public void addContents(List<Content> contents) {

		// The list is created lazily, so getItem and getItemCount treat the adapter as empty until
		// the first addContents call.
		if (this.contents == null) {
			this.contents = new ArrayList<Content>();
		}
		if (contents != null) {
			this.contents.addAll(contents);
		}
	}

	public void clear() {
		if (contents != null) {
			contents.clear();
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.mylottery_list_item, parent, false);
		return new LottrryListHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The listener is passed on every bind, before setData. A holder created before
		// setExchangeClickListener was called, or one that is recycled, therefore still gets the
		// current listener.
		if (holder instanceof LottrryListHolder) {
			((LottrryListHolder) holder).setExchangeClickListener(exchangeClickListener);
			((LottrryListHolder) holder)
					.setData(getItem(position), mContext);
		}
	}

	public Content getItem(int position) {
		return (contents != null) ? contents.get(position) : null;
	}

	@Override
	public int getItemCount() {
		return (contents != null) ? contents.size() : 0;
	}

}
