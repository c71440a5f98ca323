/*
 * Collects a tip: a category from a server list, title, text, address, up to nine album images and
 * one video. It then saves the tip as a local draft or uploads it. A draft passed in the "conent"
 * extra refills the form, and its category index is applied once the categories arrive. Submitting
 * chains callbacks: images upload one at a time, then the video, then the tip is posted with the
 * collected access URLs. The submitting flag and the progress dialog are shared by that chain and
 * released by whichever step ends it.
 */
package com.torvevo.zhuzhou.ui.baoliao.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.api.MMSApi;
import com.torvevo.zhuzhou.bean.Column;
import com.torvevo.zhuzhou.bean.User;
import com.torvevo.zhuzhou.common.ConfigKeep;
import com.torvevo.zhuzhou.listener.CallBack;
import com.torvevo.zhuzhou.ui.baoliao.bean.SaveContentModle;
import com.torvevo.zhuzhou.ui.baoliao.db.DatabaseUtil;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我要报料：选择分类，填写标题内容，添加图片、视频，存草稿或上传提交
 */
@ContentView(R.layout.activity_baoliao)
public class BaoliaoActivity extends BaseActivity {
	private static final int REQUEST_ALBUM = 1;
	private static final int REQUEST_VIDEO = 2;
	private static final int MAX_IMAGES = 9;

	@ViewInject(R.id.header_title)
	private TextView tvTitle;
	@ViewInject(R.id.header_right)
	private TextView tvDrafts;
	@ViewInject(R.id.baoliao_category)
	private Spinner spCategory;
	@ViewInject(R.id.baoliao_title)
	private EditText etTitle;
	@ViewInject(R.id.baoliao_text)
	private EditText etText;
	@ViewInject(R.id.baoliao_address)
	private EditText etAddress;
	@ViewInject(R.id.baoliao_images)
	private LinearLayout imagesLayout;
	@ViewInject(R.id.baoliao_video_layout)
	private LinearLayout videoLayout;
	@ViewInject(R.id.baoliao_video_name)
	private TextView tvVideoName;

	private List<Column> categories = new ArrayList<Column>();
	/**
	 * Local file paths in display order; each thumbnail in imagesLayout carries the same path as
	 * its tag.
	 */
	private ArrayList<String> imagePaths = new ArrayList<String>();
	private String videoPath;
	/** 从草稿箱打开时的草稿，提交或重新保存后删除 */
	private SaveContentModle draft;
	/**
	 * Spinner position read from the draft, held until categories load; -1 means none.
	 */
	private int draftCategoryIndex = -1;
	private List<String> uploadedPics = new ArrayList<String>();
	private String uploadedVideo;
	private boolean submitting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tvTitle.setText("我要报料");
		tvDrafts.setVisibility(View.VISIBLE);
		tvDrafts.setText("草稿箱");
		// showDraft runs before showVideo because it may set videoPath, and before loadCategories
		// so the index is ready when the categories return.
		draft = (SaveContentModle) getIntent().getSerializableExtra("conent");
		if (draft != null) {
			showDraft(draft);
		}
		showVideo();
		loadCategories();
	}

	/**
	 * The saved message is title and text joined by one newline, so it is split at the first
	 * newline. "Fire\nSmoke on Main St" gives title "Fire" and text "Smoke on Main St", while
	 * "\nSmoke" gives an empty title. A message with no newline goes entirely to the text field.
	 */
	private void showDraft(SaveContentModle content) {
		String message = content.getMessage() == null ? "" : content.getMessage();
		// 草稿内容第一行为标题
		int index = message.indexOf('\n');
		if (index >= 0) {
			etTitle.setText(message.substring(0, index));
			etText.setText(message.substring(index + 1));
		} else {
			etText.setText(message);
		}
		etAddress.setText(content.getAddress());
		// isDigitsOnly rejects the "-1" saved when no category was selected, so no index is kept
		// in that case.
		if (!TextUtils.isEmpty(content.getTagindex()) && TextUtils.isDigitsOnly(content.getTagindex())) {
			draftCategoryIndex = Integer.parseInt(content.getTagindex());
		}
		// The image list is preferred; otherwise the single imgUrl string is added as one path.
		if (content.getImgUrlList() != null) {
			addImages(content.getImgUrlList());
		} else if (!TextUtils.isEmpty(content.getImgUrl())) {
			List<String> one = new ArrayList<String>();
			one.add(content.getImgUrl());
			addImages(one);
		}
		if (!TextUtils.isEmpty(content.getVideoUrl())) {
			videoPath = content.getVideoUrl();
		}
	}

	private void loadCategories() {
		MMSApi.listCategoryByParentId(new CallBack<String>() {
			@Override
			public void onSuccess(String result) {
				List<Column> list = JsonParser.listCategoryByParentId(result);
				if (list == null) {
					return;
				}
				categories = list;
				List<String> names = new ArrayList<String>();
				for (Column column : categories) {
					names.add(column.getName());
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
						android.R.layout.simple_spinner_item, names);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spCategory.setAdapter(adapter);
				// Restores the draft's category only if that position exists in the freshly loaded
				// list; for example, index 3 with two categories is ignored.
				if (draftCategoryIndex >= 0 && draftCategoryIndex < categories.size()) {
					spCategory.setSelection(draftCategoryIndex);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				showToast("获取报料分类失败");
			}
		});
	}

	/**
	 * Empty paths, paths already shown and anything past MAX_IMAGES are skipped. With 7 images
	 * shown and 4 new paths, only the first 2 are added.
	 */
	private void addImages(List<String> paths) {
		for (String path : paths) {
			if (TextUtils.isEmpty(path) || imagePaths.contains(path) || imagePaths.size() >= MAX_IMAGES) {
				continue;
			}
			imagePaths.add(path);
			final ImageView imageView = new ImageView(context);
			// 72dp in pixels; at density 3 this is 216px with a 27px right margin.
			int size = (int) (72 * getResources().getDisplayMetrics().density);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.rightMargin = size / 8;
			imageView.setLayoutParams(lp);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setTag(path);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at a quarter of the width and height, a sixteenth of the pixels, to keep
			// thumbnails small in memory.
			options.inSampleSize = 4;
			imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
			// 点击图片移除
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imagePaths.remove((String) v.getTag());
					imagesLayout.removeView(v);
				}
			});
			imagesLayout.addView(imageView);
		}
	}

	/**
	 * Call after every change to videoPath; the row shows the file name, or is hidden when the
	 * path is empty.
	 */
	private void showVideo() {
		if (TextUtils.isEmpty(videoPath)) {
			videoLayout.setVisibility(View.GONE);
		} else {
			videoLayout.setVisibility(View.VISIBLE);
			tvVideoName.setText(new File(videoPath).getName());
		}
	}

	@Event(R.id.header_back)
	private void onBackClick(View view) {
		finish();
	}

	@Event(R.id.header_right)
	private void onDraftsClick(View view) {
		startActivity(new Intent(context, DraftsActivity.class));
		finish();
	}

	@Event(R.id.baoliao_add_image)
	private void onAddImageClick(View view) {
		if (imagePaths.size() >= MAX_IMAGES) {
			showToast("最多选择" + MAX_IMAGES + "张照片");
			return;
		}
		Intent intent = new Intent(context, AlbumActivity.class);
		// The album is told how many more it may return: with 6 images chosen, limit is 3.
		intent.putExtra("limit", MAX_IMAGES - imagePaths.size());
		startActivityForResult(intent, REQUEST_ALBUM);
	}

	@Event(R.id.baoliao_add_video)
	private void onAddVideoClick(View view) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("video/*");
		try {
			startActivityForResult(Intent.createChooser(intent, "选择视频"), REQUEST_VIDEO);
		} catch (Exception e) {
			showToast("没有可用的视频选择程序");
		}
	}

	@Event(R.id.baoliao_video_preview)
	private void onVideoPreviewClick(View view) {
		Intent intent = new Intent(context, VideoPlayerActivity.class);
		intent.putExtra("playUrl", videoPath);
		startActivity(intent);
	}

	@Event(R.id.baoliao_video_delete)
	private void onVideoDeleteClick(View view) {
		videoPath = null;
		showVideo();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUEST_ALBUM) {
			ArrayList<String> paths = data.getStringArrayListExtra("PIC_URL");
			if (paths != null) {
				addImages(paths);
			}
		} else if (requestCode == REQUEST_VIDEO && data.getData() != null) {
			// The picked content is copied to a local file through Utils.copyToCache. On null the
			// previous videoPath is kept and only a message is shown.
			String path = Utils.copyToCache(this, data.getData(), "baoliao_video_");
			if (path == null) {
				showToast("读取视频失败");
			} else {
				videoPath = path;
			}
			showVideo();
		}
	}

	/**
	 * Returns null when the spinner has no selection (position -1) or the position is beyond the
	 * loaded categories.
	 */
	private Column getSelectedCategory() {
		int position = spCategory.getSelectedItemPosition();
		return position >= 0 && position < categories.size() ? categories.get(position) : null;
	}

	@Event(R.id.baoliao_save_draft)
	private void onSaveDraftClick(View view) {
		// Saving needs a title, text, an image or the video; an address alone is rejected.
		String title = etTitle.getText().toString().trim();
		String text = etText.getText().toString().trim();
		if (TextUtils.isEmpty(title) && TextUtils.isEmpty(text) && imagePaths.isEmpty()
				&& TextUtils.isEmpty(videoPath)) {
			showToast("没有可保存的内容");
			return;
		}
		Column category = getSelectedCategory();
		DatabaseUtil dbUtil = new DatabaseUtil(context);
		dbUtil.open();
		// A reopened draft is deleted and written again as a new row, so saving replaces it
		// instead of leaving two copies.
		if (draft != null) {
			dbUtil.deleteCBaoliao(draft.getId());
		}
		// Title and text are joined with a newline so showDraft can split them again. When nothing
		// is selected, the category id is empty and the index is "-1". Image paths are joined with
		// commas.
		dbUtil.createBaoliao(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()),
				title + "\n" + text, etAddress.getText().toString().trim(),
				category != null ? String.valueOf(category.getId()) : "",
				String.valueOf(spCategory.getSelectedItemPosition()),
				TextUtils.join(",", imagePaths), videoPath);
		dbUtil.close();
		showToast("已保存到草稿箱");
		finish();
	}

	@Event(R.id.baoliao_submit)
	private void onSubmitClick(View view) {
		if (submitting) {
			return;
		}
		// Checks run in order and the first failure stops with its message; nothing is uploaded
		// until login, category, title and text all pass.
		if (!User.isAlreadyLogined()) {
			showToast("请先登录");
			OpenHandler.openUserLoginActivity(context);
			return;
		}
		if (getSelectedCategory() == null) {
			showToast("请选择报料分类");
			return;
		}
		if (TextUtils.isEmpty(etTitle.getText().toString().trim())) {
			showToast("请输入标题");
			return;
		}
		if (TextUtils.isEmpty(etText.getText().toString().trim())) {
			showToast("请输入报料内容");
			return;
		}
		// From here the flag stays set until a callback ends the chain: either a failed upload in
		// UploadCallBack.onFinished or the post's onFinished.
		submitting = true;
		uploadedPics.clear();
		uploadedVideo = null;
		uploadImage(0);
	}

	/**
	 * 依次上传图片，再上传视频，最后提交
	 */
	private void uploadImage(final int index) {
		// Uploads one image per call and recurses from the success callback, so uploads never
		// overlap. With two images the dialog shows 1/2, then 2/2, then the video step begins.
		if (index >= imagePaths.size()) {
			uploadVideo();
			return;
		}
		showProgressDialog("正在上传图片(" + (index + 1) + "/" + imagePaths.size() + ")...");
		Api.uploadResourcePicFile(new File(imagePaths.get(index)), ConfigKeep.getNodeCode(),
				new UploadCallBack() {
					@Override
					void onUploaded(String accessUrl) {
						uploadedPics.add(accessUrl);
						uploadImage(index + 1);
					}
				});
	}

	private void uploadVideo() {
		if (TextUtils.isEmpty(videoPath)) {
			submit();
			return;
		}
		showProgressDialog("正在上传视频...");
		Api.uploadResourceVideoFile(new File(videoPath), 2, ConfigKeep.getNodeCode(), new UploadCallBack() {
			@Override
			void onUploaded(String accessUrl) {
				uploadedVideo = accessUrl;
				submit();
			}
		});
	}

	private void submit() {
		// Posts the form fields with the uploaded image URLs joined by commas. The category is
		// read from the spinner again at this point.
		showProgressDialog("正在提交...");
		MMSApi.saveProgram(getSelectedCategory().getId(), etTitle.getText().toString().trim(),
				etText.getText().toString().trim(), etAddress.getText().toString().trim(),
				TextUtils.join(",", uploadedPics), uploadedVideo, new CallBack<String>() {
					@Override
					public void onSuccess(String result) {
						// Success is a result code of "1"; anything else keeps the form open so
						// the user can retry.
						if ("1".equals(JsonParser.getResultCodeBaoliao(result))) {
							showToast("报料成功，等待审核");
							// A submitted draft is removed from the local database so it no longer
							// appears among the drafts.
							if (draft != null) {
								DatabaseUtil dbUtil = new DatabaseUtil(context);
								dbUtil.open();
								dbUtil.deleteCBaoliao(draft.getId());
								dbUtil.close();
							}
							finish();
						} else {
							showToast("报料失败，请重试");
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						showToast("报料失败，请检查网络");
					}

					@Override
					public void onFinished() {
						submitting = false;
						dismissProgressDialog();
					}
				});
	}

	/**
	 * 上传资源文件的回调：成功时取返回的accessUrl，失败则结束提交
	 */
	private abstract class UploadCallBack extends CallBack<String> {
		/**
		 * Set before onUploaded so onFinished can tell a successful upload, whose next step now
		 * owns the flag and the dialog, from a failed one.
		 */
		private boolean uploaded;

		abstract void onUploaded(String accessUrl);

		@Override
		public void onSuccess(String result) {
			try {
				// If isSuccess is false or reading accessUrl throws, control falls through to the
				// failure message and onUploaded is not called.
				if (JsonParser.isSuccess(result)) {
					String accessUrl = JsonParser.filterData(result).getString("accessUrl");
					uploaded = true;
					onUploaded(accessUrl);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			showToast("上传失败，请重试");
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			showToast("上传失败，请检查网络");
		}

		@Override
		public void onFinished() {
			// Only a failed upload ends the chain here; after a success, the next upload or the
			// post manages the dialog.
			if (!uploaded) {
				submitting = false;
				dismissProgressDialog();
			}
		}
	}
}
