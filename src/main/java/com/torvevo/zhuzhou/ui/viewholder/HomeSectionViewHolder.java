/*
 * Binds one home-page Column: a header with its name and a "more" arrow, and a nested vertical
 * list filled by a new HomeSectionAdapter for that column. The arrow carries the Column as its tag
 * and opens NewMoreColumnActivity with it under the "column" extra.
 */
package com.torvevo.zhuzhou.ui.viewholder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Column;
import com.torvevo.zhuzhou.ui.home.NewMoreColumnActivity;
import com.torvevo.zhuzhou.ui.home.adapter.HomeSectionAdapter;
import com.torvevo.zhuzhou.view.ItemDivider;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HomeSectionViewHolder extends RecyclerView.ViewHolder {

    @ViewInject(R.id.home_section_column_name)
    private TextView columnName;

    @ViewInject(R.id.more)
    private ViewGroup columnTitleLayout;

    @ViewInject(R.id.home_section_recycler_view)
    public RecyclerView recyclerView;

    @ViewInject(R.id.right_arrow)
    private ImageView right_arrow;

    /**
     * The holder is reused for different columns, so this flag keeps the divider decoration from
     * being added again on each bind, since added decorations accumulate.
     */
    private boolean dividerAdded;

    public HomeSectionViewHolder(View itemView) {
        super(itemView);
        x.view().inject(this,itemView);
    }

    public void setColumn(final Context context, Column column) {
        if (column!=null){
            // Style 7 hides the header layout; the name text is still set below either way.
            if (column.getStyle()==7){
                columnTitleLayout.setVisibility(View.GONE);
            }else{
                columnTitleLayout.setVisibility(View.VISIBLE);
                columnName.setText(column.getName());
            }
            columnName.setText(column.getName());
            // A new layout manager and adapter are set on every bind.
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            if (!dividerAdded){
                recyclerView.addItemDecoration(new ItemDivider(context,R.drawable.item_divider));
                dividerAdded = true;
            }
            HomeSectionAdapter adapter = new HomeSectionAdapter();
            adapter.setColumn(column);

            right_arrow.setTag(column);
            right_arrow.setVisibility(View.VISIBLE);
            right_arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the column from the arrow's tag rather than the bound parameter, so it
                    // opens the column tagged at the last bind.
                    Column column= (Column)v.getTag();
                    if (column!=null){
                        Intent intent = new Intent(context, NewMoreColumnActivity.class);
                        // Putting a Column into an Intent extra requires it to be Serializable or
                        // Parcelable.
                        intent.putExtra("column",column);
                        context.startActivity(intent);
                    }
                }
            });
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }
}
