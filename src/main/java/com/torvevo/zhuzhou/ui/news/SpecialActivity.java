/*
 * Shows one special topic by id. On creation it reads the id from the intent, prepares a header
 * image view and the list, and requests the topic. A successful reply is parsed into a Special and
 * kept in a field for sharing. It is then bound: the title, an optional header image, and a
 * SpecialAdapter with one row per column. Pull-to-refresh repeats the same request and rebuilds
 * the adapter, and load-more is switched off once data is bound.
 */
package com.torvevo.zhuzhou.ui.news;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.lib.lmrv.LoadMoreRecyclerView;
import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.bean.Page;
import com.torvevo.zhuzhou.bean.Special;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.ui.handler.CallbackHandle;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.ui.news.adapter.SpecialAdapter;
import com.torvevo.zhuzhou.utils.ViewUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 专题
 */
@ContentView(R.layout.activity_special)
public class SpecialActivity extends BaseActivity {

    public static final String EXTRA_SPECIALID = "specialId";


    @ViewInject(R.id.loadmore_recycler_view)
    private LoadMoreRecyclerView recyclerView;
    @ViewInject(R.id.swipe_refresh_layout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.title)
    private TextView title;
    private Page page = new Page();

    private int specialId;
    private View headerView;
    private ImageView imageView;

    private Special special;

    private int pageNo = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra yields 0, which is still sent as the id.
        specialId = getIntent().getIntExtra(EXTRA_SPECIALID, 0);

        // 大图
        headerView = getLayoutInflater().inflate(R.layout.base_top_image, null, false);
        imageView = (ImageView)headerView.findViewById(R.id.top_image);

        // 刷新
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);

        // 基本配置
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));


        // 请求数据
        requestData();
    }

    @Event(R.id.title_back)
    private void onClickBack(View v){
        finish();   // 直接finish
    }

    private void onDoubleClickTitleBar(){
    }

    /**
     * 刷新监听器
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            requestData();  // 刷新不分页
        }
    };

    private void requestData(){
        // Only exceptions thrown while building or sending the request are caught here. The
        // callbacks run later, outside this try.
        try {

            CallbackHandle handle = new CallbackHandle(swipeRefreshLayout, recyclerView, page){

                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    // The parsed result replaces the field even when it is null. In that case
                    // bindData changes nothing and shareClick does nothing.
                    special = JsonParser.getSpecialContentById(result);
                    bindData(special);  // 绑定数据
                }

            };

            Api.getSpecialContentById(specialId, pageNo, handle);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Event(R.id.share_btn)
    private void shareClick(View v){
        // 分享
        if(special != null){
            OpenHandler.openShareDialog(this, special, 0);
        }
    }

    private void bindData(Special special) {
        if (special != null) {
            title.setText(special.getTitle());  // 显示标题

            // An empty or null image URL detaches the header, so a refresh that loses the image
            // also removes the old header.
            if(!TextUtils.isEmpty(special.getImgUrl())){
                recyclerView.setHeaderView(headerView);
                ViewUtils.setViewRate(imageView, 16, 9);
                imageLoader.displayImage(special.getImgUrl(), imageView, optionsBg_16_9); // 显示头部专题图片
            }else{
                recyclerView.setHeaderView(null);   // 为空
            }

            recyclerView.setLoadMoreEnable(false);  // 禁止加载更多

            // A new adapter is built on each bind, so a refresh replaces the whole list instead of
            // merging into it.
            SpecialAdapter adapter = new SpecialAdapter(this);
            adapter.setColumns(special.getColumns());
            // The special's id is handed to every section row through the adapter.
            adapter.setCountId(specialId);
            recyclerView.setAdapter(adapter);

        }
    }

}
