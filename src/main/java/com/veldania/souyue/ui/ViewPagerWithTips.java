package com.veldania.souyue.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager that tells its OnBeginListener when the user swipes right on its first page (past the
 * beginning), for touches that start below the top edge.
 */
public class ViewPagerWithTips extends ViewPager {
	public interface OnBeginListener {
		void onBeginListener();
	}

	private OnBeginListener onBeginListener;
	private int topEdge;
	private float downX, downY;

	public ViewPagerWithTips(Context context) {
		super(context);
	}

	public ViewPagerWithTips(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTopEdge(int topEdge) {
		this.topEdge = topEdge;
	}

	public void setOnBeginListener(OnBeginListener listener) {
		onBeginListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Remembers where the touch went down, so the release can be measured against it.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && onBeginListener != null && getCurrentItem() == 0
				&& downY > topEdge && ev.getX() - downX > getWidth() / 4) {
			// Fires on release only when all hold: first page, the touch went down below topEdge,
			// and the finger moved right more than a quarter of the width (over 270 px on a 1080
			// px pager).
			onBeginListener.onBeginListener();
		}
		// Every event still reaches the pager, so it pages as usual.
		return super.dispatchTouchEvent(ev);
	}
}
