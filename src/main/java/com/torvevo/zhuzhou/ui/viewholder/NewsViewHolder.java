/*
 * Binds one news list row: title, a 4:3 image loaded through GlideUtils, an icon label set up by
 * the Content itself, and view and comment counts. The source and publish time views are hidden on
 * every bind, but the date returned by Utils.cutDate is still written into the time view.
 */
package com.torvevo.zhuzhou.ui.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.utils.GlideUtils;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;
import com.torvevo.zhuzhou.utils.Utils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NewsViewHolder extends RecyclerView.ViewHolder implements ImageLoaderInterface{
    @ViewInject(R.id.news_title)
    private TextView title ;
    @ViewInject(R.id.news_publish_source)
    private TextView source ;
    @ViewInject(R.id.news_publish_time)
    private TextView publish_time ;
    @ViewInject(R.id.news_image)
    private ImageView image ;
    
    @ViewInject(R.id.icon)
    private TextView icon ;
    //浏览数
    @ViewInject(R.id.news_hit_count)
    private TextView news_hit ;
    //评论数目
    @ViewInject(R.id.news_comment_count)
    private TextView news_comment ;
    
    public NewsViewHolder(View itemView) {
        super(itemView);
        x.view().inject(this, itemView);
    }

    public void setData(Content content,Context context){
        title.setText(content.getTitle());
        source.setVisibility(View.GONE);
        publish_time.setVisibility(View.GONE);
        publish_time.setText(Utils.cutDate(content.getPublishTime()));
        GlideUtils.loaderImage4_3(context,content.getImgUrl(),image);
        // The Content decides how the icon label looks, based on its own data.
        content.setIconType(icon);
        
        // Appending an empty string turns the count into text; passing an int to setText would be
        // read as a string resource id.
        news_hit.setText(content.getPlayCount()+"");
        news_comment.setText(content.getCommentCount()+"");
    }
}
