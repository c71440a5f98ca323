/*
 * Shows one contest entry, chosen by the applyFormId in the intent, and lets a logged-in user
 * support it. loadData fetches the entry, then showDetail fills the header and rebuilds the custom
 * section from the entry's custom items. onSupportClick posts a support and updates the count.
 * Every count change goes through setZanCount, which also sets the activity result, so the opening
 * screen receives the row position and the latest count.
 */
package com.torvevo.zhuzhou.ui.huodong;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.bean.Result;
import com.torvevo.zhuzhou.bean.User;
import com.torvevo.zhuzhou.listener.CallBack;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.ui.huodong.bean.ContentDetailBean;
import com.torvevo.zhuzhou.ui.huodong.bean.CustomeItem;
import com.torvevo.zhuzhou.ui.huodong.bean.CustomeItemFile;
import com.torvevo.zhuzhou.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 参赛作品详情：作品内容、点赞支持、分享
 */
@ContentView(R.layout.activity_huodong_join_item_detail)
public class HuodongJoinItemDetailActivity extends BaseActivity {
	@ViewInject(R.id.header_title)
	private TextView tvHeader;
	@ViewInject(R.id.header_right)
	private TextView tvShare;
	@ViewInject(R.id.join_detail_title)
	private TextView tvTitle;
	@ViewInject(R.id.join_detail_avatar)
	private ImageView ivAvatar;
	@ViewInject(R.id.join_detail_member)
	private TextView tvMember;
	@ViewInject(R.id.join_detail_time)
	private TextView tvTime;
	@ViewInject(R.id.join_detail_custom)
	private LinearLayout customLayout;
	@ViewInject(R.id.join_detail_support_count)
	private TextView tvSupportCount;
	@ViewInject(R.id.join_detail_support)
	private TextView tvSupport;

	private int applyFormId;
	private int applyFormStatus;
	/**
	 * The row index in the opening list, returned unchanged in the result so that row can be
	 * updated.
	 */
	private int position;
	private boolean isMultiselect;
	private ContentDetailBean detail;
	private int zanCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		applyFormId = intent.getIntExtra("applyFormId", 0);
		// When no status is passed it defaults to 1, the value that leaves support enabled.
		applyFormStatus = intent.getIntExtra("applyFormStatus", 1);
		position = intent.getIntExtra("position", 0);
		isMultiselect = intent.getBooleanExtra("isMultiselect", false);
		String title = intent.getStringExtra("applyFormTitle");
		tvHeader.setText("作品详情");
		// The title from the intent shows until the loaded detail replaces it.
		tvTitle.setText(title);
		tvShare.setText("分享");
		if (applyFormStatus != 1) {
			// 未审核通过的作品不能支持
			tvSupport.setEnabled(false);
			// Status 0 reads as under review; any other value except 1 reads as not passed.
			tvSupport.setText(applyFormStatus == 0 ? "审核中" : "未通过");
		} else if (isMultiselect) {
			// In multi-select voting, support is disabled here and the user is pointed back to the
			// list.
			tvSupport.setEnabled(false);
			tvSupport.setText("请在列表中勾选投票");
		}
		loadData();
	}

	private void loadData() {
		showDialog("加载中...");
		Api.getApplyFormDetail(applyFormId, new CallBack<String>() {
			@Override
			public void onSuccess(String result) {
				detail = JsonParser.getHuodongJoinlistItemDetail(result);
				if (detail == null) {
					showToast("获取作品详情失败");
					return;
				}
				showDetail();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				showToast("获取作品详情失败");
			}

			@Override
			public void onFinished() {
				dismissDialog();
			}
		});
	}

	private void showDetail() {
		tvTitle.setText(detail.getTitle());
		tvMember.setText(detail.getMemberNickName());
		tvTime.setText(detail.getApplyTime());
		if (!TextUtils.isEmpty(detail.getMemberProfile())) {
			GlideUtils.loaderImage1_1(context, detail.getMemberProfile(), ivAvatar);
		}
		tvShare.setVisibility(TextUtils.isEmpty(detail.getShareUrl()) ? View.GONE : View.VISIBLE);
		setZanCount(detail.getTopTimes());
		// The section is emptied before it is rebuilt, so a reload does not duplicate entries.
		customLayout.removeAllViews();
		if (!TextUtils.isEmpty(detail.getProfile())) {
			addText("作品简介", detail.getProfile());
		}
		if (detail.getCustom() == null) {
			return;
		}
		// String values show as text, type 4 lists are joined with "、" (["A","B"] gives "A、B"),
		// and type 5 lists show as files. Any other combination is skipped.
		for (CustomeItem item : detail.getCustom()) {
			Object value = item.getValue();
			if (value instanceof String) {
				addText(item.getDisplayName(), (String) value);
			} else if (item.getCustomType() == 4 && value instanceof List) {
				addText(item.getDisplayName(), TextUtils.join("、", (List<?>) value));
			} else if (item.getCustomType() == 5 && value instanceof List) {
				addFiles(item.getDisplayName(), (List<?>) value);
			}
		}
	}

	private void addText(String name, String value) {
		TextView label = new TextView(context);
		label.setText(name);
		label.setTextColor(0xff999999);
		label.setPadding(0, 16, 0, 4);
		customLayout.addView(label);
		TextView text = new TextView(context);
		text.setText(value);
		text.setTextColor(0xff333333);
		customLayout.addView(text);
	}

	private void addFiles(String name, List<?> files) {
		TextView label = new TextView(context);
		label.setText(name);
		label.setTextColor(0xff999999);
		label.setPadding(0, 16, 0, 4);
		customLayout.addView(label);
		final ArrayList<String> images = new ArrayList<String>();
		for (Object o : files) {
			// Only CustomeItemFile entries are shown; anything else in the list is skipped.
			if (!(o instanceof CustomeItemFile)) {
				continue;
			}
			final CustomeItemFile file = (CustomeItemFile) o;
			// A file counts as a video when it has a non-empty cover URL. Its thumbnail shows the
			// cover and a tap plays the file URL.
			boolean isVideo = !TextUtils.isEmpty(file.getCoverUrl());
			ImageView imageView = new ImageView(context);
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					(int) (200 * getResources().getDisplayMetrics().density)));
			imageView.setPadding(0, 8, 0, 0);
			customLayout.addView(imageView);
			if (isVideo) {
				GlideUtils.loaderImage16_9(context, file.getCoverUrl(), imageView);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						OpenHandler.openVideoPlayer(context, detail.getTitle(), file.getUrl());
					}
				});
			} else {
				// The index counts images only, so files [image, video, image] give indices 0 and
				// 1 into the viewer's list.
				final int index = images.size();
				images.add(file.getUrl());
				GlideUtils.loaderImage16_9(context, file.getUrl(), imageView);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						OpenHandler.openImagesActivity(context, images, index);
					}
				});
			}
		}
	}

	private void setZanCount(int count) {
		zanCount = count;
		tvSupportCount.setText(count + "票");
		// The result is updated on every change, so leaving the screen at any point returns the
		// latest count.
		Intent data = new Intent();
		data.putExtra("position", position);
		data.putExtra("zanCount", zanCount);
		setResult(RESULT_OK, data);
	}

	@Event(R.id.join_detail_support)
	private void onSupportClick(View view) {
		if (!User.isAlreadyLogined()) {
			showToast("请先登录");
			OpenHandler.openUserLoginActivity(context);
			return;
		}
		// The button is disabled while the request is in flight and re-enabled in onFinished.
		tvSupport.setEnabled(false);
		Api.topApplyForm(applyFormId, User.getInstance().getUserId(), new CallBack<String>() {
			@Override
			public void onSuccess(String result) {
				Result res = JsonParser.getResult(result);
				// A suc of 1 means the support was accepted; otherwise the server message or a
				// fallback is shown.
				if (res.getSuc() == 1) {
					showToast("支持成功");
					try {
						// The new total comes from supportCount; if it cannot be read, the old
						// count stays on screen.
						setZanCount(JsonParser.filterData(result).getInt("supportCount"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					showToast(TextUtils.isEmpty(res.getMsg()) ? "支持失败" : res.getMsg());
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				showToast("支持失败");
			}

			@Override
			public void onFinished() {
				tvSupport.setEnabled(true);
			}
		});
	}

	@Event(R.id.header_right)
	private void onShareClick(View view) {
		if (detail == null) {
			return;
		}
		Content content = new Content();
		content.setTitle(detail.getTitle());
		content.setSubtitle(detail.getMemberNickName());
		content.setShareUrl(detail.getShareUrl());
		OpenHandler.openShareDialog(context, content, 0);
	}

	@Event(R.id.header_back)
	private void onBackClick(View view) {
		finish();
	}
}
