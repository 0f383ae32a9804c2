package com.veldania.souyue.ui;

import android.content.Context;
import android.util.AttributeSet;

/** The app's pager (the news reader's and the trade lists'). */
public class CustomViewPager extends ViewPagerWithTips {
	/**
	 * Adds nothing to ViewPagerWithTips.
	 */
	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
