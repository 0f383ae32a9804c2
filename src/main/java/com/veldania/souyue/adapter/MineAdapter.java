/*
 * Shows the personal center's MineListInfo rows from the list given to the constructor, using a
 * separator layout for type 0 rows and an item layout for the rest.
 */
package com.veldania.souyue.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldania.huap.R;
import com.veldania.souyue.trade.adapter.CommonBaseAdapter;
import com.veldania.souyue.module.MineListInfo;

import java.util.List;

/** The personal center's rows: icon, title and note; type 0 rows are blank separators. */
public class MineAdapter extends CommonBaseAdapter<MineListInfo> {
    private final Context context;

    public MineAdapter(Context context, List<MineListInfo> list) {
        this.context = context;
        mDatas = list;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep separator and item views apart, so a recycled convertView always
        // matches its row's layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with the branch in getView: type 0 maps to view type 0, and any other type
        // maps to 1.
        return mDatas.get(position).getType() == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MineListInfo info = mDatas.get(position);
        if (info.getType() == 0) {
            // A separator needs no data, so a recycled one is returned unchanged.
            return convertView != null ? convertView : View.inflate(context, R.layout.mine_list_separator, null);
        }
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.mine_list_item, null);
        }
        ((ImageView) convertView.findViewById(R.id.mine_item_img)).setImageResource(info.getImgId());
        ((TextView) convertView.findViewById(R.id.mine_item_title)).setText(info.getTitle());
        ((TextView) convertView.findViewById(R.id.mine_item_content)).setText(info.getContent());
        return convertView;
    }
}
