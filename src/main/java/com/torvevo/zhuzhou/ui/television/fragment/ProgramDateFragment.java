/*
 * Hosts a three-tab day picker for a channel's schedule, with one ProgramListFragment per day in a
 * ViewPager. It also keeps a floating "now playing" notice in the owning TV or radio detail
 * activity in step with what the user is looking at. TabPagerAdapter creates each list page and
 * registers it in fragmentMap, so this fragment can reach the page's adapter to move the live or
 * review highlight. The host should call setActivity or setActivityRadio, setIsLivePlay and
 * setIndex before onGotoPlay. onGotoPlay records which tab and row is playing, and the tab
 * listener, the list pages' scroll callbacks and setNoticeClick read that record to show, hide or
 * act on the notice.
 */
package com.torvevo.zhuzhou.ui.television.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Channel;
import com.torvevo.zhuzhou.ui.base.BaseFragment;
import com.torvevo.zhuzhou.ui.television.activity.RadioDetailActivity;
import com.torvevo.zhuzhou.ui.television.activity.TVDetailActivity;
import com.torvevo.zhuzhou.ui.television.adapter.ProgramListAdapter;
import com.torvevo.zhuzhou.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 节目单TAB页面
 */
public class ProgramDateFragment extends BaseFragment {

    /**
     * Tab labels for the day before yesterday, yesterday and today, in that order. The adapter's
     * page count comes from this length, so dateList must hold at least as many dates.
     */
    public final static String[] tabTitles = new String[] { "前天", "昨天", "今天" };

    @ViewInject(R.id.program_tab)
    private TabLayout tabLayout;
    @ViewInject(R.id.program_viewpager)
    private ViewPager viewPager;

    private TabPagerAdapter pagerAdapter;

    private List<Date> dateList = new ArrayList<>();
    /**
     * The click listeners are static, so every instance made through newInstance shares whichever
     * set was passed last; getItem hands them on to each day page.
     */
    private static View.OnClickListener liveListener;
    private static View.OnClickListener reviewListener;
    private static View.OnClickListener resertListener;
    private int channel_id;
    private Channel channel;
    /**
     * Only one of activity and activityRadio is expected to be set. setTopnoticeShow checks
     * activity first, falls back to activityRadio, and does nothing when both are null.
     */
    private TVDetailActivity activity;
    private RadioDetailActivity activityRadio;
    /**
     * 记录 目标index.
     */
    private int index = -1;
    /**
     * 记录点击的是直播还是回看
     */
    private boolean isLivePlay = true;
    /**
     * 当前播放所在 升序的 Programs 的 position. -1为无效值
     */
    public int currentPlayListPosition;

    /**
     * 当前播放所在的 pager 的 tab的position.
     */
    private int currentPlayTabPosition = 2;

    /**
     * 当前 ViewPager显示的 index.
     */
    private int currentViewPagerPosition = 2;

    /**
     * 装载fragment的 map.
     */
    public SparseArray<ProgramListFragment> fragmentMap = new SparseArray<>();


    /**
     * Keeps the pager in step with the tab strip and decides whether the now-playing notice is
     * needed for the newly selected day.
     */
    private TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {

            // Passing false switches pages without the swipe animation.
            viewPager.setCurrentItem(tab.getPosition(), false);
            currentViewPagerPosition = tab.getPosition();

            // Example: if today's tab (2) is playing and the user opens yesterday (1), the notice
            // is shown, because the playing row cannot be on screen.
            if ( currentPlayTabPosition != currentViewPagerPosition ) {// 当 列表tab和播放的 tab 不是同一个时，显示 悬浮
                setTopnoticeShow(true);
            } else { // 当 列表tab 和播放的 tab 是同一个时, 同时如果 播放的 视图 isInVisible 显示悬浮框,否则不显示.

                if (fragmentMap != null && fragmentMap.size() > 0) {
                    ProgramListFragment f = fragmentMap.get(currentPlayTabPosition);
                    // isInVisible is true when the page's scroll detector last found the playing
                    // row inside the visible range, so the notice is hidden; otherwise it is shown
                    // to point back to that row.
                    if (f.isInVisible) {
                        setTopnoticeShow(false);
                    } else {
                        setTopnoticeShow(true);
                    }
                }

            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_program_date_list, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        init();
    }

    /**
     * Returns a fragment with no arguments. The caller must still supply a bundle with channel_id
     * and channel before the view is created, because init reads both without checking.
     */
    public static ProgramDateFragment newInstance(View.OnClickListener mliveListener, View.OnClickListener mreviewListener, View.OnClickListener mresertListener) {
        ProgramDateFragment newFragment = new ProgramDateFragment();
        liveListener = mliveListener;
        reviewListener = mreviewListener;
        resertListener = mresertListener;
        return newFragment;
    }

    public void setIsLivePlay(boolean isLivePlay) {
        this.isLivePlay = isLivePlay;
    }

    private void init() {
        channel_id = getArguments().getInt("channel_id");
        channel = (Channel) getArguments().getSerializable("channel");

        // getItem formats dateList.get(position) as yyyyMMdd for the page's schedule request, so
        // tab i maps to date i.
        dateList = Utils.getThreeDaysDate();
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(onTabSelectedListener);

        // Tab titles are set from tabTitles here because the adapter supplies no page titles of
        // its own.
        for (int i = 0; i < tabLayout.getTabCount(); i ++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if ( tab != null ) {
                tab.setText(tabTitles[i]);
            }
        }

        // Opens on the last date, which with three titles is the today tab. This matches the
        // initial value 2 of currentPlayTabPosition and currentViewPagerPosition.
        viewPager.setCurrentItem(dateList.size() - 1);

    }

    public void setIndex(int index) {
        this.index = index;
        System.out.println("setIndex" + index);
    }



    /**
     * Moves the live/review highlight to the tab currently shown. It reads isLivePlay and index,
     * so setIsLivePlay and setIndex must be called first. It does nothing when no page has been
     * created yet.
     */
    public void onGotoPlay() {
        if (fragmentMap != null && fragmentMap.size() > 0) {

            // 防止有2个以上都标黄.
            for (int i = 0; i < fragmentMap.size(); i++) {
                // Clears both flags on every created page first, so only one day stays highlighted
                // after the switch.
                ProgramListFragment f = fragmentMap.valueAt(i);
                f.getAdapter().setIsReview(false);
                f.getAdapter().setIsLive(false);
                f.getAdapter().notifyDataSetChanged();
            }

            ProgramListFragment f = fragmentMap.get(currentViewPagerPosition);
            ProgramListAdapter currentPlaylistAdapter = f.getAdapter();

            if (isLivePlay) {
                currentPlaylistAdapter.setIsLive(true);
                currentPlaylistAdapter.setIsReview(false);
            } else {
                currentPlaylistAdapter.setIsReview(true);
                currentPlaylistAdapter.setIsLive(false);
            }
            currentPlaylistAdapter.setCureentIndex(index);

            // Example: the user views yesterday (1) and picks row 5 for review.
            // currentPlayTabPosition becomes 1 and currentPlayListPosition 5, which the tab
            // listener and setNoticeClick later use.
            currentPlayTabPosition = currentViewPagerPosition;
            currentPlayListPosition = index;
            currentPlaylistAdapter.notifyDataSetChanged();
        }

    }


    /**
     * Shows the notice only when asked to and the activity has a non-empty currentPlayName. An
     * empty name hides the notice even when isShow is true.
     */
    public void setTopnoticeShow(boolean isShow) {
        if ( activity != null ) {

            if (isShow) {
                if (TextUtils.isEmpty(activity.currentPlayName)) {
                    activity.top_notice.setVisibility(View.GONE);
                } else {
                    activity.top_notice.setVisibility(View.VISIBLE);
                    activity.top_notice.setText("正在播放：" + activity.currentPlayName);
                }
            } else {
                activity.top_notice.setVisibility(View.GONE);
            }
        } else if ( activityRadio != null) {

            if (isShow) {
                if (TextUtils.isEmpty(activityRadio.currentPlayName)) {
                    activityRadio.top_notice.setVisibility(View.GONE);
                } else {
                    activityRadio.top_notice.setVisibility(View.VISIBLE);
                    activityRadio.top_notice.setText("正在播放：" + activityRadio.currentPlayName);
                }
            } else {
                activityRadio.top_notice.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles a tap on the notice: returns to the playing tab, re-applies the highlighted row and
     * scrolls that row into place.
     */
    public void setNoticeClick() {
        setTopnoticeShow(false);
        viewPager.setCurrentItem(currentPlayTabPosition);
        ProgramListFragment f = fragmentMap.get(currentPlayTabPosition);
        ProgramListAdapter currentPlaylistAdapter = f.getAdapter();
        currentPlaylistAdapter.setCureentIndex(currentPlayListPosition);
        f.moveToPosition(currentPlayListPosition);
        // Marks the playing row as on screen, so reselecting this tab keeps the notice hidden
        // until the next scroll recomputes it.
        f.isInVisible = true;
        currentPlaylistAdapter.notifyDataSetChanged();
    }

    public void setActivity(TVDetailActivity activity) {
        this.activity = activity;
    }

    public void setActivityRadio(RadioDetailActivity activityRadio) {
        this.activityRadio = activityRadio;
    }


    /**
     * FragmentStatePagerAdapter calls getItem only when a page must be built, so fragmentMap holds
     * the latest instance for each position.
     */
    public class TabPagerAdapter extends FragmentStatePagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Each page gets its day's date, its tab position, the channel and a back reference to
            // this fragment; the page's scroll detector uses that reference to toggle the notice.
            ProgramListFragment fragment = ProgramListFragment.newInstance(liveListener, reviewListener, resertListener);
            String scheduleDate = Utils.formatDataM(dateList.get(position), "yyyyMMdd");
            Bundle bundle = new Bundle();
            bundle.putString("scheduleDate", scheduleDate);
            bundle.putInt("datePosition", position);
            bundle.putInt("channel_id", channel_id);
            bundle.putSerializable("channel", channel);
            fragment.setDateFragment(ProgramDateFragment.this);
            fragment.setArguments(bundle);
            fragmentMap.put(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count follows the three titles rather than dateList.size().
            return tabTitles.length;
        }
    }
}
