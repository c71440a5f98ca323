/*
 * Supplies gallery rows to a RecyclerView from a list of Content items that grows through
 * addContents and empties through clear. Each row is inflated from base_gallery_list_item, its
 * views are filled by xUtils injection in the holder, and then it is bound with title, image count
 * and an image loaded through imageLoader and options from ImageLoaderInterface. Adding and
 * clearing never notify the view, so callers must call notifyDataSetChanged afterwards.
 */
package com.torvevo.zhuzhou.ui.gallery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 图集-列表适配器
 */
public class GalleryListAdapter extends RecyclerView.Adapter<GalleryListAdapter.GalleryViewHolder> implements ImageLoaderInterface{
    
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Created on the first non-null add and null until then; getItemCount and getItem treat null
     * as an empty list.
     */
    private List<Content> imgList;

    public GalleryListAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Description:add图集列表content集合
     */
    public void addContents(List<Content> imglist) {
        // A null batch is ignored; batches are appended in arrival order, so a second page lands
        // after the first and duplicates are kept.
        if (imglist != null) {
            if (imgList == null) {
                imgList = new ArrayList<Content>();
            }
            imgList.addAll(imglist);
        }
    }

    public void clear() {
        if (imgList != null) {
            imgList.clear();
        }
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.base_gallery_list_item, parent, false);
        GalleryViewHolder holder = new GalleryViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder holder, int position) {
        // Assumes the list exists, which holds because getItemCount reports 0 while it is null.
        Content content = imgList.get(position);
        holder.title.setText(content.getTitle());
        holder.total.setText(String.valueOf(content.getImgCount()));
        imageLoader.displayImage(content.getImgUrl(), holder.image, options);
        
    }

    @Override
    public int getItemCount() {
        return imgList != null ? imgList.size() : 0;
    }
    
    public Content getItem(int position) {
        // Returns null only before any add; an out-of-range position still throws from List.get.
        return imgList != null ? imgList.get(position) : null;
    }

    class GalleryViewHolder extends RecyclerView.ViewHolder{
        @ViewInject(R.id.gallery_item_title)
        public TextView title;
        @ViewInject(R.id.gallery_image_total)
        public TextView total;
        @ViewInject(R.id.gallery_item_pic)
        public ImageView image;

        public GalleryViewHolder(View itemView) {
            super(itemView);
            // The three annotated fields stay null until this injection runs.
            x.view().inject(this, itemView);
        }
    }
}
