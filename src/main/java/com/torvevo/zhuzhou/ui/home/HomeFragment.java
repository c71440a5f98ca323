/*
 * Shows a home screen with a weather strip and a list of columns for the currently chosen node,
 * both reloaded by onRefresh. Weather comes from a chain of async calls: a place name, taken from
 * the saved node or else from a Baidu location fix, is looked up to get a city code, and that code
 * fetches the current weather. The columns come from a home-page request keyed by the saved node
 * code; with no code, a CityFragment picker slides into a child container and the activity's
 * bottom bar is hidden. Picking a city saves the node, closes the picker and refreshes, and the
 * back key closes an open picker first.
 */
package com.torvevo.zhuzhou.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.api.WeatherApi;
import com.torvevo.zhuzhou.api.WeatherPaser;
import com.torvevo.zhuzhou.bean.Column;
import com.torvevo.zhuzhou.bean.Node;
import com.torvevo.zhuzhou.bean.Weather;
import com.torvevo.zhuzhou.bean.WeatherCity;
import com.torvevo.zhuzhou.common.ConfigKeep;
import com.torvevo.zhuzhou.listener.CallBack;
import com.torvevo.zhuzhou.location.LocationService;
import com.torvevo.zhuzhou.ui.base.BaseFragment;
import com.torvevo.zhuzhou.ui.base.OnClickBackKeyListener;
import com.torvevo.zhuzhou.ui.basic.MainActivity;
import com.torvevo.zhuzhou.ui.home.adapter.HomeAdapter;
import com.torvevo.zhuzhou.ui.search.activity.SearchActivity;
import com.torvevo.zhuzhou.ui.weather.activity.WeatherActivity;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_home)
public class HomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,OnClickBackKeyListener {
	@ViewInject(R.id.recyclerView)
	private RecyclerView recyclerView;
	@ViewInject(R.id.swipeRefreshLayout)
	private SwipeRefreshLayout refreshLayout;
	@ViewInject(R.id.choose_city_btn)
	private TextView choiceCityBtn;
	@ViewInject(R.id.home_weather)
	private ImageView wea_img;
	@ViewInject(R.id.home_W_info)
	private TextView wea_info;
	@ViewInject(R.id.home_w_tempeture)
	private TextView wea_tem;
	@ViewInject(R.id.loading_layout)
	private RelativeLayout loading_layout;// 加载等待布局
	/**
	 * Set from the first match of the city lookup and later handed to WeatherActivity.
	 */
	private String cityCode;
	private String cityName;
	private List<WeatherCity> cityList;

	private HomeAdapter homeAdapter;
	@ViewInject(R.id.btn_reload)
	private TextView reload;
	/**
	 * True while a CityFragment sits on the child back stack; toggleCityLayout and onClickBackKey
	 * read and flip it, so it must change together with every push or pop.
	 */
	private boolean isAddedCityFragment = false;


	@Override
	public void onViewCreated (View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);
		init();
		// Runs after init because onRefresh needs homeAdapter and the refresh listener already in
		// place.
		onRefresh();
	}
	@Event(R.id.btn_reload)
	private void onClickReload(View view) {
		// The overlay is hidden again in onFinished of the home-page request.
		loading_layout.setVisibility(View.VISIBLE);
		onRefresh();
	}
	private void setHomeWeather(){
		// A saved node wins over the device location, so a user's choice is never replaced by a
		// location fix.
		if(ConfigKeep.getNode() != null){
			// replaceAll removes every occurrence of the city, county and district characters, not
			// only a trailing one, so a name ending in the city character is looked up without it.
			getCityCodeByName(ConfigKeep.getNode().getName().replaceAll("(市|县|区)", ""));
		}else{
			LocationService locationService = LocationService.getInstance(x.app());
			locationService.requestLocation(new BDLocationListener() {
				@Override
				public void onReceiveLocation(BDLocation bdLocation) {
					String city = bdLocation.getCity();
					// With no city in the fix, the weather strip simply keeps its previous
					// contents.
					if(!TextUtils.isEmpty(city)){
						getCityCodeByName(city.replaceAll("(市|县|区)", ""));
					}
				}
			});
		}

	}

	private void init(){
		homeAdapter = new HomeAdapter(getContext());
		homeAdapter.setFragment(this);
		refreshLayout.setOnRefreshListener(this);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setAdapter(homeAdapter);
		if(ConfigKeep.getNode() != null) {
		}
	}

	/**
	 * Starts an async lookup; only the first returned city is used, and an empty or unparsable
	 * result ends the chain with no weather request.
	 */
	private void getCityCodeByName(String city){
		try {
			WeatherApi.getCityAddByName(city, new CallBack<String>(){
				@Override
				public void onSuccess(String result) {
					cityList = WeatherPaser.parseCityData(result);
					if(cityList != null && cityList.size() > 0){
						cityCode = cityList.get(0).getCityCode();
						cityName = cityList.get(0).getCityName();
						if(!TextUtils.isEmpty(cityCode)) {
							getHomeWeather(cityCode);
						}
					}
				}
			});
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	@Event(R.id.top_red)
	private void onTopRed(View view) {
		if(recyclerView != null) {
			recyclerView.smoothScrollToPosition(0);
		}

	}
	private void getHomeWeather(String city_code){
		try {
			WeatherApi.getCurrentWeatherByCityCode(city_code, new CallBack<String>(){
				@Override
				public void onSuccess(String result) {
					// Responses can arrive after the fragment is detached, when getResources and
					// getContext would fail, so they are dropped.
					if (!isAdded()) {
						return;
					}
					Weather weather = WeatherPaser.parseWeatherData(result);
					// With a minimum of "12" and a temperature of "20" this shows "12/20°".
					wea_tem.setText(weather.getMintemp1() + "/" + weather.getTemp1()+"\u00b0");
					wea_info.setText(weather.getNow_text());
					// The icon is looked up by name, "torvevo" followed by the weather code, in
					// mipmap. An unknown code yields id 0.
					wea_img.setImageResource(getResources().getIdentifier("torvevo"+weather.getCode1(), "mipmap",
							getContext().getPackageName()));
				}
			});
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}
	@Override
	public boolean onClickBackKey() {
		if(isAddedCityFragment){
			FragmentManager fm = getChildFragmentManager();
			fm.popBackStack();
			showMainBottomLayout();
			isAddedCityFragment = false;
			return true;
		}
		return false;
	}
	private void toggleCityLayout(){

		if(isAddedCityFragment){
			FragmentManager fm = getChildFragmentManager();
			fm.popBackStack();
			showMainBottomLayout();
			isAddedCityFragment = false;
		}else{
			FragmentManager fm = getChildFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// The same slide pair is given for the pop, so closing plays the animations in
			// reverse.
			ft.setCustomAnimations(com.torvevo.zhuzhou.R.anim.base_slide_up_in,com.torvevo.zhuzhou.R.anim.base_slide_up_out,
					com.torvevo.zhuzhou.R.anim.base_slide_up_in,com.torvevo.zhuzhou.R.anim.base_slide_up_out);
			CityFragment fragment = new CityFragment();
			fragment.setOnSelectCityListener(onSelectCityListener);
			ft.add(com.torvevo.zhuzhou.R.id.city_container, fragment);
			// Without the back-stack entry, popBackStack in the close path would have nothing to
			// remove.
			ft.addToBackStack(null);
			// toggleCityLayout can be reached from loadData, so it may run after state is saved;
			// this commit does not throw then, but the transaction can be lost.
			ft.commitAllowingStateLoss();

			hideMainBottomLayout();
			isAddedCityFragment = true;
		}


	}
	private void showMainBottomLayout() {
		Activity activity = getActivity();
		if(activity instanceof MainActivity) {
			MainActivity mainActivity = (MainActivity) activity;
			mainActivity.showBottomLayout();
		}
	}

	private void hideMainBottomLayout() {
		Activity activity = getActivity();
		if(activity instanceof MainActivity) {
			MainActivity mainActivity = (MainActivity) activity;
			mainActivity.hideBottomLayout();
		}
	}
	/**
	 * Closes the picker before saving the node, so the bottom bar and flag are restored, and then
	 * refreshes so both the weather and the columns use the new node.
	 */
	private CityFragment.OnSelectCityListener onSelectCityListener = new CityFragment.OnSelectCityListener() {
		@Override
		public void onSelectCity(Node node) {
			onClickBackKey();
			ConfigKeep.setNode(node);
			onRefresh();

		}
	};



	@Event(R.id.choose_city_btn)
	private void onClickCity(View view) {
		toggleCityLayout();
	}

	@Event(R.id.tv_searchbar)
	private void onClickSearch(View view) {
		Intent intent = new Intent(getActivity(), SearchActivity.class);
		getActivity().startActivity(intent);
	}

	@Event(R.id.weather)
	private void onWeatherSearch(View view) {
		Intent intent = new Intent(getActivity(), WeatherActivity.class);
		// cityCode and cityName may still be null if no lookup has succeeded yet.
		intent.putExtra("cityCode", cityCode);
		intent.putExtra("cityName", cityName);
		getActivity().startActivity(intent);
	}
	@Override
	public void onRefresh() {
		refreshLayout.setRefreshing(true);
		setHomeWeather();
		loadData();

	}

	private void loadData() {
		reload.setVisibility(View.GONE);
		String nodeCode = ConfigKeep.getNodeCode();

		// The picker reopens on every refresh while no node code is saved.
		if (TextUtils.isEmpty(nodeCode)) {
			// Nothing loads: the spinner stops, and the picker opens unless it is already shown.
			refreshLayout.setRefreshing(false);
			if (!isAddedCityFragment) {
				toggleCityLayout();
			}
		} else {
			// Start time for the elapsed time printed in onFinished.
			final long before = System.currentTimeMillis();
			System.out.println("zhull++before===" + before);
			Api.getHomePageData(ConfigKeep.getNodeCode(), new CallBack<String>() {
				@Override
				public void onSuccess(String result) {
					if (!isAdded()) {
						return;
					}
					List<Column> columns = JsonParser.getHomePageData(result);
					if (columns != null && columns.size() > 0) {
						Column lu = new Column();
						lu.setName(getString(R.string.str_attention_lsbk));
						Column mei = new Column();
						mei.setName(getString(R.string.str_attention_mkmp));

						// List.contains compares with equals, so whether a probe carrying only a
						// name matches depends on how Column defines equality.
						if (columns.contains(lu)) {
							for (Column column : columns) {
								// If several columns share the name, the last one's style is kept.
								if (column.getName().equals(getString(R.string.str_attention_lsbk))) {
									ConfigKeep.setKeyLuStyle(column.getStyle());
								}
							}
						} else {
							// Fallback styles, 3 for this column and 4 for the other, also used
							// when the response has no columns.
							ConfigKeep.setKeyLuStyle(3);
						}
						if (columns.contains(mei)) {
							for (Column column : columns) {
								if (column.getName().equals(getString(R.string.str_attention_mkmp))) {
									ConfigKeep.setKeyMeiStyle(column.getStyle());
								}
							}
						} else {
							ConfigKeep.setKeyMeiStyle(4);
						}
					} else {
						ConfigKeep.setKeyLuStyle(3);
						ConfigKeep.setKeyMeiStyle(4);
					}
					// The adapter gets the parsed list as is, which may be null or empty.
					homeAdapter.setColumns(columns);
					homeAdapter.notifyDataSetChanged();
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);
					// The reload button stays until the next loadData hides it.
					reload.setVisibility(View.VISIBLE);
				}

				@Override
				public void onFinished() {
					long after = System.currentTimeMillis();
					System.out.println("zhull++after===" + System.currentTimeMillis());
					System.out.println("zhull++after===" + (after - before));
					// onFinished follows both success and error, so the spinner and the loading
					// overlay are cleared either way.
					refreshLayout.setRefreshing(false);
					loading_layout.setVisibility(View.GONE);
				}
			});
		}
	}
}
