/*
 * Adapter for the contents of a single Column, used inside a section row. setColumn stores the
 * column and takes its content list. Each item is shown with the gallery or news holder according
 * to its type, and the Content is stored as the row view's tag. One shared click listener reads
 * that tag back and opens the content through OpenHandler, logging an error when the tag is not a
 * Content.
 */
package com.torvevo.zhuzhou.ui.news.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Column;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.ui.viewholder.ImagesViewHolder;
import com.torvevo.zhuzhou.ui.viewholder.NewsViewHolder;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;
import com.torvevo.zhuzhou.utils.L;

import java.util.List;

public class SpecialSectionAdapter extends RecyclerView.Adapter implements ImageLoaderInterface{
    public static final String TAG = SpecialSectionAdapter.class.getSimpleName();
    private Context context;
    private Column column;
    private List<Content> contents;

    public Column getColumn() {
        return column;
    }

    public void setColumn(Column column) {
        this.column = column;
        // column must not be null, because its contents are read at once.
        contents = column.getContents();
    }

    @Override
    public int getItemViewType(int position) {
        // The value must round-trip through Content.Type.valueOf in onCreateViewHolder.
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
        // The tag is reset on every bind, so a recycled row opens the content it now shows.
        holder.itemView.setTag(content);
        // One listener object serves all rows. It learns which item was tapped only from the tag.
        holder.itemView.setOnClickListener(onClickListener);
        if (holder instanceof NewsViewHolder) {
            ((NewsViewHolder) holder).setData(content, context);
        } else if (holder instanceof ImagesViewHolder) {
            ((ImagesViewHolder) holder).setData(content, context);
        }
    }

    public Content getItem(int position){
        return contents!=null? contents.get(position):null;
    }

    @Override
    public int getItemCount() {
        return contents != null ? contents.size():0;
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // instanceof is false for a null tag, so such a row logs an error instead of opening
            // anything.
            if(v.getTag() instanceof Content){
                Content content = (Content)v.getTag();
                // The clicked view's own context is used, so this does not depend on the context
                // stored in onCreateViewHolder.
                OpenHandler.openContent(v.getContext(), content);
            }else{
                L.e(TAG, "v.getTag() !instanceof Content");
            }
        }
    };
}
