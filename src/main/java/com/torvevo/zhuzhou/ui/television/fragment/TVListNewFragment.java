package com.torvevo.zhuzhou.ui.television.fragment;

import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;

/**
 * TV and radio channels in one list, each group under its header row ("电视直播", "电台直播").
 * A tapped channel opens its live detail.
 */
public class TVListNewFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final int TYPE_TV = 1;
    private static final int TYPE_RADIO = 2;

    @ViewInject(R.id.fragment_video_list)
    private RecyclerView video_listView;
    @ViewInject(R.id.refresh_list)
    private SwipeRefreshLayout refresh_list;
    @ViewInject(R.id.progress_bar)
    private RelativeLayout progressBar;

    private TVListAdapter adapter;
    private List<Channel> tvList = new ArrayList<Channel>();
    private List<Channel> radioList = new ArrayList<Channel>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        video_listView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new TVListAdapter(getActivity());
        adapter.setOnClickListener1(new TvListClickListener());
        video_listView.setAdapter(adapter);
        refresh_list.setOnRefreshListener(this);
        progressBar.setVisibility(View.VISIBLE);
        loadChannels();
    }

    @Override
    public void setMoveTop() {
        super.setMoveTop();
        if (video_listView != null) {
            video_listView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onRefresh() {
        loadChannels();
    }

    /**
     * 先取电视频道，再取电台频道，两组都返回后重建列表
     */
    private void loadChannels() {
        loadChannels(TYPE_TV, new Runnable() {
            @Override
            public void run() {
                loadChannels(TYPE_RADIO, new Runnable() {
                    @Override
                    public void run() {
                        showChannels();
                    }
                });
            }
        });
    }

    private void loadChannels(final int type, final Runnable next) {
        try {
            MMSApi.listChannel(type, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    List<Channel> list = type == TYPE_TV ? tvList : radioList;
                    list.clear();
                    List<Channel> channels = JsonParser.listChannel(result);
                    if (channels != null) {
                        for (Channel channel : channels) {
                            if (channel.getChanneType() == type) {
                                list.add(channel);
                            }
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    showToast("频道加载失败");
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }

                @Override
                public void onFinished() {
                    next.run();
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            next.run();
        }
    }

    private void showChannels() {
        if (getActivity() == null || video_listView == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        refresh_list.setRefreshing(false);
        // 分组标题的位置记在适配器里，刷新时换一个新的适配器
        adapter = new TVListAdapter(getActivity());
        adapter.setOnClickListener1(new TvListClickListener());
        addGroup(TYPE_TV, tvList);
        addGroup(TYPE_RADIO, radioList);
        video_listView.setAdapter(adapter);
        if (tvList.isEmpty() && radioList.isEmpty()) {
            showToast("暂无数据");
        }
    }

    private void addGroup(int type, List<Channel> channels) {
        if (channels.isEmpty()) {
            return;
        }
        Channel header = new Channel();
        header.setChanneType(type);
        adapter.addSeparatorItem(header);
        for (Channel channel : channels) {
            adapter.addItem(channel);
        }
    }

    public class TvListClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Object tag = view.getTag();
            if (view.getId() == R.id.content && tag instanceof Channel) {
                OpenHandler.openLiveDetailActivity(getActivity(), (Channel) tag);
            }
        }
    }
}
