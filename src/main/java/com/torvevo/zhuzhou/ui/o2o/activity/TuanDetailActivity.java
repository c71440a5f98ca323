/*
 * The activity loads one deal from the "group_id" extra and shows its picture, name, prices, sold
 * count, end time, store and description. loadDate shows a status message, requests
 * O2oApi.groupContent, and on success hides the message and fills the views from the parsed Tuan.
 * On failure the same message says loading failed. A tap on the message retries, but only while no
 * deal has loaded. A tap on the store name opens that store when it has a non-zero id.
 */
package com.torvevo.zhuzhou.ui.o2o.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.ui.o2o.api.JsonParser;
import com.torvevo.zhuzhou.ui.o2o.api.O2oApi;
import com.torvevo.zhuzhou.ui.o2o.bean.Tuan;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 团购详情（extra "group_id"）：图片、名称、价格、已售、截止时间、商家和介绍；点商家打开商家详情
 */
@ContentView(R.layout.activity_tuan_detail)
public class TuanDetailActivity extends BaseActivity {

	@ViewInject(R.id.base_iv_back)
	private ImageView ivBack;
	@ViewInject(R.id.base_title)
	private TextView tvTitle;
	@ViewInject(R.id.tuan_detail_content)
	private ScrollView contentLayout;
	@ViewInject(R.id.tuan_detail_message)
	private TextView tvMessage;
	@ViewInject(R.id.tuan_detail_image)
	private ImageView ivImage;
	@ViewInject(R.id.tuan_detail_name)
	private TextView tvName;
	@ViewInject(R.id.tuan_detail_price)
	private TextView tvPrice;
	@ViewInject(R.id.tuan_detail_original_price)
	private TextView tvOriginalPrice;
	@ViewInject(R.id.tuan_detail_num)
	private TextView tvNum;
	@ViewInject(R.id.tuan_detail_end_time)
	private TextView tvEndTime;
	@ViewInject(R.id.tuan_detail_store)
	private TextView tvStore;
	@ViewInject(R.id.tuan_detail_desc)
	private TextView tvDesc;

	private int groupId;
	/**
	 * Null until a reply parses; each reply overwrites it, so a failed parse sets it back to null.
	 */
	private Tuan tuan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		groupId = getIntent().getIntExtra("group_id", 0);
		tvTitle.setText(R.string.o2o_tuan_detail_title);
		// setFlags replaces the paint's flags, so anti-aliasing is kept only because it is
		// included here with strike-through.
		tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		loadDate();
	}

	@Event(value = { R.id.base_iv_back, R.id.tuan_detail_message, R.id.tuan_detail_store },
			type = View.OnClickListener.class)
	private void onClick(View v) {
		// One handler serves three views, told apart by comparing the clicked view with the
		// injected fields.
		if (v == ivBack) {
			finish();
		} else if (v == tvMessage) {
			// The message doubles as a retry button, but only while no deal is held.
			if (tuan == null) {
				loadDate();
			}
		} else if (v == tvStore) {
			// A store id of 0 is treated as no store.
			if (tuan != null && tuan.getStore_id() != 0) {
				OpenHandler.openSellerActivity(context, tuan.getStore_id());
			}
		}
	}

	private void loadDate() {
		tvMessage.setText(R.string.o2o_loading);
		tvMessage.setVisibility(View.VISIBLE);
		O2oApi.groupContent(groupId, new CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				tuan = JsonParser.groupContent(result);
				// Parse failure keeps the message visible as the retry target.
				if (tuan == null) {
					tvMessage.setText(R.string.o2o_load_failed);
					return;
				}
				tvMessage.setVisibility(View.GONE);
				contentLayout.setVisibility(View.VISIBLE);
				imageLoader.displayImage(tuan.getGroup_pic(), ivImage, options);
				tvName.setText(tuan.getGroup_name());
				tvPrice.setText("¥" + tuan.getGroup_price());
				tvOriginalPrice.setText("¥" + tuan.getOriginal_price());
				tvNum.setText("已售" + tuan.getBuyer_num());
				// An empty end time clears the line instead of showing a bare label.
				tvEndTime.setText(TextUtils.isEmpty(tuan.getEnd_time()) ? "" : "截止时间：" + tuan.getEnd_time());
				tvStore.setText(tuan.getStore_name());
				// The store line is hidden when the name is empty, so it cannot be tapped.
				tvStore.setVisibility(TextUtils.isEmpty(tuan.getStore_name()) ? View.GONE : View.VISIBLE);
				tvDesc.setText(tuan.getDescription());
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Only the message text changes; it stays visible and tappable for a retry.
				tvMessage.setText(R.string.o2o_load_failed);
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}
}
