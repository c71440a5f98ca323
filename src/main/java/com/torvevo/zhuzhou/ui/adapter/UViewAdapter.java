/*
 * Serves as an abstract base for RecyclerView adapters built on UltimateViewAdapter. It installs a
 * shared load-more footer and exposes three footer states: loading, no more data, and load failed
 * with a tap to retry. Subclasses supply holder creation, binding, the item count and item lookup.
 * onBindViewHolder stores each row's position in its item view's tag. The adapter itself acts as a
 * click listener: it reads that tag back, shifts it past a header when there is one, and forwards
 * the click to OnItemClickListener.
 */
package com.torvevo.zhuzhou.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;

public abstract class UViewAdapter<VH extends RecyclerView.ViewHolder>
        extends UltimateViewAdapter<VH> implements ImageLoaderInterface, View.OnClickListener {

   public static final String TAG = UViewAdapter.class.getSimpleName();

   /**
    * This stays null until a caller sets it; while it is null, row clicks are ignored.
    */
   protected OnItemClickListener onItemClickListener;

   public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
      this.onItemClickListener = onItemClickListener;
   }

   public interface OnItemClickListener {
      void onItemClick(View view, int position);
   }

   private TextView reload;
   private ProgressBar progressBar;

   private View.OnClickListener onClickReloadListener;

   public void setOnClickReloadListener(View.OnClickListener onClickReloadListener) {
      this.onClickReloadListener = onClickReloadListener;
   }

   private View footerView;

   public UViewAdapter(Context context) {
      View view = LayoutInflater.from(context).inflate(
              R.layout.common_recycler_view_footer, null);
      // setCustomLoadMoreView stores the view in the inherited customLoadMoreView field, which is
      // read back on the next line as the footer.
      setCustomLoadMoreView(view);
      footerView = customLoadMoreView;
      progressBar = (ProgressBar) footerView.findViewById(R.id.footer_progress_bar);
      reload = (TextView) footerView.findViewById(R.id.footer_reload);
      // A reload tap first switches the footer back to the spinner and then runs the caller's
      // retry listener, if one is set.
      reload.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {
            setLoadingMore();
            if (onClickReloadListener != null) {
               onClickReloadListener.onClick(v);
            }
         }
      });

   }

   public void setLoadingMore() {
      Log.i(TAG, "setLoadingMore");
      progressBar.setVisibility(View.VISIBLE);
      reload.setVisibility(View.GONE);
   }

   public void setNoMore() {
      Log.i(TAG, "setNoMore");
      progressBar.setVisibility(View.GONE);
      reload.setVisibility(View.VISIBLE);
      reload.setText("全部加载完毕");
      // Once everything is loaded, the text is not clickable, so tapping it cannot start a retry.
      reload.setClickable(false);
   }

   public void setLoadFail() {
      Log.i(TAG, "setLoadFail");
      progressBar.setVisibility(View.GONE);
      reload.setVisibility(View.VISIBLE);
      reload.setText("加载失败 点击重试");
      // Failure turns the text into a retry button that runs the reload handler set up in the
      // constructor.
      reload.setClickable(true);

   }

   @Override
   public VH onCreateViewHolder(ViewGroup parent) {
      return onCreateHolder(parent);
   }

   @Override
   public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
      // No header holder is created here; a header comes only from customHeaderView, as
      // hasHeaderView checks.
      return null;
   }

   @Override
   public void onBindViewHolder(VH holder, int position) {
      // onClick reads this tag and casts it to int, so it only works on views bound here. A view
      // with no Integer tag fails the cast.
      holder.itemView.setTag(position);
      onBindHolder(holder, position);
   }

   @Override
   public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

   }

   @Override
   public long generateHeaderId(int position) {
      return -1;
   }

   public abstract VH onCreateHolder(ViewGroup parent);

   @Override
   public abstract VH getViewHolder(View view);

   public abstract void onBindHolder(VH holder, int position);

   @Override
   public void onItemMove(int fromPosition, int toPosition) {
      super.onItemMove(fromPosition, toPosition);
   }

   @Override
   public void onItemDismiss(int position) {
      super.onItemDismiss(position);
   }

   @Override
   public void onClick(View v) {
      if (onItemClickListener != null) {
         int position = (int) v.getTag();
         // The tag holds the adapter position, header included. With a header, tag 3 becomes item
         // 2, while tag 0 is passed on as 0.
         if (hasHeaderView() && position > 0) {
            position--;
         }
         onItemClickListener.onItemClick(v, position);
      }
   }

   // UltimateRecyclerView 0.3.11 has no hasHeaderView(); a header is set through customHeaderView.
   public boolean hasHeaderView() {
      return customHeaderView != null;
   }

   @Override
   public abstract int getAdapterItemCount();

   /**
    * Gives subclasses a way to look up the data behind a position; this class never calls it
    * itself.
    */
   public abstract Object getItem(int position);

}
