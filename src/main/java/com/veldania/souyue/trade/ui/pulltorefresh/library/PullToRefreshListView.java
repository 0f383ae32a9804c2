/*
 * Turns the base class's pull reports into ListView gestures. A touch listener follows drags that
 * start, or arrive, with the list at its top and updates the header text. On release past a sixth
 * of the view's height it calls startRefresh. A scroll listener reports a pull from the end when
 * scrolling stops at the last row. Both paths go through callRefreshListener, which ignores pulls
 * while a refresh runs, and onRefreshComplete hides the header again through onReset.
 */
package com.veldania.souyue.trade.ui.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with one header row (position 0) that shows the pull-down state: dragging down at the
 * top past the threshold and letting go refreshes; scrolling to the last row asks for the next page.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
	private LinearLayout mHeader;
	private TextView mHeaderText;
	/**
	 * A value of -1 means no drag is being tracked; any other value is the y where tracking began.
	 */
	private float mDownY = -1;
	private boolean mPastThreshold;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = new LinearLayout(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeaderText = new TextView(context);
		mHeaderText.setGravity(Gravity.CENTER);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		mHeaderText.setPadding(0, pad, 0, pad);
		mHeaderText.setVisibility(View.GONE);
		mHeader.addView(mHeaderText);
		// The header is not selectable and takes position 0, so getHeaderViewsCount() in isAtEnd
		// counts it.
		mRefreshableView.addHeaderView(mHeader, null, false);
		mRefreshableView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return onListTouch(event);
			}
		});
		mRefreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && isAtEnd()) {
					callRefreshListener(false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
			}
		});
	}

	/**
	 * This runs from the base class constructor, before this class's fields are set, so it must
	 * not use them.
	 */
	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView list = new ListView(context);
		// A cache colour hint of 0 is transparent, so rows don't flash a solid colour while
		// scrolling over a background.
		list.setCacheColorHint(0);
		return list;
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	private boolean isAtStart() {
		return mRefreshableView.getFirstVisiblePosition() == 0
				&& (mRefreshableView.getChildCount() == 0 || mRefreshableView.getChildAt(0).getTop() >= 0);
	}

	/** At the last row, with rows of data (more than the header and footers) in the list. */
	private boolean isAtEnd() {
		ListView l = mRefreshableView;
		int total = l.getCount();
		// For example, with only the header getCount() is 1, so no end pull is reported; with 20
		// rows the count is 21 and the last row is position 20.
		return total > l.getHeaderViewsCount() + l.getFooterViewsCount() && l.getLastVisiblePosition() >= total - 1;
	}

	private boolean onListTouch(MotionEvent event) {
		if (isRefreshing() || !getMode().permitsPullFromStart()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Tracking starts at touch down only if the list is scrolled fully to the top.
			mDownY = isAtStart() ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that began mid-list starts tracking once scrolling brings the list to its
			// top.
			if (mDownY < 0 && isAtStart()) {
				mDownY = event.getY();
			}
			if (mDownY >= 0 && event.getY() > mDownY) {
				// For example, on a 600 px tall view the finger must move more than 100 px below
				// mDownY.
				mPastThreshold = event.getY() - mDownY > getHeight() / 6f;
				mHeaderText.setVisibility(View.VISIBLE);
				mHeaderText.setText(headerText(mPastThreshold ? "松开刷新" : "下拉刷新"));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDownY = -1;
			if (mPastThreshold) {
				mPastThreshold = false;
				startRefresh();
			}
			// If no refresh started (no listener set), nothing will call onRefreshComplete, so the
			// header is hidden here.
			if (!isRefreshing()) {
				mHeaderText.setVisibility(View.GONE);
			}
			break;
		}
		// Returning false lets the ListView handle every event, so the list still scrolls during
		// the pull.
		return false;
	}

	/** Shows the refreshing header and reports a pull from the start. */
	public void startRefresh() {
		mHeaderText.setVisibility(View.VISIBLE);
		mHeaderText.setText(headerText("正在刷新…"));
		callRefreshListener(true);
	}

	/** The header's text for a pull state. */
	protected CharSequence headerText(String state) {
		return state;
	}

	@Override
	protected void onReset() {
		mHeaderText.setVisibility(View.GONE);
	}
}
