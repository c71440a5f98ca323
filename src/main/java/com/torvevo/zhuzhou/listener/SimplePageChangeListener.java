/*
 * Implements ViewPager.OnPageChangeListener with empty bodies for all three callbacks, so a
 * subclass overrides only those it needs.
 */
package com.torvevo.zhuzhou.listener;

import android.support.v4.view.ViewPager;

/**
 * ViewPager page listener with empty defaults.
 */
public abstract class SimplePageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
