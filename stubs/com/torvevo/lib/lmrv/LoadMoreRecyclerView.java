/*
 * Stand-in for the list library's LoadMoreRecyclerView: a RecyclerView that wraps the given adapter with an
 * optional header view and a footer showing the load-more state (loading, no more, failed: tap to retry).
 * Item clicks report the position in the given adapter; onLoadMore runs when the list is scrolled to its end,
 * and with auto-load also as soon as the footer comes into view. notifyMoreFinish(list) ends one load: an
 * empty or null page means there is no more.
 */
package com.torvevo.lib.lmrv;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

public class LoadMoreRecyclerView extends RecyclerView {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private static final int TYPE_HEADER = Integer.MIN_VALUE + 1;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 2;
    private static final int IDLE = 0, LOADING = 1, NO_MORE = 2, FAILED = 3;

    private View headerView;
    private final TextView footerView;
    private int state = IDLE;
    private boolean loadMoreEnable = true;
    private boolean autoLoadMore;
    private OnItemClickListener onItemClickListener;
    private OnLoadMoreListener onLoadMoreListener;
    private WrapAdapter wrapAdapter;

    private final Runnable autoLoad = new Runnable() {
        @Override
        public void run() {
            if (autoLoadMore && state == IDLE && footerView.isAttachedToWindow()) {
                loadMore();
            }
        }
    };

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setMinHeight((int) (40 * getResources().getDisplayMetrics().density));
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == FAILED || state == IDLE) {
                    loadMore();
                }
            }
        });
        showState(IDLE);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if ((dy > 0 || dx > 0) && wrapAdapter != null && (state == IDLE || state == FAILED) && lastVisiblePosition() >= wrapAdapter.getItemCount() - 1) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (state == IDLE || state == FAILED) {
                                loadMore();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
        fullSpanExtras();
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        fullSpanExtras();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    /** A view shown above the items; null removes it. */
    public void setHeaderView(View view) {
        headerView = view;
        refresh();
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
        refresh();
    }

    /** Loads the next page as soon as the footer comes into view, without waiting for a scroll. */
    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    /** Ends the running load with the page just received: an empty or null page means nothing more to load. */
    public void notifyMoreFinish(List<?> page) {
        showState(page == null || page.isEmpty() ? NO_MORE : IDLE);
        post(autoLoad);
    }

    public void notifyLoadFaild() {
        showState(FAILED);
    }

    private void loadMore() {
        if (onLoadMoreListener == null || !loadMoreEnable || wrapAdapter == null || !wrapAdapter.footerShown()) {
            return;
        }
        showState(LOADING);
        onLoadMoreListener.onLoadMore();
    }

    private void showState(int newState) {
        state = newState;
        footerView.setText(newState == LOADING ? "正在加载..." : newState == NO_MORE ? "没有更多了"
                : newState == FAILED ? "加载失败，点击重试" : "上拉加载更多");
    }

    private void refresh() {
        if (wrapAdapter != null) {
            wrapAdapter.sync();
            wrapAdapter.notifyDataSetChanged();
        }
    }

    private int lastVisiblePosition() {
        LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        }
        return getChildCount() == 0 ? NO_POSITION : getChildAdapterPosition(getChildAt(getChildCount() - 1));
    }

    /** Header and footer take a whole row in a grid. */
    private void fullSpanExtras() {
        if (!(getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        final GridLayoutManager grid = (GridLayoutManager) getLayoutManager();
        final GridLayoutManager.SpanSizeLookup inner = grid.getSpanSizeLookup();
        if (inner instanceof FullSpanLookup) {
            return;
        }
        grid.setSpanSizeLookup(new FullSpanLookup() {
            @Override
            public int getSpanSize(int position) {
                if (wrapAdapter == null) {
                    return inner.getSpanSize(position);
                }
                int type = wrapAdapter.getItemViewType(position);
                return type == TYPE_HEADER || type == TYPE_FOOTER ? grid.getSpanCount()
                        : inner.getSpanSize(position - wrapAdapter.headerCount());
            }
        });
    }

    private abstract static class FullSpanLookup extends GridLayoutManager.SpanSizeLookup {
    }

    /** Holds the shared header or footer view; each bind moves it into this holder's frame. */
    private static class ExtraHolder extends ViewHolder {
        ExtraHolder(Context context) {
            super(new FrameLayout(context));
            itemView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        void show(View view) {
            FrameLayout frame = (FrameLayout) itemView;
            if (view.getParent() == frame) {
                return;
            }
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            frame.removeAllViews();
            frame.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    @SuppressWarnings("unchecked")
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter inner;
        private boolean footerWasShown;
        private final AdapterDataObserver forward = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                sync();
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                if (sync()) {
                    notifyItemRangeChanged(positionStart + headerCount(), itemCount);
                } else {
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                if (sync()) {
                    notifyItemRangeChanged(positionStart + headerCount(), itemCount, payload);
                } else {
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                if (sync()) {
                    notifyItemRangeInserted(positionStart + headerCount(), itemCount);
                } else {
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                if (sync()) {
                    notifyItemRangeRemoved(positionStart + headerCount(), itemCount);
                } else {
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                if (sync()) {
                    notifyItemMoved(fromPosition + headerCount(), toPosition + headerCount());
                } else {
                    notifyDataSetChanged();
                }
            }
        };

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            footerWasShown = footerShown();
        }

        int headerCount() {
            return headerView == null ? 0 : 1;
        }

        boolean footerShown() {
            return loadMoreEnable && inner.getItemCount() > 0;
        }

        /** Notes whether the footer shows; false when that changed, so a ranged notice no longer fits. */
        boolean sync() {
            boolean shown = footerShown();
            boolean same = shown == footerWasShown;
            footerWasShown = shown;
            return same;
        }

        @Override
        public int getItemCount() {
            return headerCount() + inner.getItemCount() + (footerWasShown ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerCount()) {
                return TYPE_HEADER;
            }
            int p = position - headerCount();
            return p < inner.getItemCount() ? inner.getItemViewType(p) : TYPE_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
                return new ExtraHolder(parent.getContext());
            }
            final ViewHolder holder = inner.onCreateViewHolder(parent, viewType);
            if (!holder.itemView.hasOnClickListeners()) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int p = holder.getAdapterPosition();
                        if (onItemClickListener != null && p != NO_POSITION) {
                            onItemClickListener.onItemClick(v, p - headerCount());
                        }
                    }
                });
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int type = holder.getItemViewType();
            if (type == TYPE_HEADER) {
                ((ExtraHolder) holder).show(headerView);
            } else if (type == TYPE_FOOTER) {
                ((ExtraHolder) holder).show(footerView);
                post(autoLoad);
            } else {
                inner.onBindViewHolder(holder, position - headerCount());
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            int type = holder.getItemViewType();
            if (type == TYPE_HEADER || type == TYPE_FOOTER) {
                onBindViewHolder(holder, position);
            } else {
                inner.onBindViewHolder(holder, position - headerCount(), payloads);
            }
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (!(holder instanceof ExtraHolder)) {
                inner.onViewRecycled(holder);
            }
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (!(holder instanceof ExtraHolder)) {
                inner.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (!(holder instanceof ExtraHolder)) {
                inner.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            inner.registerAdapterDataObserver(forward);
            inner.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            inner.unregisterAdapterDataObserver(forward);
            inner.onDetachedFromRecyclerView(recyclerView);
        }
    }
}
