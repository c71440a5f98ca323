/*
 * Shows Comment items in a RecyclerView with a single guest-list item layout, each row filled by
 * LiveRoomViewGuestListHolder along with three click handlers that every row shares.
 * setOnClickListener should run before rows bind, because the handlers are read at bind time and a
 * row bound earlier keeps whatever was passed then, possibly null. As in the other adapter,
 * addContents and clear change the backing list without notifying the view.
 */
package com.torvevo.zhuzhou.ui.liveroom.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Comment;
import com.torvevo.zhuzhou.ui.liveroom.LiveRoomActivity;
import com.torvevo.zhuzhou.ui.viewholder.LiveRoomViewGuestListHolder;

import java.util.ArrayList;
import java.util.List;

public class LiveRoomListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final String TAG = LiveRoomListAdapter.class.getSimpleName();
    private List<Comment> mList;
    private View.OnClickListener onClickListener,onClickVoid;
    private LiveRoomActivity.OnClickImage onClickBigImage;

    /**
     * Replaces all three handlers at once; rows already on screen pick up the new ones only when
     * they are bound again.
     */
    public void setOnClickListener(View.OnClickListener monClickListener,
                                   View.OnClickListener monClickVoid,
                                   LiveRoomActivity.OnClickImage monClickBigImage) {
        this.onClickListener = monClickListener;
        this.onClickVoid = monClickVoid;
        this.onClickBigImage = monClickBigImage;
    }

    /**
     * Hands out the backing list itself, which is null until addContents is first called; changes
     * made through it need a notify call like any other.
     */
    public List<Comment> getmList() {
        return mList;
    }

    public void addContents(List<Comment> contents) {
        if (mList == null)
            mList = new ArrayList<>();
        if (contents != null)
            this.mList.addAll(contents);
    }

    public void clear() {
        if (mList != null)
            this.mList.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_room_gr_list_item_layout, parent, false);
        return new LiveRoomViewGuestListHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LiveRoomViewGuestListHolder) {
            ((LiveRoomViewGuestListHolder) holder).setData(getItem(position), onClickListener ,onClickVoid,onClickBigImage);
        }
    }

    public Comment getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }
}
