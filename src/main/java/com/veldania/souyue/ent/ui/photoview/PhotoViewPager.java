/*
 * Subclasses ViewPager without adding any behaviour: both constructors pass straight to the
 * framework, and the two-argument one lets layouts inflate it.
 */
package com.veldania.souyue.ent.ui.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The pager of PhotoViews. */
public class PhotoViewPager extends ViewPager {
	public PhotoViewPager(Context context) {
		super(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
