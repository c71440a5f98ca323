/*
 * Lists drafts saved in a local database through DatabaseUtil, and lets the user reopen one in
 * BaoliaoActivity or delete several at once. onResume reloads the whole list each time the screen
 * returns, turning each cursor row into a SaveContentModle in listContent and handing that list to
 * DraftsListAdapter. The edit button swaps in a bottom bar with delete and cancel. Delete removes
 * the adapter's selected rows from the database first, then leaves edit mode and drops them from
 * the adapter. The adapter reports selection changes through OnRemoveChange, which keeps the count
 * on the delete button current.
 */
package com.torvevo.zhuzhou.ui.baoliao.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.ui.baoliao.adapter.DraftsListAdapter;
import com.torvevo.zhuzhou.ui.baoliao.bean.SaveContentModle;
import com.torvevo.zhuzhou.ui.baoliao.db.DatabaseUtil;
import com.torvevo.zhuzhou.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @Description : 草稿箱的Activity
 */
@ContentView(R.layout.activity_drafts)
public class DraftsActivity extends BaseActivity {

	@ViewInject(R.id.drafts_back_btn)
	private ImageButton backBtn;
	@ViewInject(R.id.drafts_edit_btn)
	private TextView eidtListBtn;
	@ViewInject(R.id.drafts_listview)
	private ListView draftsListview;
	@ViewInject(R.id.drafts_edit_delete_btn)
	private TextView deleteBtn;
	@ViewInject(R.id.drafts_edit_cancel_btn)
	private TextView cancelBtn;
	@ViewInject(R.id.drafts_bottom_layout)
	private LinearLayout linearDelete;
	private DraftsListAdapter adapter;
	/**
	 * One list instance is created in init and reused across reloads; the adapter receives this
	 * same reference.
	 */
	private List<SaveContentModle> listContent;
	/**
	 * Overwritten with a fresh object for every cursor row, so it only ever holds the last row
	 * built.
	 */
	private SaveContentModle content;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		init();
	}

	private void init() {
		listContent = new ArrayList<SaveContentModle>();
		adapter = new DraftsListAdapter(context);
		draftsListview.setAdapter(adapter);
		// 监听草稿列表点击事件
		draftsListview.setOnItemClickListener(new OnItemclicklistener());
		// 监听编辑删除事件
		adapter.setOnRemoveChangeListener(new OnRemoveChange());
	}

	@Event(value = { R.id.drafts_back_btn, R.id.drafts_edit_btn,
			R.id.drafts_edit_delete_btn, R.id.drafts_edit_cancel_btn }, type = View.OnClickListener.class)
	private void OnClick(View view) {
		switch (view.getId()) {
		case R.id.drafts_back_btn:
			DraftsActivity.this.finish();
			break;
		case R.id.drafts_edit_btn:
			setEditMode(true);
			break;
		case R.id.drafts_edit_delete_btn:
			// The database rows are deleted using getRemoveList before setEditMode(false) calls
			// adapter.reset(), so the selection is read before any reset runs.
			removeDrafts(adapter.getRemoveList());
			setEditMode(false);
			adapter.removeSaveContentItem();
			adapter.notifyDataSetChanged();
			showToast("删除");
			break;
		case R.id.drafts_edit_cancel_btn:
			setEditMode(false);
			showToast("取消");
			break;
		}
	}

	/**
	 * true shows the delete bar and hides the edit button; false reverses both and calls
	 * adapter.reset() instead of setEdit().
	 */
	private void setEditMode(boolean isEdit) {
		linearDelete.setVisibility(isEdit ? View.VISIBLE : View.GONE);
		eidtListBtn.setVisibility(isEdit ? View.GONE : View.VISIBLE);
		if (isEdit) {
			adapter.setEdit();
		} else {
			adapter.reset();
		}
	}

	private void removeDrafts(List<SaveContentModle> contentList) {
		if (contentList != null) {
			for (int i = 0; i < contentList.size(); i++) {
				SaveContentModle content = contentList.get(i);
				// Each selected draft gets its own open, delete and close cycle on a new
				// DatabaseUtil; a null or empty list touches no database.
				DatabaseUtil dbUtil = new DatabaseUtil(context);
				dbUtil.open();
				dbUtil.deleteCBaoliao(content.getId());
				dbUtil.close();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here picks up drafts saved or changed while another screen was in front.
		showSaveContent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * @Description : 查询所有草稿，并把查询到的数据赋值给集合
	 */
	private void showSaveContent() {
		DatabaseUtil dbUtil = new DatabaseUtil(context);
		dbUtil.open();
		Cursor cursor;
		cursor = dbUtil.fetchAllBaoliao();
		if (cursor != null) {
			// Clearing first prevents a reload from appending duplicates; if the cursor is null,
			// the list and the adapter are left unchanged.
			listContent.clear();
			while (cursor.moveToNext()) {
				// getBaoliaoList appends to listContent and returns that same list, so after the
				// loop it holds one model per row in cursor order.
				listContent = getBaoliaoList(cursor);
			}
			adapter.setSaveContentList(listContent);
			adapter.notifyDataSetChanged();
			cursor.close();
		}
		dbUtil.close();

	}

	/**
	 * @Description :把游标当前行转换为草稿并加入草稿集合
	 * @param cursor
	 * @return 草稿集合
	 */
	private List<SaveContentModle> getBaoliaoList(Cursor cursor) {
		content = new SaveContentModle();
		// The id is read by column position 0, while the other fields are read by column name.
		content.setId(cursor.getInt(0));// 设置草稿ID
		content.setTime(cursor.getString(cursor.getColumnIndex("time")));// 设置草稿数据保存时间
		content.setMessage(cursor.getString(cursor.getColumnIndex("message")));// 设置草稿内容
		content.setAddress(cursor.getString(cursor.getColumnIndex("address")));// 设置存草稿时的地理位置
		content.setTags(cursor.getString(cursor.getColumnIndex("tags")));// 设置分类ID
		content.setTagindex(cursor.getString(cursor.getColumnIndex("tags_index")));// 设置分类INdex
		String tempAdress = content.getAddress();
		// An empty or null address shows a placeholder string in addressStr, while address itself
		// keeps the stored value.
		if (!TextUtils.isEmpty(tempAdress)) {
			content.setAddressStr(content.getAddress());
		} else {
			content.setAddressStr("正在定位...");
		}
		String imagepath = cursor.getString(cursor.getColumnIndex("image_url"));// 图片的地址
		// 判断是否有多个图片的逗号分隔开的字符串
		if (imagepath.contains(",")) {
			List<String> imageList = new ArrayList<String>();
			String[] images = imagepath.split(",");
			for (String img : images) {
				imageList.add(img);
			}
			content.setImgUrlList(imageList);
		}
		content.setImgUrl(imagepath);
		content.setVideoUrl(cursor.getString(cursor.getColumnIndex("video_url")));// 视频的地址
		listContent.add(content);
		return listContent;
	}

	/**
	 * @Description :点击草稿，跳转到爆料界面
	 */
	class OnItemclicklistener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The tapped draft is passed to BaoliaoActivity as a Serializable under the key
			// "conent", which the receiver must read with that exact spelling; this screen then
			// finishes.
			SaveContentModle itemcontent = (SaveContentModle) parent
					.getItemAtPosition(position);
			Intent intent = new Intent(DraftsActivity.this.context,
					BaoliaoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("conent", itemcontent);
			intent.putExtras(bundle);
			DraftsActivity.this.startActivity(intent);
			DraftsActivity.this.finish();
		}
	}

	/**
	 * @Description :监听点击的数量情况
	 */
	class OnRemoveChange implements DraftsListAdapter.OnRemoveChangeListener {

		@Override
		public void onChange() {
			List<SaveContentModle> list = adapter.getRemoveList();
			int count = 0;
			// A null selection counts as zero, so the label reads 删除(0); three selected items give
			// 删除(3).
			if (list == null) {
				count = 0;
			} else {
				count = list.size();
			}
			deleteBtn.setText("删除(" + count + ")");
		}

	}

}
