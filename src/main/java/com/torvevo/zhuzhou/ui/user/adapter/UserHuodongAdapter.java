/*
 * Shows activity entries in a RecyclerView. Each row has a 16:9 picture loaded through GlideUtils,
 * a time-range line, the activity name, and one of three state icons chosen by the item's status
 * string. When isFromUsercenter is set, each row also shows a sign-up badge whose image follows
 * the item's review status; otherwise the badge is hidden. setActivityList replaces the list as a
 * whole, and clear or removeDataList empties it. None of these calls notifies the RecyclerView.
 */
package com.torvevo.zhuzhou.ui.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.HuodongListItem;
import com.torvevo.zhuzhou.utils.GlideUtils;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户中心-活动子界面适配器
 */

public class UserHuodongAdapter extends RecyclerView.Adapter<UserHuodongAdapter.MyViewHolder> implements ImageLoaderInterface{
    private Context context;
    /**
     * Starts as an empty list so the adapter shows nothing before data arrives. setActivityList
     * may still replace it with null, which getItemCount treats as zero rows.
     */
    private List<HuodongListItem> activityList = new ArrayList<>();
    private boolean isFromUsercenter;
    public UserHuodongAdapter(Context context) {
        this.context = context;
    }


    /**
     * The caller's list is kept by reference, so clear and removeDataList also empty that same
     * list on the caller's side.
     */
    public void setActivityList(List<HuodongListItem> activityList) {
        this.activityList = activityList;
    }

    public void setIsFromUsercenter(boolean isFromUsercenter) {
        this.isFromUsercenter = isFromUsercenter;
    }

    @Override
    public UserHuodongAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated against the parent, so layout_ attributes on the item's root are
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_userhuodong, parent, false);
        UserHuodongAdapter.MyViewHolder myViewHolder = new UserHuodongAdapter.MyViewHolder(view);
        return myViewHolder;
    }

    /**
     * Returns null only when the list is null; a position outside the list throws
     * IndexOutOfBoundsException.
     */
    public HuodongListItem getItem(int position) {
        return activityList != null ? activityList.get(position) : null;
    }

    public void clear() {
        if (activityList != null) {
            activityList.clear();
        }
    }

    @Override
    public void onBindViewHolder(UserHuodongAdapter.MyViewHolder holder, int position) {
        HuodongListItem huodongListItem = getItem(position);
        if (huodongListItem != null) {
            GlideUtils.loaderImage16_9(context, huodongListItem.getPictureUrl(), holder.img_huodong);
            String startTimePre  = huodongListItem.getStartTime();

            String endTimePre  = huodongListItem.getEndTime();
            // With start "A" and end "B", this shows 活动时间:A至B. A null time appears as the text
            // "null" through string concatenation.
            holder.date_huodong.setText("活动时间:" + startTimePre + "至" + endTimePre);
            holder.name_huodong.setText(huodongListItem.getActivityName());
            if (isFromUsercenter) {
                holder.signup_huodong.setVisibility(View.VISIBLE);
                int checkStatus = huodongListItem.getCheckStatus();
                // Review status 0, 1 and 2 select the checking, passed and not-passed badges. Any
                // other value leaves whatever background the recycled holder already had.
                if (checkStatus == 0) {
                    holder.signup_huodong.setBackgroundResource(R.mipmap.huodong_checking);
                } else if (1 == checkStatus) {
                    holder.signup_huodong.setBackgroundResource(R.mipmap.huodong_passed);
                } else if (2 == checkStatus) {
                    holder.signup_huodong.setBackgroundResource(R.mipmap.huodong_nopass);
                }
            } else {
                holder.signup_huodong.setVisibility(View.GONE);
            }
            String state = huodongListItem.getStatus();
            // Status "1", "2" and "3" each make exactly one of the will-start, playing and over
            // icons visible. Any other value, including null, leaves all three as the recycled
            // holder had them.
            if ("1".equals(state)) {
                holder.willstartstate_huodong.setVisibility(View.VISIBLE);
                holder.playingstate_huodong.setVisibility(View.GONE);
                holder.overstate_huodong.setVisibility(View.GONE);
            } else if ("2".equals(state)) {
                holder.willstartstate_huodong.setVisibility(View.GONE);
                holder.playingstate_huodong.setVisibility(View.VISIBLE);
                holder.overstate_huodong.setVisibility(View.GONE);
            } else if ("3".equals(state)) {
                holder.willstartstate_huodong.setVisibility(View.GONE);
                holder.playingstate_huodong.setVisibility(View.GONE);
                holder.overstate_huodong.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return activityList != null ? activityList.size() : 0;
    }

    /**
     * Has the same effect as clear.
     */
    public void removeDataList() {
        if (activityList != null) {
            activityList.clear();
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout item_userhuodong_rl;
        ImageView img_huodong;
        ImageView signup_huodong;
        TextView date_huodong;
        ImageView willstartstate_huodong;
        ImageView playingstate_huodong;
        ImageView overstate_huodong;
        TextView name_huodong;
        public MyViewHolder(View itemView) {
            super(itemView);
            item_userhuodong_rl = (RelativeLayout) itemView.findViewById(R.id.item_userhuodong_rl);
            img_huodong = (ImageView) itemView.findViewById(R.id.img_huodong);
            signup_huodong = (ImageView) itemView.findViewById(R.id.signup_huodong);
            date_huodong = (TextView) itemView.findViewById(R.id.date_huodong);
            willstartstate_huodong = (ImageView) itemView.findViewById(R.id.willstartstate_huodong);
            playingstate_huodong = (ImageView) itemView.findViewById(R.id.playingstate_huodong);
            overstate_huodong = (ImageView) itemView.findViewById(R.id.overstate_huodong);
            name_huodong = (TextView) itemView.findViewById(R.id.name_huodong);
        }
    }

}
