package com.veldania.souyue.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldania.huap.R;
import com.veldania.souyue.module.HomePageItem;

import java.util.ArrayList;
import java.util.List;

/** The drawer's menu rows: one title each. */
public class SlidingMenuAdapter extends BaseAdapter {
    private final Context context;
    private List<HomePageItem> list = new ArrayList<HomePageItem>();

    public SlidingMenuAdapter(Context context) {
        this.context = context;
    }

    public void SetList(List<HomePageItem> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.slidingmenu_item, null);
        }
        ((TextView) convertView.findViewById(R.id.slidingmenu_item_title)).setText(list.get(position).title());
        return convertView;
    }
}
