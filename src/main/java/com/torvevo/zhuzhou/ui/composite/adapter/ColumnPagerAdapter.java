/*
 * Supplies one fragment page per tab column to a view pager and uses each column's name as the tab
 * title. A column with subcolumns becomes a multi-column page. Otherwise its type chooses among
 * news, video, TV list, live room, gallery and voice pages, and unknown types and null columns
 * fall back to news. Pages are recorded by position in fragmentList, and every page is treated as
 * stale whenever the data set changes.
 */
package com.torvevo.zhuzhou.ui.composite.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.torvevo.zhuzhou.bean.Column;
import com.torvevo.zhuzhou.ui.base.BaseFragment;
import com.torvevo.zhuzhou.ui.composite.MultipleColumnFragment;
import com.torvevo.zhuzhou.ui.gallery.fragment.GalleryListFragment;
import com.torvevo.zhuzhou.ui.liveroom.LiveFragment;
import com.torvevo.zhuzhou.ui.news.NewsListFragment;
import com.torvevo.zhuzhou.ui.television.fragment.TVListFragment;
import com.torvevo.zhuzhou.ui.video.fragment.VideoListFragment;
import com.torvevo.zhuzhou.ui.voice.VoiceListFragment;
import com.torvevo.zhuzhou.utils.L;

import java.util.List;

public class ColumnPagerAdapter extends FragmentStatePagerAdapter {
	
	public static final String TAG = ColumnPagerAdapter.class.getSimpleName();
	
	private List<Column> tabColumns;
	
	/**
	 * Keyed by page position; an entry is overwritten when that position's page is built again,
	 * and entries are never removed here.
	 */
	public SparseArray<BaseFragment> fragmentList = new SparseArray<BaseFragment>();
	

	public void setTabColumns(List<Column> tabColumns) {
		this.tabColumns = tabColumns;
	}

	public ColumnPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		Column column = tabColumns.get(position);
		BaseFragment fragment;
		// A null column gets a news list with id 0 and is not recorded in fragmentList.
		if(column == null){
			fragment = NewsListFragment.newInstance(0);
		} else{
			if(column.getExistSubcolumn()){
				fragment = MultipleColumnFragment.newInstance(column.getId());
			}else{
				L.i(TAG, "getItem " + column.getName() + " : " + column.getId());
				if(column.isNewsType()){
					fragment = NewsListFragment.newInstance(column.getId());
				} else if(column.isVideoType()){
					fragment = VideoListFragment.newInstance(column.getId());
				}else if(column.isLiveType()){
					// TV list and live room pages are built without the column id.
					fragment = new TVListFragment();
				}else if(column.isLiveRoomType()){
					fragment = new LiveFragment();
				}else if(column.isGalleryType()){
					fragment = GalleryListFragment.newInstance(column.getId());
				}else if(column.isVoiceType()){
					// voice fragments are returned directly and not tracked in fragmentList
					fragment = VoiceListFragment.newInstance(column.getId());
					return fragment;
				}else{
					fragment = NewsListFragment.newInstance(column.getId());
				}
			}
			// Each branch above assigns a fragment, so the fallback to a news list with id 0 is
			// not reached from them.
			if(fragment != null){
				fragmentList.put(position, fragment);
			}else{
				fragment = NewsListFragment.newInstance(0);
			}
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// Without a column list the pager shows no pages.
		return tabColumns != null ? tabColumns.size() : 0;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		L.i(TAG, "getPageTitle " + tabColumns.get(position).getName());
		return tabColumns.get(position).getName();
	}

	@Override
	public void notifyDataSetChanged() {
		L.i(TAG, "notifyDataSetChanged");
		super.notifyDataSetChanged();
	}
	
	@Override
	public int getItemPosition(Object object) {
		L.i(TAG, "getItemPosition " + object);
		// Returning POSITION_NONE for every object makes the pager destroy and rebuild all pages
		// on notifyDataSetChanged, so a replaced or reordered tab list takes effect.
		return POSITION_NONE;
	}
}
