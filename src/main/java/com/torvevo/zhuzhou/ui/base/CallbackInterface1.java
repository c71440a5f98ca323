package com.torvevo.zhuzhou.ui.base;

/**
 * Same as CallbackInterface, but also hands back an isCollected value.
 */
public interface CallbackInterface1 {
    void onComplete(boolean result, int isCollected);
}
