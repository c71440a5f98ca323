/*
 * Shows whether the user's WeChat, QQ and Weibo accounts are linked, and lets each be linked or
 * unlinked. initBindData first draws all three rows as unlinked, then fetches the linked platforms
 * and redraws each returned one as linked with its nickname. A row's tap picks bind or unbind by
 * comparing its button text with BIND_STR, so the label itself holds the state. Both actions
 * report to onBindResultCallback, which reruns initBindData. The activity hands itself to
 * WXEntryActivity and passes activity results to ThirdPlatformHandler's SSO handler when one
 * exists.
 */
package com.torvevo.zhuzhou.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.bean.ThirdPlatform;
import com.torvevo.zhuzhou.bean.ThirdPlatform.PlatformType;
import com.torvevo.zhuzhou.bean.User;
import com.torvevo.zhuzhou.listener.CallBack;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.ui.handler.ThirdPlatformHandler;
import com.torvevo.zhuzhou.wxapi.WXEntryActivity;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 第三方平台绑定
 *
 */
@ContentView(R.layout.activity_third_platform_bind)
public class ThirdPlatformBindActivity extends BaseActivity {
	@ViewInject(R.id.userHeaderText)
	private TextView userHeaderText;
	@ViewInject(R.id.btn_bind_weixin)
	private TextView btnBindWeiXin;
	@ViewInject(R.id.text_weixin_nickname)
	private TextView tvWeiXinNick;
	@ViewInject(R.id.btn_bind_qq)
	private TextView btnBindQQ;
	@ViewInject(R.id.text_qq_nickname)
	private TextView tvQQNick;
	@ViewInject(R.id.btn_bind_weibo)
	private TextView btnBindWeibo;
	@ViewInject(R.id.text_weibo_nickname)
	private TextView tvWeiboNick;
	@ViewInject(R.id.icon_qq)
	private ImageView iconQQ;
	@ViewInject(R.id.icon_weixin)
	private ImageView iconWeixin;
	@ViewInject(R.id.icon_weibo)
	private ImageView iconWeibo;

	/**
	 * Serves both as the unlinked label and as the state test in the three click handlers, so the
	 * text set in setBindState and this constant must stay equal.
	 */
	private static final String BIND_STR ="立即绑定";
	private List<ThirdPlatform> platformList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userHeaderText.setText("绑定第三方平台");
		WXEntryActivity.setThirdPlatformBindActivity(this);
		initBindData();
	}

	public void initBindData(){
		// Resetting every row before the fetch makes any platform missing from the reply show as
		// unlinked.
		setBindState(tvWeiXinNick, btnBindWeiXin, false, PlatformType.WeiXin,null);
		setBindState(tvQQNick, btnBindQQ, false, PlatformType.QQ, null);
		setBindState(tvWeiboNick, btnBindWeibo, false, PlatformType.Weibo, null);
		getThirdPlatformInfo();
	}
	
	/**
	 * 设置绑定状态
	 * @param nick 昵称
	 * @param btn 按钮
	 * @param isBinded 是否绑定
	 * @param platformType 平台类型
	 */
	private void setBindState(TextView nick,TextView btn,boolean isBinded,PlatformType platformType,ThirdPlatform platform){
		// Linked rows get the unbind label, the full-colour icon and, when a platform is given,
		// its nickname in brackets; unlinked rows get an empty nickname, the BIND_STR label and a
		// grey icon.
		if (isBinded) {//绑定
			btn.setText("解除绑定");
			btn.setTextColor(getResources().getColor(R.color.unbind_color));
			if (platform != null) {
				nick.setText("("+platform.getNickname()+")");
			}
			switch (platformType) {
			case WeiXin:
				iconWeixin.setImageResource(R.mipmap.icon_weixin);
				break;
			case QQ:
				iconQQ.setImageResource(R.mipmap.icon_qq);
				break;
			case Weibo:
				iconWeibo.setImageResource(R.mipmap.icon_weibo);
				break;
			}
		}else {//未绑定
			nick.setText("");
			btn.setText(BIND_STR);
			btn.setTextColor(getResources().getColor(R.color.bind_color));		
			switch (platformType) {
			case WeiXin:
				iconWeixin.setImageResource(R.mipmap.icon_weixin_grey);
				break;
			case QQ:
				iconQQ.setImageResource(R.mipmap.icon_qq_grey);
				break;
			case Weibo:
				iconWeibo.setImageResource(R.mipmap.icon_weibo_grey);
				break;
			}
		}
	}
	
	/**
	 * 返回按钮
	 * @param view
	 */
	@Event(value = {R.id.userHeaderBack})
	private void onBackClicked(View view){
		finish();
	}
	
	@Event(value = {R.id.lin_bind_weixin})
	private void onClickBindWeiXin(View view){
		if (btnBindWeiXin.getText().equals(BIND_STR)) {
			// Binding needs a handler built on this activity, while unbinding is a static call.
			ThirdPlatformHandler handler = new ThirdPlatformHandler(this);
			handler.bind(PlatformType.WeiXin,onBindResultCallback);
		}else {
			ThirdPlatformHandler.unbind(PlatformType.WeiXin, onBindResultCallback);
		}
	}
	
	@Event(value = {R.id.lin_bind_qq})
	private void onClickBindQQ(View view){
		if (btnBindQQ.getText().equals(BIND_STR)) {
			ThirdPlatformHandler handler = new ThirdPlatformHandler(this);
			handler.bind(PlatformType.QQ,onBindResultCallback);
		}else {
			ThirdPlatformHandler.unbind(PlatformType.QQ, onBindResultCallback);
		}
	}
	
	@Event(value = {R.id.lin_bind_weibo})
	private void onClickBindWeiBo(View view){
		if (btnBindWeibo.getText().equals(BIND_STR)) {
			ThirdPlatformHandler handler = new ThirdPlatformHandler(this);
			handler.bind(PlatformType.Weibo,onBindResultCallback);
		}else {
			ThirdPlatformHandler.unbind(PlatformType.Weibo, onBindResultCallback);
		}
	}
	
	private ThirdPlatformHandler.Callback onBindResultCallback = new ThirdPlatformHandler.Callback() {
		@Override
		public void onResultReturn(boolean isSuccess) {
			// The success flag is ignored: every result redraws from the server's state, first
			// resetting all rows to unlinked.
			initBindData();
		}
	};
	
	/**
	 * 获取绑定第三方平台信息
	 */
	private void getThirdPlatformInfo(){
		User user = User.getInstance();
		Api.getThirdPlatformInfo(user.getUserId(), new CallBack<String>(){
			@Override
            public void onSuccess(String result) {
                super.onSuccess(result);
				ThirdPlatformBindActivity.this.platformList = JsonParser.getThirdPlatformInfo(result);
				if (platformList != null && platformList.size()>0) {
					for (int i = 0; i < platformList.size(); i++) {
						ThirdPlatform platform = platformList.get(i);
						// Null entries and entries without a type are skipped; a type with no case
						// below changes nothing.
						if (platform != null && platform.getPlatformType() != null) {
							switch (platform.getPlatformType()) {
							case WeiXin:{
								setBindState(tvWeiXinNick, btnBindWeiXin, true, platform.getPlatformType(), platform);
							}
							break;
							case QQ:{
								setBindState(tvQQNick, btnBindQQ, true, platform.getPlatformType(), platform);							
							}
							break;
							case Weibo:{
								setBindState(tvWeiboNick, btnBindWeibo, true, platform.getPlatformType(), platform);
							}
							break;
							}
						}
					}
				}
			}
		
		});
	}

	//activityResult 回调 授权
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权回调
        if(ThirdPlatformHandler.mSsoHandler != null) {
        	// SSO authorization results are passed on only while the static handler is set.
        	ThirdPlatformHandler.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
