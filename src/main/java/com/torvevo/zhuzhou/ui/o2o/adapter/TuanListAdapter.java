/*
 * Shows group-buy items in a RecyclerView: each Tuan row has its picture, name, group price,
 * struck-through original price and sold count. addContents and clear only change the list and
 * leave notification to the caller. UserTuanInfoActivity reads rows back by position with getItem
 * to open the tapped item.
 */
package com.torvevo.zhuzhou.ui.o2o.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.ui.o2o.bean.Tuan;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 团购列表：图片、名称、团购价、原价（划线）和已售数量
 */
public class TuanListAdapter extends RecyclerView.Adapter<TuanListAdapter.TuanViewHolder>
		implements ImageLoaderInterface {

	private LayoutInflater inflater;
	private List<Tuan> tuans = new ArrayList<Tuan>();

	public TuanListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * A null page is ignored, so a failed parse appends nothing.
	 */
	public void addContents(List<Tuan> list) {
		if (list != null) {
			tuans.addAll(list);
		}
	}

	public void clear() {
		tuans.clear();
	}

	public Tuan getItem(int position) {
		return tuans.get(position);
	}

	@Override
	public TuanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new TuanViewHolder(inflater.inflate(R.layout.o2o_tuan_item, parent, false));
	}

	@Override
	public void onBindViewHolder(TuanViewHolder holder, int position) {
		Tuan tuan = tuans.get(position);
		holder.name.setText(tuan.getGroup_name());
		holder.price.setText("¥" + tuan.getGroup_price());
		holder.originalPrice.setText("¥" + tuan.getOriginal_price());
		// setFlags replaces every paint flag, so anti-aliasing is set again together with the
		// strike-through; every row uses the same pair, so this stays correct for recycled rows.
		holder.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		holder.num.setText("已售" + tuan.getBuyer_num());
		// imageLoader and options come from ImageLoaderInterface, which this class implements.
		imageLoader.displayImage(tuan.getGroup_pic(), holder.image, options);
	}

	@Override
	public int getItemCount() {
		return tuans.size();
	}

	static class TuanViewHolder extends RecyclerView.ViewHolder {
		ImageView image;
		TextView name;
		TextView price;
		TextView originalPrice;
		TextView num;

		TuanViewHolder(View itemView) {
			super(itemView);
			image = (ImageView) itemView.findViewById(R.id.o2o_tuan_image);
			name = (TextView) itemView.findViewById(R.id.o2o_tuan_name);
			price = (TextView) itemView.findViewById(R.id.o2o_tuan_price);
			originalPrice = (TextView) itemView.findViewById(R.id.o2o_tuan_original_price);
			num = (TextView) itemView.findViewById(R.id.o2o_tuan_num);
		}
	}
}
