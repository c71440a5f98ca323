package com.torvevo.zhuzhou.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止手指滑动的ViewPager
 */
public class MyViewPager extends ViewPager {


	/**
	 * While false, both touch methods below refuse the event. Programmatic setCurrentItem calls
	 * are not affected.
	 */
	private boolean isCanScroll = true;
	
	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanScroll(boolean isCanScroll) {
		this.isCanScroll = isCanScroll;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false means the pager ignores the drag, so no page change happens by finger.
		if (!isCanScroll) {
			return false;
		} else {
			return super.onTouchEvent(ev);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Not intercepting while disabled lets child views inside the pages keep receiving their
		// touches.
		if (!isCanScroll) {
			return false;
		} else {
			return super.onInterceptTouchEvent(ev);
		}
	}
}
