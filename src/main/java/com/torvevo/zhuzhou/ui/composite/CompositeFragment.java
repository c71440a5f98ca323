/*
 * Shows the reading section as a tab strip of subscribed columns for the current node code, with
 * one pager page per column. requestData fetches the node's columns, and integrateColumns merges
 * them with the rows stored by ColumnDao and sorts them into the shared columns field.
 * getSubColumns then filters that list into the tabs handed to ColumnPagerAdapter. A broadcast
 * receiver is registered in init and unregistered in onDestroyView; it reloads on a city change
 * and redraws the pager on the other action. A SubscribeFragment overlay receives the same columns
 * list and reports back through onSubFinishListener, which rebuilds the tabs.
 */
package com.torvevo.zhuzhou.ui.composite;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.bean.Column;
import com.torvevo.zhuzhou.common.ConfigKeep;
import com.torvevo.zhuzhou.db.ColumnDao;
import com.torvevo.zhuzhou.ui.base.BaseFragment;
import com.torvevo.zhuzhou.ui.base.OnClickBackKeyListener;
import com.torvevo.zhuzhou.ui.basic.MainActivity;
import com.torvevo.zhuzhou.ui.composite.adapter.ColumnPagerAdapter;
import com.torvevo.zhuzhou.ui.search.activity.SearchActivity;
import com.torvevo.zhuzhou.utils.L;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 悦读
 */
@ContentView(R.layout.fragment_composite)
public class CompositeFragment extends BaseFragment implements OnClickBackKeyListener {

    public static final int LIVE_ID = -1;
	public static final int LIVE_ROOT_ID= -2;
    public static final String TAG = CompositeFragment.class.getSimpleName();

    @ViewInject(R.id.column_sub_btn)
    private ImageView column_sub_btn;

    @ViewInject(R.id.column_tab_layout)
    private TabLayout tabLayout;

    @ViewInject(R.id.column_view_pager)
    private ViewPager viewPager;

    @ViewInject(R.id.search_btn)
    private ImageView searchBtn;

    @ViewInject(R.id.title)
    private TextView title;

    @ViewInject(R.id.btn_reload)
    private TextView reload;

    private ColumnPagerAdapter columnPagerAdapter;
    private List<Column> columns ;

    /**
     * Set only when the subscription overlay is opened; onClickBackKey forwards back presses to it
     * from then on.
     */
    private SubscribeFragment fragment;

    /**
     * Handles the two actions added to the filter in registerReceiver. The background action only
     * redraws the existing pager, while a city change triggers a full reload, because the node
     * code read in requestData may now differ.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            L.i(TAG, "onReceive CityChange " + intent + " " + ConfigKeep.getNode().getName());
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("isFromBackground_broad")) {
                    if (columnPagerAdapter != null) {
                        columnPagerAdapter.notifyDataSetChanged();
                    }
                } else if (action.equals("action.CITY_CHANGE")) {
                    requestData();
                }
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must run first, because it creates the adapter and registers the receiver that the
        // success callback and later broadcasts rely on.
        init();
        requestData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Undoes the registration made in init, so there is one registration per view lifetime;
        // the null check matches the one in registerReceiver.
        Activity activity = getActivity();
        if (activity != null) {
            activity.unregisterReceiver(receiver);
        }
    }

    private void init() {
        title.setText("悦读");
        searchBtn.setVisibility(View.VISIBLE);
        column_sub_btn.setVisibility(View.GONE);

        // The child fragment manager makes the column page fragments belong to this fragment;
        // setupWithViewPager then builds the tabs from the adapter.
        columnPagerAdapter = new ColumnPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(columnPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        registerReceiver();
    }

    @Event(R.id.search_btn)
    private void onClickSearch(View view) {
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        getActivity().startActivity(intent);
    }

    private void registerReceiver() {
        Activity activity = getActivity();
        if (activity != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("action.CITY_CHANGE");
            filter.addAction("isFromBackground_broad");
            activity.registerReceiver(receiver, filter);
        }
    }

    @Event(R.id.title)
    private void onTopRed(View view){
        // Tapping the title asks the page fragment currently shown to scroll to its top. The
        // pager's current item indexes fragmentList, and an empty list is skipped so no index is
        // read.
        if (columnPagerAdapter!= null && columnPagerAdapter.fragmentList.size()>0){
            BaseFragment fragment = columnPagerAdapter.fragmentList.get(viewPager.getCurrentItem());
            if (fragment != null){
                fragment.setMoveTop();
            }
        }
    }

    /**
     * Node code of the latest request; requestData sets it before the network call and
     * integrateColumns reads it when the response arrives.
     */
    private String nodeCode;
    /**
     * Leaves the merged result in columns. When both the store and the network have columns, each
     * network column whose id matches a stored one is given that stored column through syncData.
     * The node's stored rows are then deleted and replaced by the network list. When there are
     * stored rows but no network columns, the stored list is used as is. When there are no stored
     * rows, the network list becomes columns and is saved, even if it is null or empty.
     */
    private void integrateColumns(List<Column> httpColumns) {
        ColumnDao columnDao = new ColumnDao();
        List<Column> dbColumns = columnDao.finalAllByNodeCode(nodeCode);

        //数据库没有使用网络数据
        if (!isEmptyList(dbColumns)) {
            //数据库有 网络有 把网络的数据同步到数据库
            if (!isEmptyList(httpColumns)) {
                for (Column dbColumn : dbColumns) {
                    for (Column httpColumn : httpColumns) {
                        if (dbColumn.getId() == httpColumn.getId()) {
                            httpColumn.syncData(dbColumn);
                        }
                    }
                }
                columnDao.deleteByNodeCode(nodeCode);
                columns = httpColumns;
                columnDao.saveOrUpdate(columns);
            }
            //数据库有 网络没有 使用数据库数据
            else {
                columns = dbColumns;
            }
        } else {
            columns = httpColumns;
            columnDao.saveOrUpdate(columns);
        }

        if ((columns != null) && (columns.size() != 0)) {

            //移除 id 为 115 的栏目
            Column del_column = null;
            for (Column vote_column : columns) {
                if (vote_column.getId() == 115) {
                    del_column = vote_column;
                }
            }
            if (del_column!=null) {
                columns.remove(del_column);
            }

            Collections.sort(columns, new Comparator<Column>() {
                @Override
                public int compare(Column lhs, Column rhs) {
                    return lhs.compareTo(rhs);
                }
            });
        }
    }

    /**
     * A column becomes a tab when the user subscribed to it or it is subscribed by default, kept
     * in the sorted order. Returns null rather than an empty list when columns is null or empty,
     * and builds a fresh list on each call.
     */
    private List<Column> getSubColumns() {
        List<Column> subColumns = null;

        if (isEmptyList(columns)) {
            subColumns = null;
        } else {
            subColumns = new ArrayList<Column>();
            for (int i = 0; i < columns.size(); i++) {
                Column column = columns.get(i);
                if (column.isUserSubscribe()) {
                    subColumns.add(column);
                } else if (column.isDefaultSubscribe()){
                    subColumns.add(column);
                }
            }
        }
        return subColumns;
    }

    private void injectFixedColumn(List<Column> httpColumns) {
        if (httpColumns == null)
            httpColumns = new ArrayList<>();

        Column column = new Column();
        column.setId(LIVE_ID);
        column.setName("电视");
        column.setType(Column.Type.LIVE);
        column.setIsDefaultSubscribe(true);
        column.setNodeCode(nodeCode);
        column.setSort(2147483547);
        httpColumns.add(column);

		Column column2 = new Column();
		column2.setId(LIVE_ROOT_ID);
		column2.setName("直播");
		column2.setType(Column.Type.LIVEROOM);
		column2.setIsDefaultSubscribe(true);
		column2.setNodeCode(nodeCode);
		column2.setSort(2147483548);
		httpColumns.add(column2);


    }

    private boolean isEmptyList(List<Column> list) {
        return ((list == null) || (list.isEmpty()));
    }

    @Event(R.id.btn_reload)
    private void onClickReload(View view) {
        requestData();
    }
    
    /**
     * The reload button is hidden first and only shown again by onError. When no node code is
     * configured, the method logs and returns without a request, so the button stays hidden.
     */
    private void requestData() {
    	reload.setVisibility(View.GONE);
    	nodeCode = ConfigKeep.getNodeCode();
    	if (TextUtils.isEmpty(nodeCode)) {
    		L.w(TAG, "nodeCode is empty");
    		return;
    	}
        String contentType = "0,6,11";
        Api.listSubscribeColumn(nodeCode, contentType, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            	reload.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String json) {
                try {
                    // Only a JSONException is caught; if parsing throws, columns and the tabs keep
                    // their previous values.
                    List<Column> httpColumns = JsonParser.listSubscribeColumn(json, nodeCode);
                    integrateColumns(httpColumns);

                    columnPagerAdapter.setTabColumns(getSubColumns());
                    // More than three tabs switch the strip to scrolling: 4 tabs scroll, while 3
                    // share the width in fixed mode. A null tab list also gives fixed mode.
                    if (getSubColumns() != null && getSubColumns().size() > 3){
                        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
					}else {
                        tabLayout.setTabMode(TabLayout.MODE_FIXED);
					}
                    columnPagerAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Event(R.id.column_sub_btn)
    private void onClickSub(View view) {
        showSubLayout();
    }

    /**
     * Slides a new SubscribeFragment up into sub_container and puts the transaction on the back
     * stack, so a back press pops it with the reverse animations. The overlay gets the current
     * columns and the listener that rebuilds the tabs, and the main bottom bar is hidden while it
     * shows.
     */
    private void showSubLayout() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.base_slide_up_in,         R.anim.base_slide_up_out,         R.anim.base_slide_up_in,         R.anim.base_slide_up_out);        fragment = new SubscribeFragment();
        fragment.setOnSubFinishListener(onSubFinishListener);
        fragment.setColumns(columns);
        ft.add(R.id.sub_container, fragment);
        ft.addToBackStack(null);
        ft.commit();
        hideMainBottomLayout();
    }

    /**
     * Adopts the list returned by the overlay as the new columns and recomputes the tabs from it.
     */
    private SubscribeFragment.OnSubFinishListener onSubFinishListener = new SubscribeFragment.OnSubFinishListener() {
        @Override
        public void onSubFinish(List<Column> columns) {
            CompositeFragment.this.columns = columns;
            columnPagerAdapter.setTabColumns(getSubColumns());
            columnPagerAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public boolean onClickBackKey() {
        // Returns false when no overlay has been opened; otherwise it returns whatever the
        // overlay's own handler returns.
        return (fragment != null) && fragment.onClickBackKey();
    }

    private void hideMainBottomLayout() {
        Activity activity = getActivity();
        // The bottom bar is hidden only when the host is MainActivity; any other host is left
        // unchanged.
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.hideBottomLayout();
        }
    }
}
