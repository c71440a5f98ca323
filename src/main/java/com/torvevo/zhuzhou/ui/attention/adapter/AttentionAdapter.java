/*
 * Feeds a RecyclerView with a list of Attention columns and picks one of three row layouts from
 * each column's style value. getItemViewType reads the style, onCreateViewHolder inflates the
 * matching holder, and onBindViewHolder casts the holder back and hands it the column (or its
 * contents) plus the click listener that kind of row uses. The listeners and the column list live
 * in fields and are read only at bind time, so they should be set before rows are bound.
 * setColumns does not notify the view by itself.
 */
package com.torvevo.zhuzhou.ui.attention.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.ui.attention.bean.Attention;
import com.torvevo.zhuzhou.ui.attention.viewholder.AttentionDefultColunmViewHolder;
import com.torvevo.zhuzhou.ui.attention.viewholder.AttentionSectionViewHolder;
import com.torvevo.zhuzhou.ui.viewholder.TopViewHolder;

import java.util.List;

public class AttentionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Backing list. Null is allowed and counts as zero rows, and each element's style decides its
     * row type.
     */
    private List<Attention> columns;
    /**
     * Handed only to style 2 grid rows.
     */
    private AdapterView.OnItemClickListener onItemClick;
    /**
     * Handed only to style 3 section rows.
     */
    private AdapterView.OnItemClickListener onColunmItemClick;

    public void setOnColunmItemClick(AdapterView.OnItemClickListener onColunmItemClick) {
        this.onColunmItemClick = onColunmItemClick;
    }

    public void setOnItemClick(AdapterView.OnItemClickListener onItemClick) {
        this.onItemClick = onItemClick;
    }

    public void setColumns(List<Attention> columns) {
        this.columns = columns;
    }

    public AttentionAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A style other than the three codes matches no case, and null is returned.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case Attention.style_code_1:
                holder = new TopViewHolder(inflater.inflate(R.layout.base_top_recommend_layout, parent, false));
                break;
            case Attention.style_code_2:
                holder = new AttentionDefultColunmViewHolder(inflater.inflate(R.layout.fragment_attention_gridview_clunm, parent, false));
                break;
            case Attention.style_code_3:
                holder = new AttentionSectionViewHolder(inflater.inflate(R.layout.fragment_attention_section, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view type is recomputed from the same column, so it matches the branch taken in
        // onCreateViewHolder for this position and the casts below line up.
        int viewType = getItemViewType(position);
        Attention column = columns.get(position);
        List<Content> contents = column.getContents();
        switch (viewType) {
            case Attention.style_code_1:
                TopViewHolder topViewHolder = (TopViewHolder) holder;
                // The top row gets only the content list, not the column itself or a listener.
                topViewHolder.setup(contents);
                break;
            case Attention.style_code_2:
                AttentionDefultColunmViewHolder attentionColunmViewHolder = (AttentionDefultColunmViewHolder) holder;
                // The listener is set before setColumn because setColumn copies the holder's
                // current listener onto its grid.
                attentionColunmViewHolder.setOnItemClick(onItemClick);
                attentionColunmViewHolder.setColumn(context, column);
                break;
            case Attention.style_code_3:
                AttentionSectionViewHolder attentionSectionViewHolder = (AttentionSectionViewHolder) holder;
                attentionSectionViewHolder.setOnColunmItemClick(onColunmItemClick);
                attentionSectionViewHolder.setColumn(context, column);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return columns != null ? columns.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The style is returned unchanged as the view type; for example, a column with style 3 is
        // shown as a section row.
        Attention column = columns.get(position);
        return column.getStyle();
    }
}
