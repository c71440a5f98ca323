/*
 * Shows the child columns of one parent column as a four-column grid of square tiles fetched from
 * the API by column id. The id travels in the fragment arguments: newInstance stores it there, and
 * onViewCreated reads it back before the first request. Pull-to-refresh repeats the same request,
 * and tapping a tile opens that child column.
 */
package com.torvevo.zhuzhou.ui.composite;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.torvevo.lib.lmrv.LoadMoreRecyclerView;
import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.bean.Column;
import com.torvevo.zhuzhou.common.ConfigKeep;
import com.torvevo.zhuzhou.ui.base.BaseFragment;
import com.torvevo.zhuzhou.ui.composite.adapter.MuColumnAdapter;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;
import com.torvevo.zhuzhou.view.MyGridLayoutManager;
import com.torvevo.zhuzhou.view.SpacesItemDecoration;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.common_loadmore_recyclerview)
public class MultipleColumnFragment extends BaseFragment implements ImageLoaderInterface{

    @ViewInject(R.id.loadmore_recycler_view)
    private LoadMoreRecyclerView recyclerView;
    @ViewInject(R.id.swipe_refresh_layout)
    private SwipeRefreshLayout swipeRefreshLayout;

    private static final String ARG_COLUMN_ID = "column_id";

    private int columnId;

    private MuColumnAdapter adapter;

    private int width_height;

    /**
     * Also writes the id into the arguments when they exist, so it is still there when the
     * fragment is rebuilt from them. newInstance sets an empty Bundle before calling this, so on
     * that path the id always reaches the arguments.
     */
    public void setColumnId(int columnId) {
        this.columnId = columnId;
        Bundle args = getArguments();
        if (args != null) {
            args.putInt(ARG_COLUMN_ID, columnId);
        }
    }

    /**
     * The id is kept in the arguments, and getColumns reads it once the view is created.
     */
    public static MultipleColumnFragment newInstance(int columnId){
        MultipleColumnFragment fragment = new MultipleColumnFragment();
        fragment.setArguments(new Bundle());
        fragment.setColumnId(columnId);
        return fragment;
    }

    private LoadMoreRecyclerView.OnItemClickListener onItemClickListener = new LoadMoreRecyclerView.OnItemClickListener() {

        @Override
        public void onItemClick(View v, int position) {
            Column column = adapter.getItem(position);
            if (column != null) {
                OpenHandler.openMultipleColumn(getActivity(), column);
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Restores the id from the arguments; without the key, the current field value is kept.
        Bundle args = getArguments();
        if (args != null && args.containsKey(ARG_COLUMN_ID)) {
            columnId = args.getInt(ARG_COLUMN_ID);
        }

        setItemHeight();

        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        recyclerView.setOnItemClickListener(onItemClickListener);

        recyclerView.setHasFixedSize(false);
        recyclerView.setLoadMoreEnable(false);
        recyclerView.setLayoutManager(new MyGridLayoutManager(getContext(), 4));
        recyclerView.addItemDecoration(new SpacesItemDecoration(8));
        adapter = new MuColumnAdapter(getActivity());
        adapter.setItem_height(width_height);
        recyclerView.setAdapter(adapter);

        getColumns();
    }

    /**
     * Tile side length in pixels is the screen width minus five 1dp gaps, divided among four
     * columns. On a 1080px screen at density 2 each gap is 2px, so (1080 - 10) / 4 = 267 with
     * integer division.
     */
    private void setItemHeight() {
        WindowManager wm = getActivity().getWindowManager();
        Display display = wm.getDefaultDisplay();

        width_height = (display.getWidth() - Dp2Px(getActivity(), 1) * 5) / 4 ;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncation: 1dp at density 1.5 gives 1.5 +
     * 0.5 = 2.
     */
    public static int Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getColumns();
        }
    };

    @Override
    public void setMoveTop() {
        super.setMoveTop();
        if (recyclerView!= null)
            recyclerView.smoothScrollToPosition(0);
    }

    /**
     * Errors and cancellations are ignored, and onFinished stops the refresh spinner in every
     * case; the null check covers a callback arriving without the view. A null or empty result
     * leaves the grid showing its previous columns, and any exception while parsing is only
     * printed.
     */
    private void getColumns() {
        Api.listChannelByParentId(columnId,new Callback.CommonCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if(swipeRefreshLayout != null){
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onSuccess(String json) {
                try {
                    List<Column> columnList = JsonParser.listChannelByParentId(json, ConfigKeep.getNodeCode());
                    if (columnList != null && columnList.size() > 0) {
                        adapter.setColumns(columnList);
                        adapter.notifyDataSetChanged();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
}
