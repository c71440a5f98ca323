/*
 * Builds a tabbed section: a ViewPager with a TabLayout whose tabs are three fixed local columns
 * followed by subscribed columns fetched from the server. getColumn requests the columns,
 * injectFixedColumn puts the fixed ones in front, and the result goes to TabPagerAdapter, which
 * maps each Column to a fragment kind and records the created fragment by position in
 * fragmentList. Because getItemPosition returns POSITION_NONE, each notifyDataSetChanged, after a
 * load or on the broadcast, rebuilds the pages. The reload button appears after a failure and
 * re-runs the request, and the top-red container scrolls the current tab's fragment back to the
 * top.
 */
package com.torvevo.zhuzhou.ui.video.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.bean.Column;
import com.torvevo.zhuzhou.common.ConfigKeep;
import com.torvevo.zhuzhou.ui.base.BaseFragment;
import com.torvevo.zhuzhou.ui.liveroom.LiveFragment;
import com.torvevo.zhuzhou.ui.television.fragment.TVListFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_composite)
public class VideoFragment extends BaseFragment {

    @ViewInject(R.id.column_tab_layout)
    private TabLayout tabLayout;
    @ViewInject(R.id.column_view_pager)
    private ViewPager viewPager;

    /**
     * Keyed by pager position and written in getItem; a recreated page overwrites its entry, and
     * onTopRed reads the entry for the current tab.
     */
    public SparseArray<BaseFragment> fragmentList = new SparseArray<>();

    @ViewInject(R.id.search_btn)
    private ImageView searchBtn;
    @ViewInject(R.id.column_sub_btn)
    private ImageView column_sub_btn;

    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.btn_reload)
    private TextView reload;

    private TabPagerAdapter pagerAdapter;

    public List<Column> columns;

    /**
     * Captured when the request starts and passed to the parser, so parsing uses the node code the
     * request was made with.
     */
    private String nodeCode;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
        getColumn();
    }

    @Event(R.id.btn_reload)
    private void onClickReload(View view) {
        getColumn();
    }

    /**
     * 注册广播接收者
     */
    private void registerReceiver() {
        Activity context = getActivity();
        if (context != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("isFromBackground_broad");
            // Registered from init during onViewCreated and unregistered in onDestroyView, so each
            // created view registers it once.
            context.registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onDestroyView() {
        Activity context = getActivity();
        if (context != null) {
            // Undoes the registration made in init before the view goes away.
            context.unregisterReceiver(receiver);
        }
        super.onDestroyView();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("isFromBackground_broad")) {
                if (pagerAdapter != null) {
                    // With POSITION_NONE this makes the pager recreate every tab's fragment
                    // whenever this action arrives.
                    pagerAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    private void init() {
        searchBtn.setVisibility(View.GONE);
        column_sub_btn.setVisibility(View.GONE);
        title.setText("视听");
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        registerReceiver();
    }

    private void getColumn() {
        // Hidden at the start of each attempt and shown again only by the failure paths below.
        reload.setVisibility(View.GONE);
        nodeCode = ConfigKeep.getNodeCode();
        Api.listSubscribeColumn(ConfigKeep.getNodeCode(), "9", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    columns = JsonParser.listSubscribeColumn(result, nodeCode);
                    // Tab mode is chosen from the count after the three fixed tabs are added.
                    // Example: two server columns give five tabs, more than 4, so the tabs scroll;
                    // one server column gives four, so they stay fixed.
                    injectFixedColumn(columns);
                    if (columns != null && columns.size() > 4) {
                        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                    } else {
                        tabLayout.setTabMode(TabLayout.MODE_FIXED);
                    }
                    pagerAdapter.setTabColumns(columns);
                    pagerAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // A parse failure leaves the current tabs as they are and only offers reload.
                    e.printStackTrace();
                    reload.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                reload.setVisibility(View.VISIBLE);
                // Only the fixed tabs are shown on error.
                injectFixedColumn(null);
                // injectFixedColumn has just replaced the columns field with a list holding only
                // the three fixed columns, so that list is what the pager receives.
                pagerAdapter.setTabColumns(columns);
                pagerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Inserts the three fixed columns at indices 0 to 2, ahead of the server columns, and then
     * makes the resulting list the columns field; a null argument yields a list holding only the
     * fixed three. The passed list itself is modified, not copied.
     */
    private void injectFixedColumn(List<Column> httpColumns) {
        if (httpColumns == null) {
            httpColumns = new ArrayList<>();
        }
        Column column = new Column();
        column.setName("直播");
        column.setType(Column.Type.LIVE);
        httpColumns.add(0, column);

        Column dianBoColumn = new Column();
        dianBoColumn.setName("点播");
        dianBoColumn.setType(Column.Type.DIAOBO);
        httpColumns.add(1, dianBoColumn);

        Column liveRoomColumn = new Column();
        liveRoomColumn.setName("直播间");
        liveRoomColumn.setType(Column.Type.LIVEROOM);
        httpColumns.add(2, liveRoomColumn);

        if (columns == null) {
            columns = new ArrayList<>();
        }
        columns = httpColumns;
    }

    class TabPagerAdapter extends FragmentStatePagerAdapter {

        private List<Column> tabColumns;

        public void setTabColumns(List<Column> tabColumns) {
            this.tabColumns = tabColumns;
        }

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            // isLiveType, isAudioType, isLiveRoomType and isDianBoType are tested in that order,
            // and a column matching none of them gets a VideoListFragment for its own id.
            Column column = tabColumns.get(position);
            if (column.isLiveType()) {
                fragment = TVListFragment.newInstance(1);
            } else if (column.isAudioType()) {
                fragment = TVListFragment.newInstance(2);
            } else if (column.isLiveRoomType()) {
                fragment = new LiveFragment();
            } else if (column.isDianBoType()) {
                fragment = new ChildTabFragment();
            } else {
                fragment = VideoListFragment.newInstance(column.getId());
            }
            if (fragment != null) {
                fragmentList.put(position, fragment);
            } else {
                fragment = VideoListFragment.newInstance(0);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Zero until setTabColumns has supplied a list, so the pager shows no tabs before the
            // first response.
            return tabColumns == null ? 0 : tabColumns.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabColumns.get(position).getName();
        }

        @Override
        public int getItemPosition(Object object) {
            // 这是ViewPager適配器的特點,有两个值 POSITION_NONE，POSITION_UNCHANGED，默认就是POSITION_UNCHANGED,
            // 意思就是即时你调用了notifyDataSetChanged()，不会刷新Fragment的。
            // 如果你想ViewPager重新刷新一下所显示的Fragment的话就在重写这个方法，并且返回 POSITION_NONE。
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }

    @Event(R.id.container_top_red)
    private void onTopRed(View view) {
        // Does nothing before any page fragment has been created or when the current position has
        // no recorded fragment.
        if (fragmentList.size() > 0) {
            BaseFragment fragment = fragmentList.get(viewPager.getCurrentItem());
            if (fragment != null) {
                fragment.setMoveTop();
            }
        }
    }
}
