/*
 * Shows a tab strip over a ViewPager whose pages come from a BaoliaoColumnAdapter, which is filled
 * asynchronously with columns fetched by MMSApi.listCategoryByParentId and parsed by JsonParser.
 * onCreate binds the views, and init then sets the submit-button icon for the current theme, wires
 * the pager and tabs, and starts the load. The callback later pushes the parsed list into the
 * adapter. Top-bar clicks close the screen, open a small menu dialog anchored at the top right, or
 * open BaoliaoActivity when User reports a login and the login screen otherwise.
 */
package com.torvevo.zhuzhou.ui.baoliao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.api.MMSApi;
import com.torvevo.zhuzhou.bean.Column;
import com.torvevo.zhuzhou.bean.User;
import com.torvevo.zhuzhou.common.ConfigKeep;
import com.torvevo.zhuzhou.ui.baoliao.adapter.BaoliaoColumnAdapter;
import com.torvevo.zhuzhou.ui.baoliao.fragment.MenuDialogFragment;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @Description: 用户爆料主页面
 */
@ContentView(R.layout.activity_lookbaoliao_columns)
public class BaoliaoMainListActivity extends BaseActivity {

	@ViewInject(R.id.baoliao_back_btn)
	private ImageView backBtn;
	@ViewInject(R.id.baoliao_intent_btn)
	private ImageView baoliaoBtn;
	@ViewInject(R.id.baoliao_home_menu_btn)
	private ImageView menuBtn;
	@ViewInject(R.id.baoliao_column_tab_layout)
	private TabLayout tabLayout;
	@ViewInject(R.id.baoliao_column_viewpager)
	private ViewPager viewPager;
	private BaoliaoColumnAdapter columnAdpater;
	private List<Column> columnList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be bound before init, because init dereferences baoliaoBtn, tabLayout and
		// viewPager at once.
		x.view().inject(this);
		init();
	}

	public void init() {
		setImgBg();
		// The inherited context field is read later by openMenuDialog and by the click handler.
		context = this;
		tabLayout.setTabMode(TabLayout.MODE_FIXED);
		columnAdpater = new BaoliaoColumnAdapter(getSupportFragmentManager());
		// The adapter is attached before setupWithViewPager, so the tabs are built from it; it is
		// still empty here, so no tabs appear until loadColumnData succeeds.
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(
				tabLayout));
		viewPager.setAdapter(columnAdpater);
		tabLayout.setupWithViewPager(viewPager);

		loadColumnData();
	}

	/**
	 * @Description:Tab背景颜色,根据不同的主题,切换不同的效果.
	 */
	private void setImgBg() {
		// R.style.AppTheme_blue is passed as the fallback argument; a stored theme matching none
		// of the three cases keeps the layout's own image.
		int theme = ConfigKeep.getThemeStyle(R.style.AppTheme_blue);
		switch (theme) {
		case R.style.AppTheme:
			baoliaoBtn.setImageResource(R.mipmap.baoliao_intent_btn_ic);
			break;
		case R.style.AppTheme_blue:
			baoliaoBtn.setImageResource(R.mipmap.baoliao_intent_btn_ic_blue);
			break;
		case R.style.AppTheme_yellow:
			baoliaoBtn.setImageResource(R.mipmap.baoliao_intent_btn_ic_yellow);
			break;
		}
	}

	/**
	 * @Description :加载爆料栏目
	 */
	private void loadColumnData() {
		MMSApi.listCategoryByParentId(new org.xutils.common.Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				// A null parse result leaves the adapter's previous contents in place, but
				// notifyDataSetChanged still runs either way.
				columnList = JsonParser.listCategoryByParentId(result);
				if (columnList != null) {
					columnAdpater.setContentList(columnList);
				}
				columnAdpater.notifyDataSetChanged();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Failure only shows a toast; there is no retry, and the tabs stay as they were.
				showToast("获取失败");
			}

			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}

		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * @Description:打开菜单dialog
	 */
	private void openMenuDialog() {
		final MenuDialogFragment dialog = new MenuDialogFragment(context);
		Window win = dialog.getWindow();
		WindowManager wm = getWindowManager();
		WindowManager.LayoutParams lParams = win.getAttributes();
		Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
		// Worked example on a 1080x1920 display: the dialog is 432 wide and 345 tall (1920 * 0.18
		// = 345.6, truncated), pinned to the top-right corner and offset 115 px down.
		lParams.gravity = Gravity.TOP | Gravity.RIGHT;
		lParams.y = 115;
		lParams.width = (int) (d.getWidth() * 0.4);
		lParams.height = (int) (d.getHeight() * 0.18);
		win.setAttributes(lParams);
		dialog.show();
	}

	@Event(value = { R.id.baoliao_back_btn, R.id.baoliao_home_menu_btn,
			R.id.baoliao_intent_btn }, type = View.OnClickListener.class)
	private void OnTopBtnClick(View view) {
		switch (view.getId()) {
		case R.id.baoliao_back_btn:
			finish();
			break;
		// 弹出菜单
		case R.id.baoliao_home_menu_btn:
			openMenuDialog();
			break;
		case R.id.baoliao_intent_btn:
			// Only a logged-in user reaches the submit screen; anyone else is sent to login, and
			// nothing resumes the submit step afterwards.
			if (User.isAlreadyLogined()) {
				Intent intent = new Intent(context, BaoliaoActivity.class);
				context.startActivity(intent);
			}else {
				OpenHandler.openUserLoginActivity(context);
			}
			break;
		}
	}
}
