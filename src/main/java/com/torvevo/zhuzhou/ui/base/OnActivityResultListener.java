/*
 * Receives an activity result as a request code, a result code and an Intent.
 */
package com.torvevo.zhuzhou.ui.base;

import android.content.Intent;

public interface OnActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
