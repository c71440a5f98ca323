/*
 * Binds a Content to a large-image row: the type label goes on the icon text, the title on the
 * caption, and the standard image URL loads at 16:9. The icon view is handed to the content's
 * setIconType only after its text is set.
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

public class BigViewHolder extends RecyclerView.ViewHolder implements ImageLoaderInterface {

    /**图片上的灰色图标*/
    @ViewInject(R.id.icon)
    private TextView icon;
    /**中间的图片显示展示*/
    @ViewInject(R.id.image)
    private ImageView image;
    /**图片上的文字显示控件*/
    @ViewInject(R.id.title)
    private TextView title;

    public BigViewHolder(View itemView) {
        super(itemView);
        x.view().inject(this,itemView);
    }

    public void setData(Content content, Context context) {
        icon.setText(content.getType().label());
        title.setText(content.getTitle());
        GlideUtils.loaderImage16_9(context, content.getImgUrl(), image);
        content.setIconType(icon);
    }
}
