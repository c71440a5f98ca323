/*
 * Callback for a click on one list item, given the view and its position.
 */
package com.torvevo.zhuzhou.ui.user.listeners;

import android.view.View;

/**
 * RecyclerView的item的点击接口
 * 
 */
public interface MyOnItemClickListener {
	void onItemClick(View view, int postion);

}
