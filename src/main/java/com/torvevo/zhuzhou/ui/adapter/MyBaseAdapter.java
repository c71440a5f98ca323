package com.torvevo.zhuzhou.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/**
 * BaseAdapter holding the context and its inflater for the subclasses.
 */
public abstract class MyBaseAdapter extends BaseAdapter {

   protected Context context;
   protected LayoutInflater inflater;

   public MyBaseAdapter(Context context) {
      this.context = context;
      this.inflater = LayoutInflater.from(context);
   }
}
