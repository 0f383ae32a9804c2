/*
 * Fills a loading area with a spinner and a text line, and switches it between loading,
 * network-error and no-data states; goneLoading hides the area. isLoading tracks the state. A tap
 * on the area retries only when not loading: it goes back to loading and calls clickRefresh. The
 * helper starts in the loading state.
 */
package com.veldania.souyue.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldania.huap.R;

/**
 * The loading area of a list screen (the view with id ll_data_loading): a spinner while loading,
 * then a tap-to-retry message on a network error or a "no data" note.
 */
public class ProgressBarHelper {
    public interface ProgressBarClickListener {
        void clickRefresh();
    }

    public boolean isLoading = true;
    private final View root;
    private ProgressBar bar;
    private TextView text;
    private ProgressBarClickListener listener;

    public ProgressBarHelper(Activity activity, View view) {
        // A null view means the area is looked up by id in the activity; if that finds nothing
        // too, every state call only updates isLoading.
        root = view != null ? view : activity.findViewById(R.id.ll_data_loading);
        // Only a ViewGroup gets the spinner and text; for any other view, bar and text stay null
        // and only the visibility changes.
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            if (group instanceof LinearLayout) {
                ((LinearLayout) group).setGravity(Gravity.CENTER);
            }
            bar = new ProgressBar(activity);
            text = new TextView(activity);
            text.setText(R.string.loading);
            group.addView(bar);
            group.addView(text);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignoring taps while loading keeps one retry from starting twice. For
                    // example, after showNetError a first tap retries, and a second tap before a
                    // result does nothing.
                    if (!isLoading && listener != null) {
                        showLoading();
                        listener.clickRefresh();
                    }
                }
            });
        }
        showLoading();
    }

    public void setProgressBarClickListener(ProgressBarClickListener listener) {
        this.listener = listener;
    }

    public void showLoading() {
        show(true, R.string.loading);
    }

    public void goneLoading() {
        isLoading = false;
        if (root != null) root.setVisibility(View.GONE);
    }

    public void showNetError() {
        show(false, R.string.net_error_retry);
    }

    public void showNoData() {
        show(false, R.string.no_data);
    }

    private void show(boolean loading, int msg) {
        isLoading = loading;
        if (root == null) return;
        root.setVisibility(View.VISIBLE);
        if (bar != null) bar.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (text != null) text.setText(msg);
    }
}
