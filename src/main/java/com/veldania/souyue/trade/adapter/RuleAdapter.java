package com.veldania.souyue.trade.adapter;

import android.content.Context;

import com.veldania.huap.R;
import com.veldania.souyue.trade.model.RuleInfo;

import java.util.List;

/** The rule names of the rule screen's left column, the rule being edited highlighted. */
public class RuleAdapter extends SelectableTextAdapter<RuleInfo> {

	public RuleAdapter(Context context) {
		super(context, R.layout.trade_card_rule_item, R.id.rule_item_name);
	}

	/** The live list: changes to it show after notifyDataSetChanged. */
	public List<RuleInfo> getData() {
		return mDatas;
	}

	public void setData(List<RuleInfo> data) {
		// Unlike setDatas, this neither refreshes the list nor turns null into an empty list.
		mDatas = data;
	}

	@Override
	protected String text(RuleInfo item) {
		return item.kname;
	}
}
