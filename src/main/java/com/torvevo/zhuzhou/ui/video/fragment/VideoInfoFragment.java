/*
 * Shows a video's description, rendered from HTML, or a fixed placeholder text when none was
 * supplied.
 */
package com.torvevo.zhuzhou.ui.video.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.ui.base.BaseFragment;

import org.xutils.view.annotation.ViewInject;

public class VideoInfoFragment extends BaseFragment {

	@ViewInject(R.id.video_detail_info)
	private TextView detail_info;

	private String content_info;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so layout parameters from the container are not applied to
		// the root view.
		View v = inflater.inflate(R.layout.fragment_videodet_info, null);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		init();
	}

	private void init() {
		// Read only once, when the view is created, so setContent_info must be called before then;
		// a null or empty string selects the placeholder.
		if (TextUtils.isEmpty(content_info)) {
			detail_info.setText("暂无视频简介");
		} else {
			detail_info.setText(Html.fromHtml(content_info));
		}
	}

	public void setContent_info(String content_info) {
		this.content_info = content_info;
	}

}
