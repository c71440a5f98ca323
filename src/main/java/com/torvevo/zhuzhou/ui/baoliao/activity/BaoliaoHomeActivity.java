/*
 * Builds a dialog with two image buttons that slide from the bottom centre of the screen to
 * positions in the middle row, then routes each tap to a screen and closes. A tap on the first
 * button opens the report list. A tap on the second opens the reporting screen when the user is
 * logged in, and the login screen otherwise.
 */
package com.torvevo.zhuzhou.ui.baoliao.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.User;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.utils.L;

/**
 * Despite extending Dialog it is not an Activity; the caller must construct it with a context and
 * show it.
 */
public class BaoliaoHomeActivity extends Dialog implements View.OnClickListener {
	private Context context;
	private ImageView lookbaoliaoBtn;
	private ImageView baoliaoBtn;
	private AnimatorSet mAnimatorSet;
	private AnimatorSet blAniimationSet;

	public BaoliaoHomeActivity(Context context) {
		super(context, R.style.CustomDialog);
		this.context = context;
		init();
	}

	private void init() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.baoliao_home_dialog);
		setCancelable(true);
		setCanceledOnTouchOutside(true);

		lookbaoliaoBtn = (ImageView) findViewById(R.id.home_lookbaoliao_btn);
		baoliaoBtn = (ImageView) findViewById(R.id.home_baoliao_btn);

		lookbaoliaoBtn.setOnClickListener(this);
		baoliaoBtn.setOnClickListener(this);

		// Target positions come from the full display size in pixels, not from the dialog's own
		// size.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float x = dm.widthPixels;
		float y = dm.heightPixels;
		L.i("BaoliaoHomeActivity", "widthPixels:" + x + " heightPixels:" + y);

		// On a 1080×1920 display the list button moves in X from 452 to 172 and in Y from 1744 to
		// 784.
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(lookbaoliaoBtn, "X",
				x / 2 - 88, x / 5 - 44);
		scaleX.setRepeatMode(ValueAnimator.RESTART);
		scaleX.setRepeatCount(0);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(lookbaoliaoBtn, "Y", y
				- 176, y / 2 - 176);
		scaleY.setRepeatMode(ValueAnimator.RESTART);
		scaleY.setRepeatCount(0);

		// Both coordinate animations run together over 200 ms and start as soon as the dialog is
		// constructed.
		mAnimatorSet = new AnimatorSet();
		mAnimatorSet.setDuration(200);
		// 播放动画
		mAnimatorSet.play(scaleX).with(scaleY);
		// 开始动画
		mAnimatorSet.start();

		/**************爆料************************/
		ObjectAnimator blscaleX = ObjectAnimator.ofFloat(baoliaoBtn, "X",
				x / 2 - 88, x / 5 * 3);
		scaleX.setRepeatMode(ValueAnimator.RESTART);
		scaleX.setRepeatCount(0);
		ObjectAnimator blscaleY = ObjectAnimator.ofFloat(baoliaoBtn, "Y", y
				- 176, y / 2 - 176);
		scaleY.setRepeatMode(ValueAnimator.RESTART);
		scaleY.setRepeatCount(0);

		blAniimationSet = new AnimatorSet();
		blAniimationSet.setDuration(200);
		// 播放动画
		blAniimationSet.play(blscaleX).with(blscaleY);
		// 开始动画
		blAniimationSet.start();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_lookbaoliao_btn:
			Intent intent = new Intent(context, BaoliaoMainListActivity.class);
			context.startActivity(intent);
			break;
		case R.id.home_baoliao_btn:
			// 单独开通页面登录
			if (User.isAlreadyLogined()) {
				// Reporting requires a logged-in user; otherwise only the login screen opens, and
				// the reporting screen is not opened afterwards.
				intent = new Intent(context, BaoliaoActivity.class);
				context.startActivity(intent);
			} else {
				OpenHandler.openUserLoginActivity(context);
			}
			break;
		default:
			break;
		}
		// The dialog closes after any click it receives, including one on an unrecognised id.
		dismiss();
	}
}
