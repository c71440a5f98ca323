/*
 * Row holder for style 2 columns: a grid whose items come from the column's contents through an
 * AttentionDefultItemAdapter. Call setOnItemClick before setColumn, because setColumn copies the
 * listener value it holds at that moment onto the grid.
 */
package com.torvevo.zhuzhou.ui.attention.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.ui.attention.adapter.AttentionDefultItemAdapter;
import com.torvevo.zhuzhou.ui.attention.bean.Attention;
import com.torvevo.zhuzhou.view.MyGridView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AttentionDefultColunmViewHolder extends RecyclerView.ViewHolder {
    @ViewInject(R.id.attention_gridview)
    private MyGridView myGridView;

    public void setOnItemClick(AdapterView.OnItemClickListener onItemClick) {
        this.onItemClick = onItemClick;
    }

    private AdapterView.OnItemClickListener onItemClick;

    public AttentionDefultColunmViewHolder(View itemView) {
        super(itemView);
        // xUtils fills the annotated grid field from the row view; this has to happen before
        // setColumn uses myGridView.
        x.view().inject(this, itemView);
    }

    public void setColumn(Context context, Attention column) {
        if (column != null) {
            myGridView.setOnItemClickListener(onItemClick);
            // A new adapter is built on every bind, so a recycled row does not keep the previous
            // column's items; a null column leaves the old grid untouched.
            AttentionDefultItemAdapter adapter = new AttentionDefultItemAdapter(context);
            adapter.setList(column.getContents());
            myGridView.setAdapter(adapter);
        }
    }
}
