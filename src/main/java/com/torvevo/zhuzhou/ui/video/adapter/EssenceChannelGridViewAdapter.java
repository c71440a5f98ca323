/*
 * Supplies grid cells for a list of Column items, each showing a name, a 16:9 image and an
 * optional description. The caller hands in a list through setLists, and getView reuses recycled
 * cells through a ViewHolder kept as the view's tag, so the id lookups run once per cell rather
 * than once per bind. imageLoader and optionsBg_16_9 are not declared here and come from
 * ImageLoaderInterface.
 */
package com.torvevo.zhuzhou.ui.video.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Column;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;
import com.torvevo.zhuzhou.view.RatioImageView;

import java.util.List;

public class EssenceChannelGridViewAdapter extends BaseAdapter implements
		ImageLoaderInterface {

	private LayoutInflater inflater;
	private List<Column> list;

	/**
	 * Keeps the caller's list object itself rather than a copy, so clearList later empties that
	 * same list for the caller too.
	 */
	public void setLists(List<Column> list) {
		this.list = list;
	}

	public EssenceChannelGridViewAdapter(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list reads as zero cells, and getItem and getItemId guard the same case.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return list == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New cells are inflated and their views cached in a holder; a recycled cell takes its
		// holder back from the tag set below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.essencechannel_griditem,
					null);

			holder.title = (TextView) convertView
					.findViewById(R.id.channel_title);
			holder.index = (TextView) convertView
					.findViewById(R.id.index);
			holder.intro = (TextView) convertView
					.findViewById(R.id.channel_intro);
			holder.img = (RatioImageView) convertView
					.findViewById(R.id.channel_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Column column = (Column) getItem(position);
		if (column != null) {

			// The weights are set on every bind, giving a 16 by 9 image whether the cell is new or
			// recycled.
			holder.img.setHorizontalWeight(16);
			holder.img.setVerticalWeight(9);

			holder.title.setText(column.getName());
			imageLoader.displayImage(column.getColumn_img(), holder.img,
					optionsBg_16_9);
			// A null or empty description hides the intro; the else branch shows it again, because
			// a recycled cell may still be hidden from an earlier item.
			if (TextUtils.isEmpty(column.getDescrition())) {
				holder.intro.setVisibility(View.GONE);
			} else {
				holder.intro.setText(column.getDescrition());
				holder.intro.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	class ViewHolder {
		private RatioImageView img;
		private TextView title;
		private TextView intro;
		private TextView index;
	}

	public void clearList() {
		if (list != null)
			list.clear();
	}
}
