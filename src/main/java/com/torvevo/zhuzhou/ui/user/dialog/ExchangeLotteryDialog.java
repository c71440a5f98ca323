/*
 * Shows a dialog with a captcha-style code image loaded from the server and an input field for
 * that code. The image URL is built from awardLogsId and the current time, and tapping the image
 * loads it again. Confirming passes the typed code to the ExchangeClickListener given in the
 * constructor; the dialog itself sends nothing and does not dismiss itself.
 */
package com.torvevo.zhuzhou.ui.user.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;
import com.torvevo.zhuzhou.utils.ToastUtils;

import org.xutils.view.annotation.Event;
import org.xutils.x;

public class ExchangeLotteryDialog extends Dialog implements ImageLoaderInterface {

	private ImageView img_code;
	private EditText input_code;
	private Context context;
	private ExchangeClickListener listener;
	private int awardLogsId;
 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉窗口标题
		View view = View.inflate(context, R.layout.dialog_exchange_lottery, null);
 		setContentView(view);
 		// Binds the @Event click handler below to the inflated view.
 		x.view().inject(this, view);
 		img_code = (ImageView) view.findViewById(R.id.img_code);
 		input_code = (EditText) view.findViewById(R.id.input_code);
 		// Runs only after img_code has been found above, because the image loader needs the target
 		// view.
 		RandomValidateCodeServlet();
	}

	/**
	 * 构造方法
	 * @param context 上下文对象
	 * @param awardLogsId id
	 * @param listener 回调函数
	 */
	public ExchangeLotteryDialog(Context context, int awardLogsId, ExchangeClickListener listener) {
		// Stores the context for inflating the layout later in onCreate.
		super(context);
		this.context = context;
		this.listener = listener;
		this.awardLogsId = awardLogsId;
	}
	
	/**
	 * 从服务器获取验证码
	 */
	private void RandomValidateCodeServlet() {
		// Puts the current time in milliseconds into the URL, so each request, including a refresh
		// by tapping the image, uses a different URL.
		String url = Api.clientValidateCodeServlet(System.currentTimeMillis(), awardLogsId);
		imageLoader.displayImage(url, img_code, options);
	}
	
	@Event(value = {R.id.confim, R.id.img_code})
    private void onClicked(View view){
		// Leaves an empty input with a toast; otherwise hands the raw text, untrimmed, to the
		// listener.
		if(view.getId() == R.id.confim) {
			String code = input_code.getEditableText().toString();
			if(TextUtils.isEmpty(code)) {
				ToastUtils.showToast("验证码不能为空");
			}else{
				//提交验证码
				listener.onClick(view,code);
			}
		}else if(view.getId() == R.id.img_code) {
			// 重新获取验证码
			RandomValidateCodeServlet();
		}
	}
	
	
	public interface ExchangeClickListener {
		void onClick(View view, String code);
	}
}
