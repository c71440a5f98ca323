/*
 * Binds a live-event Content to a row showing its image, title, start time, participant count and
 * one of three state badges. imageLoader and options come from ImageLoaderInterface.
 */
package com.torvevo.zhuzhou.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class EcViewListHolder extends RecyclerView.ViewHolder implements ImageLoaderInterface {

    /**电商直播列表项目的图片*/
    @ViewInject(R.id.iv_live_image)
    public ImageView ivImage;

    /**电商直播列表项目的活动标题*/
    @ViewInject(R.id.tv_live_title)
    public TextView tvTitle;

    /**电商直播列表项目的等待状态*/
    @ViewInject(R.id.tv_live_nostart)
    public TextView tvStateNotStart;

    /**电商直播列表项目的直播进行状态*/
    @ViewInject(R.id.tv_live_play)
    public TextView tvStatePlay;

    /**电商直播列表项目的直播完成状态*/
    @ViewInject(R.id.tv_live_complete)
    public TextView tvStateComplete;

    /**电商直播列表项目开始的时间*/
    @ViewInject(R.id.tv_live_time)
    public TextView tvStartTiem;

    /**电商直播列表项目的参与人数*/
    @ViewInject(R.id.tv_live_num)
    public TextView tvAvtiveNum;

    public EcViewListHolder(View itemView) {
        super(itemView);
        x.view().inject(this, itemView);
    }

    public void setData(Content content) {
        tvTitle.setText(content.getTitle());
        tvStartTiem.setText(content.getStartTime());
        // The count is followed by a fixed suffix, so 12 shows as "12人参与".
        tvAvtiveNum.setText(content.getPartCount() + "人参与");
        imageLoader.displayImage(content.getImgUrl(),ivImage,options);
        // The states are checked in order not started, playing, complete, and the first true one
        // shows its badge and hides the other two; if none is true, the badges keep the visibility
        // from this row's previous bind.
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
