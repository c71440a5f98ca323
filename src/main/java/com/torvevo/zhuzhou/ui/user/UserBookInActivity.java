/*
 * Shows the user's sign-in records one month at a time, plus whether today is signed, which the
 * caller passes as an extra. month holds the displayed month. The previous and next buttons move
 * it and call loadData, which requests that month's records and fills the dates list behind the
 * ArrayAdapter.
 */
package com.torvevo.zhuzhou.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.api.Api;
import com.torvevo.zhuzhou.api.JsonParser;
import com.torvevo.zhuzhou.bean.User;
import com.torvevo.zhuzhou.bean.UserBookInData;
import com.torvevo.zhuzhou.listener.CallBack;
import com.torvevo.zhuzhou.ui.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 签到记录（按月查看）
 */
@ContentView(R.layout.activity_user_bookin)
public class UserBookInActivity extends BaseActivity {
	@ViewInject(R.id.header_title)
	private TextView tvTitle;
	@ViewInject(R.id.bookin_today)
	private TextView tvToday;
	@ViewInject(R.id.bookin_month)
	private TextView tvMonth;
	@ViewInject(R.id.bookin_count)
	private TextView tvCount;
	@ViewInject(R.id.bookin_list)
	private ListView listView;

	/**
	 * Formats the month as yyyy-MM, the string that is both shown and sent to the API.
	 */
	private final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
	/**
	 * Starts at the current month and is changed in place by the month buttons; callbacks compare
	 * against it.
	 */
	private Calendar month = Calendar.getInstance();
	private List<String> dates = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tvTitle.setText("签到记录");
		boolean isTodaySigned = getIntent().getBooleanExtra("isTodaySigned", false);
		tvToday.setText(isTodaySigned ? "今日已签到" : "今日未签到");
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, dates);
		listView.setAdapter(adapter);
		loadData();
	}

	private void loadData() {
		final String monthStr = monthFormat.format(month.getTime());
		tvMonth.setText(monthStr);
		try {
			Api.getUserBookinData(User.getInstance().getUserId(), monthStr, new CallBack<String>() {
				@Override
				public void onSuccess(String result) {
					// Replies can arrive after the user has moved to another month; one whose
					// month no longer matches the displayed one is dropped, so a slow earlier
					// request cannot overwrite the newer month.
					if (!monthStr.equals(monthFormat.format(month.getTime()))) {
						return;
					}
					// Cleared only when a matching reply arrives, so the previous month's list
					// stays visible while loading.
					dates.clear();
					List<UserBookInData> list = JsonParser.getUserBookInData(result);
					if (list != null) {
						for (UserBookInData data : list) {
							dates.add(data.getSigntime());
						}
					}
					adapter.notifyDataSetChanged();
					// The count is the number of records returned; 12 records show 已签到12天 after
					// the month.
					tvCount.setText(monthStr + "已签到" + dates.size() + "天");
				}
			});
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Event({R.id.bookin_prev, R.id.bookin_next})
	private void onMonthClick(View view) {
		// Calendar.add carries across years, so going back from January gives December of the year
		// before.
		month.add(Calendar.MONTH, view.getId() == R.id.bookin_prev ? -1 : 1);
		loadData();
	}

	@Event(R.id.header_back)
	private void onBackClick(View view) {
		finish();
	}
}
