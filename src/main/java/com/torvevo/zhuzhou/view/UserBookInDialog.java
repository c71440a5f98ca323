/*
 * Shows the sign-in dialog built from dialog_userbookin. onCreate picks the background, sets the
 * content, and then injects views and click handlers through xUtils. isTodaySigned decides which
 * state is shown: the sign-in button or the already-signed layout, each with fake-bold text.
 * Clicks on the list link, the button row or the signed layout go to the MyUserBookInListener
 * given at construction.
 */
package com.torvevo.zhuzhou.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 自定义个人中心（签到Dialog）
 */
@ContentView(R.layout.dialog_userbookin)
public class UserBookInDialog extends Dialog implements View.OnClickListener{

	@ViewInject(R.id.signalready_textview)
	private TextView signalready_textview;// 已经签到
	@ViewInject(R.id.signalready_layout)
	private LinearLayout signalreadyLayout;// 签到完成布局
	@ViewInject(R.id.dialog_userbookin_looktable)
	private TextView userbookinLooktable;// 查看列表
	@ViewInject(R.id.dialog_userbookin_text)
	private TextView userbookinText;// 签到
    @ViewInject(R.id.dialog_userbookin_text_rl)
    private RelativeLayout userbookinTextRl;
	private Context context;
	private MyUserBookInListener listener;
	/**
	 * Only the four-argument constructor sets this, so the other constructors always open the
	 * dialog in the unsigned state.
	 */
	private boolean isTodaySigned = false;
	private int theme ;

	public UserBookInDialog(Context context, int themeResId,
							boolean isTodaySigned, MyUserBookInListener listener) {
		super(context, themeResId);
		this.context = context;
		this.isTodaySigned = isTodaySigned;
		this.listener = listener;
	}

	public UserBookInDialog(Context context, MyUserBookInListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Sets neither context nor listener, so onCreate would inflate with a null context and any
	 * click would throw.
	 */
	protected UserBookInDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(context, R.layout.dialog_userbookin, null);
		RelativeLayout dialog_bg_inner = (RelativeLayout)view.findViewById(R.id.dialog_bg_inner);
		// This transparent background is replaced by the branch below before the view is shown.
		dialog_bg_inner.setBackgroundResource(android.R.color.transparent);
		/** 设置背景，通过样式区分*/
		dialog_bg_inner = (RelativeLayout)view.findViewById(R.id.dialog_bg_inner);
		// theme is assigned AppTheme right here, so neither the blue nor the yellow test matches
		// and dialog_userbookin_bg is the one applied.
		theme = R.style.AppTheme;
		if (theme == R.style.AppTheme_blue) {
			dialog_bg_inner.setBackgroundResource(R.drawable.dialog_userbookin_bg_blue);
		} else if(theme == R.style.AppTheme_yellow) {
			dialog_bg_inner.setBackgroundResource(R.drawable.dialog_userbookin_bg_yellow);
		} else {
			dialog_bg_inner.setBackgroundResource(R.drawable.dialog_userbookin_bg);
		}
		setContentView(view);
		// Injection must follow setContentView. Otherwise the annotated fields used just below
		// stay null.
		x.view().inject(this, view);
		if(isTodaySigned){
			userbookinText.setVisibility(View.GONE);
			signalreadyLayout.setVisibility(View.VISIBLE);
			TextPaint tp =signalready_textview.getPaint();
			tp.setFakeBoldText(true);
            // Called after injection, because attaching the click listener during injection makes
            // the row clickable again. Doing it earlier would be undone.
            userbookinTextRl.setClickable(false);
		}else{
			userbookinText.setVisibility(View.VISIBLE);
			signalreadyLayout.setVisibility(View.GONE);
			TextPaint tp =userbookinText.getPaint();
			tp.setFakeBoldText(true);
            userbookinTextRl.setClickable(true);
		}
	}

	@Event(value = {R.id.dialog_userbookin_looktable, R.id.dialog_userbookin_text_rl, R.id.signalready_layout},
			type = View.OnClickListener.class)
    private void onBookInClicked(View view) {
        onClick(view);
    }

    public interface MyUserBookInListener {
        void onClick(View v);
    }

    @Override
    public void onClick(View v) {
        // Requires a non-null listener, or the click throws.
        listener.onClick(v);
    }
}
