/*
 * Adapts the trade package's pull-to-refresh list to the old listener style. One OnRefreshListener
 * is wrapped so that only pull-downs reach it. The header text gets a second line with the time
 * last passed to onUpdateTime. The time listener is told whenever the header text is built, and
 * the complete listener after a refresh finishes.
 */
package com.veldania.souyue.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.veldania.huap.R;

/** The trade package's pull-to-refresh list with the old listeners and the last refresh time in its header. */
public class PullToRefreshListView extends com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshListView
        implements PullToRefreshBase<ListView> {
    private OnTimeRefreshListener timeListener;
    private OnCompleteRefreshListener completeListener;
    private String time;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only a pull-down calls the listener, passing this list as the view; a pull-up does nothing.
     */
    public void setOnRefreshListener(final OnRefreshListener<ListView> listener) {
        setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshBase<ListView> v) {
                listener.onRefresh(PullToRefreshListView.this);
            }

            @Override
            public void onPullUpToRefresh(com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshBase<ListView> v) {
            }
        });
    }

    public void setOnTimeRefreshListener(OnTimeRefreshListener listener) {
        timeListener = listener;
    }

    public void setOncompleteListener(OnCompleteRefreshListener listener) {
        completeListener = listener;
    }

    /**
     * Goes to the inner ListView, not to this wrapper.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    /** The time of the last refresh, shown in the header. */
    public void onUpdateTime(String time) {
        this.time = time;
    }

    @Override
    protected CharSequence headerText(String state) {
        // The time listener hears of every header rebuild; with no time set the state text shows
        // alone, otherwise the pull_to_refresh_time line with the time follows on a new line.
        if (timeListener != null) timeListener.onTimeRefresh();
        return time == null ? state : state + "\n" + getResources().getString(R.string.pull_to_refresh_time, time);
    }

    @Override
    public void onRefreshComplete() {
        // The complete listener runs only after the base class has handled completion.
        super.onRefreshComplete();
        if (completeListener != null) completeListener.onCompleteRefresh();
    }
}
