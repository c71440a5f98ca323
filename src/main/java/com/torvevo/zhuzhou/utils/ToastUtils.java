/*
 * Shows toasts through one static Toast that is made from the App instance on first use and then
 * reused by changing only its text. The short and long variants just pick the duration. Any
 * exception while showing is printed and swallowed.
 */
package com.torvevo.zhuzhou.utils;

import android.content.Context;
import android.widget.Toast;

import com.torvevo.zhuzhou.base.App;

public class ToastUtils {
    public static Toast toast;
    public static Toast showToast(String msg) {
       return showToast(msg, Toast.LENGTH_SHORT);
    }
    public static Toast showToastLong(String msg) {
       return showToast(msg, Toast.LENGTH_LONG);
    }

    public static Toast showToast(String msg, int duration) {
        try{
        // Duration is applied only when the shared toast is first made, so a showToastLong after
        // an earlier showToast still shows with the short duration.
        if (toast == null) {
            toast = Toast.makeText(App.getInstance(), msg, duration);
        } else {
            toast.setText(msg);
        }
        toast.show();}catch (Exception e) {
           e.printStackTrace();
        }
        // Returns null if makeText threw on the very first call.
        return toast;
    }
    /**
     * Builds a fresh toast from the given context on every call and leaves the shared static toast
     * alone.
     */
    protected Toast showShortToast(Context context, String msg) {
        Toast toast = null;
        try{
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            toast.show();
        }catch (Exception e){
            e.printStackTrace();
         }
        return toast;
    }
}
