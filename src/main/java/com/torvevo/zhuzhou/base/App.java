/*
 * Application subclass that, at process start, records itself as the shared instance, then sets up
 * xUtils, the image loader, push and the analytics scenario, in that order.
 */
package com.torvevo.zhuzhou.base;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.torvevo.zhuzhou.common.ConfigKeep;
import com.umeng.analytics.MobclickAgent;

import org.xutils.x;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口：初始化xUtils、图片加载、推送和统计。
 */
public class App extends Application {

    /**
     * Set in onCreate, so getInstance returns null until the Application has been created.
     */
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        initImageLoader();
        initPush();
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    private void initImageLoader() {
        // Three loader threads, one cached size per image in memory, and a disk cache of 50 × 1024
        // × 1024 = 52,428,800 bytes.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheSize(50 * 1024 * 1024)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * 推送开关以设置页保存的选择为准（默认打开）。
     */
    private void initPush() {
        JPushInterface.setDebugMode(false);
        // init runs before resumePush or stopPush, and the saved choice is applied again on every
        // start.
        JPushInterface.init(this);
        if (ConfigKeep.isAllowPush(true)) {
            JPushInterface.resumePush(this);
        } else {
            JPushInterface.stopPush(this);
        }
    }
}
