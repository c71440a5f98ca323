/*
 * Lets the user pick a province, city and district from three linked NumberPickers filled from
 * fixed nested arrays. Changing the province refills the city picker, which in turn refills the
 * districts, so the three selections always index a valid path. Confirm passes the three names to
 * the listener; cancel and confirm both dismiss the dialog.
 */
package com.torvevo.zhuzhou.ui.user;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.ui.user.listeners.OnAreaPickedListener;

/**
 * 省市区选择对话框
 */
public class UserAddressPickerDialog extends Dialog implements View.OnClickListener {

	/** 省 → 市 → 区县 */
	private static final String[] PROVINCES = {"湖南省", "北京市", "广东省", "湖北省"};
	/**
	 * Indexed in parallel with PROVINCES: CITIES[p] lists the cities of PROVINCES[p] and
	 * DISTRICTS[p][c] the districts of CITIES[p][c], so added entries must keep the lengths
	 * matching.
	 */
	private static final String[][] CITIES = {
			{"株洲市", "长沙市", "湘潭市", "衡阳市"},
			{"北京市"},
			{"广州市", "深圳市"},
			{"武汉市"}};
	private static final String[][][] DISTRICTS = {
			{{"天元区", "荷塘区", "芦淞区", "石峰区", "渌口区", "醴陵市", "攸县", "茶陵县", "炎陵县"},
					{"芙蓉区", "天心区", "岳麓区", "开福区", "雨花区", "望城区"},
					{"雨湖区", "岳塘区", "湘乡市", "韶山市", "湘潭县"},
					{"蒸湘区", "石鼓区", "珠晖区", "雁峰区", "南岳区"}},
			{{"东城区", "西城区", "朝阳区", "海淀区", "丰台区"}},
			{{"越秀区", "天河区", "海珠区", "白云区"}, {"福田区", "罗湖区", "南山区", "宝安区"}},
			{{"江岸区", "江汉区", "武昌区", "洪山区"}}};

	private OnAreaPickedListener listener;
	private NumberPicker provincePicker;
	private NumberPicker cityPicker;
	private NumberPicker districtPicker;

	public UserAddressPickerDialog(Context context, OnAreaPickedListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_address_picker);
		provincePicker = (NumberPicker) findViewById(R.id.picker_province);
		cityPicker = (NumberPicker) findViewById(R.id.picker_city);
		districtPicker = (NumberPicker) findViewById(R.id.picker_district);
		findViewById(R.id.picker_cancel).setOnClickListener(this);
		findViewById(R.id.picker_confirm).setOnClickListener(this);
		// Only the province picker is filled here; updateCities below fills the other two for
		// province index 0.
		setValues(provincePicker, PROVINCES);
		provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateCities();
			}
		});
		cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDistricts();
			}
		});
		updateCities();
	}

	/**
	 * Resets the picker to its first entry with wrapping off; values must be non-empty, since an
	 * empty array would give a max value of -1.
	 */
	private static void setValues(NumberPicker picker, String[] values) {
		// 先清空显示值，避免新数组比旧的最大值短时越界
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(values.length - 1);
		picker.setDisplayedValues(values);
		picker.setValue(0);
		picker.setWrapSelectorWheel(false);
	}

	private void updateCities() {
		// The city picker goes back to index 0, so the districts are rebuilt for that first city.
		setValues(cityPicker, CITIES[provincePicker.getValue()]);
		updateDistricts();
	}

	private void updateDistricts() {
		setValues(districtPicker, DISTRICTS[provincePicker.getValue()][cityPicker.getValue()]);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.picker_confirm && listener != null) {
			int p = provincePicker.getValue();
			int c = cityPicker.getValue();
			// For example p 2, c 1 and district index 2 give 广东省, 深圳市 and 南山区.
			listener.getPickedArea(PROVINCES[p], CITIES[p][c], DISTRICTS[p][c][districtPicker.getValue()]);
		}
		// Cancel, or confirm with no listener, only dismisses.
		dismiss();
	}
}
