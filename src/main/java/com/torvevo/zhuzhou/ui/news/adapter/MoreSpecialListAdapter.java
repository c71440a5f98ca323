/*
 * Adapter for a flat, appendable list of Content items, each shown with the same news-item layout.
 * A row shows the title, play count, icon type and a 4:3 image loaded with Glide, with the publish
 * time hidden. Items are added with addContents and removed with clear, and the caller must notify
 * the view itself. The view type is taken from the content's type, but every type gets the same
 * holder.
 */
package com.torvevo.zhuzhou.ui.news.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.utils.GlideUtils;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;
import com.torvevo.zhuzhou.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MoreSpecialListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>implements ImageLoaderInterface {
    public static final String TAG = MoreSpecialListAdapter.class.getSimpleName();
    private List<Content> contents;
    private Context context;
    public void addContents(List<Content> contents){
        // The list is created on the first add. Until then getItemCount is 0 and getItem returns
        // null.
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
        // Every item must have a non-null type, since its value becomes the view type.
        int type = contents.get(position).getType().value();
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is taken from the parent each time a holder is created. onBindViewHolder
        // later uses it for image loading, which works because a holder always exists before a
        // bind.
        context=parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.base_news_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Content content = getItem(position);
        ViewHolder newsViewHolder = (ViewHolder) holder;
        if(content != null) {
            content.setIconType(newsViewHolder.icon);
            newsViewHolder.title.setText(content.getTitle());
            newsViewHolder.time.setText(Utils.cutDate(content.getPublishTime()));
            // Concatenating with "" makes the count a String, so setText shows it as text whatever
            // its numeric type.
            newsViewHolder.news_hit.setText(content.getPlayCount()+"");

            GlideUtils.loaderImage4_3(context, content.getImgUrl(), newsViewHolder.img);
        }

    }

    public Content getItem(int position){
        return contents!=null? contents.get(position):null;
    }

    @Override
    public int getItemCount() {
        return contents != null ? contents.size():0;
    }
    class ViewHolder extends RecyclerView.ViewHolder{
        @ViewInject(R.id.icon)
        private TextView icon;
        @ViewInject(R.id.news_image)
        public ImageView img;
        @ViewInject(R.id.news_title)
        public TextView title;
        @ViewInject(R.id.news_publish_time)
        public TextView time;
        @ViewInject(R.id.news_hit_count)
        private TextView news_hit;



        public ViewHolder(View itemView) {
            super(itemView);
            // xUtils fills the @ViewInject fields from itemView. This must run before any field is
            // used, such as time on the next line.
            x.view().inject(this, itemView);
            // The publish time is hidden on every row, even though bind still sets its text.
            time.setVisibility(View.GONE);
        }


    }
}
