/*
 * Each cell loads a local image path and shows a check mark when that path is in the chosen list.
 * The caller changes the chosen list through getChooseList and then refreshes the adapter. setList
 * and removeAllItem swap the shown paths without touching the chosen ones.
 */
package com.torvevo.zhuzhou.ui.baoliao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/***
 * 相册图片格子：每格一张本地图片（路径），已选的打勾。
 * 已选列表是适配器自己的一份：setChooseList 复制调用方的集合，点格子时由调用方经 getChooseList 增删。
 */
public class ImageGridAdapter extends BaseAdapter implements ImageLoaderInterface {

	private LayoutInflater inflater;
	private List<String> list = new ArrayList<String>();
	private List<String> chooseList = new ArrayList<String>();

	public ImageGridAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public void setList(List<String> list) {
		// Unlike setChooseList, this keeps the caller's list itself, not a copy.
		this.list = list != null ? list : new ArrayList<String>();
	}

	public void setChooseList(ArrayList<String> chooseList) {
		this.chooseList = chooseList != null ? new ArrayList<String>(chooseList) : new ArrayList<String>();
	}

	/**
	 * Returns the adapter's own list so callers can add and remove paths directly.
	 */
	public List<String> getChooseList() {
		return chooseList;
	}

	/** 不再显示原来的图片（不改动调用方的集合） */
	public void removeAllItem() {
		// Neither this nor removeChooseItem notifies the view; the grid changes on the next
		// notifyDataSetChanged.
		list = new ArrayList<String>();
	}

	/** 清空已选 */
	public void removeChooseItem() {
		chooseList = new ArrayList<String>();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.album_grid_item, parent, false);
		}
		String path = list.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.album_grid_image);
		ImageView check = (ImageView) convertView.findViewById(R.id.album_grid_check);
		imageLoader.displayImage("file://" + path, image, options);
		// Set on every bind because cells are recycled; contains scans the chosen list once per
		// cell.
		check.setVisibility(chooseList.contains(path) ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
