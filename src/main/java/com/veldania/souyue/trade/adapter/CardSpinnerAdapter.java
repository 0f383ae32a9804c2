package com.veldania.souyue.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldania.huap.R;
import com.veldania.souyue.trade.model.CardSpinnerItem;

import java.util.List;

/** The choices of one drop-down of the employee screen, the chosen one highlighted. */
public class CardSpinnerAdapter extends CommonBaseAdapter<CardSpinnerItem> {
	private Context context;
	private int selectedPosition;

	public CardSpinnerAdapter(Context context, List<CardSpinnerItem> data) {
		this.context = context;
		mDatas = data;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.trade_card_chongxiao_item, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.chongxiao);
		text.setText(mDatas.get(position).content);
		text.setSelected(position == selectedPosition);
		return convertView;
	}
}
