/*
 * Shows a pull-to-refresh list of live channels and opens a channel's live detail screen when a
 * row's content view is tapped. onViewCreated restores the type from the arguments, wires the
 * adapter and refresh listener in init, and loads the channel list for that type. addData filters
 * the response into the adapter. A refresh clears the adapter and reloads, while a delayed
 * Runnable on the fragment's Handler stops the spinner.
 */
package com.torvevo.zhuzhou.ui.television.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.api.MMSApi;
import com.torvevo.zhuzhou.bean.Channel;
import com.torvevo.zhuzhou.ui.base.BaseFragment;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.ui.television.adapter.TVListAdapter;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;

public class TVListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{

    private TVListAdapter adapter;
    private List<Channel> tvlivelist;
    @ViewInject(R.id.fragment_video_list)
    private RecyclerView video_listView;
    @ViewInject(R.id.refresh_list)
    private SwipeRefreshLayout refresh_list;
    private Handler handler = new Handler();
    /**
     * Stops the spinner one second after a pull, whether or not the reload has finished.
     */
    private final Runnable mRefreshDone = new Runnable() {
        @Override
        public void run() {
            refresh_list.setRefreshing(false);
        }
    };
    private int type;

    @ViewInject(R.id.progress_bar)
    private RelativeLayout progressBar;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_video_list, null);
        return v;
    }

    /**
     * type is kept in the arguments as well, so a fragment the framework recreates from saved
     * state keeps it.
     */
    public static TVListFragment newInstance(int type) {
        TVListFragment fragment = new TVListFragment();
        fragment.setType(type);
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // Falls back to the value set through setType when the arguments lack a type.
            type = getArguments().getInt("type", type);
        }
        init();
        getVideoListData();
    }

    /**
     * Scrolls back to the first row when asked, and does nothing if the list view has not been
     * bound.
     */
    @Override
    public void setMoveTop() {
        super.setMoveTop();
        if (video_listView != null) {
            video_listView.smoothScrollToPosition(0);
        }
    }

    private void init() {
        // The progress overlay stays until onError, onSuccess or a thrown exception hides it; a
        // cancelled request leaves it showing.
        progressBar.setVisibility(View.VISIBLE);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        video_listView.setLayoutManager(layoutManager);
        adapter = new TVListAdapter(getActivity());
        adapter.setOnClickListener(new TvListClickListener());
        video_listView.setAdapter(adapter);
        refresh_list.setOnRefreshListener(this);
    }

    private void getVideoListData() {
        try {
            MMSApi.listChannel(type, new Callback.CommonCallback<String>() {
                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    progressBar.setVisibility(View.GONE);

                }

                @Override
                public void onFinished() {
                }

                @Override
                public void onSuccess(String result) {
                    progressBar.setVisibility(View.GONE);
                    tvlivelist = JsonParser.listChannel(result);
                    // A null or empty response shows a "no data" toast and leaves the adapter
                    // unchanged.
                    if (tvlivelist != null && tvlivelist.size() > 0) {
                        addData(1);
                        adapter.notifyDataSetChanged();
                    } else {
                        showToast("暂无数据");
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The parameter shadows the type field, so the filter uses the value passed in; the call in
     * onSuccess passes 1, keeping only channels whose type is 1. Items are appended, so the
     * adapter must be cleared first to avoid duplicates, as onRefresh does.
     */
    private void addData(int type) {
        boolean isFirst = true;
        for (Channel channel : tvlivelist) {
            if (channel.getChanneType() == type) {
                if (isFirst) {
                    isFirst = false;
                }
                adapter.addItem(channel);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Removing any pending stop first means repeated pulls restart the one-second timer
        // instead of queuing several stops.
        handler.removeCallbacks(mRefreshDone);
        handler.postDelayed(mRefreshDone, 1000);
        // Cleared before the request so the reload does not append onto the old rows.
        adapter.clearList();
        getVideoListData();
    }

    public void setType(int type) {
        this.type = type;
    }

    public class TvListClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View view) {
            // The adapter is expected to tag each clickable view with its Channel. Only taps on
            // the content view open the detail screen.
            Channel channel = (Channel) view.getTag();
            switch (view.getId()) {
                case R.id.content:
                    OpenHandler.openLiveDetailActivity(getActivity(), channel);
                    break;
                default:
                    break;
            }
        }
    }
}
