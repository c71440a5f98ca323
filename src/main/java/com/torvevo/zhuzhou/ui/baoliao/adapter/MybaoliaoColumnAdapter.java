/*
 * Reuses the parent's count and titles from contentList but builds pages by position: page 0 in
 * mine mode, every other position in local mode, both with id 0.
 */
package com.torvevo.zhuzhou.ui.baoliao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.torvevo.zhuzhou.ui.baoliao.fragment.BaoliaoListFragment;

/**
 * @Description: 我的爆料：第一页为已上传（服务器上的爆料），第二页为正在上传（本机尚未提交的草稿）
 */
public class MybaoliaoColumnAdapter extends BaoliaoColumnAdapter {

	public MybaoliaoColumnAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return BaoliaoListFragment.newInstance(position == 0 ? BaoliaoListFragment.MODE_MINE
				: BaoliaoListFragment.MODE_LOCAL, 0);
	}
}
