package com.veldania.souyue.trade.ui.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A view that wraps a scrollable view and reports a pull from its start (refresh) or from its
 * end (next page) to an {@link OnRefreshListener2}, until {@link #onRefreshComplete()} is called.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which pulls are reported. */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		public boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		public boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected final T mRefreshableView;
	/**
	 * Only pulls from the start are reported until setMode changes this.
	 */
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mOnRefreshListener2;
	/**
	 * Set when a pull is reported and cleared by onRefreshComplete. While it is set, further pulls
	 * are dropped.
	 */
	private boolean mRefreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// This runs inside the base constructor, before subclass fields are assigned, so
		// createRefreshableView must not use them.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Makes the wrapped view. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public Mode getMode() {
		return mMode;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	/** Ends the refresh that a pull started, so the next pull is reported again. */
	public void onRefreshComplete() {
		mRefreshing = false;
		// Callers must call onRefreshComplete after every reported refresh, even a failed one, or
		// no pull is reported again.
		onReset();
	}

	/** Puts the pull indicators back to rest. */
	protected void onReset() {
	}

	/** Reports a pull from the start (true) or the end (false), once until the refresh completes. */
	protected void callRefreshListener(boolean fromStart) {
		if (mRefreshing || mOnRefreshListener2 == null) {
			return;
		}
		// A pull the mode does not permit is dropped without setting the refreshing flag.
		if (fromStart ? !mMode.permitsPullFromStart() : !mMode.permitsPullFromEnd()) {
			return;
		}
		// Set before the callback, so a listener that pulls again gets no second report.
		mRefreshing = true;
		if (fromStart) {
			mOnRefreshListener2.onPullDownToRefresh(this);
		} else {
			mOnRefreshListener2.onPullUpToRefresh(this);
		}
	}
}
