/*
 * Shows one column passed in the intent as a single list. A header holds a top-content slider and
 * a grid of the column's child columns, and below it come the paged news contents of the column.
 * getColumns fills the grid through the inner ColumnAdapter, which reads the shared columns field,
 * and requestData loads pages of content into NewsListAdapter. Pull-to-refresh resets to the first
 * page and reloads both, while reaching the end of the list asks for the next page.
 */
package com.torvevo.zhuzhou.ui.composite;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.lib.lmrv.LoadMoreRecyclerView;
import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.bean.Column;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.bean.Page;
import com.torvevo.zhuzhou.common.ConfigKeep;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.ui.handler.CallbackHandle;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.ui.news.adapter.NewsListAdapter;
import com.torvevo.zhuzhou.ui.viewholder.TopViewHolder;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;
import com.torvevo.zhuzhou.view.ItemDivider;
import com.torvevo.zhuzhou.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_more_column)
public class MultipleColumnListActivity extends BaseActivity implements ImageLoaderInterface{

    /**
     * Intent key for the Serializable Column to show. init reads it, and getColumns and
     * requestData both use its id, so the extra must be present.
     */
    public static final String EXTRA_COTLUMN="column";

    @ViewInject(R.id.swipe_refresh_layout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.loadmore_recycler_view)
    private LoadMoreRecyclerView recyclerView;

    @ViewInject(R.id.divider)
    private View divider;
    @ViewInject(R.id.title)
    private TextView title;

    private TopViewHolder holder;

    private Page page = new Page();
    /**
     * Generation counter for first-page loads; requestData uses it to drop responses that a newer
     * refresh has superseded.
     */
    private int loadSeq;

    private NewsListAdapter adapter;
    private ColumnAdapter colAdapter;
    private Column column;

    private View topView;

    /**
     * Shared by ColumnAdapter and GridItemClickListener; getColumns replaces it with each parsed
     * list.
     */
    private List<Column> columns = new ArrayList<Column>();

    private LayoutInflater inflater;

    private MyGridView column_grid;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        init();
    }

    private View headerView = null;
    /**
     * Builds the list and its header before any request. topView is inflated without a parent and
     * attached as the list header only when a first page arrives. The header holder and the child
     * grid adapter are wired here so both callbacks can fill them.
     */
    private void init() {
        column = (Column) getIntent().getSerializableExtra(EXTRA_COTLUMN);
        if (column != null)
            title.setText(column.getName());
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);

        recyclerView.setOnLoadMoreListener(onLoadMoreListener);
        recyclerView.setOnItemClickListener(onItemClickListener);

        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ItemDivider(context, R.drawable.item_divider));
        adapter = new NewsListAdapter();
        recyclerView.setAdapter(adapter);

        //top view
        topView = LayoutInflater.from(this).inflate(R.layout.include_mul_column_topview, null);
        headerView = topView.findViewById(R.id.top_img_view);

        // top holder
        holder = new TopViewHolder(headerView);
        holder.setIsTitleShow(false);

        // mygridview
        column_grid = (MyGridView)topView.findViewById(R.id.column_grid);
        colAdapter = new ColumnAdapter();
        column_grid.setAdapter(colAdapter);
        column_grid.setOnItemClickListener(new GridItemClickListener());
        //  获取 columns
        getColumns();

        requestData();
    }

    @Event(R.id.back_btn)
    private void onClickBack(View view) {
        finish();
    }
    
    /**
     * On success, the previous list is cleared in place before the parsed list replaces it, and
     * the grid is hidden when that list is null or empty. Errors and cancellations change nothing,
     * and onFinished stops the refresh spinner either way.
     */
    private void getColumns() {

        Api.listChannelByParentId(column.getId(), new org.xutils.common.Callback.CommonCallback<String>() {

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
                    List<Column> parsed = JsonParser.listChannelByParentId(json, ConfigKeep.getNodeCode());
                    colAdapter.clearList();
                    columns = parsed;
                    if (columns!=null && columns.size()>0) {
                        column_grid.setVisibility(View.VISIBLE);
                    }else {
                        column_grid.setVisibility(View.GONE);
                    }
                    colAdapter.notifyDataSetChanged();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    private LoadMoreRecyclerView.OnItemClickListener onItemClickListener = new LoadMoreRecyclerView.OnItemClickListener() {

        @Override
        public void onItemClick(View v, int position) {
            Content content = adapter.getItem(position);
            if (content != null) {
                OpenHandler.openContent(context, content);
            }
        }
    };


    /**
     * Advances the page before requesting, so the response is appended after the current contents.
     */
    LoadMoreRecyclerView.OnLoadMoreListener onLoadMoreListener = new LoadMoreRecyclerView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            page.nextPage();
            requestData();
        }
    };

    /**
     * Resetting to the first page makes requestData start a new generation; the child grid is
     * reloaded alongside.
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            page.setFirstPage();
            getColumns();
            requestData();
        }
    };

    /**
     * Each first-page request increments loadSeq and captures it, while later pages reuse the
     * current value; a response whose captured value no longer matches is ignored. For example,
     * two quick refreshes send requests tagged 1 and 2, and the reply tagged 1 is dropped even if
     * it arrives last.
     */
    private void requestData() {
        if (page.isFirstPage()) {
            loadSeq++;
        }
        final int seq = loadSeq;
        CallbackHandle handle = new CallbackHandle(swipeRefreshLayout, recyclerView, page) {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                if (seq != loadSeq) {
                    return;
                }
                // The first page also carries the top slider contents, and the header image area
                // is shown only when there are some. The header is attached and the old list
                // cleared, so the new page replaces earlier contents instead of being added to
                // them.
                if (page.isFirstPage()) {
                    List<Content> topContents = JsonParser.getColumnHomePageDataForTop(json);
                    if (topContents != null && topContents.size() > 0) {
                        holder.setup(topContents);
                        headerView.setVisibility(View.VISIBLE);
                    }else {
                        headerView.setVisibility(View.GONE);
                    }
                    recyclerView.setHeaderView(topView);
                    adapter.clear();
                }
                List<Content> contents = JsonParser.getColumnHomePageData(json);
                adapter.addContents(contents);
                adapter.notifyDataSetChanged();

                // Reports the page just loaded to the list's load-more handling.
                if (recyclerView != null) recyclerView.notifyMoreFinish(contents);
            }
        };
        Api.getColumnHomePageData(column.getId(), page,handle);
    }

    /**
     * Reads the outer columns field directly, so replacing that field and notifying is enough to
     * change the grid; a null list counts as empty.
     */
    class ColumnAdapter extends BaseAdapter implements ImageLoaderInterface{

        @Override
        public int getCount() {
            return columns != null ? columns.size() : 0;
        }

        /**
         * Empties the list currently held in place rather than replacing it.
         */
        public void clearList() {
            if (columns != null){
                columns.clear();
            }
        }

        @Override
        public Object getItem(int position) {
            return columns == null ? null : columns.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHoder holder;
            // A recycled view brings its holder in the tag; a new row is inflated and tagged only
            // when none is passed.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.mul_column_list_child_item, null);
                holder = new ViewHoder();
                holder.column_img = (ImageView) convertView
                        .findViewById(R.id.column_img);
                holder.column_name = (TextView) convertView
                        .findViewById(R.id.column_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHoder) convertView.getTag();
            }

            Column column = columns.get(position);
            if (column != null) {
                holder.column_name.setText(column.getName());
                imageLoader.displayImage(column.getColumn_img(), holder.column_img,
                        options);
            }
            return convertView;
        }

        class ViewHoder{
            private ImageView column_img;
            private TextView column_name;
        }
    }

    class GridItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions map straight into columns, the same list the grid adapter shows.
            Column column = columns.get(position);
            if (column != null) {
                OpenHandler.openMultipleContent(MultipleColumnListActivity.this,column);
            }
        }
    }


}
