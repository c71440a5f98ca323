/*
 * Lists drafts with message, time, address and a thumbnail, and in edit mode lets rows be toggled
 * into removeList. setEdit enters edit mode and clears earlier checks, while reset leaves it and
 * keeps them. removeSaveContentItem then drops the checked drafts from the list. Every change to
 * the checked set is reported through OnRemoveChangeListener.
 */
package com.torvevo.zhuzhou.ui.baoliao.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.ui.baoliao.bean.SaveContentModle;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 草稿列表；编辑模式下点一行即勾选或取消，勾选的草稿在 getRemoveList 中
 */
public class DraftsListAdapter extends BaseAdapter implements ImageLoaderInterface {

	/**
	 * Called after each check, uncheck, clear, or removal of checked drafts.
	 */
	public interface OnRemoveChangeListener {
		void onChange();
	}

	private LayoutInflater inflater;
	private List<SaveContentModle> saveContentList = new ArrayList<SaveContentModle>();
	/**
	 * Membership uses equals, which SaveContentModle does not override, so it is by object
	 * identity.
	 */
	private List<SaveContentModle> removeList = new ArrayList<SaveContentModle>();
	private boolean isEdit = false;
	private OnRemoveChangeListener onRemoveChangeListener;

	public DraftsListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public void setSaveContentList(List<SaveContentModle> saveContentList) {
		// Null becomes an empty list. Checks survive only for the same objects in the new list, so
		// a reloaded list of new objects clears all checks.
		this.saveContentList = saveContentList != null ? saveContentList : new ArrayList<SaveContentModle>();
		removeList.retainAll(this.saveContentList);
	}

	public void setOnRemoveChangeListener(OnRemoveChangeListener onRemoveChangeListener) {
		this.onRemoveChangeListener = onRemoveChangeListener;
	}

	/**
	 * Returns the live list, not a copy; changing it changes the checks.
	 */
	public List<SaveContentModle> getRemoveList() {
		return removeList;
	}

	/** 进入编辑模式 */
	public void setEdit() {
		isEdit = true;
		removeList.clear();
		notifyRemoveChange();
		notifyDataSetChanged();
	}

	/** 退出编辑模式；勾选保留到 removeSaveContentItem 或下次 setEdit */
	public void reset() {
		isEdit = false;
		notifyDataSetChanged();
	}

	/** 从列表中去掉勾选的草稿 */
	public void removeSaveContentItem() {
		// Rows are not redrawn here; notifyDataSetChanged is needed afterwards.
		saveContentList.removeAll(removeList);
		removeList.clear();
		notifyRemoveChange();
	}

	private void notifyRemoveChange() {
		if (onRemoveChangeListener != null) {
			onRemoveChangeListener.onChange();
		}
	}

	@Override
	public int getCount() {
		return saveContentList.size();
	}

	@Override
	public Object getItem(int position) {
		return saveContentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.drafts_list_item, parent, false);
		}
		final SaveContentModle content = saveContentList.get(position);
		final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.drafts_item_checkbox);
		ImageView image = (ImageView) convertView.findViewById(R.id.drafts_item_image);
		TextView message = (TextView) convertView.findViewById(R.id.drafts_item_message);
		TextView time = (TextView) convertView.findViewById(R.id.drafts_item_time);
		TextView address = (TextView) convertView.findViewById(R.id.drafts_item_address);

		message.setText(content.getMessage());
		time.setText(content.getTime());
		address.setText(content.getAddressStr());
		String img = null;
		// The thumbnail is the first entry of imgUrlList, else imgUrl. With neither, the image
		// view is hidden, which a recycled row needs.
		if (content.getImgUrlList() != null && !content.getImgUrlList().isEmpty()) {
			img = content.getImgUrlList().get(0);
		} else if (!TextUtils.isEmpty(content.getImgUrl())) {
			img = content.getImgUrl();
		}
		if (img == null) {
			image.setVisibility(View.GONE);
		} else {
			image.setVisibility(View.VISIBLE);
			imageLoader.displayImage("file://" + img, image, options);
		}

		checkBox.setVisibility(isEdit ? View.VISIBLE : View.GONE);
		// The check state is re-read from removeList on every bind because rows are recycled.
		checkBox.setChecked(removeList.contains(content));
		if (isEdit) {
			// A new listener is bound each time since the recycled row may now show a different
			// draft.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (removeList.contains(content)) {
						removeList.remove(content);
					} else {
						removeList.add(content);
					}
					checkBox.setChecked(removeList.contains(content));
					notifyRemoveChange();
				}
			});
		} else {
			// 非编辑模式下交给 ListView 的点击（打开草稿）
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
		}
		return convertView;
	}
}
