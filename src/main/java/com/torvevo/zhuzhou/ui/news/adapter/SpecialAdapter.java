/*
 * Adapter that shows one row per Column of a special, each a SpecialSectionViewHolder built from
 * the home_section layout. The activity sets the columns and the count id before attaching it. On
 * bind, each row receives its column, the stored context and that id.
 */
package com.torvevo.zhuzhou.ui.news.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Column;
import com.torvevo.zhuzhou.ui.viewholder.SpecialSectionViewHolder;

import java.util.List;

public class SpecialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Column> columns;
    private LayoutInflater inflater;


    /**
     * Handed unchanged to every row on bind. It is 0 unless setCountId is called first.
     */
    private int countId;
    public void setColumns(List<Column> columns) {
        this.columns = columns;
    }

    public SpecialAdapter(Context context){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent applies the layout_ parameters on the root of home_section.
        RecyclerView.ViewHolder holder = new SpecialSectionViewHolder(inflater.inflate(R.layout.home_section, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // columns must be set before binding. getItemCount reports 0 while it is null, so no bind
        // happens then.
        Column column = columns.get(position);
        SpecialSectionViewHolder specialSectionViewHolder = (SpecialSectionViewHolder)holder;
        specialSectionViewHolder.setColumn(context, column);
        specialSectionViewHolder.setCountId(countId);
    }

    @Override
    public int getItemCount() {
        return columns != null ? columns.size():0;
    }
    public void setCountId(int countId){
        this.countId = countId;
    }
}
