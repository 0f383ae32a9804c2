package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.veldania.huap.R;
import com.veldania.souyue.ui.TabPageIndicator;

/**
 * The app's tab strip over a pager (it lives in this package in the app, it is not part of
 * support-v4). When its adapter's data change it marks the tab of the page the pager of its
 * screen shows, and a tab tap turns that pager to the tab's page. With the inner style the
 * selected tab's underline (view_separate) is shown.
 */
public class InnerTabPageIndicator extends TabPageIndicator {
	/**
	 * Whether the selected tab shows its view_separate underline.
	 */
	private boolean innerStyle;

	public InnerTabPageIndicator(Context context) {
		super(context);
	}

	public InnerTabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInnerIndicatorStyle(boolean inner) {
		innerStyle = inner;
	}

	@Override
	public void notifyDataSetChanged() {
		// Super runs first so the tabs exist before the pager's page is marked on them.
		super.notifyDataSetChanged();
		ViewPager pager = pager();
		if (pager != null && pager.getAdapter() != null) {
			setCurrentItem(pager.getCurrentItem());
		}
	}

	@Override
	public void setCurrentItem(int position) {
		super.setCurrentItem(position);
		// INVISIBLE keeps the underline's space, so tab heights stay the same whether or not a tab
		// is selected.
		for (int i = 0; i < getChildCount(); i++) {
			View line = getChildAt(i).findViewById(R.id.view_separate);
			if (line != null) {
				line.setVisibility(innerStyle && i == position ? View.VISIBLE : View.INVISIBLE);
			}
		}
		ViewPager pager = pager();
		// The pager only turns when it shows another page, so passing its current page leaves it
		// alone; false turns it without animation.
		if (pager != null && pager.getAdapter() != null && pager.getCurrentItem() != position) {
			pager.setCurrentItem(position, false);
		}
	}

	/** The pager beside this strip: the first ViewPager child of the nearest ancestor that has one. */
	private ViewPager pager() {
		// Returns null when no ancestor holds a ViewPager.
		for (ViewParent p = getParent(); p instanceof ViewGroup; p = p.getParent()) {
			ViewGroup group = (ViewGroup) p;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (group.getChildAt(i) instanceof ViewPager) {
					return (ViewPager) group.getChildAt(i);
				}
			}
		}
		return null;
	}
}
