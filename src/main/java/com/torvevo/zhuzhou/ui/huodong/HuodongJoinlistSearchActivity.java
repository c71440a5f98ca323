/*
 * Sets up a search screen for activity entries. It titles the header "搜索", hides the address
 * action, and closes when the back icon is tapped. No method here gives data to the injected
 * refresh layout or the LoadMoreRecyclerView, and initData has an empty body.
 */
package com.torvevo.zhuzhou.ui.huodong;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.lib.lmrv.LoadMoreRecyclerView;
import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.ui.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_huodonglist_search)
public class HuodongJoinlistSearchActivity extends BaseActivity {

	@ViewInject(R.id.userHeaderBackIcon)
	private ImageView userHeaderBackIcon;
	@ViewInject(R.id.userHeaderText)
	private TextView userHeaderText;
	@ViewInject(R.id.userAddressAdd)
	private TextView userAddressAdd;
	
	@ViewInject(R.id.swipe_refresh_layout)
	private SwipeRefreshLayout swipeRefreshLayout;
	@ViewInject(R.id.huodong_list_search)
	private LoadMoreRecyclerView huodongList;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The header is configured before initData runs.
		initView();
		initData();
	}
	
	private void initView() {
		userHeaderText.setText("搜索");
		userAddressAdd.setVisibility(View.GONE);
	}

	private void initData() {
	}
	
	@Event({R.id.userHeaderBackIcon})
	private void onIconClicked( final View v){
		switch (v.getId()) {
		case R.id.userHeaderBackIcon :
			HuodongJoinlistSearchActivity.this.finish();
			break;
		default:
			break;
		}
	}

}
