/*
 * Feeds a RecyclerView from a lazily created list of Content items, inflating one item layout for
 * every position and handing each item, plus the context saved at inflation, to
 * LiveViewListHolder. Callers append with addContents or empty with clear and must then call a
 * notify method themselves, since neither one does.
 */
package com.torvevo.zhuzhou.ui.liveroom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.ui.viewholder.LiveViewListHolder;

import java.util.ArrayList;
import java.util.List;

public class LiveListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = LiveListAdapter.class.getSimpleName();
    private List<Content> contents;
    private Context context;

    /**
     * The list is created on first use, so after a call with null an empty list exists but nothing
     * is added.
     */
    public void addContents(List<Content> contents) {
        if (this.contents == null)
            this.contents = new ArrayList<>();
        if (contents != null)
            this.contents.addAll(contents);
    }

    public void clear() {
        if (contents != null)
            this.contents.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Saved here for onBindViewHolder, which RecyclerView only calls on a holder that this
        // method has already created.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_list_item_layout, parent, false);
        return new LiveViewListHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LiveViewListHolder) {
            ((LiveViewListHolder)holder).setData(getItem(position),context);
        }
    }

    /**
     * Returns null only while no list has ever been created; a position out of range still throws
     * from List.get.
     */
    public Content getItem(int position) {
        return contents != null ? contents.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return contents != null ? contents.size() : 0;
    }
}
