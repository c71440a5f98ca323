/*
 * Back-key hook. MainActivity treats a true return as meaning the key was consumed.
 */
package com.torvevo.zhuzhou.ui.base;

public interface OnClickBackKeyListener {
    boolean onClickBackKey();
}
