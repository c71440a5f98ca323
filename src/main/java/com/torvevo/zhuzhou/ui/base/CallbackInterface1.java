package com.torvevo.zhuzhou.ui.base;

/**
 * Same as CallbackInterface, but also hands back a raffleForm value.
 */
public interface CallbackInterface1 {
    void onComplete(boolean result, int raffleForm);
}
