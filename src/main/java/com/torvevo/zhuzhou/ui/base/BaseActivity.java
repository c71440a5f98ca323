/*
 * Base for activities that applies the saved theme, runs xUtils view injection once and forwards
 * lifecycle, back-key, activity-result and touch events to optional collaborators. Injection
 * happens in onCreate for classes carrying @ContentView anywhere below BaseActivity, and otherwise
 * on the first setContentView call. Touches go to AisenActivityHelper first for the edge-swipe
 * back gesture, and back presses go to the registered OnClickBackKeyListener before the default
 * handling. Each of these hooks holds a single listener, so setting another replaces the previous
 * one. A single reused progress dialog backs showDialog and dismissDialog and is closed in
 * onDestroy.
 */
package com.torvevo.zhuzhou.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.common.ConfigKeep;
import com.torvevo.zhuzhou.ui.basic.AisenActivityHelper;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;
import com.torvevo.zhuzhou.utils.ToastUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

/**
 * 所有界面的基类：主题、xUtils注入、提示框、返回键和生命周期的转发。
 * 带@ContentView的界面在onCreate里注入；自己调用setContentView的界面在那时注入。
 */
public class BaseActivity extends AppCompatActivity implements ImageLoaderInterface, LifeCycleInterface,
        View.OnTouchListener {

    protected final String TAG = getClass().getSimpleName();
    protected Activity context;
    protected OnClickBackKeyListener onClickBackKeyListener;
    private OnLifeCycleChangeListener onLifeCycleChangeListener;
    private OnActivityResultListener onActivityResultListener;
    private AisenActivityHelper activityHelper;
    private ProgressDialog progressDialog;
    private boolean injected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        // setTheme must run before super.onCreate so the theme is in place before the window and
        // any views are created.
        setTheme(getThemeStyle());
        super.onCreate(savedInstanceState);
        activityHelper = new AisenActivityHelper(this);
        activityHelper.onCreate();
        if (hasContentView(getClass())) {
            inject();
        }
    }

    private static boolean hasContentView(Class<?> type) {
        // Walks up the class chain, so a subclass of an annotated activity is also injected in
        // onCreate; BaseActivity itself and classes above it are not checked.
        while (type != null && type != BaseActivity.class) {
            if (type.getAnnotation(ContentView.class) != null) {
                return true;
            }
            type = type.getSuperclass();
        }
        return false;
    }

    private void inject() {
        if (!injected) {
            // The flag is set before injecting, so a setContentView call made while injection runs
            // re-enters inject() and returns without injecting twice.
            injected = true;
            x.view().inject(this);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        inject();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        inject();
    }

    /**
     * 当前保存的主题，未设置时为蓝色主题。
     */
    public static int getThemeStyle() {
        return ConfigKeep.getThemeStyle(R.style.AppTheme_blue);
    }

    /**
     * 主题改变后重新应用到当前界面；已打开的界面在重建时取新主题。
     */
    public void reloadTheme() {
        setTheme(getThemeStyle());
    }

    public AisenActivityHelper getActivityHelper() {
        return activityHelper;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the helper reports a completed swipe-back, that UP event is consumed and never
        // reaches the views.
        if (activityHelper != null && activityHelper.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 界面内控件（如网页）的触摸监听：右滑返回已在dispatchTouchEvent里处理，这里不拦截。
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets views that use this listener keep their normal touch handling.
        return false;
    }

    /**
     * 返回键先交给绑定的监听（如播放器退出全屏），它不处理时才关闭界面。
     */
    @Override
    public void onBackPressed() {
        if (onClickBackKeyListener != null && onClickBackKeyListener.onClickBackKey()) {
            return;
        }
        super.onBackPressed();
    }

    public void setOnClickBackKeyListener(OnClickBackKeyListener onClickBackKeyListener) {
        this.onClickBackKeyListener = onClickBackKeyListener;
    }

    @Override
    public void setOnLifeCycleChangeListener(OnLifeCycleChangeListener listener) {
        this.onLifeCycleChangeListener = listener;
    }

    public void setOnActivityResultListener(OnActivityResultListener listener) {
        this.onActivityResultListener = listener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (onActivityResultListener != null) {
            onActivityResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listener calls follow the superclass call for start, resume, pause and stop, and come
        // before it in onDestroy.
        if (onLifeCycleChangeListener != null) {
            onLifeCycleChangeListener.onLifeCycleStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (onLifeCycleChangeListener != null) {
            onLifeCycleChangeListener.onLifeCycleResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (onLifeCycleChangeListener != null) {
            onLifeCycleChangeListener.onLifeCyclePause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (onLifeCycleChangeListener != null) {
            onLifeCycleChangeListener.onLifeCycleStop();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before super.onDestroy so its window is not left attached to a
        // destroyed activity.
        dismissDialog();
        if (onLifeCycleChangeListener != null) {
            onLifeCycleChangeListener.onLifeCycleDestroy();
        }
        super.onDestroy();
    }

    public void showToast(String msg) {
        ToastUtils.showToast(msg);
    }

    /**
     * 显示一个不可取消的等待框，再次调用只更换文字。
     */
    public void showDialog(String msg) {
        // A finishing activity cannot show a new window, so the call is ignored in that case.
        if (isFinishing()) {
            return;
        }
        // The dialog cannot be cancelled by back or by outside taps, so every showDialog needs a
        // matching dismissDialog, or onDestroy, to close it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(msg);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissDialog() {
        // Does nothing when no dialog was ever created or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showProgressDialog(String msg) {
        showDialog(msg);
    }

    public void dismissProgressDialog() {
        dismissDialog();
    }

    /**
     * 调试输出
     */
    public void p(String msg) {
        // String.valueOf writes a null message as the text "null".
        Log.i(TAG, String.valueOf(msg));
    }
}
