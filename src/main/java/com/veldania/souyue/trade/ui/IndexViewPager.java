/*
 * Keeps the sliding drawer from taking horizontal swipes while a finger is on the pager. Touch
 * down turns off the drawer's above-content touch mode, and lifting or cancelling the touch turns
 * it back to full screen. setSlidingIntercept must be called first; without a menu the pager
 * behaves as a plain ViewPager.
 */
package com.veldania.souyue.trade.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/** The home ad pager: while a finger is on it the drawer does not take the swipe. */
public class IndexViewPager extends ViewPager {
	private SlidingMenu menu;

	public IndexViewPager(Context context) {
		super(context);
	}

	public IndexViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSlidingIntercept(SlidingMenu menu) {
		this.menu = menu;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (menu != null) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN) {
				menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				// This restores full screen mode whatever the mode was before the touch began.
				menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			}
		}
		// The event always reaches the pager itself, so paging works whether or not a menu is set.
		return super.dispatchTouchEvent(ev);
	}
}
