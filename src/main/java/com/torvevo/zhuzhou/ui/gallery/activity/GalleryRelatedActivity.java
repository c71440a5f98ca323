/*
 * Shows up to six related albums in a grid and opens the one that is tapped. The albums come as a
 * list in the launching intent. loadData reads the list, installs RelatedAdapter when the list is
 * non-empty and otherwise shows the empty label. onItemClick gets the tapped item from that
 * adapter and hands it to OpenHandler.
 */
package com.torvevo.zhuzhou.ui.gallery.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_gallery_related)
/**
 * 图集详情页面中，点击关联图集的显示页面
 *
 */
public class GalleryRelatedActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public static final String EXTRA_RELATED_CONTENTS = "related_contents";

    /**
     * Set once in loadData from the intent extra; RelatedAdapter reads it directly.
     */
    List<Content> contents;

    @ViewInject(R.id.gallery_related_grid)
    private GridView gridView;
    @ViewInject(R.id.no_related_lable)
    private TextView noLable;

    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadData();
    }

    @Event(R.id.gallery_realted_btn_back)
    private void onClickBack(View view) {
        finish();
    }

    private void loadData() {
        try {
            // The listener is attached before the adapter. With an empty list no adapter is set,
            // so there is nothing to click.
            gridView.setOnItemClickListener(this);
            inflater = getLayoutInflater();
            contents = (List<Content>) getIntent().getSerializableExtra(EXTRA_RELATED_CONTENTS);
            if (contents != null && contents.size() > 0) {
                RelatedAdapter relatedAdapter = new RelatedAdapter();
                gridView.setAdapter(relatedAdapter);
                relatedAdapter.notifyDataSetChanged();
                noLable.setVisibility(View.GONE);
            } else {
                noLable.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 点击关联图集时，跳转到对应的内容详情页面
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // getItemAtPosition asks RelatedAdapter.getItem, which returns null for an
            // out-of-range position, hence the null check.
            Content content = (Content) parent.getItemAtPosition(position);
            if (null != content) {
                OpenHandler.openContent(this, content);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    class RelatedAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Caps the grid at six tiles: nine related albums give 6, two give 2, and a null list
            // gives 0.
            return contents != null ? Math.min(contents.size(), 6) : 0;
        }

        @Override
        public Object getItem(int position) {
            return (contents != null && position < contents.size()) ? contents.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new tile is inflated on every call and convertView is ignored. Every position
            // shown is below the six-tile cap and the list size, so getItem returns a real album
            // here.
            View view = inflater.inflate(R.layout.gallery_related_item, parent, false);
            ImageView image = (ImageView) view.findViewById(R.id.gallery_related_item_image);
            TextView title = (TextView) view.findViewById(R.id.gallery_related_item_title);
            Content content = (Content) getItem(position);
            title.setText(content.getTitle());
            ImageLoaderInterface.imageLoader.displayImage(content.getImgUrl(), image, ImageLoaderInterface.options);
            return view;
        }
    }
}
