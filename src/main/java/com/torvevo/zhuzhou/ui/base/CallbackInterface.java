/*
 * Callback interface that receives a single boolean result when an operation completes.
 */
package com.torvevo.zhuzhou.ui.base;

public interface CallbackInterface {
    void onComplete(boolean result);
}
