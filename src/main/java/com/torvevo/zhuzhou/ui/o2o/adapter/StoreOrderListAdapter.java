/*
 * Renders merchant group-buy orders in a RecyclerView, one row per Order in an internal list.
 * Callers append pages with addContents and empty the list with clear. Neither method notifies, so
 * the caller must call notifyDataSetChanged afterwards. Pictures load through the imageLoader and
 * options the class gets by implementing ImageLoaderInterface. setState turns the numeric order
 * state into a label and colour.
 */
package com.torvevo.zhuzhou.ui.o2o.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.ui.o2o.bean.Order;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 团购订单列表：订单号、团购名称、数量、总价、下单时间和消费状态
 */
public class StoreOrderListAdapter extends RecyclerView.Adapter<StoreOrderListAdapter.OrderViewHolder>
		implements ImageLoaderInterface {

	/**
	 * Kept to resolve colour resources in setState.
	 */
	private Context context;
	private LayoutInflater inflater;
	private List<Order> orders = new ArrayList<Order>();

	public StoreOrderListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * A null page is ignored; rows are appended as given, with no check for duplicates.
	 */
	public void addContents(List<Order> list) {
		if (list != null) {
			orders.addAll(list);
		}
	}

	public void clear() {
		orders.clear();
	}

	public Order getItem(int position) {
		return orders.get(position);
	}

	@Override
	public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new OrderViewHolder(inflater.inflate(R.layout.store_order_list_item, parent, false));
	}

	@Override
	public void onBindViewHolder(OrderViewHolder holder, int position) {
		Order order = orders.get(position);
		holder.orderSn.setText("订单号：" + order.getOrder_sn());
		holder.title.setText(order.getGroup_name());
		holder.num.setText("数量：" + order.getBuyer_num());
		holder.price.setText("总价：" + order.getOriginal_price());
		String addTime = order.getAdd_time();
		// A missing add time or the value "0" leaves the line blank instead of printing a label
		// with a meaningless time.
		holder.time.setText(addTime == null || "0".equals(addTime) ? "" : "下单时间：" + addTime);
		imageLoader.displayImage(order.getGroup_pic(), holder.image, options);
		setState(holder.state, order.getState());
	}

	/**
	 * 1 未消费、2 已消费、3 已退款、4 部分消费
	 */
	private void setState(TextView view, int state) {
		// Any other state, including 0, keeps the empty text and the orange default; for example,
		// state 5 shows a blank label coloured orange.
		String text = "";
		int color = R.color.store_state_orange;
		if (state == 1) {
			text = "未消费";
		} else if (state == 2) {
			text = "已消费";
			color = R.color.store_state_gree;
		} else if (state == 3) {
			text = "已退款";
			color = R.color.store_state_red;
		} else if (state == 4) {
			text = "部分消费";
			color = R.color.store_state_bule;
		}
		view.setText(text);
		view.setTextColor(context.getResources().getColor(color));
	}

	@Override
	public int getItemCount() {
		return orders.size();
	}

	/**
	 * Caches the row's views once per inflated row, so binding does not search the layout again.
	 */
	static class OrderViewHolder extends RecyclerView.ViewHolder {
		TextView orderSn;
		TextView state;
		ImageView image;
		TextView title;
		TextView num;
		TextView price;
		TextView time;

		OrderViewHolder(View itemView) {
			super(itemView);
			orderSn = (TextView) itemView.findViewById(R.id.store_order_item_sn);
			state = (TextView) itemView.findViewById(R.id.store_order_item_state);
			image = (ImageView) itemView.findViewById(R.id.store_order_item_image);
			title = (TextView) itemView.findViewById(R.id.store_order_item_title);
			num = (TextView) itemView.findViewById(R.id.store_order_item_num);
			price = (TextView) itemView.findViewById(R.id.store_order_item_price);
			time = (TextView) itemView.findViewById(R.id.store_order_item_time);
		}
	}
}
