/*
 * Binds a Vote to a list row: its title, a 16:9 image and a status badge chosen from getStatus.
 */
package com.torvevo.zhuzhou.ui.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Vote;
import com.torvevo.zhuzhou.utils.GlideUtils;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class VoteListItemViewHolder extends RecyclerView.ViewHolder implements ImageLoaderInterface {
    @ViewInject(R.id.vote_image)
    private ImageView image;
    @ViewInject(R.id.vote_state_icon)
    private ImageView icon;
    @ViewInject(R.id.vote_title)
    private TextView title;

    public VoteListItemViewHolder(View itemView) {
        super(itemView);
        // Fills the annotated image, icon and title fields from itemView before setData uses them.
        x.view().inject(this, itemView);
    }

    public void setData(Vote vote, Context context) {
        title.setText(vote.getTitle());
        GlideUtils.loaderImage16_9(context, vote.getImage(), image);
        // Status -1 maps to willstart, 1 to playing and 0 to over; any other value sets no image,
        // so the icon keeps whatever it showed before.
        if (vote.getStatus() == -1) {
            icon.setImageResource(R.mipmap.willstart);
        } else if (vote.getStatus() == 1) {
            icon.setImageResource(R.mipmap.playing);
        } else if (vote.getStatus() == 0) {
            icon.setImageResource(R.mipmap.over);
        }

    }
}
