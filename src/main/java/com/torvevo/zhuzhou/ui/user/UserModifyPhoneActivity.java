/*
 * Binds a phone number to the account in two server steps. Sending a code validates the number,
 * starts a 60-second resend countdown driven by handlerTime messages, and requests an SMS code
 * tagged with the configured node code. Completing validates the number and the code and calls
 * bindUserPhone. On success it reloads the stored user and calls completeUserInfoInBind, which
 * resubmits the whole profile with the new phone. Only when that second call succeeds is the phone
 * saved locally and RESULT_OK returned with isBindSuc. The progress dialog pd stays open across
 * both requests, and whichever step ends the flow dismisses it.
 */
package com.torvevo.zhuzhou.ui.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.bean.SharedUser;
import com.torvevo.zhuzhou.bean.User;
import com.torvevo.zhuzhou.common.ConfigKeep;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.utils.JSONObject;
import com.torvevo.zhuzhou.utils.Utils;
import com.torvevo.zhuzhou.utils.ViewUtils;

import org.json.JSONException;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Description: 用户绑定手机号
 */
@ContentView(R.layout.activity_modify_userphone)
public class UserModifyPhoneActivity extends BaseActivity {

	@ViewInject(R.id.title)
	private TextView title;
	
	@ViewInject(R.id.input_phone)
	private EditText input_phone;
	
	@ViewInject(R.id.input_code)
	private EditText input_code;
	@ViewInject(R.id.complete)
	private TextView complete;
	
	@ViewInject(R.id.send_code)
	private TextView send_code;
	
	
	private User user;
	private SharedUser sharedUser;
	/**
	 * Seconds left before the code can be requested again; it is decremented only by handlerTime.
	 */
	private int recLen;
	/**
	 * Created in completeClick and shared with the callbacks of both requests, so
	 * completeUserInfoInBind assumes it already exists.
	 */
	ProgressDialog pd;
	/**
	 * Overwritten on each click. completeUserInfoInBind sends this field, so the phone submitted
	 * is the one read at the last click.
	 */
	private String phone;
	private String verifyCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		title.setText("绑定手机号");
		ViewUtils.setColorToCurrentTheme(complete);
	}
	
	@Event(R.id.backup)
	private void backOnclick(View view){
		finish();
	}
	
	
	@Event(R.id.send_code)
	private void sendCodeOnclick(View view){
		phone = input_phone.getEditableText().toString();
    	if(TextUtils.isEmpty(phone)){
    		showToast("手机号码不能为空!");
    	}else if(!Utils.isAllMobileNumber(phone)){
    		showToast("手机号码格式不正确");
    	}else{
    		// The label shows 60 right away, and the first tick comes one second later. The
    		// handler then counts 59, 58 and so on down to 0, when the button is enabled again.
    		recLen = 60;
    		send_code.setClickable(false);
    		Message message = handlerTime.obtainMessage(1);
    		handlerTime.sendMessageDelayed(message, 1000);
    		send_code.setText("(" + recLen + ")秒后重新获取");
    		
    		String nodeCode = ConfigKeep.getNodeCode();
    		getVerificationCode(nodeCode);
    	}
	}
	
	@Event(R.id.complete)
	private void completeClick(View view){

            phone = input_phone.getEditableText().toString();
        	verifyCode = input_code.getEditableText().toString();
        	if(TextUtils.isEmpty(phone)){
        		showToast("手机号码不能为空!");
        	}else if(!Utils.isAllMobileNumber(phone)){
        		showToast("手机号码格式不正确!");
        	}else if(TextUtils.isEmpty(verifyCode)){
        		showToast("验证码不能为空!");
        	} 
        	else {
        		pd = new ProgressDialog(this);
        		pd.setMessage("正在绑定，请稍后...");
        		pd.show();

	        	Api.bindUserPhone(phone,verifyCode, new Callback.CommonCallback<String>() {
					@Override
					public void onSuccess(String result) {
						try{
							System.out.println("..................result:"+result);
							JSONObject obj = new JSONObject(result);
							
							String flag = obj.getString("suc");
							String message = obj.getString("message");
							
							// On success pd is left open, because the profile update that follows
							// keeps the same dialog on screen.
							if("1".equals(flag)){
								sharedUser = new SharedUser(UserModifyPhoneActivity.this);
								// The user is read from stored preferences rather than from the
								// User singleton, and that stored copy is the one updated and
								// written back later.
								user = sharedUser.readUserInfo();
	            				completeUserInfoInBind();
			
							}else{
								pd.dismiss();
								showToast(message);
							}
						}catch(JSONException e){
							e.printStackTrace();
							pd.dismiss();
							showToast("绑定失败");
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						// A network failure or a cancelled request only closes the dialog and
						// shows no message.
						pd.dismiss();
					}

					@Override
					public void onCancelled(
							Callback.CancelledException cex) {
						pd.dismiss();
					}

					@Override
					public void onFinished() {
						
					}
        		});
        	}
    
	}
	
		
	/**
	 * Must run only after a successful bind, with user, sharedUser and pd already set. Every
	 * profile field is sent back unchanged except the phone.
	 */
	public Callback.Cancelable completeUserInfoInBind() {
			return Api.completeUserInfo("" + user.getUserId(), phone, user.getPassword(), user.getUsername(),
					user.getGender(), user.getPictureId(), user.getEmail(), user.getProvince(),
					user.getCity(), user.getCounty(),
					new Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String result) {
					try {
						JSONObject obj = new JSONObject(result);
						String resultCode = obj.getString("suc");
						String msg = obj.getString("message");
						pd.dismiss();
						if ("1".equals(resultCode)) {
							showToast("绑定成功");
							// The new phone is written to the stored profile only after the server
							// accepts the profile update.
							user.setPhone(phone);
							sharedUser.writeUserInfo(user);
							Intent intent = new Intent();
							intent.putExtra("isBindSuc", true);
							setResult(RESULT_OK, intent);
							finish();
						} else {
							// On rejection pd is already dismissed and the activity stays open so
							// the user can retry.
							showToast(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						pd.dismiss();
						showToast("绑定失败");
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					pd.dismiss();
					showToast("绑定失败");
				}

				@Override
				public void onCancelled(Callback.CancelledException cex) {
					pd.dismiss();
					showToast("绑定失败");
				}

				@Override
				public void onFinished() {}
			});
	}
	
	// Counts down the resend button once per second
	final Handler handlerTime = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {   
            case 1:   
            	// Each tick lowers recLen by one and schedules the next tick one second later
            	// while recLen is still above 0.
            	recLen--;   
                if(recLen > 0){ 
                	send_code.setClickable(false);
                	send_code.setText("(" + recLen + ")秒后重新获取");
                	Message message = handlerTime.obtainMessage(1);
                	handlerTime.sendMessageDelayed(message, 1000);
                }
                else{  
                	// Resets the count for the next request and re-enables the button.
                	recLen = 60;
                	send_code.setClickable(true);
                	send_code.setText("重新获取验证码");
                }   
                break;   
          }   
          super.handleMessage(msg);
		}	
	};
	
	/**
	 * The countdown is already running whatever this request returns, so a failed send still locks
	 * the button for the full 60 seconds.
	 */
	private void getVerificationCode(String nodeCode) {
		Api.getVerificationCode(phone, nodeCode,
				new Callback.CommonCallback<String>() {

					@Override
					public void onSuccess(String result) {
						try {
							System.out.println("..................result:"
									+ result);
							JSONObject obj = new JSONObject(result);

							String flag = obj.getString("suc");
							String message = obj.getString("message");

							if ("1".equals(flag)) {
								showToast("发送成功");
							} else {
								showToast(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						showToast("发送失败");
					}

					@Override
					public void onCancelled(
							Callback.CancelledException cex) {
					}

					@Override
					public void onFinished() {
						
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Drops pending countdown ticks so the handler does not touch views after the activity is
		// destroyed.
		handlerTime.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
