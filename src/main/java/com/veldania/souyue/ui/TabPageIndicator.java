/*
 * Rebuilds its child tabs from a BaseAdapter. setViewAdapter registers an observer, so each
 * onChanged from the adapter removes all tabs and asks getView for new ones, each with a click
 * listener bound to its position. Selection lives only in the children's selected state, so a
 * rebuild clears it until setCurrentItem is called again.
 */
package com.veldania.souyue.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A row of tabs built from an adapter's views, rebuilt when the adapter's data change. A tap marks
 * the tab selected and tells the listener which view and position were chosen.
 */
public class TabPageIndicator extends LinearLayout {

    public interface OnTabSelectedItemListener {
        void onTabSelectedItem(View itemView, int position);
    }

    private BaseAdapter adapter;
    private OnTabSelectedItemListener listener;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewAdapter(BaseAdapter adapter) {
        // Unregistering from the old adapter stops its changes from rebuilding the tabs. The new
        // adapter must not be null, since registerDataSetObserver is called on it.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        notifyDataSetChanged();
    }

    public void setOnTabSelectedItemListener(OnTabSelectedItemListener listener) {
        this.listener = listener;
    }

    /** Rebuilds the tabs from the adapter. */
    public void notifyDataSetChanged() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            // Passing a null convertView makes every rebuild create new views from the adapter.
            View tab = adapter.getView(i, null, this);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(position);
                    if (listener != null) {
                        listener.onTabSelectedItem(v, position);
                    }
                }
            });
            addView(tab, tabLayoutParams());
        }
    }

    public void setCurrentItem(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // A position outside 0 to count-1 leaves every tab unselected.
            getChildAt(i).setSelected(i == position);
        }
    }

    protected LayoutParams tabLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }
}
