/*
 * Shows current weather for a city code and lets the user search other cities by name. onCreate
 * takes the code from the intent and loads it directly. Without a code, it searches by the stored
 * node's name, or asks the user to type a name. searchCity calls showCity when there is exactly
 * one match and shows a pick list when there are several. A list click goes through showCity,
 * which stores cityCode and calls loadWeather. cityCode, cities and the weatherLoading flag are
 * shared by the callbacks to keep the loading overlay and reload button consistent.
 */
package com.torvevo.zhuzhou.ui.weather.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.WeatherApi;
import com.torvevo.zhuzhou.api.WeatherPaser;
import com.torvevo.zhuzhou.bean.Weather;
import com.torvevo.zhuzhou.bean.WeatherCity;
import com.torvevo.zhuzhou.common.ConfigKeep;
import com.torvevo.zhuzhou.listener.CallBack;
import com.torvevo.zhuzhou.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Weather of the home city ("cityCode" from HomeFragment, else the chosen node's city), and of
 * any city searched by name.
 */
@ContentView(R.layout.activity_weather)
public class WeatherActivity extends BaseActivity {

    public static final String EXTRA_CITY_CODE = "cityCode";
    public static final String EXTRA_CITY_NAME = "cityName";

    @ViewInject(R.id.weather_search_edit)
    private EditText searchEdit;
    @ViewInject(R.id.weather_city_list)
    private ListView cityListView;
    @ViewInject(R.id.weather_city_name)
    private TextView cityName;
    @ViewInject(R.id.weather_icon)
    private ImageView weatherIcon;
    @ViewInject(R.id.weather_now_text)
    private TextView nowText;
    @ViewInject(R.id.weather_temperature)
    private TextView temperature;
    @ViewInject(R.id.loading_layout)
    private RelativeLayout loadingLayout;
    @ViewInject(R.id.btn_reload)
    private TextView reload;

    /**
     * The code last loaded or chosen. Reload uses it, and it stays empty until a code arrives from
     * the intent or a search.
     */
    private String cityCode;
    /**
     * True while a weather request is pending, so a search finishing at that moment does not hide
     * the overlay that loadWeather still needs.
     */
    private boolean weatherLoading;
    /**
     * Replaced by each search. The pick list adds names in this order, so a list position indexes
     * this list directly.
     */
    private List<WeatherCity> cities = new ArrayList<WeatherCity>();
    private ArrayAdapter<String> cityAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cityAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        cityListView.setAdapter(cityAdapter);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cityListView.setVisibility(View.GONE);
                // The position matches cities because both lists are filled in the same order in
                // searchCity.
                showCity(cities.get(position));
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing the keyboard's search key runs the same path as the search button and
                // consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onClickSearch(v);
                    return true;
                }
                return false;
            }
        });

        cityCode = getIntent().getStringExtra(EXTRA_CITY_CODE);
        // The city label shows the intent's name first, then the node's name, before any weather
        // arrives.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_CITY_NAME))) {
            cityName.setText(getIntent().getStringExtra(EXTRA_CITY_NAME));
        } else if (ConfigKeep.getNode() != null) {
            cityName.setText(ConfigKeep.getNode().getName());
        }
        if (!TextUtils.isEmpty(cityCode)) {
            loadWeather();
        } else if (ConfigKeep.getNode() != null) {
            // Strips one trailing 市, 县 or 区 so the search matches the bare city name; for example
            // 长沙市 becomes 长沙.
            searchCity(ConfigKeep.getNode().getName().replaceAll("(市|县|区)$", ""));
        } else {
            // With neither a code nor a node there is nothing to load, so the overlay is hidden
            // and the user is asked to search.
            loadingLayout.setVisibility(View.GONE);
            showToast("请输入城市名称查询天气");
        }
    }

    @Event(R.id.btn_back)
    private void onClickBack(View view) {
        finish();
    }

    @Event(R.id.btn_reload)
    private void onClickReload(View view) {
        // Reload does nothing until some city code is known.
        if (!TextUtils.isEmpty(cityCode)) {
            loadWeather();
        }
    }

    @Event(R.id.weather_search_btn)
    private void onClickSearch(View view) {
        String name = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入城市名称");
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Closes the soft keyboard so the result list and weather are not covered.
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        searchCity(name.replaceAll("(市|县|区)$", ""));
    }

    /**
     * 按名称查城市，只有一个结果时直接显示天气，多个时列出供选择
     */
    private void searchCity(final String name) {
        loadingLayout.setVisibility(View.VISIBLE);
        WeatherApi.getCityAddByName(name, new CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                cities = WeatherPaser.parseCityData(result);
                // Zero results only show a notice, and the previous city and weather stay on
                // screen.
                if (cities.size() == 0) {
                    showToast("没有找到城市：" + name);
                } else if (cities.size() == 1) {
                    showCity(cities.get(0));
                } else {
                    cityAdapter.clear();
                    for (WeatherCity city : cities) {
                        // A city with no name is listed by its code, so no row is blank.
                        cityAdapter.add(TextUtils.isEmpty(city.getCityName()) ? city.getCityCode() : city.getCityName());
                    }
                    cityAdapter.notifyDataSetChanged();
                    cityListView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("查询失败");
            }

            @Override
            public void onFinished() {
                // If a single match already started loadWeather, weatherLoading is true and that
                // request's onFinished hides the overlay instead.
                if (!weatherLoading) {
                    loadingLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void showCity(WeatherCity city) {
        cityCode = city.getCityCode();
        // The label keeps its previous text when the chosen city has no name.
        if (!TextUtils.isEmpty(city.getCityName())) {
            cityName.setText(city.getCityName());
        }
        loadWeather();
    }

    private void loadWeather() {
        loadingLayout.setVisibility(View.VISIBLE);
        reload.setVisibility(View.GONE);
        weatherLoading = true;
        WeatherApi.getCurrentWeatherByCityCode(cityCode, new CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                Weather weather = WeatherPaser.parseWeatherData(result);
                nowText.setText(weather.getNow_text());
                // Shows the low and high, e.g. min 12 and temp 20 give 12/20°.
                temperature.setText(weather.getMintemp1() + "/" + weather.getTemp1() + "\u00b0");
                // Looks up a mipmap named torvevo followed by the weather code. getIdentifier
                // returns 0 when none exists, and then the icon is hidden.
                int icon = getResources().getIdentifier("torvevo" + weather.getCode1(), "mipmap", getPackageName());
                if (icon != 0) {
                    weatherIcon.setImageResource(icon);
                    weatherIcon.setVisibility(View.VISIBLE);
                } else {
                    weatherIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only a failed weather load offers reload, and the button is hidden again when
                // the next load starts.
                reload.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinished() {
                weatherLoading = false;
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }
}
