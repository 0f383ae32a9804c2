package com.veldania.souyue.trade.adapter;

import android.content.Context;

import com.veldania.huap.R;
import com.veldania.souyue.trade.model.CardSpinnerItem;

import java.util.List;

/** The choices of one drop-down of the employee screen, the chosen one highlighted. */
public class CardSpinnerAdapter extends SelectableTextAdapter<CardSpinnerItem> {

	public CardSpinnerAdapter(Context context, List<CardSpinnerItem> data) {
		super(context, R.layout.trade_card_chongxiao_item, R.id.chongxiao);
		// The list is used as given, not copied, so later changes to it show after
		// notifyDataSetChanged.
		mDatas = data;
	}

	@Override
	protected String text(CardSpinnerItem item) {
		return item.content;
	}
}
