/*
 * Feeds a grid of fixed shortcut tiles, where each entry is an integer code that picks a title
 * string and an icon. The caller supplies the array of codes with setFindChannleId before the grid
 * is shown. getView inflates a row only when no recycled view is offered, uses xUtils to fill a
 * ViewHolder, and keeps that holder in the view's tag for reuse. displayView then sets the text
 * and image for the code at that position.
 */
package com.torvevo.zhuzhou.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FindChannelGridViewAdapter extends BaseAdapter {
   private Context mContext;
   private LayoutInflater mInflater;
   /**
    * Codes 1 to 6 are the only values displayView maps to content.
    */
   private Integer[] list;
   private View.OnClickListener onItemclick;

   public FindChannelGridViewAdapter(Context mContext) {
      this.mContext = mContext;
      mInflater = (LayoutInflater) mContext
              .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
   }

   public void setFindChannleId(Integer[] findChannleId) {
      this.list = findChannleId;
   }

   public void setOnItemclick(View.OnClickListener onItemclick) {
      this.onItemclick = onItemclick;
   }

   @Override
   public int getCount() {
      // A null array gives zero rows, so getView, which reads the array directly, is not reached
      // before the codes are set.
      return list == null ? 0 : list.length;
   }

   @Override
   public Object getItem(int position) {
      return list != null ? list[position] : null;
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      final Integer channelId = list[position];
      ViewHolder holder;
      // A new row is inflated only when there is no recycled view; otherwise the holder stored in
      // the tag at inflation time is reused.
      if (convertView == null) {
         holder = new ViewHolder();
         convertView = mInflater.inflate(R.layout.find_gridview_item, null);
         // 查找控件
         x.view().inject(holder, convertView);
         convertView.setTag(holder);
      } else {
         holder = (ViewHolder) convertView.getTag();
      }
      displayView(channelId, holder);
      return convertView;
   }

   private void displayView(Integer channelId, ViewHolder holder) {
      // The switch unboxes the Integer, so every entry in the array must be non-null. For example,
      // code 3 gives the shake title and shake icon.
      switch (channelId) {
         case 1:
            holder.title.setText(R.string.str_find_ec);
            holder.ivImage.setImageDrawable(mContext.getResources()
                    .getDrawable(R.mipmap.icon_find_channel_ec));
            break;
         case 2:
            holder.title.setText(R.string.str_find_even_square);
            holder.ivImage.setImageDrawable(mContext.getResources()
                    .getDrawable(R.mipmap.icon_find_channel_even_square));

            break;
         case 3:
            holder.title.setText(R.string.str_find_shake);
            holder.ivImage.setImageDrawable(mContext.getResources()
                    .getDrawable(R.mipmap.icon_find_channel_shake));

            break;
         case 4:
            holder.title.setText(R.string.str_find_point_shop);
            holder.ivImage.setImageDrawable(mContext.getResources()
                    .getDrawable(R.mipmap.icon_find_channel_points_shop));

            break;
         case 5:
            holder.title.setText(R.string.str_find_trip);
            holder.ivImage.setImageDrawable(mContext.getResources()
                    .getDrawable(R.mipmap.icon_find_channel_trip));

            break;
         case 6:
            holder.title.setText(R.string.str_find_weizhang_check);
            holder.ivImage.setImageDrawable(mContext.getResources()
                    .getDrawable(R.mipmap.icon_find_channel_weizhang_check));

            break;

         // Any other code leaves the holder's views unchanged, so a recycled row keeps the title
         // and icon it showed before.
         default:
            break;
      }
   }

   /**
    * Holds the icon and title views of one grid row. The xUtils annotations link them to the item
    * layout's ids.
    */
   public class ViewHolder {
      @ViewInject(R.id.iv_find_channel_icon)
      private ImageView ivImage;
      @ViewInject(R.id.tv_find_channel_title)
      private TextView title;
   }

}
