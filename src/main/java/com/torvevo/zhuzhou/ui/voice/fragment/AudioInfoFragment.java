/*
 * Shows an audio item's description rendered from HTML, or a fixed placeholder text when none is
 * given. The text is read once when the view is created, so setContent_info must be called before
 * then.
 */
package com.torvevo.zhuzhou.ui.voice.fragment;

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

public class AudioInfoFragment extends BaseFragment
{
	private String content_info;
	@ViewInject(R.id.video_detail_info)
	private TextView detail_info;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View v = inflater.inflate(R.layout.fragment_videodet_info, null);
		return v;
	}
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		super.onViewCreated(view, savedInstanceState);
		init();
	}


	private void init() 
	{
		// Null and empty strings both take the placeholder branch.
		if(TextUtils.isEmpty(content_info))
		{
			detail_info.setText("暂无音频简介");
		}
		else
		{
			detail_info.setText(Html.fromHtml(content_info));
		}
	}
	
	/**
	 * Setting this after the view exists does not change the text already shown.
	 */
	public void setContent_info(String content_info) 
	{
		this.content_info = content_info;
	}
}
