/*
 * Lets a RecyclerView grid size itself from the row height reported by a SearchGridAdapter. The
 * height becomes the number of rows times that height plus 10. Without an adapter, or with a
 * non-positive item height, the normal GridLayoutManager measurement is used.
 */
package com.torvevo.zhuzhou.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torvevo.zhuzhou.ui.search.adapter.SearchGridAdapter;

public class MyGridLayoutManager extends GridLayoutManager {
    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
    public SearchGridAdapter gridAdapter;

    public void setAdapter(SearchGridAdapter adapter) {
        gridAdapter = adapter;
    }
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        if (gridAdapter == null || gridAdapter.getItemHeight() <= 0) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        final int width = View.MeasureSpec.getSize(widthSpec);
        // Adds 10 to each row, so a 100-pixel item height counts as 110.
        final int height = gridAdapter.getItemHeight() + 10;
        // Rounds rows up. With 7 items in 3 spans, 7/3=2 and the remainder of 1 adds a row, giving
        // 3 rows and a height of 330 at a 100-pixel item height.
        int lines = gridAdapter.getItemCount() / getSpanCount();
        if (gridAdapter.getItemCount() % getSpanCount() > 0) {
            lines += 1;
        }
        setMeasuredDimension(width, height * lines);
    }
}
