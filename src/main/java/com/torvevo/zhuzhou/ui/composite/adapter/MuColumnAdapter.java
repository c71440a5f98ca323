/*
 * Shows columns in a RecyclerView as a square image with the column name below it. Views are
 * inflated into ColumnViewHolder, and at bind time the image container is sized to a 1:1 ratio.
 * The image is then loaded with the imageLoader and options taken from ImageLoaderInterface. The
 * list is held by reference and the caller supplies it.
 */
package com.torvevo.zhuzhou.ui.composite.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Column;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;
import com.torvevo.zhuzhou.utils.ViewUtils;

import java.util.List;

public class MuColumnAdapter extends RecyclerView.Adapter<ColumnViewHolder> implements ImageLoaderInterface{
	
	private List<Column> columns;
	private LayoutInflater inflater;
	private int item_height;
	
	public MuColumnAdapter(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Empties the caller's own list object and does not notify the view, so the caller must
	 * refresh.
	 */
	public void clear(){
		if(columns != null){
			columns.clear();;
		}
	}

	@Override
	public ColumnViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating against the parent applies the layout params on the item layout's root.
		View view = inflater.inflate(R.layout.mul_column_list_item, parent, false);
		ColumnViewHolder holder = new ColumnViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(ColumnViewHolder holder, int position) {
		Column column = getItem(position);
		if(column != null){
			// The 1:1 ratio keeps each item image square whatever the width the grid gives it.
			ViewUtils.setViewRate(holder.rel_img, 1, 1);
			imageLoader.displayImage(column.getColumn_img(), holder.column_img, options);
			holder.column_name.setText(column.getName());
		}
	}
	
	public Column getItem(int position){
		// Returns null only when no list has been set; a position outside the list still throws.
		return columns != null ? columns.get(position) : null;
	}

	@Override
	public int getItemCount() {
		return columns != null ? columns.size() : 0;
	}

	public List<Column> getColumns() {
		return columns;
	}

	/**
	 * Stores the reference without notifying; item_height below is stored, but nothing in this
	 * class reads it.
	 */
	public void setColumns(List<Column> columns) {
		this.columns = columns;
	}

	public void setItem_height(int item_height) {
		this.item_height = item_height;
	}

}
