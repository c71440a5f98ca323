/*
 * Shows one of two HistoryDao lists in a RecyclerView and reloads it in onResume, so changes made
 * on screens opened from here show on return. Clearing all and removing a favourite both write to
 * HistoryDao first and then reload the whole list. A tap rebuilds a Channel for live records, or a
 * Content for the rest, from the stored fields and passes it to OpenHandler.
 */
package com.torvevo.zhuzhou.ui.history;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Channel;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.bean.UserHistory;
import com.torvevo.zhuzhou.db.HistoryDao;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Browsing history ("isHistory" true) or favourites (false) from HistoryDao, latest first. A tap
 * opens the item again; a long press removes a favourite; the clear button empties the list.
 */
@ContentView(R.layout.activity_history)
public class HistoryActivity extends BaseActivity {

    /**
     * Defaults to true, so an intent without this extra opens the history list.
     */
    public static final String EXTRA_IS_HISTORY = "isHistory";

    @ViewInject(R.id.history_title)
    private TextView title;
    @ViewInject(R.id.history_recycler_view)
    private RecyclerView recyclerView;
    @ViewInject(R.id.history_empty)
    private TextView empty;

    /**
     * Chooses which list is queried, cleared and titled. Long-press removal works only when it is
     * false.
     */
    private boolean isHistory;
    private HistoryDao historyDao;
    private HistoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isHistory = getIntent().getBooleanExtra(EXTRA_IS_HISTORY, true);
        historyDao = new HistoryDao();
        title.setText(isHistory ? "历史记录" : "我的收藏");
        empty.setText(isHistory ? "暂无历史记录" : "暂无收藏");
        adapter = new HistoryAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate also covers the first display, because onResume
        // always follows onCreate.
        loadData();
    }

    private void loadData() {
        // setList turns a null result into an empty list, so the count below is 0 rather than
        // failing.
        adapter.setList(historyDao.findAll(isHistory));
        adapter.notifyDataSetChanged();
        empty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Event(R.id.btn_back)
    private void onClickBack(View view) {
        finish();
    }

    @Event(R.id.history_clear)
    private void onClickClear(View view) {
        // With nothing to clear, no dialog is shown.
        if (adapter.getItemCount() == 0) {
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(isHistory ? "确定清空历史记录？" : "确定清空收藏？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        historyDao.deleteAll(isHistory);
                        loadData();
                    }
                }).show();
    }

    private void openHistory(UserHistory history) {
        // Live records open as a channel with id, name, image and channel type copied over. Every
        // other type becomes a Content.
        if (history.getContentType() == UserHistory.TYPE_LIVE) {
            Channel channel = new Channel();
            channel.setChannel_id(history.getContentId());
            channel.setChannel_name(history.getTitle());
            channel.setChanne_img(history.getImgUrl());
            channel.setChanneType(history.getChannelType());
            OpenHandler.openLiveDetailActivity(this, channel);
        } else {
            Content content = new Content();
            content.setType(history.getContentType());
            content.setId(history.getContentId());
            // The stored id fills both id and contentId.
            content.setContentId(history.getContentId());
            content.setTitle(history.getTitle());
            content.setImgUrl(history.getImgUrl());
            OpenHandler.openContent(this, content);
        }
    }

    private void removeCollection(final UserHistory history) {
        new AlertDialog.Builder(this)
                .setMessage("取消收藏“" + history.getTitle() + "”？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passes true for live records and false otherwise, together with the id.
                        historyDao.deleteCollection(history.getContentId(),
                                history.getContentType() == UserHistory.TYPE_LIVE);
                        showToast("取消收藏");
                        loadData();
                    }
                }).show();
    }

    class HistoryAdapter extends RecyclerView.Adapter<HistoryViewHolder> {
        /**
         * Starts empty so getItemCount works before the first load.
         */
        private List<UserHistory> list = new ArrayList<UserHistory>();

        public void setList(List<UserHistory> list) {
            this.list = list != null ? list : new ArrayList<UserHistory>();
        }

        @Override
        public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_list_item, parent, false);
            return new HistoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(HistoryViewHolder holder, int position) {
            holder.setData(list.get(position));
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder implements ImageLoaderInterface {
        @ViewInject(R.id.history_item_image)
        private ImageView image;
        @ViewInject(R.id.history_item_title)
        private TextView itemTitle;
        @ViewInject(R.id.history_item_time)
        private TextView time;
        private UserHistory history;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            // xUtils binds this holder's @ViewInject fields to the item view, not to the activity.
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // history is null until the first setData, so a click before binding does
                    // nothing.
                    if (history != null) {
                        openHistory(history);
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The long press is consumed only for favourites. In history mode it returns
                    // false and the event passes on.
                    if (history != null && !isHistory) {
                        removeCollection(history);
                        return true;
                    }
                    return false;
                }
            });
        }

        public void setData(UserHistory history) {
            this.history = history;
            itemTitle.setText(history.getTitle());
            // getTime is read as epoch milliseconds. A new formatter is made on each bind.
            time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(history.getTime())));
            // Holders are reused, so the VISIBLE branch must undo a hide left by an earlier row.
            if (TextUtils.isEmpty(history.getImgUrl())) {
                image.setVisibility(View.GONE);
            } else {
                image.setVisibility(View.VISIBLE);
                imageLoader.displayImage(history.getImgUrl(), image, options);
            }
        }
    }
}
