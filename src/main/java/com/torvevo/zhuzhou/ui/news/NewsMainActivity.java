/*
 * Tab-and-pager screen that, when created, reads the integer "type" extra and then runs
 * loadCateGory and init in that order.
 */
package com.torvevo.zhuzhou.ui.news;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Column;
import com.torvevo.zhuzhou.ui.base.BaseActivity;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_tab_main)
public class NewsMainActivity extends BaseActivity{

	@ViewInject(R.id.column_view_pager)
	private ViewPager viewPager;
	@ViewInject(R.id.column_tab_layout)
	private TabLayout tabLayout;
	private List<Column> columns;
	
	int contentId = 0;
	int type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findView runs first so that type is already set before the later steps.
		findView();
		loadCateGory();
		init();
	}

	public void findView() {
		// getIntExtra yields 0 when the intent carries no "type" extra.
		type = getIntent().getIntExtra("type", 0);
	}

	private void loadCateGory() {
	}



	public void init() {

	}
	
}
