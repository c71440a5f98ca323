/*
 * Shows the signed-in user's invitation code and lets the user copy it to the clipboard or share
 * it. The code and the share link are read from the User singleton captured in onCreate. Each
 * action checks its own value and shows a toast instead of acting when that value is empty.
 */
package com.torvevo.zhuzhou.ui.user;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Content;
import com.torvevo.zhuzhou.bean.User;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 邀请好友：展示我的邀请码，复制或分享给好友
 */
@ContentView(R.layout.activity_invite_friends)
public class InviteFriendsActivity extends BaseActivity {
	@ViewInject(R.id.header_title)
	private TextView tvTitle;
	@ViewInject(R.id.invite_code)
	private TextView tvCode;

	/**
	 * Captured once in onCreate; the click handlers read the code and the link from it at click
	 * time.
	 */
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tvTitle.setText("邀请好友");
		user = User.getInstance();
		String code = user.getInvitationCode();
		tvCode.setText(TextUtils.isEmpty(code) ? "暂无邀请码" : code);
	}

	@Event(R.id.header_back)
	private void onBackClick(View view) {
		finish();
	}

	@Event(R.id.invite_copy)
	private void onCopyClick(View view) {
		String code = user.getInvitationCode();
		if (TextUtils.isEmpty(code)) {
			showToast("暂无邀请码");
			return;
		}
		ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// The label "invitationCode" is only the clip's description; the copied text is the code
		// itself.
		cm.setPrimaryClip(ClipData.newPlainText("invitationCode", code));
		showToast("邀请码已复制");
	}

	@Event(R.id.invite_share)
	private void onShareClick(View view) {
		// Sharing checks only the share link; the invitation code goes into the subtitle as it is.
		if (TextUtils.isEmpty(user.getShareUlr())) {
			showToast("暂无分享链接");
			return;
		}
		Content content = new Content();
		content.setTitle(getString(R.string.app_name) + "邀请您加入");
		content.setSubtitle("注册时填写我的邀请码：" + user.getInvitationCode());
		content.setShareUrl(user.getShareUlr());
		OpenHandler.openShareDialog(context, content, 0);
	}
}
