package com.veldania.souyue.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/** A list that refreshes when pulled down from its first row. */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context);
        list.setId(android.R.id.list);
        return list;
    }

    /** The header is the list's first row (position 0), as the list's users count on. */
    @Override
    protected void addHeader(View header) {
        LinearLayout holder = new LinearLayout(getContext());
        holder.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshableView.addHeaderView(holder, null, false);
    }

    @Override
    protected boolean isReadyForPull() {
        return refreshableView.getFirstVisiblePosition() == 0
                && (refreshableView.getChildCount() == 0 || refreshableView.getChildAt(0).getTop() >= 0);
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        refreshableView.setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        refreshableView.setOnScrollListener(listener);
    }
}
