/*
 * Binds a titled section that lists a column's items in a nested vertical RecyclerView, plus a
 * more arrow that opens the full column. Each setColumn call builds a fresh SpecialSectionAdapter
 * for the column, while the divider is added only once per holder. The arrow's click reads the
 * column from its tag and countId from the field at tap time, so a later setCountId call still
 * takes effect.
 */
package com.torvevo.zhuzhou.ui.viewholder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Column;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.ui.news.adapter.SpecialSectionAdapter;
import com.torvevo.zhuzhou.view.ItemDivider;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SpecialSectionViewHolder extends RecyclerView.ViewHolder {
    public static final String TAG = SpecialSectionViewHolder.class
            .getSimpleName();
    @ViewInject(R.id.home_section_recycler_view)
    public RecyclerView recyclerView;
    @ViewInject(R.id.home_section_column_name)
    private TextView columnName;
    @ViewInject(R.id.right_arrow)
    private ImageView more_column;
    private int countId;
    /**
     * Stops another divider from stacking up each time a recycled holder is rebound, since
     * addItemDecoration adds rather than replaces.
     */
    private boolean dividerAdded;

    public SpecialSectionViewHolder(View itemView) {
        super(itemView);
        x.view().inject(this, itemView);
    }

    public void setColumn(final Context context, Column column) {
        // A null column leaves the row unchanged.
        if (column != null) {
            columnName.setText(column.getName());
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            if (!dividerAdded) {
                recyclerView.addItemDecoration(new ItemDivider(context,
                        R.drawable.item_divider));
                dividerAdded = true;
            }
            // Using a new adapter on each bind means no items carry over from the previous column.
            SpecialSectionAdapter adapter = new SpecialSectionAdapter();
            adapter.setColumn(column);
            more_column.setVisibility(View.VISIBLE);
            more_column.setTag(column);
            more_column.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenHandler.openMoreSpeciColumn(context, (Column) more_column.getTag(), countId);
                }
            });
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

    }

    public void setCountId(int countId) {
        this.countId = countId;
    }
}
