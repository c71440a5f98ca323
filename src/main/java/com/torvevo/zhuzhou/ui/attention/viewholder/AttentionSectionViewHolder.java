/*
 * Row holder for style 3 columns: a title showing the column name above a grid filled from the
 * column's contents by an AttentionColunmListAdapter. As with the default grid row, the listener
 * given to setOnColunmItemClick is applied only when setColumn runs, so it has to be set first.
 */
package com.torvevo.zhuzhou.ui.attention.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.ui.attention.adapter.AttentionColunmListAdapter;
import com.torvevo.zhuzhou.ui.attention.bean.Attention;
import com.torvevo.zhuzhou.view.MyGridView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AttentionSectionViewHolder  extends RecyclerView.ViewHolder {
    @ViewInject(R.id.attention_clunm_titile)
    private TextView columnName;
    @ViewInject(R.id.attention_gridview)
    private MyGridView myGridView;

    public void setOnColunmItemClick(AdapterView.OnItemClickListener onColunmItemClick) {
        this.onColunmItemClick = onColunmItemClick;
    }

    private AdapterView.OnItemClickListener onColunmItemClick;

    public AttentionSectionViewHolder(View itemView) {
        super(itemView);
        // Injects the title and grid fields from the row view; both stay null until this runs.
        x.view().inject(this, itemView);
    }

    public void setColumn(Context context, Attention column) {
        // A null column is skipped, leaving the recycled row showing whatever it last bound.
        if (column != null) {
            columnName.setText(column.getName());
            myGridView.setOnItemClickListener(onColunmItemClick);
            // A fresh adapter per bind replaces any items left over from an earlier column.
            AttentionColunmListAdapter adapter = new AttentionColunmListAdapter(context);
            adapter.setList(column.getContents());
            myGridView.setAdapter(adapter);
        }
    }
}
