/*
 * Placeholder fragment that adds nothing to BaseFragment. MainActivity's adapter returns it for
 * any tab position it does not match.
 */
package com.torvevo.zhuzhou.ui.basic;

import android.os.Bundle;
import android.view.View;

import com.torvevo.zhuzhou.ui.base.BaseFragment;

public class EmptyFragment extends BaseFragment
{
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// 未开放的模块可将其置为该Fragment
	}
}
