/*
 * Shows a list of Integral records in a RecyclerView, binding each one through IntegralListHolder
 * on the item_userintegral layout. The caller appends batches with addContents and empties the
 * list with clear, and neither method notifies the RecyclerView, so redrawing after a change is
 * left to the caller.
 */
package com.torvevo.zhuzhou.ui.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Integral;
import com.torvevo.zhuzhou.ui.viewholder.IntegralListHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的积分列表适配器
 */
public class MyIntegralListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private List<Integral> contents;
	private Context mContext;
	public static final String TAG = MyIntegralListAdapter.class
			.getSimpleName();

	public MyIntegralListAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * The backing list is created on the first call even when the argument is null. Items are
	 * added into the adapter's own list, so later changes to the passed list are not shown.
	 */
	public void addContents(List<Integral> contents) {

		if (this.contents == null) {
			this.contents = new ArrayList<Integral>();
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
				R.layout.item_userintegral, parent, false);
		return new IntegralListHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof IntegralListHolder) {
			((IntegralListHolder) holder)
					.setData(getItem(position), mContext);
		}
	}

	public Integral getItem(int position) {
		// Returns null only before the first addContents call; after that, a position outside the
		// list throws IndexOutOfBoundsException.
		return (contents != null) ? contents.get(position) : null;
	}

	@Override
	public int getItemCount() {
		return (contents != null) ? contents.size() : 0;
	}

}
