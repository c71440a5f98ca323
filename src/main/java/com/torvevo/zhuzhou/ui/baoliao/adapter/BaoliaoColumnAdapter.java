/*
 * Serves one pager page per Column in contentList: a category-mode BaoliaoListFragment for that
 * column's id, titled with its name. setContentList must be called before pages or titles are
 * requested; until then the count is zero.
 */
package com.torvevo.zhuzhou.ui.baoliao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.torvevo.zhuzhou.bean.Column;
import com.torvevo.zhuzhou.ui.baoliao.fragment.BaoliaoListFragment;

import java.util.List;

/**
 * @Description: 爆料分类页，每个分类一页，列出该分类下已通过的爆料
 */
public class BaoliaoColumnAdapter extends FragmentStatePagerAdapter {

	protected List<Column> contentList;

	public BaoliaoColumnAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setContentList(List<Column> contentList) {
		// Only the reference is kept; call notifyDataSetChanged afterwards so the pager rebuilds
		// every page.
		this.contentList = contentList;
	}

	@Override
	public Fragment getItem(int position) {
		return BaoliaoListFragment.newInstance(BaoliaoListFragment.MODE_CATEGORY,
				contentList.get(position).getId());
	}

	@Override
	public int getCount() {
		return contentList != null ? contentList.size() : 0;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return contentList.get(position).getName();
	}

	@Override
	public int getItemPosition(Object object) {
		// 分类重新加载后所有页重建
		return POSITION_NONE;
	}
}
