/*
 * Wraps the player view and rescales its time values by 1000: positions and durations read out are
 * multiplied, and seek targets passed in are divided, so callers work in the scaled unit
 * throughout.
 */
package com.torvevo.zhuzhou.ui.player;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.cyberplayer.core.BVideoView;

public class MVideoView extends BVideoView{

	public MVideoView(Context context, AttributeSet attrs, int defStyle,
			String ak) {
		super(context, attrs, defStyle, ak);
	}

	public MVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MVideoView(Context context, AttributeSet attrs, String ak) {
		super(context, attrs, ak);
	}

	public MVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MVideoView(Context context, String ak) {
		super(context, ak);
	}

	public MVideoView(Context context) {
		super(context);
	}
	
	/**
	 * A base position of 12 is returned as 12000; seekTo(12000) passes 12.0 back down, keeping
	 * both directions consistent.
	 */
	public int getCurrentPosition(){
		return super.getCurrentPosition() * 1000;
	}
	
	public int getDuration(){
		return super.getDuration() * 1000;
	}

	public void seekTo(double time) {
		super.seekTo(time / 1000);
	}
}
