/*
 * Renders a list of Card_ChongxiaoItem entries as single text rows, marking at most one row,
 * chosen by its index, as selected.
 */
package com.veldania.souyue.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldania.huap.R;
import com.veldania.souyue.trade.model.Card_ChongxiaoItem;

public class Card_ChongxiaoAdapter extends CommonBaseAdapter<Card_ChongxiaoItem> {
	private Context context;

	public Card_ChongxiaoAdapter(Context context) {
		this.context = context;
	}

	/**
	 * -1 means no row is selected. The value is read only when rows are bound, so a change shows
	 * after the list redraws.
	 */
	private int selectPos = -1;

	public void setSelectedPosition(int position) {
		selectPos = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.trade_card_chongxiao_item, null);
			holder.chongxiao = (TextView) convertView.findViewById(R.id.chongxiao);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.chongxiao.setText(mDatas.get(position).cname);
		// Both branches are needed because rows are recycled and would otherwise keep an earlier
		// selected state.
		if (selectPos == position) {
			holder.chongxiao.setSelected(true);
		} else {
			holder.chongxiao.setSelected(false);
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView chongxiao;
	}

}
