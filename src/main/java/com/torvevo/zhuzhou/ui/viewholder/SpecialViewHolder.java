/*
 * Binds one content row: a title and a 16:9 image loaded through GlideUtils from the content's
 * image URL. The view fields are filled by xUtils injection in the constructor, which must run
 * before setData.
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

public class SpecialViewHolder extends RecyclerView.ViewHolder implements ImageLoaderInterface{
	@ViewInject(R.id.image)
	private ImageView image ;
	@ViewInject(R.id.title)
	private TextView title ;
	public SpecialViewHolder(View itemView) {
		super(itemView);
		x.view().inject(this, itemView);
	}
	public void setData(Content content,Context context){
		title.setText(content.getTitle());
		GlideUtils.loaderImage16_9(context, content.getImgUrl(), image);
	}
}
