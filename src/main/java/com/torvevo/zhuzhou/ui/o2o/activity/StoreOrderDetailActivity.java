/*
 * Shows one order's details and, when the screen is reached by a verification code, lets the store
 * confirm the order as consumed. It is opened either from an order list with group_id, order_id
 * and typeForm, or from the verify dialog with "pws" and typeVerify; init reads all four extras
 * before loadDate sends them to O2oApi.orderContent. A reply whose code is "200" is parsed into
 * mOrder and spread across the views, and setCostState then labels and colours the state and
 * decides whether the confirm and cancel row is shown. Confirming sends the same code to
 * O2oApi.verify and reloads on success so the new state appears.
 */
package com.torvevo.zhuzhou.ui.o2o.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.ui.o2o.adapter.StoreOrderPwsAdapter;
import com.torvevo.zhuzhou.ui.o2o.api.JsonParser;
import com.torvevo.zhuzhou.ui.o2o.api.O2oApi;
import com.torvevo.zhuzhou.ui.o2o.bean.Order;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;
import com.torvevo.zhuzhou.utils.JSONObject;
import com.torvevo.zhuzhou.view.MyListView;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_store_order_detail)
public class StoreOrderDetailActivity extends BaseActivity {

	@ViewInject(R.id.base_iv_back)
	private ImageView ivBack;

	@ViewInject(R.id.tab_btn)
	private TableRow tabBtn;
	@ViewInject(R.id.base_title)
	private TextView tvTitle;

	@ViewInject(R.id.tv_store_buy_state)
	private TextView tvStorebuyState;

	@ViewInject(R.id.tv_store_buy_price)
	private TextView tvStorebuyPrice;

	@ViewInject(R.id.tv_store_buy_unit_price)
	private TextView tvStoreUnitPrice;

	@ViewInject(R.id.tv_store_buy_num)
	private TextView tvStorebuyNum;

	@ViewInject(R.id.tv_store_order_user_code)
	private TextView tvStoreOrderCode;

	@ViewInject(R.id.iv_store_order_detail_image)
	private ImageView ivStoreOrderDetailImage;

	@ViewInject(R.id.tv_store_buy_detail_title)
	private TextView tvStoreDetailTitle;

	@ViewInject(R.id.tv_store_buy_detail_name)
	private TextView tvStoreBuyDetailName;
	@ViewInject(R.id.tv_store_buy_detial_phone)
	private TextView tvStoreBuyDetailPhone;

	@ViewInject(R.id.tv_store_buy_detial_addtime)
	private TextView tvStoreBuyDetialAddtime;

	@ViewInject(R.id.mylistview_store_detial)
	private MyListView myListView;

	@ViewInject(R.id.tv_store_buy_detial_submit)
	private TextView tvStoreBuyDetialSubmit;

	@ViewInject(R.id.tv_store_buy_detial_cancle)
	private TextView tvStoreBuyDetialCancle;

	private StoreOrderPwsAdapter storeOrderPwsAdapter;

	private int groupId;
	private int orderId;
	private int type;
	private String orderPwd = "";

	/**
	 * The mode set by the caller; it goes to the server with the request and gates the confirm
	 * buttons in setCostState.
	 */
	public static final int typeForm = 1;//订单列表

	public static final int typeVerify = 2;//验证码查询

	private Order mOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		loadDate();
	}

	private void init() {
		ivBack.setVisibility(View.VISIBLE);
		tvTitle.setText("订单详情");
		groupId = getIntent().getIntExtra("group_id", 0);
		orderId = getIntent().getIntExtra("order_id", 0);
		// Null when opened from a list, since only the verify dialog puts "pws".
		orderPwd = getIntent().getStringExtra("pws");
		// Defaults to 0, which matches neither mode constant, so the confirm row never shows.
		type = getIntent().getIntExtra("type", 0);
		storeOrderPwsAdapter = new StoreOrderPwsAdapter(context);
		myListView.setAdapter(storeOrderPwsAdapter);

	}

	@Event(value = { R.id.base_iv_back, R.id.tv_store_buy_detial_submit,
			R.id.tv_store_buy_detial_cancle }, type = View.OnClickListener.class)
	private void onClick(View v) {
		if (v == ivBack) {
			this.finish();
		} else if (v == tvStoreBuyDetialSubmit) {
			taskVerifyCode();

		} else if (v == tvStoreBuyDetialCancle) {
			finish();
		}
	}

	/**
	 * 网络请求
	 */
	private void loadDate() {
		// All four values are sent on every load, whichever mode the screen is in; loadDate also
		// runs again after a successful verify.
		O2oApi.orderContent(groupId, orderId, type, orderPwd,
				new CommonCallback<String>() {

					@Override
					public void onSuccess(String result) {
						try {
							if (!TextUtils.isEmpty(result)) {
								JSONObject jsonObject = new JSONObject(result);
								String mCode = jsonObject.getString("code");
								// The code is compared as a string, so any other value, or a body
								// without "code", ends in a toast or in the catch below.
								if (mCode.equals("200")) {
									mOrder = JsonParser.orderContent(result);
									tvStoreOrderCode.setText("订单号："
											+ mOrder.getOrder_sn());
									ImageLoaderInterface.imageLoader.displayImage(
											mOrder.getGroup_pic(),
											ivStoreOrderDetailImage,
											ImageLoaderInterface.options);

									tvStoreDetailTitle.setText(mOrder
											.getGroup_name());

									tvStoreUnitPrice.setText("单价："
											+ mOrder.getGroup_price());
									tvStorebuyPrice.setText("总价："
											+ mOrder.getOriginal_price());
									tvStorebuyNum.setText("数量："
											+ mOrder.getBuyer_num());

									int state = mOrder.getState();
									setCostState(state);

									tvStoreBuyDetailName.setText("会员名称："
											+ mOrder.getMember_name());
									tvStoreBuyDetailPhone.setText("联系电话："
											+ mOrder.getTelephone());

									// An add time of "0" is skipped and the label keeps its layout
									// text. Any exception while filling the views, such as a null
									// field, lands in the catch, which only prints it, so the
									// views filled so far stay as they are.
									if (!mOrder.getAdd_time().equals("0")) {
										tvStoreBuyDetialAddtime.setText("下单时间："
												+ mOrder.getAdd_time());
									}
									// The code list is replaced only when the order carries one,
									// so a reload without codes keeps the previous rows.
									if (mOrder.getOrder_pwd() != null) {
										storeOrderPwsAdapter.setList(mOrder
												.getOrder_pwd());
										storeOrderPwsAdapter
												.notifyDataSetChanged();
									}

								} else {
									showToast("获取数据失败..");
								}

							} else {
								showToast("获取数据失败..");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					// A network failure shows a toast and cancellation is silent; the screen keeps
					// its current contents.
					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						showToast("获取数据失败..");
					}

					@Override
					public void onCancelled(CancelledException cex) {

					}

					@Override
					public void onFinished() {

					}
				});
	}

	/**
	 * 设置消费状态
	 * 
	 * @param state
	 */
	private void setCostState(int state) {
		// States map as 1 unconsumed orange, 2 consumed green, 3 refunded red and 4 partly
		// consumed blue. Any other value sets an empty label and leaves the text colour and the
		// button row as they were.
		String strState = "";
		if (state == 1) {
			strState = "未消费";
			// The confirm row only shows in verify mode because taskVerifyCode sends orderPwd,
			// which only that mode supplies.
			if (type == typeVerify) {
				tabBtn.setVisibility(View.VISIBLE);
			} else {
				tabBtn.setVisibility(View.GONE);
			}
			tvStorebuyState.setTextColor(context.getResources().getColor(
					R.color.store_state_orange));
		} else if (state == 2) {
			strState = "已消费";
			tabBtn.setVisibility(View.GONE);
			tvStorebuyState.setTextColor(context.getResources().getColor(
					R.color.store_state_gree));
		} else if (state == 3) {
			strState = "已退款";
			tabBtn.setVisibility(View.GONE);
			tvStorebuyState.setTextColor(context.getResources().getColor(
					R.color.store_state_red));
		} else if (state == 4) {
			strState = "部分消费";

			if (type == typeVerify) {
				tabBtn.setVisibility(View.VISIBLE);
			} else {
				tabBtn.setVisibility(View.GONE);
			}
			tvStorebuyState.setTextColor(context.getResources().getColor(
					R.color.store_state_bule));

		}
		tvStorebuyState.setText(strState);
	}

	/**
	 * 验证消费码
	 */
	private void taskVerifyCode() {
		// A network error or a cancelled request shows nothing, because those callbacks are empty.
		O2oApi.verify(orderPwd, new CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					if (!TextUtils.isEmpty(result)) {
						JSONObject jsonObject = new JSONObject(result);
						String mCode = jsonObject.getString("code");
						if (mCode.equals("200")) {
							showToast("验证成功");
							// Reloading refreshes the state and buttons. For example, a reply with
							// state 2 runs setCostState(2), which hides the confirm row.
							loadDate();
						} else {
							showToast("验证失败");
						}
					} else {
						showToast("获取失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

}
