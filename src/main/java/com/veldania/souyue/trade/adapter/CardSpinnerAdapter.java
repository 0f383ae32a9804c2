package com.veldania.souyue.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldania.huap.R;
import com.veldania.souyue.trade.model.CardSpinnerItem;

import java.util.List;

/** The choices of one drop-down of the employee screen, the chosen one highlighted. */
public class CardSpinnerAdapter extends BaseAdapter {
	private Context context;
	private List<CardSpinnerItem> data;
	private int selectedPosition;

	public CardSpinnerAdapter(Context context, List<CardSpinnerItem> data) {
		this.context = context;
		this.data = data;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public CardSpinnerItem getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.trade_card_chongxiao_item, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.chongxiao);
		text.setText(data.get(position).content);
		text.setSelected(position == selectedPosition);
		return convertView;
	}
}
