/*
 * Plays one video full screen through the custom VideoPlayer view. The title comes from the
 * "title" extra and the address from the intent's data URI. Once playback reports the video size,
 * the screen turns to match the video's shape. Resume and pause are also reported to
 * MobclickAgent.
 */
package com.torvevo.zhuzhou.ui.baoliao.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.ui.player.VideoPlayer;
import com.umeng.analytics.MobclickAgent;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_video_player)
public class VideoAutoPlayActivity extends BaseActivity implements VideoPlayer.OnPlayListener {

 	public static final String EXTRA_TITLE = "title";

	@ViewInject(R.id.video_player)
	private VideoPlayer player;

	@Override
	protected void onCreate(Bundle saveInstenceState) {

		// The flag is set before super.onCreate, so the window is already full screen when the
		// content is laid out.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(saveInstenceState);
		// Any exception during setup is only printed; the activity stays open with whatever the
		// player managed to set up.
		try {
			player.setActivity(this);
			// The player is registered as the activity's lifecycle and back-key listener, so it is
			// told about those events through the base activity.
			setOnLifeCycleChangeListener(player);
			setOnClickBackKeyListener(player);
			player.setOnPlayListener(this);

			String title = getIntent().getStringExtra(EXTRA_TITLE);
			String uri = getIntent().getDataString();
			player.setBLGeneralVideo(title, uri);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 先调用父类的实现，再通知统计
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	// 先调用父类的实现，再通知统计
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 根据视频宽高设置屏幕方向：宽不小于高时横屏，否则竖屏
	@Override
	public void onPlay(int width, int height) {
	
		// For example, 1280x720 requests landscape and 720x1280 requests portrait; equal sides
		// count as landscape, and a zero or negative size leaves the orientation unchanged.
		if (width > 0 && height > 0) {
			if (width >= height) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
		
	}
}
