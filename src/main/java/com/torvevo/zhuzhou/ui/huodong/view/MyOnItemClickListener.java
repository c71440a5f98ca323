/*
 * Callback reporting a click on a view together with its list position.
 */
package com.torvevo.zhuzhou.ui.huodong.view;

import android.view.View;

public interface MyOnItemClickListener {
	public void onItemClick(View view, int position);

}
