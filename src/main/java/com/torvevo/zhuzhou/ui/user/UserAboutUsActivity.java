/*
 * Shows a title and the installed app's version name, read from the package manager.
 */
package com.torvevo.zhuzhou.ui.user;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.ui.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 关于我们
 */
@ContentView(R.layout.activity_user_about_us)
public class UserAboutUsActivity extends BaseActivity {
	@ViewInject(R.id.header_title)
	private TextView tvTitle;
	@ViewInject(R.id.about_version)
	private TextView tvVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tvTitle.setText("关于我们");
		try {
			// Flags 0 asks for basic package info, which includes versionName.
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			tvVersion.setText("版本 " + info.versionName);
		} catch (Exception e) {
			// If the lookup fails the exception is logged and the version view keeps its layout
			// text.
			e.printStackTrace();
		}
	}

	@Event(R.id.header_back)
	private void onBackClick(View view) {
		finish();
	}
}
