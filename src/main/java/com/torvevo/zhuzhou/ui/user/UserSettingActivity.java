/*
 * Settings screen that shows and changes the stored theme, text size, push and Wi-Fi download
 * switches, clears the image cache, starts an update check, and logs the user out. Views and click
 * handlers are bound through xUtils annotations, and onCreate fills the screen from the user
 * singleton, SharedUser and ConfigKeep before any listener is attached. Every choice is written
 * back through ConfigKeep. Picking a different theme stores it, reopens MainActivity and closes
 * this screen. Cache clearing runs on a worker thread and reports back through handler, which
 * re-measures the cache and shows the new size.
 */
package com.torvevo.zhuzhou.ui.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.torvevo.update.TorvevoUpdateAgent;
import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.SharedUser;
import com.torvevo.zhuzhou.bean.User;
import com.torvevo.zhuzhou.common.ConfigKeep;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.ui.basic.MainActivity;
import com.torvevo.zhuzhou.ui.handler.OpenHandler;
import com.torvevo.zhuzhou.ui.setting.TextSizeSetupDialog;
import com.torvevo.zhuzhou.utils.ImageLoaderInterface;
import com.torvevo.zhuzhou.utils.Utils;
import com.torvevo.zhuzhou.utils.ViewUtils;

import java.io.File;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_usersetting)
public class UserSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    @ViewInject(R.id.userHeaderText)
    private TextView userHeaderText;
    @ViewInject(R.id.logout_button)
    private TextView logout_button;
    @ViewInject(R.id.userAddressAdd)
    private TextView userAddressAdd;
    @ViewInject(R.id.pushmessage_on)
    private ToggleButton pushmessage_on;
    @ViewInject(R.id.downvideo_bywifi_on)
    private ToggleButton downvideo_bywifi_on;


    /**
     * Style resource id of the theme in use, read from ConfigKeep with blue as the default;
     * changeTheme compares against it so picking the current theme again does nothing.
     */
    private int curTheme;
    @ViewInject(R.id.yellow_theme_tick)
    private ImageView yellow_theme_tick;
    @ViewInject(R.id.blue_theme_tick)
    private ImageView blue_theme_tick;
    @ViewInject(R.id.red_theme_tick)
    private ImageView red_theme_tick;

    @ViewInject(R.id.red_theme_layout)
    private RelativeLayout red_theme_layout;
    @ViewInject(R.id.blue_theme_layout)
    private RelativeLayout blue_theme_layout;
    @ViewInject(R.id.yellow_theme_layout)
    private RelativeLayout yellow_theme_layout;


    @ViewInject(R.id.build)
    private TextView build;
    @ViewInject(R.id.app_cachesize)
    private TextView app_cachesize;

    private ProgressDialog mDialog;
    /**
     * Formatted disk cache size from the last loadCurrentCacheSize run; it stays null until a size
     * has been computed, and cleancache reuses it in the "cleared" toast.
     */
    private String cacheSize;

    @ViewInject(R.id.textSize_set_text)
    private TextView textSize_set_text;


    private SharedUser sharedUser;

    private User user;

    PackageInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user and SharedUser must be set before initView, which reads user.isLogined, and
        // before the logout handler clears both.
        user = User.getInstance();
        sharedUser = new SharedUser(this);
        initView();
        initData();
        initTextSizeText();
        getBuildCode();
    }

    private void initView() {
        userHeaderText.setText("设置");
        userAddressAdd.setVisibility(View.GONE);
        ViewUtils.setColorToCurrentTheme(logout_button);
        // Logout is offered only to a logged-in user; otherwise the button takes no space.
        if (user.isLogined()) {
            logout_button.setVisibility(View.VISIBLE);
        } else {
            logout_button.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the app's versionName in the build label; if the package lookup fails, the label keeps
     * its layout text.
     */
    private void getBuildCode() {
        PackageManager pm = getPackageManager();
        try {
            info = pm.getPackageInfo(getPackageName(), 0);
            if (info != null) {
                build.setText(info.versionName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initData() {

        curTheme = ConfigKeep.getThemeStyle(R.style.AppTheme_blue);

        loadCurrentCacheSize();

        boolean isAllowPush = ConfigKeep.isAllowPush(true);
        pushmessage_on.setChecked(isAllowPush);
        // The listener is attached only after setChecked, so restoring the stored state fires no
        // toast and no JPush call.
        pushmessage_on.setOnCheckedChangeListener(this);

        boolean isAllowDownload = ConfigKeep.isAllowDownload(true);
        downvideo_bywifi_on.setChecked(isAllowDownload);
        downvideo_bywifi_on.setOnCheckedChangeListener(this);

        int theme = ConfigKeep.getThemeStyle(R.style.AppTheme_blue);
        // AppTheme is the red theme here; any stored id that matches none of the three styles also
        // ticks red, while curTheme keeps that unknown id, so any theme row click will apply.
        switch (theme) {
            case R.style.AppTheme:
                yellow_theme_tick.setVisibility(View.GONE);
                blue_theme_tick.setVisibility(View.GONE);
                red_theme_tick.setVisibility(View.VISIBLE);
                break;
            case R.style.AppTheme_blue:
                yellow_theme_tick.setVisibility(View.GONE);
                blue_theme_tick.setVisibility(View.VISIBLE);
                red_theme_tick.setVisibility(View.GONE);
                break;
            case R.style.AppTheme_yellow:
                yellow_theme_tick.setVisibility(View.VISIBLE);
                blue_theme_tick.setVisibility(View.GONE);
                red_theme_tick.setVisibility(View.GONE);
                break;
            default:
                yellow_theme_tick.setVisibility(View.GONE);
                blue_theme_tick.setVisibility(View.GONE);
                red_theme_tick.setVisibility(View.VISIBLE);
                break;
        }
    }


    @Event(R.id.userBackLayout)
    private void onBackClicked(View view) {
        finish();
    }


    /**
     * 退出登录
     *
     * @param view
     */
    @Event(R.id.logout_button)
    private void onLoginOutClicked(View view) {
        // Clears the in-memory user first, then the copy persisted by SharedUser, so neither keeps
        // the login.
        user.clearUserInfo();
        sharedUser.clearUserInfo();
        showToast("退出成功");
        finish();
    }

    /**
     * 修改字体大小
     *
     * @param view
     */
    @Event(R.id.textSize_set)
    private void changeTextSize(View view) {

        // The callback ignores textZoom and calls initTextSizeText, which re-reads the stored zoom
        // to refresh the label.
        OpenHandler.openTextSizeSetupDialog(UserSettingActivity.this, new TextSizeSetupDialog.onTextSizeSetupChangeListener() {
            @Override
            public void onTextSizeSetupChange(int textZoom) {
                initTextSizeText();
            }
        });

    }

    /**
     * 版本更新
     *
     * @param view
     */
    @Event(R.id.app_version)
    private void appCheck(View view) {
        //检查版本更新
        TorvevoUpdateAgent.forceUpdate(context);
    }

    /**
     * 主题设置
     *
     * @param view
     */
    @Event({R.id.yellow_theme_layout, R.id.blue_theme_layout, R.id.red_theme_layout})
    private void changeTheme(View view) {
        // Each branch runs only when the chosen theme differs from curTheme: it stores the style,
        // moves the tick, updates curTheme, calls reloadTheme, then starts MainActivity and
        // finishes this screen.
        switch (view.getId()) {
            case R.id.yellow_theme_layout:
                if (curTheme != R.style.AppTheme_yellow) {
                    showToast("黄色主题");
                    ConfigKeep.setThemeStyle(R.style.AppTheme_yellow);
                    yellow_theme_tick.setVisibility(View.VISIBLE);
                    blue_theme_tick.setVisibility(View.GONE);
                    red_theme_tick.setVisibility(View.GONE);
                    curTheme = R.style.AppTheme_yellow;
                    reloadTheme();
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;

            case R.id.blue_theme_layout:
                if (curTheme != R.style.AppTheme_blue) {
                    showToast("蓝色主题");
                    ConfigKeep.setThemeStyle(R.style.AppTheme_blue);
                    yellow_theme_tick.setVisibility(View.GONE);
                    blue_theme_tick.setVisibility(View.VISIBLE);
                    red_theme_tick.setVisibility(View.GONE);
                    curTheme = R.style.AppTheme_blue;
                    reloadTheme();
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;

            case R.id.red_theme_layout:
                if (curTheme != R.style.AppTheme) {
                    showToast("红色主题");
                    ConfigKeep.setThemeStyle(R.style.AppTheme);
                    yellow_theme_tick.setVisibility(View.GONE);
                    blue_theme_tick.setVisibility(View.GONE);
                    red_theme_tick.setVisibility(View.VISIBLE);
                    curTheme = R.style.AppTheme;
                    reloadTheme();
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores curTheme under the key "theme" in the saved state bundle.
        outState.putInt("theme", curTheme);
    }

    @Event(R.id.clear_cache)
    private void cleancache(View view) {
        // "0kb" is the text loadCurrentCacheSize shows for an empty cache or when the image loader is not ready.
        // cacheSize stays null until a size has been computed, so both cases report that there is
        // no cache.
        if (!TextUtils.isEmpty(cacheSize) && !"0kb".equals(cacheSize)) {
            mDialog = ProgressDialog.show(context, "", "正在清除缓存...");
            mDialog.setCancelable(false);
            // Clearing runs off the main thread; the one-second sleep keeps the progress dialog on
            // screen at least that long before handler is told to finish.
            new Thread() {
                public void run() {
                    try {
                        ImageLoaderInterface.imageLoader.getDiskCache().clear();
                        ImageLoaderInterface.imageLoader.getMemoryCache().clear();
                        sleep(1000);
                        handler.sendEmptyMessage(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } else {
            showToast("没有缓存，不需要清空");
        }
    }

    /**
     * Built during activity construction on the main thread, so the no-argument Handler binds to
     * the main looper and handleMessage can touch the dialog and views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mDialog.dismiss();
            // cacheSize still holds the size measured before clearing, so the toast reports how
            // much was removed; loadCurrentCacheSize then measures again and updates the label.
            showToast("共清理" + cacheSize + "缓存");
            loadCurrentCacheSize();
        }
    };

    /**
     * Sums the lengths of the files listed directly in the disk cache directory, for example 2048
     * + 1024 bytes gives 3072, and formats the sum with Utils.byteToKbOrMb.
     */
    private void loadCurrentCacheSize() {
        long lengh = 0;
        if (imageLoader != null && imageLoader.isInited()) {

            File[] files = imageLoader.getDiskCache().getDirectory().listFiles();

            // listFiles returns null when the directory is missing or cannot be read, and the
            // total then stays 0.
            if (files != null) {
                for (File f : files) {
                    lengh = lengh + f.length();
                }
            }

            cacheSize = Utils.byteToKbOrMb(lengh);
            app_cachesize.setText(cacheSize);
            p("........loadCurrentCacheSize....cacheSize:" + cacheSize);
        } else {
            // When the loader is not ready, only the label shows "0kb"; cacheSize keeps its
            // previous value.
            app_cachesize.setText("0kb");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        // The switches are told apart by reference: the download switch is only persisted, while
        // the push switch also resumes or stops JPush on the application context before its state
        // is stored.
        if (compoundButton == downvideo_bywifi_on) {
            ConfigKeep.setAllowDownload(isChecked);
            if (isChecked) {
                showToast("打开下载");
            } else {
                showToast("关闭下载");
            }
        } else if (compoundButton == pushmessage_on) {
            if (isChecked) {
                showToast("打开消息推送");
                JPushInterface.resumePush(context.getApplicationContext());
            } else {
                showToast("关闭消息推送");
                JPushInterface.stopPush(context.getApplicationContext());
            }
            ConfigKeep.setAllowPush(isChecked);
        }

    }

    private void initTextSizeText() {
        // NORMAL is the default when nothing is stored; a value matching none of the three
        // constants leaves the label unchanged.
        int textZoom = ConfigKeep.getTextZoom(TextSizeSetupDialog.TEXT_ZOOM_NORMAL);
        switch (textZoom) {
            case TextSizeSetupDialog.TEXT_ZOOM_SMALL:
                textSize_set_text.setText("小");
                break;
            case TextSizeSetupDialog.TEXT_ZOOM_NORMAL:
                textSize_set_text.setText("中");
                break;
            case TextSizeSetupDialog.TEXT_ZOOM_LARGE:
                textSize_set_text.setText("大");
                break;
        }
    }
}
