/*
 * Shows a message with a positive button and a close button in a custom-styled dialog. A message
 * set before the view exists is kept in a field and applied in onCreate; later calls update the
 * view directly. Either button dismisses the dialog first and then calls its matching listener, if
 * one is set.
 */
package com.torvevo.zhuzhou.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;

/**
 * 获得抽奖机会提示框（投票、评论、报名后弹出）
 */
public class ObtainRaffleDialog extends Dialog implements View.OnClickListener {

	private TextView tvMessage;
	/**
	 * Holds the text until onCreate creates tvMessage. Null or empty text leaves the layout's own
	 * text in place.
	 */
	private String message;
	private OnClickPositiveListener onClickPositiveListener;
	private OnClickCloseListener onClickCloseListener;

	public ObtainRaffleDialog(Context context) {
		super(context, R.style.shakeDialogStyle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_obtain_raffle);
		tvMessage = (TextView) findViewById(R.id.obtain_raffle_message);
		findViewById(R.id.obtain_raffle_positive).setOnClickListener(this);
		findViewById(R.id.obtain_raffle_close).setOnClickListener(this);
		if (!TextUtils.isEmpty(message)) {
			tvMessage.setText(message);
		}
	}

	public void setMessage(String message) {
		this.message = message;
		if (tvMessage != null && !TextUtils.isEmpty(message)) {
			tvMessage.setText(message);
		}
	}

	public void setOnClickPositiveListener(OnClickPositiveListener listener) {
		this.onClickPositiveListener = listener;
	}

	public void setOnClickCloseListener(OnClickCloseListener listener) {
		this.onClickCloseListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Dismissed before either listener runs. Any click other than the positive button, which
		// here means the close button, goes to the close listener.
		dismiss();
		if (v.getId() == R.id.obtain_raffle_positive) {
			if (onClickPositiveListener != null) {
				onClickPositiveListener.onClickPositive();
			}
		} else if (onClickCloseListener != null) {
			onClickCloseListener.onClickClose();
		}
	}

	public interface OnClickPositiveListener {
		void onClickPositive();
	}

	public interface OnClickCloseListener {
		void onClickClose();
	}
}
