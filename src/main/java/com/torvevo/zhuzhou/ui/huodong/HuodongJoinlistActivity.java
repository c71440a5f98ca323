/*
 * Shows a two-page list of contest entries for one activity, the first page sorted by time and the
 * second by popularity, under two header tabs that switch pages and swap highlight colors.
 * initView reads the activity's settings from the launching Intent; the pager adapter copies them
 * into each page fragment's arguments and records each fragment by position in fragmentMap, so the
 * page-change listener can reach the page being shown. initJionCount is public and fills the count
 * banner; it reads voteTimes and multiselectNumber, so it should only run after initView.
 */
package com.torvevo.zhuzhou.ui.huodong;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.ui.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_huodong_joinlist)
public class HuodongJoinlistActivity extends BaseActivity {

	@ViewInject(R.id.loading_layout)
	private RelativeLayout loading_layout;

	@ViewInject(R.id.userHeaderText)
	private TextView userHeaderText;
	@ViewInject(R.id.userAddressAdd)
	private TextView userAddressAdd;
	@ViewInject(R.id.icon_count)
	private ImageView icon_count;
	@ViewInject(R.id.huodong_search)
	private ImageView huodong_search;
	@ViewInject(R.id.huodong_joinlist_joincount)
	private TextView joincount;
	
	@ViewInject(R.id.tv_mul_num_info_show)
	private TextView joinMulInfoShow;
	
	@ViewInject(R.id.huodong_joinlist_rank_time)
	private TextView rankTime;
	@ViewInject(R.id.huodong_joinlist_rank_hot)
	private TextView rankHot;

	@ViewInject(R.id.huodong_joinlist_viewpager)
	private ViewPager viewpager;
	private MyAdapter adapter;

	private int activityId;
	private int applyFormType;
	private boolean isMultiselect;
	private int multiselectNumber;
	private int voteTimes;
	/**
	 * Keyed by pager position (0 = time, 1 = popularity). Both getItem and instantiateItem
	 * overwrite the entry, so it holds the fragment the pager is currently using for that
	 * position.
	 */
	private SparseArray<HuodongJoinListSortFragment> fragmentMap = new SparseArray<HuodongJoinListSortFragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		userHeaderText.setText("参赛列表");
		userAddressAdd.setVisibility(View.GONE);
		huodong_search.setVisibility(View.GONE);
		// Missing extras fall back to 0 or false.
		activityId = getIntent().getIntExtra("activityId", 0);
		applyFormType = getIntent().getIntExtra("applyFormType", 0);
		isMultiselect = getIntent().getBooleanExtra("isMultiselect", false);
		multiselectNumber = getIntent().getIntExtra("multiselectNumber", 0);
		voteTimes = getIntent().getIntExtra("voteTimes", 0);
		// The adapter is created only after the extras are read, because getItem copies these
		// fields into each fragment's arguments.
		adapter = new MyAdapter(getSupportFragmentManager());
		viewpager.setAdapter(adapter);
		viewpager.setCurrentItem(0);
		viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			@Override
			public void onPageSelected(int position) {
				// In multiselect mode, switching pages resets the edit state of both the newly
				// shown fragment and its list adapter.
				if(isMultiselect){//多选则重置刷新用户
					// Relies on instantiateItem having already stored a fragment for this position in
					// fragmentMap.
					HuodongJoinListSortFragment fragment = fragmentMap.get(position);
					fragment.setIfNoCleanEdite();
					fragment.getAdapter().setIfNoCleanEdite(true);
				}
				
				// Position 0 highlights the time tab; any other position highlights the popularity
				// tab.
				if(position==0){
					rankTime.setTextColor(getResources().getColor(R.color.main_tab_text_color_checked));
					rankHot.setTextColor(getResources().getColor(R.color.main_tab_text_color_normal));
				}else{
					rankTime.setTextColor(getResources().getColor(R.color.main_tab_text_color_normal));
					rankHot.setTextColor(getResources().getColor(R.color.main_tab_text_color_checked));
				}
			}
			
		});
	}

	@Event({ R.id.huodong_joinlist_rank_time, R.id.huodong_joinlist_rank_hot })
	private void onTopAreaClicked(View v) {
		switch (v.getId()) {
		case R.id.huodong_joinlist_rank_time:
			// Clicking a tab moves the pager, and onPageSelected then updates the tab colors.
			viewpager.setCurrentItem(0);
			break;
		case R.id.huodong_joinlist_rank_hot:
			viewpager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Passed to each page as the "sortByWhat" argument.
	 */
	public static final int SORT_BY_TIME = 1;
	public static final int SORT_BY_HOT = 2;

	public class MyAdapter extends FragmentStatePagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			HuodongJoinListSortFragment fragment = new HuodongJoinListSortFragment();
			Bundle bundle = new Bundle();
			if (position == 0) {
				bundle.putInt("sortByWhat", SORT_BY_TIME);
			} else {
				bundle.putInt("sortByWhat", SORT_BY_HOT);
			}
			bundle.putInt("activityId", activityId);
			bundle.putInt("applyFormType", applyFormType);
			bundle.putBoolean("isMultiselect", isMultiselect);
			bundle.putInt("multiselectNumber", multiselectNumber);
			fragment.setArguments(bundle);
			// Every new fragment is also passed to setOnActivityResultListener, so the most
			// recently created page is the last one registered.
			fragmentMap.put(position, fragment);
			HuodongJoinlistActivity.this.setOnActivityResultListener(fragment);
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// FragmentStatePagerAdapter can return a fragment restored from saved state without
			// calling getItem, so the map is updated here as well.
			HuodongJoinListSortFragment fragment = (HuodongJoinListSortFragment) super.instantiateItem(container, position);
			fragmentMap.put(position, fragment);
			return fragment;
		}

		@Override
		public int getCount() {
			return 2;
		}

	}

	/**
	 * The isMultiselect parameter shadows the field and alone decides which banner is shown.
	 */
	public void initJionCount(String count, boolean isMultiselect) {
		if(isMultiselect){
			icon_count.setVisibility(View.GONE);
			joincount.setVisibility(View.GONE);
			joinMulInfoShow.setVisibility(View.VISIBLE);
			// Multiselect mode hides the count icon and text and shows a note on vote limits
			// instead.
			joinMulInfoShow.setText("注：每人每天限"+voteTimes+"次投票,一次限对"+multiselectNumber+"人投票");
		}else{		
			icon_count.setVisibility(View.VISIBLE);
			joincount.setVisibility(View.VISIBLE);
			joinMulInfoShow.setVisibility(View.GONE);
			// An applyFormType of 1 counts people ("人"); any other value counts works ("作品").
			String keyWord = applyFormType==1?"人":"作品";
			String joincount_text = "已有"+count+keyWord+"参加";
			// Example: count "12" with keyword "人" gives "已有12人参加". The index of "有" is 1, so the
			// start is 2, and the first "人" is at 4, so characters 2 to 4, the number "12", are
			// colored red.
			int startIndex = joincount_text.indexOf("有")+1;
			int endIndex = joincount_text.indexOf(keyWord);
			SpannableStringBuilder builder = new SpannableStringBuilder(joincount_text);
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);  
			builder.setSpan(redSpan,startIndex,endIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			joincount.setText(builder);
		}
	}
	
	/**
	 * Only the back icon has a case here; clicks from any other bound id do nothing.
	 */
	@Event({ R.id.userHeaderBackIcon, 2131625131 })
	private void onTopIconClicked(View v) {
		switch (v.getId()) {
		case R.id.userHeaderBackIcon:
			HuodongJoinlistActivity.this.finish();
			break;
		default:
			break;
		}
	}
}
