/*
 * Callback that receives a chosen province, city and district as strings.
 */
package com.torvevo.zhuzhou.ui.user.listeners;

public interface OnAreaPickedListener {
	public void getPickedArea(String province,String city,String district);
}
