/*
 * Shows the discovery page as a grid of channel tiles and opens a channel when one is tapped.
 * initview sets the title, wires the click listener and adapter, fixes the column count and hands
 * the adapter the static channel id array. The click listener reads the tapped item's id back from
 * the adapter and passes it to OpenHandler.
 */
package com.torvevo.zhuzhou.ui.find;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.ui.adapter.FindChannelGridViewAdapter;
import com.torvevo.zhuzhou.ui.base.BaseFragment;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 发现页面
 *
 */
@ContentView(R.layout.fragment_find)
public class FindFragment extends BaseFragment {

    /**
     * 发现页面频道id暂时定义为6个 后面若要扩展则只需要修改这个数组就行
     */
    public static final Integer[] findChannleId = new Integer[]{1, 2, 3, 4, 5, 6};

    /**
     * GridView的列数
     */
    private static final int GRIDVIEWNUM = 3;

    @ViewInject(R.id.base_title)
    private TextView tvTitle;

    /**
     * gridview层
     */
    @ViewInject(R.id.gv_find_channel)
    private GridView mGridView;

    /**
     * gridview的适配器
     */
    private FindChannelGridViewAdapter mGridViewAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initview();
    }

    private void initview() {
        tvTitle.setText("发现");
        //对GridView设置监听
        mGridView.setOnItemClickListener(new OnItemLiserner());
        mGridViewAdapter = new FindChannelGridViewAdapter(context);
        mGridView.setAdapter(mGridViewAdapter);
        //设置列数
        mGridView.setNumColumns(GRIDVIEWNUM);
        if (findChannleId != null) {
            // The adapter receives the shared static array itself, and notifyDataSetChanged makes
            // the grid redraw with it.
            mGridViewAdapter.setFindChannleId(findChannleId);
            mGridViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 为每一个gridview 中的每一个条目设置点击监听
     *
     */
    private class OnItemLiserner implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            //获取到点击的频道id
            Integer channelId = (Integer) adapterView.getItemAtPosition(position);
            OpenHandler.openFindItemActivity(context,channelId);
        }

    }

}
