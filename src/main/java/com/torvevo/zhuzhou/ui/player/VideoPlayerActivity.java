/*
 * Shows a video full screen with the VideoPlayer view: passes itself to the player, registers it
 * for the base activity's lifecycle and back-key callbacks, and hands it the title extra and the
 * intent's data URI. Resume and pause are also reported to Umeng analytics.
 */
package com.torvevo.zhuzhou.ui.player;

import android.os.Bundle;
import android.view.WindowManager;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_video_player)
public class VideoPlayerActivity extends BaseActivity {

	@ViewInject(R.id.video_player)
	private VideoPlayer player;
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_URI = "uri";

	@Override
	protected void onCreate(Bundle saveInstenceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(saveInstenceState);
		try {
			player.setActivity(this);
			setOnLifeCycleChangeListener(player);
			setOnClickBackKeyListener(player);
			String title = getIntent().getStringExtra(EXTRA_TITLE);
			// The URI comes from the intent data, not from the EXTRA_URI extra.
			String uri = getIntent().getDataString();
			player.setGeneralVideo(title, uri);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
