/*
 * Adapter for a column's content list that picks a layout for each item. Gallery items get the
 * photo-set layout and ImagesViewHolder, and all others get the news layout and NewsViewHolder.
 * The owner appends pages with addContents and empties the list with clear, and must call notify
 * itself. The context stored during holder creation is passed to each holder's setData.
 */
package com.torvevo.zhuzhou.ui.news.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.ui.viewholder.ImagesViewHolder;
import com.torvevo.zhuzhou.ui.viewholder.NewsViewHolder;

import java.util.ArrayList;
import java.util.List;

public class NewsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    public static final String TAG = NewsListAdapter.class.getSimpleName();
    private List<Content> contents;
    private Context context;

    public void addContents(List<Content> contents){
        // The list is created on the first add. Before that the adapter reports 0 items.
        if(this.contents == null){
            this.contents = new ArrayList<>();
        }
        if(contents != null) {
            this.contents.addAll(contents);
        }
    }

    public void clear(){
        if(contents != null){
            contents.clear();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type's integer value is the view type, and onCreateViewHolder turns it back with
        // Content.Type.valueOf, so both directions must agree.
        int type = contents.get(position).getType().value();
        return type;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Content.Type type = Content.Type.valueOf(viewType);
        RecyclerView.ViewHolder holder;
        context = parent.getContext();
        switch (type) {
            case GALLERY:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.base_photoset_item, parent, false);
                holder = new ImagesViewHolder(view);
                break;
            // Any type other than GALLERY uses the news layout.
            default:
                // article
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.base_news_item, parent, false);
                holder = new NewsViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Content content = getItem(position);
        // The bind path is chosen by holder class, which matches the pairing made in
        // onCreateViewHolder.
        if (holder instanceof NewsViewHolder) {
            ((NewsViewHolder) holder).setData(content, context);
        } else if (holder instanceof ImagesViewHolder) {
            ((ImagesViewHolder) holder).setData(content, context);
        }
    }

    public Content getItem(int position){
        // Returns null only before anything was added. A position past the end throws
        // IndexOutOfBoundsException.
        return contents!=null?contents.get(position):null;
    }

    @Override
    public int getItemCount() {
        return contents != null ? contents.size() : 0;
    }

}
