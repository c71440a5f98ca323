/*
 * Supplies one row per home-page column to a RecyclerView: each row is a HomeSectionViewHolder
 * inflated from home_column_section and filled by its setColumn with the Column at that position.
 * setColumns only swaps the list and does not notify, so the caller must refresh the adapter after
 * setting it.
 */
package com.torvevo.zhuzhou.ui.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Column;
import com.torvevo.zhuzhou.ui.home.HomeFragment;
import com.torvevo.zhuzhou.ui.viewholder.HomeSectionViewHolder;

import java.util.List;

/**
 * 首页栏目列表：每个栏目一行，由 HomeSectionViewHolder 显示栏目名和栏目内容。
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeSectionViewHolder> {

	private Context context;
	private LayoutInflater inflater;
	private List<Column> columns;
	private HomeFragment fragment;

	public HomeAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setColumns(List<Column> columns) {
		this.columns = columns;
	}

	public void setFragment(HomeFragment fragment) {
		this.fragment = fragment;
	}

	public HomeFragment getFragment() {
		return fragment;
	}

	@Override
	public HomeSectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		HomeSectionViewHolder holder = new HomeSectionViewHolder(inflater.inflate(R.layout.home_column_section, parent, false));
		// Each row holds its own inner list, and turning off its nested scrolling leaves scrolling
		// to the outer list.
		holder.recyclerView.setNestedScrollingEnabled(false);
		return holder;
	}

	@Override
	public void onBindViewHolder(HomeSectionViewHolder holder, int position) {
		// setColumn 每次都会加一条分割线，重新绑定前先去掉旧的
		while (holder.recyclerView.getItemDecorationCount() > 0) {
			holder.recyclerView.removeItemDecorationAt(0);
		}
		holder.setColumn(context, columns.get(position));
	}

	@Override
	public int getItemCount() {
		// Before setColumns is called the list is null, so zero rows are shown.
		return columns != null ? columns.size() : 0;
	}
}
