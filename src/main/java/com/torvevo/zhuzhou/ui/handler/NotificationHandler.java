/*
 * Posts and removes a single ongoing "now playing" notification for audio playback.
 * showPlayingNotification picks a target activity from type, packs the ids as intent extras, wraps
 * the intent in a PendingIntent and posts it under a fixed id, so a new call replaces the previous
 * notification rather than adding another. cancelPlayingNotification removes it by that same id.
 * Both methods catch and print any exception instead of throwing.
 */
package com.torvevo.zhuzhou.ui.handler;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.NotificationCompat;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.ui.television.activity.RadioDetailActivity;
import com.torvevo.zhuzhou.ui.video.activity.AudioDetailActivity;

/**
 * 通知处理类
 */
public class NotificationHandler {
    /**
     * One id shared by show and cancel; showing again updates the existing notification.
     */
    public static final int NOTIFICATION_ID_BACKGROUND_PLAYING = 0;

    public static final int RADIO_TYPE_LIVE = 1;
    public static final int RADIO_TYPE_LIVE_REVIEW = 2;
    public static final int RADIO_TYPE_DIANBO = 3;

    /**
     * 展示正在播放的通知
     * @param id
     * @param essId
     * @param localProgramID
     *            专题数据的Id
     * @param isSpecialContent
     *            是否是专题数据
     * @param title
     * @param type
     *            1是直播 2是直播回看 其他是点播
     */
    public static void showPlayingNotification(Context context, int id, int essId, String localProgramID,
            boolean isSpecialContent, String title, int type) {
        try {

            String mAppName = context.getResources().getString(R.string.app_name);
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // 定义Notification的各种属性
            Intent resultIntent = null;
            // Types 1 and 2 open RadioDetailActivity with channel_id; any other value, such as 3,
            // opens AudioDetailActivity with id, ess_id and is_special_content.
            if (RADIO_TYPE_LIVE == type) {// 直播
                resultIntent = new Intent(context, RadioDetailActivity.class);
                resultIntent.putExtra("channel_id", id);
                resultIntent.putExtra("radio_type", 1);
            } else if (RADIO_TYPE_LIVE_REVIEW == type) {// 直播回看
                resultIntent = new Intent(context, RadioDetailActivity.class);
                resultIntent.putExtra("channel_id", id);
                resultIntent.putExtra("radio_type", 1);
            } else {// 点播
                resultIntent = new Intent(context, AudioDetailActivity.class);
                resultIntent.putExtra("id", id);
                resultIntent.putExtra("ess_id", essId);
                resultIntent.putExtra("is_special_content", isSpecialContent);
            }
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extras, so a tap opens the most recently shown item.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, resultIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setContentTitle(mAppName);// 设置通知栏标题
            builder.setContentInfo("正在播放");
            builder.setContentText(title); // 通知正文
            builder.setContentIntent(contentIntent);
            // Ongoing notifications cannot be swiped away, so cancelPlayingNotification is needed
            // to remove it.
            builder.setOngoing(true);
            Notification notification = builder.build();
            notificationManager.notify(NOTIFICATION_ID_BACKGROUND_PLAYING, notification);
        } catch (Resources.NotFoundException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cancelPlayingNotification(Context context) {
        try {

            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(NOTIFICATION_ID_BACKGROUND_PLAYING);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
