/*
 * Lists an order's consumption codes in a ListView, one per row, numbered from 1. setList swaps
 * the backing list without notifying, so the caller calls notifyDataSetChanged afterwards. A null
 * list counts as zero rows.
 */
package com.torvevo.zhuzhou.ui.o2o.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;

import java.util.List;

/**
 * 订单详情中的消费码列表，每行一个码
 */
public class StoreOrderPwsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<String> list;

	public StoreOrderPwsAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public void setList(List<String> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled rows are reused as they are, so the text must be rewritten on every call.
			convertView = inflater.inflate(R.layout.store_order_pws_item, parent, false);
		}
		TextView code = (TextView) convertView.findViewById(R.id.store_order_pws_code);
		// The row number is position plus one; for example, position 0 with code abc shows
		// 消费码1：abc.
		code.setText("消费码" + (position + 1) + "：" + list.get(position));
		return convertView;
	}
}
