/*
 * Adapter for a RecyclerView of columns, each cell showing an image, a title and an optional
 * description. Callers fill it with setColumnList, after clear when replacing the data, then
 * notify it themselves, because neither method calls notify. onBindViewHolder fills the cell and
 * puts the Column in the item view's tag, and one shared click listener reads it back.
 */
package com.torvevo.zhuzhou.ui.video.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Column;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;
import com.torvevo.zhuzhou.view.RatioImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of essence channels. Each cell carries its Column as the view tag, which the item click
 * listener reads back.
 */
public class ChildTabAdapter extends RecyclerView.Adapter<ChildTabAdapter.ViewHolder> implements
		ImageLoaderInterface {

	private LayoutInflater inflater;
	private List<Column> columnList = new ArrayList<Column>();
	private View.OnClickListener itemClickListener;

	public ChildTabAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setItemClickListener(View.OnClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * Appends rather than replaces. A null list is ignored, and the adapter is not notified here.
	 */
	public void setColumnList(List<Column> columns) {
		if (columns != null) {
			columnList.addAll(columns);
		}
	}

	public void clear() {
		columnList.clear();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(inflater.inflate(R.layout.essencechannel_griditem, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		Column column = columnList.get(position);
		// Fixes the image at a 16:9 width-to-height ratio, matching the 16:9 display options used
		// below.
		holder.img.setHorizontalWeight(16);
		holder.img.setVerticalWeight(9);
		holder.title.setText(column.getName());
		// The index view in this layout is always hidden in this adapter.
		holder.index.setVisibility(View.GONE);
		if (TextUtils.isEmpty(column.getDescrition())) {
			holder.intro.setVisibility(View.GONE);
		} else {
			holder.intro.setVisibility(View.VISIBLE);
			holder.intro.setText(column.getDescrition());
		}
		// imageLoader and optionsBg_16_9 come from ImageLoaderInterface.
		imageLoader.displayImage(column.getColumn_img(), holder.img, optionsBg_16_9);
		// Re-set on every bind, so a recycled view's tag always names the column it currently
		// shows.
		holder.itemView.setTag(column);
		holder.itemView.setOnClickListener(itemClickListener);
	}

	@Override
	public int getItemCount() {
		return columnList.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		RatioImageView img;
		TextView index;
		TextView title;
		TextView intro;

		ViewHolder(View itemView) {
			super(itemView);
			img = (RatioImageView) itemView.findViewById(R.id.channel_img);
			index = (TextView) itemView.findViewById(R.id.index);
			title = (TextView) itemView.findViewById(R.id.channel_title);
			intro = (TextView) itemView.findViewById(R.id.channel_intro);
		}
	}
}
