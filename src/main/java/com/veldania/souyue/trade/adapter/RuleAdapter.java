package com.veldania.souyue.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldania.huap.R;
import com.veldania.souyue.trade.model.RuleInfo;

import java.util.List;

/** The rule names of the rule screen's left column, the rule being edited highlighted. */
public class RuleAdapter extends CommonBaseAdapter<RuleInfo> {
	private Context context;
	private int selectedPosition;

	public RuleAdapter(Context context) {
		this.context = context;
	}

	/** The live list: changes to it show after notifyDataSetChanged. */
	public List<RuleInfo> getData() {
		return mDatas;
	}

	public void setData(List<RuleInfo> data) {
		mDatas = data;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.trade_card_rule_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.rule_item_name);
		name.setText(mDatas.get(position).kname);
		name.setSelected(position == selectedPosition);
		return convertView;
	}
}
