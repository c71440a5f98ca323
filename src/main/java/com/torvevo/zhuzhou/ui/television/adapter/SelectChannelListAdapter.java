/*
 * Binds a list of channels to RecyclerView rows that show the channel name and logo, what is
 * playing now, and the next program with its start time. Each row's content view carries its
 * Channel as a tag and receives the listener from setOnClistener. That listener is attached when a
 * holder is created, so it must be set before the list first lays out its rows.
 */
package com.torvevo.zhuzhou.ui.television.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Channel;
import com.torvevo.zhuzhou.ui.television.fragment.SelectChannelFragment;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SelectChannelListAdapter extends RecyclerView.Adapter implements ImageLoaderInterface {

    private LayoutInflater inflater;
    /**
     * Held by reference; the caller must notify the adapter after replacing or changing it.
     */
    private List<Channel> channelList;
    private SelectChannelFragment.ListItemOnClickListener onClistener;

    public SelectChannelListAdapter(Context context) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setChannelList(List<Channel> channelList) {
        this.channelList = channelList;
    }

    public void setOnClistener(SelectChannelFragment.ListItemOnClickListener onClistener) {
        this.onClistener = onClistener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent applies the layout_ parameters on the item's root element.
        View view = inflater.inflate(R.layout.fragment_tv_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        Channel channel = channelList.get(position);
        if (channel != null) {
            // The tag lets the shared click listener find which channel was tapped.
            viewHolder.content.setTag(channel);
            viewHolder.channel_name.setText(channel.getChannel_name());
            if (TextUtils.isEmpty(channel.getPlay_name())) {
                viewHolder.current_program.setVisibility(View.GONE);
            } else {
                // recycled holders may have been hidden by an earlier item
                viewHolder.current_program.setVisibility(View.VISIBLE);
                viewHolder.current_program.setText(channel.getPlay_name());
            }
            // With no next program, both fields are cleared so a recycled row shows no stale time
            // or title.
            if (channel.getNext_program() != null) {
                viewHolder.next_time.setText(channel.getNext_program().getStartTime());
                viewHolder.next_program.setText(channel.getNext_program().getName());
            } else {
                viewHolder.next_time.setText("");
                viewHolder.next_program.setText("");
            }
            // An empty image URL is still passed on, so the loader replaces the previous image in a recycled holder.
            imageLoader.displayImage(channel.getChanne_img(), viewHolder.channel_img, options);
        }
    }

    @Override
    public int getItemCount() {
        // Zero until setChannelList supplies a list.
        return channelList != null ? channelList.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.tvlist_img)
        private ImageView channel_img;
        @ViewInject(R.id.tvlist_name)
        private TextView channel_name;
        @ViewInject(R.id.tvlist_current)
        private TextView current_program;
        @ViewInject(R.id.tvlist_time)
        private TextView next_time;
        @ViewInject(R.id.tvlist_next)
        private TextView next_program;
        @ViewInject(R.id.content)
        private RelativeLayout content;

        public ViewHolder(View itemView) {
            super(itemView);
            // xUtils fills the @ViewInject fields before the listener is attached, since content
            // stays null until then.
            x.view().inject(this, itemView);
            // A listener set after this holder exists never reaches it.
            if (onClistener != null) content.setOnClickListener(onClistener);
        }
    }
}
