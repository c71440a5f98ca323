/*
 * Shows a two-column grid of channels fetched from the server and opens a channel's content list
 * when one is tapped. After the view is created, init wires the refresh listener, adapter and
 * grid, and then getEssenceChannel requests the channel list. Each response replaces the adapter's
 * whole contents, and pull-to-refresh simply repeats that request. The click listener reads the
 * Column stored as each item view's tag and passes its id and name to TvAudioEssActivity.
 */
package com.torvevo.zhuzhou.ui.video.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.bean.Column;
import com.torvevo.zhuzhou.ui.base.BaseFragment;
import com.torvevo.zhuzhou.ui.video.activity.TvAudioEssActivity;
import com.torvevo.zhuzhou.ui.video.adapter.ChildTabAdapter;
import com.torvevo.zhuzhou.view.MyGridLayoutManager;
import com.torvevo.zhuzhou.view.SpacesItemDecoration;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.common_base_recyclerview)
public class ChildTabFragment extends BaseFragment {

    @ViewInject(R.id.base_recycler_view)
    private RecyclerView recyclerView;

    @ViewInject(R.id.swipe_refresh_layout)
    private SwipeRefreshLayout swipeRefreshLayout;

    private ChildTabAdapter adapter;

    private List<Column> columns;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();

        // Runs after init so the adapter already exists when the callback fills it.
        getEssenceChannel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void init() {
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        adapter = new ChildTabAdapter(getActivity());
        adapter.setItemClickListener(new ItemClickListener());
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new MyGridLayoutManager(getContext(),2));
        recyclerView.addItemDecoration(new SpacesItemDecoration(10));
        recyclerView.setAdapter(adapter);
    }

    private void getEssenceChannel() {
        Api.getEssenceChannel(1, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    columns = JsonParser.getEssenceChannel(result);
                    // The adapter is cleared before the new list is set, so a refresh replaces
                    // rather than appends; if parsing throws, the old items stay on screen.
                    adapter.clear();
                    adapter.setColumnList(columns);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancellation, so the spinner stops even when
                // nothing was loaded.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getEssenceChannel();
        }
    };

    public class ItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Column column = (Column) view.getTag();
            // Item views without a Column tag are ignored; the type value 1 is passed on unchanged
            // to the opened activity.
            if (column != null) {
                Intent intent = new Intent(getActivity(), TvAudioEssActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("id",column.getId());
                intent.putExtra("title",column.getName());
                getActivity().startActivity(intent);
            }
        }
    }
}
