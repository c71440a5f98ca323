/*
 * A popup dialog with three actions that closes on an outside tap. Each tap first dismisses it.
 * The drafts action opens its screen directly; publishing and viewing my reports open their
 * screens only for a logged-in user and open the login screen otherwise.
 */
package com.torvevo.zhuzhou.ui.baoliao.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.User;
import com.torvevo.zhuzhou.ui.baoliao.activity.BaoliaoActivity;
import com.torvevo.zhuzhou.ui.baoliao.activity.DraftsActivity;
import com.torvevo.zhuzhou.ui.baoliao.activity.MyBaoliaoActivity;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;

/**
 * 报料列表右上角的菜单：我要报料、我的报料、草稿箱
 */
public class MenuDialogFragment extends Dialog implements View.OnClickListener {
	private Context context;

	public MenuDialogFragment(Context context) {
		super(context, R.style.CustomDialog);
		this.context = context;
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baoliao_menu_dialog);
		findViewById(R.id.baoliao_menu_publish).setOnClickListener(this);
		findViewById(R.id.baoliao_menu_mine).setOnClickListener(this);
		findViewById(R.id.baoliao_menu_drafts).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dismissing before branching means the dialog closes even when the tap leads to the login
		// screen instead.
		dismiss();
		int id = v.getId();
		// The drafts entry returns before the login check, so it opens even when nobody is logged
		// in.
		if (id == R.id.baoliao_menu_drafts) {
			context.startActivity(new Intent(context, DraftsActivity.class));
			return;
		}
		// 发布报料和查看我的报料都需要登录
		if (!User.isAlreadyLogined()) {
			OpenHandler.openUserLoginActivity(context);
			return;
		}
		if (id == R.id.baoliao_menu_publish) {
			context.startActivity(new Intent(context, BaoliaoActivity.class));
		} else if (id == R.id.baoliao_menu_mine) {
			context.startActivity(new Intent(context, MyBaoliaoActivity.class));
		}
	}
}
