/*
 * Lists the user's delivery addresses with pull-to-refresh, and lets the user add, edit, delete or
 * pick a default. The list is fetched again on every onResume, so coming back from
 * AddUserAddressActivity shows the saved change. The activity is its own refresh and item-click
 * listener; onItemClick routes by the clicked view's id, and positions index addressList. Replies
 * are read as JSON whose "suc" field equals "1" on success, with "message" shown otherwise. A
 * delete drops the row locally, while setting a default fetches the whole list again.
 */
package com.torvevo.zhuzhou.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.bean.User;
import com.torvevo.zhuzhou.bean.UserReceiveAddress;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.ui.user.adapter.UserReceiveAddressAdapter;
import com.torvevo.zhuzhou.ui.user.listeners.MyOnItemClickListener;
import com.torvevo.zhuzhou.utils.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 个人中心 用户收货地址
 * 
 */
@ContentView(R.layout.activity_useraddress)
public class UserAddressActivity extends BaseActivity implements MyOnItemClickListener, SwipeRefreshLayout.OnRefreshListener{
	@ViewInject(R.id.userAddressAdd)
	private TextView userAddressAdd;
	@ViewInject(R.id.userHeaderText)
	private TextView userHeaderText;
	@ViewInject(R.id.userAddressList_srf)
	private SwipeRefreshLayout userAddressList_srf;	//下拉刷新
	@ViewInject(R.id.userAddressList)
	private RecyclerView userAddressList;
	private UserReceiveAddressAdapter adapter;
	private List<UserReceiveAddress> addressList;
	private User user;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		userHeaderText.setText("收货地址");
		userAddressAdd.setText("+ 新增");
		user = User.getInstance();
		userAddressList_srf.setOnRefreshListener(this);
		userAddressList.setLayoutManager(new LinearLayoutManager(this));
		adapter = new UserReceiveAddressAdapter(this);
		// The adapter reports row clicks back to onItemClick with the clicked child view and its
		// position.
		adapter.setListener(this);
		userAddressList.setAdapter(adapter);
	}
	
	@Override
    protected void onResume() {
        super.onResume();
		// The spinner is switched on by hand because this load is not started by a pull; the fetch
		// callbacks switch it off.
		userAddressList_srf.setRefreshing(true);
        initData();
	}
	

	/**
	 * 请求数据
	 */
	private void initData(){
		// Item clicks index into this field, which starts as an empty list and is replaced by
		// the parsed list on success, together with the adapter's list.
		if (addressList == null) {
			addressList = new ArrayList<UserReceiveAddress>();
		}
		// The user id is turned into a string by concatenating it with an empty string.
		Api.getUserAddresses(""+user.getUserId(), new CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject obj = new JSONObject(result);
					String resultCode = obj.getString("suc");
					String msg = obj.getString("message");
					
					// Only "suc" equal to "1" replaces the list; any other value leaves the
					// current rows and shows the server's message.
					if ("1".equals(resultCode)) {
						addressList = JsonParser.getAddresses(result);
						// An empty result is handed to the adapter too and also shows a toast.
						adapter.setAddressList(addressList);
						adapter.notifyDataSetChanged();
						if (addressList.size() == 0) {
							showToast("暂无收货地址");
						}
					}else {
						showToast(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					// Runs even when parsing throws. onFinished also clears the spinner, which
					// covers the error and cancel paths that do not clear it.
					userAddressList_srf.setRefreshing(false);
				}
			}

			@Override
			public void onFinished() {
				userAddressList_srf.setRefreshing(false);
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				showToast("获取数据失败onError");
			}

			@Override
			public void onCancelled(CancelledException arg0) {
				showToast("获取数据失败onCancelled");
			}
		});
	}

	/**
	 * 返回按钮
	 * @param view
	 */
	@Event(value = {R.id.userHeaderBack})
	private void onUserAddressBackIconClick(View view){
		finish();
	}
	
	/**
	 * 新增收货地址
	 * @param view
	 */
	@Event(value = {R.id.userAddressAdd})
	private void onUserAddressAddClick(View view){
		Intent intent = new Intent(this,AddUserAddressActivity.class);
		startActivity(intent);
	}

	@Override
	public void onItemClick(View view, int position) {
		switch (view.getId()) {
			// Each case goes by the id of the child view that was tapped inside the row, not by
			// the row itself.
			case R.id.chooseDefauleAddress:
				setDefaultAddress(position);
				break;

			case R.id.useraddress_delete:
				deleteUserAddress(position);
				break;

			case R.id.useraddress_modify:
				// Editing opens the same screen as adding, but with the address under
				// "userReceiveAddress" and comeFrom set to 1; the add button passes neither extra.
				UserReceiveAddress userReceiveAddress = addressList.get(position);
				Intent intent = new Intent();
		        intent.setClass(this, AddUserAddressActivity.class);
		        Bundle bundle = new Bundle();
		        bundle.putSerializable("userReceiveAddress", userReceiveAddress);
		        intent.putExtras(bundle);
		        intent.putExtra("comeFrom", 1);
		        startActivity(intent);
				break;
			default:
				break;
		}
	}

	/**
	 * 删除用户收货地址
	 * @param position 收货地址在集合中的位置
	 */
	private void deleteUserAddress(final int position) {
		// The item is read when the request is made; it is reused in the callback to drop the
		// row locally, without reloading.
		final UserReceiveAddress deletedAddress = addressList.get(position);
		Api.deleteUserAddress(deletedAddress.getAddressId(), new CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject obj = new JSONObject(result);
					String resultCode = obj.getString("suc");
					String msg = obj.getString("message");

					if ("1".equals(resultCode)) {
                        showToast("删除成功");
						// Removing the saved object rather than the index means a list that
						// shifted during the request does not lose the wrong row.
						addressList.remove(deletedAddress);
						adapter.notifyDataSetChanged();
                    }else {
                        showToast(msg);
                    }
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
                showToast("删除失败");
			}

			@Override
			public void onCancelled(CancelledException arg0) {
                showToast("删除失败");
			}
		});
	}

    /**
     * 设置默认收货地址
     * @param position 收货地址在集合中的位置
     */
    private void setDefaultAddress(final int position) {
        // The spinner stays on through the follow-up fetch and is cleared by its callbacks.
        userAddressList_srf.setRefreshing(true);
		// On success the whole list is fetched again, and initData's callback turns the
		// spinner off.
		Api.setupDefaultAddress("1", addressList.get(position).getAddressId(), new CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				//重新获取 地址集合
				initData();
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				// onFinished is empty here, so both failure paths must stop the spinner
				// themselves.
				userAddressList_srf.setRefreshing(false);
				showToast("设置默认地址失败");
			}

			@Override
			public void onCancelled(CancelledException arg0) {
				userAddressList_srf.setRefreshing(false);
				showToast("设置默认地址失败");
			}
		});
    }

	/**
	 * 下拉刷新
     */
	@Override
	public void onRefresh() {
		// The spinner is set again here before the same fetch that onResume uses.
		userAddressList_srf.setRefreshing(true);
		initData();
	}
}
