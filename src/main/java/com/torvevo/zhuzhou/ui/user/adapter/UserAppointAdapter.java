/*
 * Lists the user's program reservations. Each row shows a channel image, the program title, the
 * start time, the channel title, and a reminder or expired marker chosen by comparing the
 * reservation time with the current clock. setUserAppointList supplies the data as a whole list,
 * and setIsEditable switches each row's delete icon on or off. The delete icon is the only
 * clickable view, and its clicks go to the MyOnItemClickListener given to each holder when it is
 * created. Images are loaded with the imageLoader and options provided through
 * ImageLoaderInterface.
 */
package com.torvevo.zhuzhou.ui.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Reservation;
import com.torvevo.zhuzhou.ui.user.listeners.MyOnItemClickListener;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;

import java.util.List;

public class UserAppointAdapter extends RecyclerView.Adapter<UserAppointAdapter.MyViewHolder> implements ImageLoaderInterface {
    private Context context;
    private MyOnItemClickListener myListener;
    private List<Reservation> userAppointList;
    private boolean isEditable = false;
    public UserAppointAdapter(Context context) {
        this.context = context;
    }

    public void setMyListener(MyOnItemClickListener myListener) {
        this.myListener = myListener;
    }
    /**
     * Keeps the caller's list itself. Nothing here notifies the RecyclerView, so the caller
     * refreshes it after setting the list or toggling isEditable.
     */
    public void setUserAppointList(List<Reservation> userAppointList) {
        this.userAppointList = userAppointList;
    }
    public void setIsEditable(boolean isEditable) {
        this.isEditable = isEditable;
    }

    @Override
    public UserAppointAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The listener is captured when the holder is built, so setMyListener has to be called
        // before the first holders are created. A later call does not reach holders that already
        // exist, and onClick calls the listener directly.
        UserAppointAdapter.MyViewHolder holder = new UserAppointAdapter.MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_userappoint, parent, false), myListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(UserAppointAdapter.MyViewHolder holder, int position) {
        if (userAppointList != null) {
            // Both branches set visibility because holders are recycled and would otherwise keep
            // the state of the row they showed before.
            if (isEditable) {
                holder.deleteicon_userappoint.setVisibility(View.VISIBLE);
            }else {
                holder.deleteicon_userappoint.setVisibility(View.GONE);
            }
            // When the loader is not initialised, no image is requested, so a recycled holder
            // keeps the image of its previous row.
            if (imageLoader.isInited()) {
                imageLoader.displayImage(userAppointList.get(position).getChanel_img(), holder.img_userappoint, options);
            }
            holder.userappoint_title.setText(userAppointList.get(position).getProgram_title());
            if (userAppointList.get(position).getReservationtime() != 0) {
            }
            holder.userappoint_desc.setText(userAppointList.get(position).getProgram_startime() );
            holder.userappoint_datasource.setText(userAppointList.get(position).getChannel_title());
            long play_mowtime = System.currentTimeMillis();
            // The reservation time is compared with System.currentTimeMillis. A time still ahead
            // shows the reminder icon and text, and a time equal to or before now shows the
            // expired icon and text.
            if (play_mowtime < userAppointList.get(position).getReservationtime()) {
                holder.userappoint_remind_on_img.setVisibility(View.VISIBLE);
                holder.userappoint_remind_over_img.setVisibility(View.GONE);
                holder.user_appoint_text.setText("预约提醒");
            } else {
                holder.userappoint_remind_on_img.setVisibility(View.GONE);
                holder.userappoint_remind_over_img.setVisibility(View.VISIBLE);
                holder.user_appoint_text.setText("已过期");
            }

        }
    }

    @Override
    public int getItemCount() {
        return userAppointList != null ? userAppointList.size() : 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        MyOnItemClickListener myListener;
        ImageView deleteicon_userappoint;
        ImageView img_userappoint;
        TextView userappoint_title;
        TextView userappoint_desc;
        TextView userappoint_datasource;
        TextView user_appoint_text;
        ImageView userappoint_remind_on_img;
        ImageView userappoint_remind_over_img;
        public MyViewHolder(View itemView, MyOnItemClickListener myListener) {
            super(itemView);
            this.myListener = myListener;
            deleteicon_userappoint = (ImageView) itemView.findViewById(R.id.deleteicon_userappoint);
            // Only the delete icon is wired to onClick; the rest of the row does not report
            // clicks.
            deleteicon_userappoint.setOnClickListener(this);
            img_userappoint = (ImageView) itemView.findViewById(R.id.img_userappoint);
            userappoint_title = (TextView) itemView.findViewById(R.id.userappoint_title);
            userappoint_desc = (TextView) itemView.findViewById(R.id.userappoint_desc);
            userappoint_datasource = (TextView) itemView.findViewById(R.id.userappoint_datasource);
            user_appoint_text = (TextView) itemView.findViewById(R.id.user_appoint_text);
            userappoint_remind_on_img = (ImageView) itemView.findViewById(R.id.userappoint_remind_on_img);
            userappoint_remind_over_img = (ImageView) itemView.findViewById(R.id.userappoint_remind_over_img);
        }
        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is being
            // removed or a layout is pending, so the listener can receive -1.
            myListener.onItemClick(v, getAdapterPosition());
        }
    }
}
