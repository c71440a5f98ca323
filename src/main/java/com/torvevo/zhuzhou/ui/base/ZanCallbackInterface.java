/*
 * Callback that delivers a boolean result together with an integer isZaned value.
 */
package com.torvevo.zhuzhou.ui.base;

public interface ZanCallbackInterface {
    void onComplete(boolean result, int isZaned);
}
