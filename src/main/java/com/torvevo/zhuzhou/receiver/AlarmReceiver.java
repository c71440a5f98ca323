/*
 * Receives broadcast alarms and, for the reservation action, turns the Reservation carried in the
 * intent into a system notification that opens the TV detail screen when tapped. onReceive checks
 * the action and the extra, then hands the reservation's title and id to
 * showReservationNotification. That method builds a Channel from the reservation's channel fields
 * and attaches it to the detail-screen intent. It wraps the intent in a PendingIntent and posts
 * the notification, using the reservation id both as the request code and as the notification id.
 */
package com.torvevo.zhuzhou.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Channel;
import com.torvevo.zhuzhou.bean.Reservation;
import com.torvevo.zhuzhou.db.ReservationDao;
import com.torvevo.zhuzhou.ui.television.activity.TVDetailActivity;

public class AlarmReceiver extends BroadcastReceiver {
	private ReservationDao resertDao;
	public static final String ACTION_ALARM = "com.torvevo.am.action.ALARM";
	public static final String ACTION_RESERVATION = "com.torvevo.am.action.RESERVATION";

	@Override
	public void onReceive(Context context, Intent intent) {
		/**
		 * 利用AlarmManager实现定时任务，在onReceive方法中可以做一些和界面无关的操作， 例如在后台更新Sqlite中的某个信息，
		 * 如果需要做一些更新UI的操作，比如发送一个通知等，需要使用Notification
		 * Manager，利用NotificationCompat类创建一个消息框，然后在界面上显示通知。
		 */
		if (intent != null) {
			// 获取到要做的事情
			try {
				String flag = intent.getAction();
				// Only ACTION_RESERVATION is handled; an intent with any other action, or with no
				// action, does nothing.
				if (ACTION_RESERVATION.equals(flag)) {
					/* 通过Activity启动的TV详情界面 提醒通知 */
					Reservation reservation = (Reservation) intent.getSerializableExtra("reservation");
					if (reservation != null) {
						String text = reservation.getProgram_title();
						// Because this id becomes the notification id, a second alarm for the same
						// reservation replaces its earlier notification instead of adding another.
						int id = reservation.getId();
						showReservationNotification(context, id, text, reservation);
					}
				}
			} catch (Exception e) {
				// Any failure, such as an extra that is not a Reservation, is printed and
				// swallowed so the receiver returns normally.
				e.printStackTrace();
			}
		}
	}

	/**
	 * @Description: 预约提醒通知
	 * @param context
	 * @param id
	 * @param text
	 * @param reservation
	 */
	private void showReservationNotification(Context context, int id, String text, Reservation reservation) {
		NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(context, TVDetailActivity.class);
		intent.setAction(ACTION_RESERVATION);
		// 传channel对象
		if (reservation != null) {
			// Only the id, type and image of the channel are copied, so the detail screen gets a
			// partly filled Channel.
			Channel channel = new Channel();
			channel.setChannel_id(reservation.getChannle_id());
			channel.setChanneType(reservation.getChanel_type());
			channel.setChanne_img(reservation.getChanel_img());
			intent.putExtra("channel", channel);
		}
		// With FLAG_UPDATE_CURRENT, a PendingIntent that already exists for the same request code and
		// an equal intent is kept, but its extras are replaced with those of this call.
		PendingIntent pi = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		mBuilder.setSmallIcon(R.mipmap.ic_launcher);
		mBuilder.setContentText(text);
		mBuilder.setContentIntent(pi);
		mBuilder.setTicker(text);
		mBuilder.setDefaults(Notification.DEFAULT_ALL);
		// Auto-cancel removes the notification from the shade once the user taps it.
		mBuilder.setAutoCancel(true);
		Notification notification = mBuilder.build();
		mgr.notify(id, notification);
	}
}
