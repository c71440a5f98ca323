/*
 * Overrides only getItemLayout, which the parent's getView calls when it inflates a new cell. All
 * binding stays in AttentionDefultItemAdapter, so the other layout must carry the same two view
 * ids.
 */
package com.torvevo.zhuzhou.ui.attention.adapter;

import android.content.Context;

import com.torvevo.zhuzhou.R;

/**
 * 关注页服务栏目（便民服务、出行服务）下的格子，与固定入口相同，只是用小一号的格子布局。
 */
public class AttentionColunmListAdapter extends AttentionDefultItemAdapter {

    public AttentionColunmListAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.attention_column_grid_item;
    }
}
