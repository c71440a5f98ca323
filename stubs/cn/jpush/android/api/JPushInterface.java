/*
 * Stand-in for the push service's client interface: no push connection is made; it keeps whether push is
 * stopped, in the app's SharedPreferences so the choice survives a restart.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

public class JPushInterface {

    /** No connection, so nothing to log. */
    public static void setDebugMode(boolean debug) {
    }

    /** No connection to open: the stopped state is read when asked. */
    public static void init(Context context) {
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("stopped", true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).apply();
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("stopped", false);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("push_state", Context.MODE_PRIVATE);
    }
}
