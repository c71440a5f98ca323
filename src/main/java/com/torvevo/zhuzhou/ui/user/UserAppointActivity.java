/*
 * Lists the programme reservations stored by ReservationDao and lets the user delete them. The
 * activity and UserAppointAdapter share one reservations list, which onResume reloads from the
 * database whenever the screen comes to the front. The header button toggles edit mode in the
 * adapter. A click on a row's delete icon removes the row, deletes its database record and cancels
 * the alarm set for that reservation.
 */
package com.torvevo.zhuzhou.ui.user;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Reservation;
import com.torvevo.zhuzhou.db.ReservationDao;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.ui.user.adapter.UserAppointAdapter;
import com.torvevo.zhuzhou.ui.user.listeners.MyOnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的预约（节目预约提醒）
 */
@ContentView(R.layout.activity_user_appoint)
public class UserAppointActivity extends BaseActivity implements MyOnItemClickListener {
	@ViewInject(R.id.header_title)
	private TextView tvTitle;
	@ViewInject(R.id.header_right)
	private TextView tvEdit;
	@ViewInject(R.id.user_appoint_list)
	private RecyclerView recyclerView;
	@ViewInject(R.id.user_appoint_empty)
	private TextView tvEmpty;

	private UserAppointAdapter adapter;
	private ReservationDao reservationDao = new ReservationDao();
	/**
	 * Handed to the adapter once and afterwards only cleared and refilled, never replaced, so the
	 * adapter always sees the current contents.
	 */
	private List<Reservation> reservations = new ArrayList<Reservation>();
	private boolean isEditable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tvTitle.setText("我的预约");
		tvEdit.setVisibility(View.VISIBLE);
		tvEdit.setText("编辑");
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new UserAppointAdapter(this);
		adapter.setMyListener(this);
		adapter.setUserAppointList(reservations);
		recyclerView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here picks up reservations added or removed while the screen was in the
		// background.
		loadData();
	}

	private void loadData() {
		reservations.clear();
		List<Reservation> list = reservationDao.findAll();
		// A null result from the DAO leaves the list empty and shows the empty view.
		if (list != null) {
			reservations.addAll(list);
		}
		adapter.notifyDataSetChanged();
		tvEmpty.setVisibility(reservations.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Event(R.id.header_back)
	private void onBackClick(View view) {
		finish();
	}

	@Event(R.id.header_right)
	private void onEditClick(View view) {
		// Edit mode is a plain toggle; the adapter is told the new state and redrawn so its rows
		// can change.
		isEditable = !isEditable;
		tvEdit.setText(isEditable ? "完成" : "编辑");
		adapter.setIsEditable(isEditable);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(View view, int position) {
		// Only the delete icon acts; the bounds check ignores positions that no longer match a
		// row.
		if (view.getId() != R.id.deleteicon_userappoint || position < 0 || position >= reservations.size()) {
			return;
		}
		// Removed from the shared list first, so the refresh below no longer shows it.
		Reservation reservation = reservations.remove(position);
		reservationDao.deteleReservation(reservation.getId());
		// 与预约时相同的action和请求码，才能取消对应的提醒
		Intent intent = new Intent("com.torvevo.am.action.RESERVATION");
		intent.putExtra("reservation", reservation);
		// The reservation id is the request code; together with the same action this matches the
		// pending intent used for the alarm, and the extras play no part in the match.
		PendingIntent pi = PendingIntent.getBroadcast(this, reservation.getId(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(pi);
		adapter.notifyDataSetChanged();
		tvEmpty.setVisibility(reservations.isEmpty() ? View.VISIBLE : View.GONE);
		showToast("已取消预约");
	}
}
