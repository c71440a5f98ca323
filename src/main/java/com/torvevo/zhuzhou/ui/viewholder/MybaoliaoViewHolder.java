/*
 * Holds the image, title, type label and video icon views of one list row, filled by xUtils
 * injection; it has no binding method, so callers set these public views directly.
 */
package com.torvevo.zhuzhou.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.ui.adapter.UViewHolder;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MybaoliaoViewHolder extends UViewHolder {
    @ViewInject(R.id.mybaoliao_img)
    public ImageView imageView;
    @ViewInject(R.id.mybaoliao_title)
    public TextView titleText;
    @ViewInject(R.id.mybaoliao_type)
    public TextView typeView;
    @ViewInject(R.id.mybaoliao_isvideo_icon)
    public ImageView videoIcon;

    public MybaoliaoViewHolder(View itemView) {
        super(itemView);
        x.view().inject(this, itemView);
    }
}
