/*
 * Binds a list of Content items to grid cells. setList stores the list and getCount reports its
 * size. getView inflates or reuses a cell, sets the title, and shows or hides the icon by whether
 * the item has an image address. The cell layout comes from getItemLayout, which a subclass
 * overrides to change only the look.
 */
package com.torvevo.zhuzhou.ui.attention.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;

import java.util.List;

/**
 * 关注页固定入口（活动广场、爆料、摇摇乐）的格子，每格一个 Content：有图显示图标，下面是标题。
 */
public class AttentionDefultItemAdapter extends BaseAdapter implements ImageLoaderInterface {
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Null until setList runs, and while it is null getCount reports 0, so the view asks for no
     * cells.
     */
    protected List<Content> list;

    public AttentionDefultItemAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Does not call notifyDataSetChanged, so after replacing the list of an attached adapter the
     * caller must do so.
     */
    public void setList(List<Content> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The layout must contain attention_item_icon and attention_item_title, which getView looks
     * up.
     */
    protected int getItemLayout() {
        return R.layout.attention_grid_item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused as they are, so everything below is set again on each call,
        // the icon visibility included.
        if (convertView == null) {
            convertView = inflater.inflate(getItemLayout(), parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.attention_item_icon);
        TextView title = (TextView) convertView.findViewById(R.id.attention_item_title);
        Content content = list.get(position);
        title.setText(content.getTitle());
        String img = content.getImgUrl();
        // GONE on a null or empty address hides an old image left in a recycled cell, and VISIBLE
        // restores cells that an earlier item had hidden.
        if (TextUtils.isEmpty(img)) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setVisibility(View.VISIBLE);
            // imageLoader and options come from ImageLoaderInterface, not from this class.
            imageLoader.displayImage(img, icon, options);
        }
        return convertView;
    }
}
