/*
 * Turns a rightward swipe that starts at the left edge into a back key press. Whether it is
 * enabled is decided in onCreate from the activity's EnableSwipeback answer, and setSwipeEnabled
 * can change that later. Only DOWN, UP and CANCEL are examined, and only the UP that fires back is
 * reported as consumed.
 */
package com.torvevo.zhuzhou.ui.basic;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * 右滑返回：实现EnableSwipeback且canSwipe()为true的界面，从左边缘向右滑过三分之一屏宽时，
 * 按返回键处理（界面自己的返回键逻辑照常生效）。
 */
public class AisenActivityHelper {

    public interface EnableSwipeback {
        boolean canSwipe();
    }

    /**
     * Fractions of the window width: at 1080 px, a gesture must start within 108 px of the left
     * edge and travel at least 360 px.
     */
    private static final float EDGE_RATIO = 0.1f;
    private static final float DISTANCE_RATIO = 1f / 3;

    private final Activity activity;
    private boolean swipeEnabled;
    private boolean tracking;
    private float downX, downY;

    public AisenActivityHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 在界面onCreate时记录是否允许右滑返回。
     */
    public void onCreate() {
        swipeEnabled = activity instanceof EnableSwipeback && ((EnableSwipeback) activity).canSwipe();
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    /**
     * 由界面的dispatchTouchEvent调用；返回true表示本次手势已作为返回处理。
     */
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return false;
        }
        int width = activity.getWindow().getDecorView().getWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                // A zero width, as before the window is laid out, disables tracking for that
                // gesture.
                tracking = width > 0 && downX <= width * EDGE_RATIO;
                break;
            case MotionEvent.ACTION_UP:
                if (tracking) {
                    tracking = false;
                    float dx = ev.getRawX() - downX;
                    float dy = Math.abs(ev.getRawY() - downY);
                    // The swipe must also be mostly horizontal: dx 400 with a vertical drift of
                    // 250 fails, because 400 is not more than 500.
                    if (dx >= width * DISTANCE_RATIO && dx > dy * 2) {
                        // Sending both DOWN and UP makes a full key press, so the activity's
                        // onBackPressed, including any back-key listener, runs as it does for a
                        // real back press.
                        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                break;
        }
        return false;
    }
}
