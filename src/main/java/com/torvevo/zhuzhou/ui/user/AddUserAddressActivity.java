/*
 * Adds a receiving address or, when the intent carries comeFrom 1 and a serialized
 * userReceiveAddress, edits that address. onCreate fills the form from the address being edited.
 * The area picker dialog writes province, city and county back into fields that onSaveClick later
 * reads. Saving checks the form in order, then calls the edit or add API with one shared callback.
 * That callback closes the screen on a "suc" of "1" and clears the saving flag when the request
 * ends.
 */
package com.torvevo.zhuzhou.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.bean.User;
import com.torvevo.zhuzhou.bean.UserReceiveAddress;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.ui.user.listeners.OnAreaPickedListener;
import com.torvevo.zhuzhou.utils.JSONObject;
import com.torvevo.zhuzhou.utils.Utils;

import org.json.JSONException;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 新增/编辑收货地址（comeFrom为1时编辑extra中的userReceiveAddress）
 */
@ContentView(R.layout.activity_add_useraddress)
public class AddUserAddressActivity extends BaseActivity {
	@ViewInject(R.id.header_title)
	private TextView tvTitle;
	@ViewInject(R.id.address_name)
	private EditText etName;
	@ViewInject(R.id.address_phone)
	private EditText etPhone;
	@ViewInject(R.id.address_area)
	private TextView tvArea;
	@ViewInject(R.id.address_detail)
	private EditText etDetail;

	/**
	 * Null in add mode; when non-null it selects the edit API and supplies the address id.
	 */
	private UserReceiveAddress editAddress;
	/**
	 * Area parts come either from the edited address or from the picker; any of them may be null,
	 * and showArea treats null as empty.
	 */
	private String province;
	private String city;
	private String county;
	/**
	 * True from the start of a request until onFinished, so repeated taps on save send only one
	 * request.
	 */
	private boolean saving;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any comeFrom other than 1, including a missing extra that defaults to 0, leaves the
		// screen in add mode even if an address extra is present.
		if (getIntent().getIntExtra("comeFrom", 0) == 1) {
			editAddress = (UserReceiveAddress) getIntent().getSerializableExtra("userReceiveAddress");
		}
		if (editAddress != null) {
			tvTitle.setText("编辑收货地址");
			etName.setText(editAddress.getReceiverName());
			etPhone.setText(editAddress.getPhone());
			etDetail.setText(editAddress.getDetailAddress());
			province = editAddress.getProvince();
			city = editAddress.getCity();
			county = editAddress.getCounty();
			showArea();
		} else {
			tvTitle.setText("新增收货地址");
		}
	}

	private void showArea() {
		tvArea.setText((province == null ? "" : province) + (city == null ? "" : city)
				+ (county == null ? "" : county));
	}

	@Event(R.id.header_back)
	private void onBackClick(View view) {
		finish();
	}

	@Event(R.id.address_area)
	private void onAreaClick(View view) {
		UserAddressPickerDialog dialog = new UserAddressPickerDialog(this, new OnAreaPickedListener() {
			@Override
			public void getPickedArea(String provinceText, String cityText, String districtText) {
				province = provinceText;
				city = cityText;
				county = districtText;
				showArea();
			}
		});
		// The dialog is pinned to the bottom; after show() its decor padding is removed and its
		// width set to match the parent, so it spans the screen width.
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		dialog.show();
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
	}

	@Event(R.id.address_save)
	private void onSaveClick(View view) {
		if (saving) {
			return;
		}
		String name = etName.getText().toString().trim();
		String phone = etPhone.getText().toString().trim();
		String detail = etDetail.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			showToast("请输入收货人姓名");
			return;
		}
		if (!Utils.isAllMobileNumber(phone)) {
			showToast("手机号码格式不正确");
			return;
		}
		// Only the province is checked here; city and county are sent as they are, which may be
		// null for an edited address.
		if (TextUtils.isEmpty(province)) {
			showToast("请选择所在地区");
			return;
		}
		if (TextUtils.isEmpty(detail)) {
			showToast("请输入详细地址");
			return;
		}
		String memberId = "" + User.getInstance().getUserId();
		saving = true;
		showDialog("正在保存，请稍候...");
		Callback.CommonCallback<String> callback = new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject obj = new JSONObject(result);
					// Any other suc value shows the server's message and keeps the form open; a
					// reply that fails to parse is only logged.
					if ("1".equals(obj.getString("suc"))) {
						showToast("保存成功");
						finish();
					} else {
						showToast(obj.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				showToast("保存失败");
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
				// Runs once the request has ended, so the flag and the progress dialog are reset
				// whether it succeeded or failed.
				saving = false;
				dismissDialog();
			}
		};
		if (editAddress != null) {
			Api.editUserAddress(memberId, editAddress.getAddressId(), name, phone, province, city, county,
					detail, callback);
		} else {
			Api.addUserAddress(memberId, name, phone, province, city, county, detail, callback);
		}
	}
}
