/*
 * Provides a ViewHolder type for the adapters here; it only passes the item view to
 * UltimateRecyclerviewViewHolder.
 */
package com.torvevo.zhuzhou.ui.adapter;

import android.view.View;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;

public class UViewHolder extends UltimateRecyclerviewViewHolder {

   public UViewHolder(View itemView) {
      super(itemView);
   }
}
