/*
 * Binds one live broadcast entry to a list row: title, start time, participant count, an image
 * loaded through GlideUtils, and one of three status labels. The status checks run in order (not
 * started, playing, completed), and the first true one makes its label visible and hides the other
 * two.
 */
package com.torvevo.zhuzhou.ui.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.utils.GlideUtils;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;
import com.torvevo.zhuzhou.view.RatioImageView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LiveViewListHolder extends RecyclerView.ViewHolder implements ImageLoaderInterface {
    @ViewInject(R.id.iv_live_image)
    public RatioImageView ivImage;
    @ViewInject(R.id.tv_live_title)
    public TextView tvTitle;
    @ViewInject(R.id.tv_live_time)
    public TextView tvStartTiem;
    @ViewInject(R.id.tv_live_nostart)
    public TextView tvStateNotStart;
    @ViewInject(R.id.tv_live_play)
    public TextView tvStatePlay;
    @ViewInject(R.id.tv_live_complete)
    public TextView tvStateComplete;
    @ViewInject(R.id.tv_live_num)
    public TextView tvAvtiveNum;

    public LiveViewListHolder(View itemView) {
        super(itemView);
        // Fills the annotated fields from itemView; they stay null until this runs.
        x.view().inject(this, itemView);
    }

    public void setData(Content content, Context context) {
        tvTitle.setText(content.getTitle());
        tvStartTiem.setText(content.getStartTime());

        // The count is joined into one string, e.g. 12 becomes "12人参与".
        tvAvtiveNum.setText(content.getPartCount() + "人参与");
        GlideUtils.loaderImage16_9(context, content.getImgUrl(), ivImage);
        // If none of the three checks is true, no label visibility changes, so the row keeps
        // whatever the previous bind left.
        if (content.iSLiveNotStart()) {
            tvStateNotStart.setVisibility(View.VISIBLE);
            tvStatePlay.setVisibility(View.GONE);
            tvStateComplete.setVisibility(View.GONE);
        } else if (content.iSLivePlay()) {
            tvStatePlay.setVisibility(View.VISIBLE);
            tvStateComplete.setVisibility(View.GONE);
            tvStateNotStart.setVisibility(View.GONE);
        } else if (content.iSLiveComplete()) {
            tvStateComplete.setVisibility(View.VISIBLE);
            tvStatePlay.setVisibility(View.GONE);
            tvStateNotStart.setVisibility(View.GONE);
        }

    }

}
