package com.veldania.souyue.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A row of tabs built from an adapter's views. A tap marks the tab selected and tells the
 * listener which view and position were chosen.
 */
public class TabPageIndicator extends LinearLayout {

    public interface OnTabSelectedItemListener {
        void onTabSelectedItem(View itemView, int position);
    }

    private BaseAdapter adapter;
    private OnTabSelectedItemListener listener;
    private int selected;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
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
        if (selected >= count) {
            selected = 0;
        }
        for (int i = 0; i < count; i++) {
            final int position = i;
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
        setCurrentItem(selected);
    }

    public void setCurrentItem(int position) {
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    protected LayoutParams tabLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }
}
