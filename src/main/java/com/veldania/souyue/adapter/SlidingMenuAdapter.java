/*
 * Lists the drawer's HomePageItem entries, one slidingmenu_item per entry showing its title.
 */
package com.veldania.souyue.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldania.huap.R;
import com.veldania.souyue.module.HomePageItem;
import com.veldania.souyue.trade.adapter.CommonBaseAdapter;

import java.util.List;

/** The drawer's menu rows: one title each. */
public class SlidingMenuAdapter extends CommonBaseAdapter<HomePageItem> {
    private final Context context;

    public SlidingMenuAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only swaps the list; the caller has to call notifyDataSetChanged for a shown list to redraw.
     */
    public void SetList(List<HomePageItem> list) {
        mDatas = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no view is recycled; the title is reset on every call.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.slidingmenu_item, null);
        }
        ((TextView) convertView.findViewById(R.id.slidingmenu_item_title)).setText(mDatas.get(position).title());
        return convertView;
    }
}
