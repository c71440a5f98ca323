/*
 * Holds the image container, image and name views of one column grid item, bound from their
 * annotated ids by xUtils injection when the holder is constructed.
 */
package com.torvevo.zhuzhou.ui.composite.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

class ColumnViewHolder extends RecyclerView.ViewHolder {
	@ViewInject(R.id.rel_img)
	public LinearLayout rel_img;
	@ViewInject(R.id.column_img)
	public ImageView column_img;
	@ViewInject(R.id.column_name)
	public TextView column_name;

	public ColumnViewHolder(View itemView) {
		super(itemView);
		x.view().inject(this, itemView);
	}
}
