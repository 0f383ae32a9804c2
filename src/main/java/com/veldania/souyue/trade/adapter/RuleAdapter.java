package com.veldania.souyue.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldania.huap.R;
import com.veldania.souyue.trade.model.RuleInfo;

import java.util.ArrayList;
import java.util.List;

/** The rule names of the rule screen's left column, the rule being edited highlighted. */
public class RuleAdapter extends BaseAdapter {
	private Context context;
	private List<RuleInfo> data = new ArrayList<RuleInfo>();
	private int selectedPosition;

	public RuleAdapter(Context context) {
		this.context = context;
	}

	/** The live list: changes to it show after notifyDataSetChanged. */
	public List<RuleInfo> getData() {
		return data;
	}

	public void setData(List<RuleInfo> data) {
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
	public RuleInfo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.trade_card_rule_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.rule_item_name);
		name.setText(data.get(position).kname);
		name.setSelected(position == selectedPosition);
		return convertView;
	}
}
