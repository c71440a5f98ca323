/*
 * Shows channels grouped under header rows in one RecyclerView. Callers build the list in display
 * order, using addSeparatorItem for a header and addItem for a channel. The adapter keeps every
 * entry in one list and records header positions in a sorted set, which getItemViewType checks to
 * choose between the header layout and the channel layout. Channel rows carry their Channel as a
 * tag and get the click listeners when their holder is created, while header rows show one of two
 * labels chosen by channel type.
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
import com.torvevo.zhuzhou.ui.television.fragment.TVListFragment;
import com.torvevo.zhuzhou.ui.television.fragment.TVListNewFragment;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.TreeSet;

public class TVListAdapter extends RecyclerView.Adapter implements ImageLoaderInterface {
    /**
     * Holds header and channel entries together, indexed by adapter position.
     */
    private ArrayList<Channel> channelList = new ArrayList<>();
    /**
     * Positions in channelList that are headers; nothing here shifts them, so they match only
     * while entries are appended. Example: addSeparatorItem(a), addItem(b), addItem(c),
     * addSeparatorItem(d) leaves {0, 3}, so rows 0 and 3 use the header layout.
     */
    private TreeSet<Integer> mSeparatorsSet = new TreeSet<>();
    private LayoutInflater inflater;
    /**
     * Layout picked for the holder being created; onCreateViewHolder sets it before each
     * inflation.
     */
    private int layout;
    private TVListFragment.TvListClickListener onClickListener;
    /**
     * Listener slot for the second fragment; when both slots are set, this one is attached last
     * and replaces the first.
     */
    private TVListNewFragment.TvListClickListener onClickListener1;

    public TVListAdapter(Context mContext) {
        this.inflater = LayoutInflater.from(mContext);
    }

    public void setOnClickListener(TVListFragment.TvListClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnClickListener1(TVListNewFragment.TvListClickListener onClickListener1) {
        this.onClickListener1 = onClickListener1;
    }

    public void addSeparatorItem(final Channel channel) {
        channelList.add(channel);
        // The new entry was appended, so its index is the size minus one.
        int position = channelList.size() - 1;
        mSeparatorsSet.add(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_ITEM:
                layout = R.layout.fragment_tv_list_item;
                break;
            case TYPE_SEPARATOR:
                layout = R.layout.tv_list_channel_type;
                break;
        }
        View view = inflater.inflate(layout, parent, false);
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        Channel channel = channelList.get(position);
        // The type is taken again from the position, so a header entry is never written into
        // channel-row fields, which are null in header holders.
        int type = getItemViewType(position);
        if (channel != null) {
            switch (type) {
                case TYPE_ITEM:
                    viewHolder.content.setTag(channel);
                    viewHolder.channel_name.setText(channel.getChannel_name());
                    if (channel.getNext_program() != null) {
                        viewHolder.next_time.setText(channel.getNext_program().getStartTime());
                        viewHolder.next_program.setText(channel.getNext_program().getName());
                    } else {
                        viewHolder.next_time.setText("");
                        viewHolder.next_program.setText("");
                    }
                    if (TextUtils.isEmpty(channel.getPlay_name())) {
                        viewHolder.current_program.setVisibility(View.GONE);
                    } else {
                        // recycled holders may have been hidden by an earlier item
                        viewHolder.current_program.setVisibility(View.VISIBLE);
                        viewHolder.current_program.setText(channel.getPlay_name());
                    }
                    // imageLoader and optionsBg_1_1 come from ImageLoaderInterface.
                    imageLoader.displayImage(channel.getChanne_img(), viewHolder.channel_img, optionsBg_1_1);
                    break;
                case TYPE_SEPARATOR:
                    // Channel type 1 selects the first label; any other type selects the second.
                    if (channel.getChanneType() == 1) {
                        viewHolder.type_name.setText("电视直播");
                    } else viewHolder.type_name.setText("电台直播");
                    break;
            }
        }
    }

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    private static final int TYPE_MAX_COUNT = 2;

    @Override
    public int getItemViewType(int position) {
        // Any position not recorded as a header is a channel row.
        return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    /**
     * Reports the two view types.
     */
    public static int getTypeMaxCount() {
        return TYPE_MAX_COUNT;
    }

    public void addItem(final Channel channel) {
        channelList.add(channel);
    }

    public void clearList() {
        // Entries and header positions are cleared together, so old positions cannot mark new
        // channels as headers.
        if (channelList != null && channelList.size() > 0) channelList.clear();
        mSeparatorsSet.clear();
    }

    @Override
    public int getItemCount() {
        return channelList != null ? channelList.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView channel_img;
        private TextView channel_name;
        private TextView current_program;
        private TextView next_time;
        private TextView next_program;
        private TextView type_name;
        private RelativeLayout content;

        /**
         * Only the views of the inflated layout are looked up; the fields of the other type stay
         * null.
         */
        public ViewHolder(View itemView, int type) {
            super(itemView);
            if (type == TYPE_ITEM) {
                channel_name = (TextView) itemView.findViewById(R.id.tvlist_name);
                current_program = (TextView) itemView.findViewById(R.id.tvlist_current);
                channel_img = (ImageView) itemView.findViewById(R.id.tvlist_img);
                next_time = (TextView) itemView.findViewById(R.id.tvlist_time);
                next_program = (TextView) itemView.findViewById(R.id.tvlist_next);
                content = (RelativeLayout) itemView.findViewById(R.id.content);
                // Listeners are read when the holder is created, so they must be set before any
                // holder exists; when both are present, the second call replaces the first.
                if (onClickListener != null) content.setOnClickListener(onClickListener);
                if (onClickListener1 != null) content.setOnClickListener(onClickListener1);
            } else if (type == TYPE_SEPARATOR) {
                type_name = (TextView) itemView.findViewById(R.id.channel_type);
            }
        }
    }
}
