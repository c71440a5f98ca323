/*
 * Shows a store's orders on four swipeable tabs, each page a list fragment told which order state
 * to show, under a title bar with back, search and verify-code buttons. init reads store_id and
 * group_id from the launching intent before the pager adapter is attached, because getItem copies
 * both into every fragment's arguments. The search button passes group_id on to
 * StoreorderSearchActivity. The verify button opens a dialog whose submit passes the typed code
 * through Utils.getStoreEnCryptCode and opens StoreOrderDetailActivity in verify mode.
 */
package com.torvevo.zhuzhou.ui.o2o.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.ui.o2o.fragment.StoreOrderListFragment;
import com.torvevo.zhuzhou.utils.Utils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_store_order)
public class StoreOrderActivity extends BaseActivity {

	@ViewInject(R.id.store_order_tab_layout)
	private TabLayout tabLayoutStoreOrderRoom;

	@ViewInject(R.id.store_order_view_pager)
	private ViewPager viewPager;

	@ViewInject(R.id.base_iv_back)
	private ImageView ivBack;

	@ViewInject(R.id.base_iv_select)
	private ImageView ivSelect;

	@ViewInject(R.id.base_title)
	private TextView tvTitle;

	@ViewInject(R.id.tv_store_groupbuy_verify)
	private TextView tvGroupbuyVerify;

	private TextView tvStoreSubmit;

	/**
	 * Tab labels in page order; getCount and getPageTitle both read this array, so its length
	 * fixes the number of pages and each index is the state sent to that page's fragment.
	 */
	private static final String[] tabTitles = { "全部", "未消费", "已消费", "已退款" };

	private LayoutInflater inflater;

	private TabStoreOrderPagerAdapter mTabAdapter;

	private EditText etStorecode;

	private int groupId;

	private String storeId = "";

	AlertDialog.Builder customAlertDialog = null;

	AlertDialog dialogOrderVerify;

	String mStorecode = "";

	/**
	 * Jumps straight to the tapped tab's page, with false turning off the smooth scroll animation.
	 */
	private TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {

		@Override
		public void onTabSelected(TabLayout.Tab tab) {
			viewPager.setCurrentItem(tab.getPosition(), false);
		}

		@Override
		public void onTabUnselected(TabLayout.Tab tab) {
		}

		@Override
		public void onTabReselected(TabLayout.Tab tab) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();

	}

	private void init() {
		// Kept for createShowOrderVerifyDialog, which inflates the dialog body with it on every
		// tap of the verify button.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mTabAdapter = new TabStoreOrderPagerAdapter(getSupportFragmentManager());

		ivBack.setVisibility(View.VISIBLE);
		ivSelect.setVisibility(View.VISIBLE);
		tvGroupbuyVerify.setVisibility(View.VISIBLE);
		tvTitle.setText("订单管理");

		// Both extras must be read before setAdapter, which lets the pager create fragments from
		// storeId and groupId; a missing group_id becomes 0 and a missing store_id leaves storeId
		// null.
		storeId = getIntent().getStringExtra("store_id");
		groupId = getIntent().getIntExtra("group_id", 0);

		viewPager.setAdapter(mTabAdapter);
		// Builds one tab per adapter page, using getPageTitle for the labels.
		tabLayoutStoreOrderRoom.setupWithViewPager(viewPager);

		tabLayoutStoreOrderRoom.setOnTabSelectedListener(onTabSelectedListener);

	}

	private void setCheckedState(TabLayout.Tab tab, boolean isChecked) {
		View view = tab.getCustomView();
		TabStoreOrderViewHolder holder = new TabStoreOrderViewHolder();
		x.view().inject(holder, view);
	}

	/**
	 * xUtils routes clicks on the three ids here; v is compared with the injected views to pick
	 * the action.
	 */
	@Event(value = { R.id.base_iv_back, R.id.base_iv_select,
			R.id.tv_store_groupbuy_verify }, type = View.OnClickListener.class)
	private void onClick(View v) {
		if (v == ivBack) {
			this.finish();
		} else if (v == ivSelect) {
			Intent intentSearch = new Intent(context,
					StoreorderSearchActivity.class);
			intentSearch.putExtra("group_id", groupId);
			startActivity(intentSearch);

		} else if (v == tvGroupbuyVerify) {
			createShowOrderVerifyDialog();

		}

	}

	/**
	 * A state pager adapter may destroy off-screen fragments and call getItem again later, so each
	 * call builds a fresh fragment from the current storeId and groupId.
	 */
	class TabStoreOrderPagerAdapter extends FragmentStatePagerAdapter {

		public TabStoreOrderPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return tabTitles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}

		@Override
		public Fragment getItem(int position) {
			StoreOrderListFragment storeOrderListFragment = new StoreOrderListFragment();
			Bundle bundle = new Bundle();
			bundle.putString("store_id", storeId);
			bundle.putInt("group_id", groupId);
			// The state equals the tab position. For example, tab 2 sends state 2, and any
			// position outside 0 to 3 would keep the default 0.
			int state = 0;
			if (position == 0) {
				state = 0;
			} else if (position == 1) {
				state = 1;
			} else if (position == 2) {
				state = 2;
			} else if (position == 3) {
				state = 3;
			}

			bundle.putInt("state", state);

			storeOrderListFragment.setArguments(bundle);
			return storeOrderListFragment;

		}

	}

	public class TabStoreOrderViewHolder {

		@ViewInject(R.id.tab_title)
		public TextView tabTitle;

	}

	/**
	 * Builds a new builder, view and dialog on each tap, so the code field starts empty every
	 * time.
	 */
	public void createShowOrderVerifyDialog() {

		customAlertDialog = new AlertDialog.Builder(context,
				R.style.shakeDialogStyle);

		View view = inflater.inflate(R.layout.show_dialog_input_verify_code,
				null);

		customAlertDialog.setView(view);

		etStorecode = (EditText) view
				.findViewById(R.id.et_store_verify_code);
		tvStoreSubmit = (TextView) view
				.findViewById(R.id.tv_store_code_submit);

		tvStoreSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String mStorecode = etStorecode.getText().toString();

				// An empty code only shows a toast, yet the dialog is still dismissed below in
				// both branches.
				if (!TextUtils.isEmpty(mStorecode)) {
					String encryptStorecode = Utils
							.getStoreEnCryptCode(mStorecode);
					Intent intentStoreDetail = new Intent(context,
							StoreOrderDetailActivity.class);
					// The detail screen reads the processed code from "pws" and uses typeVerify
					// both to look the order up by code and to decide whether to show its confirm
					// buttons.
					intentStoreDetail.putExtra("pws", encryptStorecode);
					intentStoreDetail
							.putExtra("type", StoreOrderDetailActivity.typeVerify);
					startActivity(intentStoreDetail);
				} else {
					showToast("验证码不能为空哦!");
				}

				dialogOrderVerify.dismiss();

			}
		});

		// show() returns the dialog, which is kept so the submit listener can dismiss it; that
		// listener only runs after a click, so the field is set by then.
		dialogOrderVerify = customAlertDialog.show();

	}

}
