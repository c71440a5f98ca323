/*
 * Lists album folders with cover, name and image count, highlighting one folder. The selected
 * index starts at 0, so the first folder is highlighted until setSelectedItem is called, which
 * also redraws the list.
 */
package com.torvevo.zhuzhou.ui.baoliao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.ui.baoliao.bean.ImageBean;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;

import java.util.List;

/***
 * 相册文件夹列表：封面、文件夹名、图片数，当前文件夹高亮
 */
public class FolderListAdapter extends BaseAdapter implements ImageLoaderInterface {

	private LayoutInflater inflater;
	/**
	 * Kept by reference; null gives zero rows.
	 */
	private List<ImageBean> lists;
	private int selectedItem = 0;

	public FolderListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public void setLists(List<ImageBean> lists) {
		this.lists = lists;
	}

	public void setSelectedItem(int selectedItem) {
		this.selectedItem = selectedItem;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lists != null ? lists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.album_folder_item, parent, false);
		}
		ImageBean bean = lists.get(position);
		ImageView cover = (ImageView) convertView.findViewById(R.id.album_folder_cover);
		TextView name = (TextView) convertView.findViewById(R.id.album_folder_name);
		TextView count = (TextView) convertView.findViewById(R.id.album_folder_count);
		name.setText(bean.getFolderName());
		// Shows the count followed by 张, for example 12 gives "12张".
		count.setText(bean.getImageCounts() + "张");
		imageLoader.displayImage("file://" + bean.getTopImagePath(), cover, options);
		// Both the selected state and the background are set on every bind, so a recycled row
		// drops the highlight of the folder it showed before.
		convertView.setSelected(position == selectedItem);
		convertView.setBackgroundResource(position == selectedItem ? R.color.gray_bg : android.R.color.transparent);
		return convertView;
	}
}
