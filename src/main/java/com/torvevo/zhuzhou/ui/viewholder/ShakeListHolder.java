/*
 * Binds one shake list entry: title, subtitle, and a 4:3 image loaded through GlideUtils only when
 * the resource URL is non-empty.
 */
package com.torvevo.zhuzhou.ui.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.utils.GlideUtils;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ShakeListHolder extends RecyclerView.ViewHolder implements ImageLoaderInterface{
	@ViewInject(R.id.iv_shake_image)
	public ImageView ivImage;
	@ViewInject(R.id.tv_shake_title)
	public TextView tvTitle;
	@ViewInject(R.id.tv_shake_info)
	public TextView tvinfo;
	public ShakeListHolder(View itemView) {
		super(itemView);
		// Injection must run before setData touches the fields.
		x.view().inject(this, itemView);
	}
	public void setData(Content content,Context context) {
		 tvTitle.setText(content.getTitle());
		 tvinfo.setText(content.getSubtitle());
		// A null or empty URL hides the image view; both branches set visibility so a recycled row
		// never keeps the previous entry's image state.
		if(!TextUtils.isEmpty(content.getResourceUrl())){
			ivImage.setVisibility(View.VISIBLE);
			GlideUtils.loaderImage4_3(context, content.getResourceUrl(), ivImage);
		}else {
			ivImage.setVisibility(View.GONE);
		}
		 
	}

}
