/*
 * Plays a video from the "playUrl" string extra in a platform VideoView with a MediaController,
 * showing a non-cancelable progress dialog until the player is prepared or fails. After
 * preparation, a size listener stores the video's width and height and scales the view to fit the
 * screen with its aspect kept. onConfigurationChanged repeats the scaling with the stored size.
 * The activity finishes when playback completes, when Back is pressed on the progress dialog, or
 * at once when the URL is empty. onDestroy stops playback and releases the stored MediaPlayer.
 */
package com.torvevo.zhuzhou.ui.baoliao.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.ui.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @Description : 爆料里面一个视频播放的Activity
 */
@ContentView(R.layout.baoliao_videoplayer)
public class VideoPlayerActivity extends BaseActivity implements
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, DialogInterface.OnKeyListener,
		MediaPlayer.OnCompletionListener {

	@ViewInject(R.id.videoView)
	private VideoView mVideoView;
	private Dialog mDialog;
	/**
	 * These stay 0 until the size listener reports a real size, and setVideoRatio skips zero
	 * values.
	 */
	private int mVideoWidth;
	private int mVideoHeight;
	/**
	 * Holds the last player passed to onPrepared or onError, so onDestroy can release it.
	 */
	private MediaPlayer mMediaPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		init();
	}

	private void init() {
		mDialog = ProgressDialog.show(this, "", "正在加载视频,请稍候 ...");
		mDialog.setOnKeyListener(this);
		// Making the dialog non-cancelable sends Back to onKey, which closes the whole screen
		// instead of just the dialog.
		mDialog.setCancelable(false);
		String url = getIntent().getStringExtra("playUrl");
		if (!TextUtils.isEmpty(url)) {
			System.out.println("playUrl========" + Uri.parse(url));
			mVideoView.setOnPreparedListener(this);
			mVideoView.setOnErrorListener(this);
			mVideoView.setOnCompletionListener(this);
			mVideoView.requestFocus();
			mVideoView.setMediaController(new MediaController(this));
			mVideoView.setVideoURI(Uri.parse(url));
			mVideoView.start();
		} else {
			showToast("播放地址错误");
			// A null or empty URL shows a toast and closes the screen before any listener is set.
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed first, so it is not left attached to the activity being
		// destroyed.
		dismiss();
		if (mVideoView != null) {
			mVideoView.stopPlayback();
			mVideoView = null;
		}
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		super.onDestroy();
	}

	private void dismiss() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	private void setVideoRatio(View view, int vWidth, int vHeight) {
		// A zero width or height leaves the layout untouched.
		if (vWidth == 0 || vHeight == 0) {
		} else {
			try {
				DisplayMetrics metric = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metric);
				// Dividing by the larger of the two ratios makes the result fit both screen sides.
				// For example, a 1920x1080 video on a 1080x1920 screen gives a ratio of about
				// 1.778 and a target of 1080x608, since 607.5 is rounded up; a smaller video is
				// scaled up the same way.
				float wRadio = (float) vWidth / metric.widthPixels;
				float hRadio = (float) vHeight / metric.heightPixels;
				float ratio = Math.max(wRadio, hRadio);

				int targetWidth = (int) Math.ceil(vWidth / ratio);
				int targetHeight = (int) Math.ceil(vHeight / ratio);

				ViewGroup.LayoutParams params = view.getLayoutParams();
				params.width = targetWidth;
				params.height = targetHeight;
				view.setLayoutParams(params);
				view.requestLayout();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The screen closes as soon as playback ends.
		finish();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (mp != null) {
			mMediaPlayer = mp;
		}
		int SDK_INT = Build.VERSION.SDK_INT;
		System.out.println("SDK_INT:" + SDK_INT);
		dismiss();
		// The size listener is registered only on API level 14 and above; on older levels the
		// dialog is just dismissed and no scaling happens.
		if (SDK_INT >= 14) {
			mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {

				@Override
				public void onVideoSizeChanged(MediaPlayer mp, int width,
						int height) {
					try {
						System.out.println("onVideoSizeChanged : " + width
								+ " " + height);
						int vWidth = mp.getVideoWidth();
						int vHeight = mp.getVideoHeight();
						// A size change that reports zero dimensions is ignored, so the last good
						// size is kept.
						if (vWidth == 0 || vHeight == 0) {
						} else {
							mVideoWidth = vWidth;
							mVideoHeight = vHeight;
							dismiss();
							setVideoRatio(mVideoView, mVideoWidth, mVideoHeight);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		} else {
			dismiss();
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back on the progress dialog returns RESULT_OK and closes the screen; any other key
		// returns false so the dialog handles it normally.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
			setResult(RESULT_OK);
			finish();
			flag = true;
		}
		return flag;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (mp != null) {
			mMediaPlayer = mp;
		}
		dismiss();
		// Returning false leaves the error to VideoView's default handling.
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// After rotation the view is rescaled to the new screen metrics using the stored video
		// size; before a size is known, both values are zero and nothing changes.
		setVideoRatio(mVideoView, mVideoWidth, mVideoHeight);
	}
}
