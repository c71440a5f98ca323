/*
 * Grid adapter for hot search words: setContents swaps the word list, each cell shows one item's
 * title, and clicks are passed on by adapter position. getItemHeight measures one cell off screen
 * and caches the height until the next setContents.
 */
package com.torvevo.zhuzhou.ui.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Content;

import java.util.List;

/**
 * 热门搜索词格子：每格一个词（Content 的标题）。getItemHeight 给 MyGridLayoutManager 算整个格子的高度。
 */
public class SearchGridAdapter extends RecyclerView.Adapter<SearchGridAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private LayoutInflater inflater;
    private List<Content> contents;
    private OnItemClickListener onItemClickListener;
    /**
     * -1 means not yet measured; setContents resets it because a new first title may measure
     * differently.
     */
    private int itemHeight = -1;

    public SearchGridAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setContents(List<Content> contents) {
        // The list is kept by reference and may be null, which getItemCount treats as zero items.
        this.contents = contents;
        itemHeight = -1;
    }

    public Content getItem(int position) {
        return contents.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 一格的高度（像素），没有数据时为 0
     */
    public int getItemHeight() {
        if (getItemCount() == 0) {
            return 0;
        }
        if (itemHeight < 0) {
            // Inflated without a parent and measured UNSPECIFIED in both directions, so the result
            // is the cell's natural height for the first title.
            View view = inflater.inflate(R.layout.search_grid_item, null);
            ((TextView) view.findViewById(R.id.search_grid_word)).setText(getItem(0).getTitle());
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            // Only the first item is measured, and that one height is returned for every cell.
            itemHeight = view.getMeasuredHeight();
        }
        return itemHeight;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.search_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.word.setText(contents.get(position).getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time rather than captured at bind, so the listener gets the
                // current position; NO_POSITION, seen while the holder is detached or awaiting
                // layout, is ignored.
                int pos = holder.getAdapterPosition();
                if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return contents != null ? contents.size() : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView word;

        ViewHolder(View itemView) {
            super(itemView);
            word = (TextView) itemView.findViewById(R.id.search_grid_word);
        }
    }
}
