/*
 * Shows two fixed tabs, labelled 已上传 and 正在上传, over a ViewPager whose pages come from
 * MybaoliaoColumnAdapter, plus a back button that finishes the screen. The tab titles are built
 * locally as Column objects that carry only a name, so the pager is complete before the first
 * frame, with nothing loaded from the network.
 */
package com.torvevo.zhuzhou.ui.baoliao.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Column;
import com.torvevo.zhuzhou.ui.baoliao.adapter.MybaoliaoColumnAdapter;
import com.torvevo.zhuzhou.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @Description: 爆料列表
 */
@ContentView(R.layout.activity_mybaoliao)
public class MyBaoliaoActivity extends BaseActivity {

	 @ViewInject(R.id.mybaoliao_back_btn) private ImageView backBtn;
	 @ViewInject(R.id.mybaoliao_column_layout) private TabLayout tabLayout;
	 @ViewInject(R.id.mybaoliao_column_viewpager) private ViewPager viewPager;
	 private List<Column> columnList;
	 private MybaoliaoColumnAdapter columnAdpater;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		init();
	}

	private void init(){
		columnList = new ArrayList<>();
		//伪造标题数据
		Column column1 = new Column();
		Column column2 = new Column();
		column1.setName("已上传");
		column2.setName("正在上传");
		columnList.add(column1);
		columnList.add(column2);
		
		tabLayout.setTabMode(TabLayout.MODE_FIXED);
		//设置Adapter
		columnAdpater = new MybaoliaoColumnAdapter(getSupportFragmentManager());
		// The columns are set before setAdapter and setupWithViewPager, so both tabs are created
		// from the two entries immediately.
		columnAdpater.setContentList(columnList);
		viewPager.setAdapter(columnAdpater);
		tabLayout.setupWithViewPager(viewPager);
		//监听页面切换动作
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Only the back button is routed here.
	 */
	@Event(value={R.id.mybaoliao_back_btn},type=View.OnClickListener.class)
	private void Onclick(View view){
		switch (view.getId()) {
		case R.id.mybaoliao_back_btn:
			finish();
			break;
		}
	}

}
