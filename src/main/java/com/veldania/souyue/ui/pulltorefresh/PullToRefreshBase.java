package com.veldania.souyue.ui.pulltorefresh;

import android.view.View;

/**
 * The home feed's pull-to-refresh list in the old listener style (onRefresh, the header's time,
 * refresh complete); {@link PullToRefreshListView} builds it on trade.ui.pulltorefresh.library.
 */
public interface PullToRefreshBase<T extends View> {
    /**
     * PullToRefreshListView calls this on pull-down only.
     */
    interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Called each time the header text is built.
     */
    interface OnTimeRefreshListener {
        void onTimeRefresh();
    }

    interface OnCompleteRefreshListener {
        void onCompleteRefresh();
    }
}
