/*
 * Binds a Content as a three-image row with a title and type icon. The images at indexes 0, 1 and
 * 2 are loaded at 4:3 into the three image slots in order, and the icon view is handed to the
 * content's setIconType to set up.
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

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ImagesViewHolder extends RecyclerView.ViewHolder implements ImageLoaderInterface {

    /**图片上的灰色图标*/
    @ViewInject(R.id.icon)
    private TextView icon;
    /**第一个图片控件*/
    @ViewInject(R.id.image1)
    private ImageView image1;
    /**第二个图片控件*/
    @ViewInject(R.id.image2)
    private ImageView image2;
    /**第三个图片控件*/
    @ViewInject(R.id.image3)
    private ImageView image3;
    /**图片上的文字显示的控件*/
    @ViewInject(R.id.title)
    private TextView title;

    public ImagesViewHolder(View itemView) {
        super(itemView);
        x.view().inject(this, itemView);
    }

    public void setData(Content content, Context context) {
        title.setText(content.getTitle());
        GlideUtils.loaderImage4_3(context, content.getImgUrl(0),image1);
        GlideUtils.loaderImage4_3(context, content.getImgUrl(1),image2);
        GlideUtils.loaderImage4_3(context, content.getImgUrl(2),image3);
        content.setIconType(icon);
    }
}
