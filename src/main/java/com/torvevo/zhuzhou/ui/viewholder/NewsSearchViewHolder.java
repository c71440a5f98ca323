/*
 * Binds one news search result: title, summary, publish time, a video marker for VIDEO content,
 * and the first image if it has a URL. The imageLoader and options come through
 * ImageLoaderInterface.
 */
package com.torvevo.zhuzhou.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NewsSearchViewHolder extends RecyclerView.ViewHolder implements ImageLoaderInterface{
   @ViewInject(R.id.news_title)
   public TextView title ;
   @ViewInject(R.id.news_summary)
   private TextView news_summary ;
   @ViewInject(R.id.news_image)
   public ImageView image ;
   @ViewInject(R.id.news_time)
   private TextView time ;
   @ViewInject(R.id.video_icon)
   private ImageView video_icon ;
   public NewsSearchViewHolder(View itemView) {
      super(itemView);
      x.view().inject(this, itemView);
   }
   public void setData(Content content){
      title.setText(content.getTitle());
      news_summary.setText(content.getSummary());
      time.setText(content.getPublishTime());
      Content.Type type = content.getType();
      // Both branches set visibility so a recycled row does not keep the marker from an earlier
      // item.
      if(type==Content.Type.VIDEO){
         video_icon.setVisibility(View.VISIBLE);
      }else{
         video_icon.setVisibility(View.GONE);
      }
      // Only the first image is checked; e.g. a list whose first URL is empty hides the image even
      // if later entries have URLs.
      if(!(content.getImages()==null) && content.getImages().size()>0){
         if(TextUtils.isEmpty(content.getImages().get(0).getImgUrl())){
            image.setVisibility(View.GONE);
         }else{
            image.setVisibility(View.VISIBLE);
            imageLoader.displayImage(content.getImages().get(0).getImgUrl(), image, options);
         }
        
      }else{
         // A null or empty image list also hides the image.
         image.setVisibility(View.GONE);
      }
   }
   
}
