/*
 * A RecyclerView decoration that pads each item with half the space on the left and right, the
 * full space below, and the full space above items of the first row.
 */
package com.torvevo.zhuzhou.view;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项之间留出间距（像素）：左右各一半，下方一份，第一行上方一份。
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int spanCount = 1;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) manager).getSpanCount();
        }
        outRect.left = space / 2;
        outRect.right = space / 2;
        outRect.bottom = space;
        // The first row is taken to be the positions below the span count: 3 for a
        // GridLayoutManager with 3 spans, otherwise 1, so only position 0 gets top space. A view
        // without an adapter position (-1) gets no top space. With space 15, each side gets 15 / 2
        // = 7.
        outRect.top = position >= 0 && position < spanCount ? space : 0;
    }
}
