package com.veldania.souyue.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldania.huap.R;

/**
 * A view that refreshes when pulled down from its top: a header line over the refreshable view
 * (the old listener style: onRefresh, the header's time, refresh complete).
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnTimeRefreshListener {
        void onTimeRefresh();
    }

    public interface OnCompleteRefreshListener {
        void onCompleteRefresh();
    }

    protected final T refreshableView;
    private final TextView header;
    private final int touchSlop;
    private OnRefreshListener<T> refreshListener;
    private OnTimeRefreshListener timeListener;
    private OnCompleteRefreshListener completeListener;
    private boolean refreshing;
    private boolean pulling;
    private float downY;
    private String time;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        header.setPadding(pad, pad, pad, pad);
        header.setVisibility(GONE);
        refreshableView = createRefreshableView(context, attrs);
        addHeader(header);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /** Puts the header line above the refreshable view. */
    protected void addHeader(View header) {
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its very top, so a pull down means refresh. */
    protected abstract boolean isReadyForPull();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    public void setOnTimeRefreshListener(OnTimeRefreshListener listener) {
        timeListener = listener;
    }

    public void setOncompleteListener(OnCompleteRefreshListener listener) {
        completeListener = listener;
    }

    /** The time of the last refresh, shown in the header. */
    public void onUpdateTime(String time) {
        this.time = time;
    }

    /** Shows the refreshing header and asks the listener to refresh. */
    public void startRefresh() {
        refreshing = true;
        showHeader(R.string.pull_to_refresh_refreshing);
        if (refreshListener != null) refreshListener.onRefresh(this);
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
        if (completeListener != null) completeListener.onCompleteRefresh();
    }

    private void showHeader(int label) {
        String text = getResources().getString(label);
        header.setText(time == null ? text : text + "\n" + getResources().getString(R.string.pull_to_refresh_time, time));
        header.setVisibility(VISIBLE);
    }

    private int threshold() {
        return (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing) return false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isReadyForPull() && ev.getY() - downY > touchSlop) {
                    pulling = true;
                    if (timeListener != null) timeListener.onTimeRefresh();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) return false;
        float dy = ev.getY() - downY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                showHeader(dy > threshold() ? R.string.pull_to_refresh_release : R.string.pull_to_refresh_pull);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                if (dy > threshold()) {
                    startRefresh();
                } else {
                    header.setVisibility(GONE);
                }
                return true;
        }
        return true;
    }
}
