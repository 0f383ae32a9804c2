/*
 * Draws one row per attendance record held in the inherited mDatas, reusing the list's recycled
 * row when one is handed in and filling its three text views from that record. The raw codes for
 * shift, time, exception and approval kind pass through CardExceptionHandle before display, and
 * the rows come from whatever list setDatas last received.
 */
package com.veldania.souyue.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldania.huap.R;
import com.veldania.souyue.trade.model.Card_CalendarItem;
import com.veldania.souyue.trade.util.CardExceptionHandle;

/** The month's exception records under the calendar: day, time, kind and state. */
public class Card_ExceptionAdapter extends CommonBaseAdapter<Card_CalendarItem.AttenceRecords> {
	private Context context;

	public Card_ExceptionAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against the parent without attaching gives the row the list's layout
			// params, and the list attaches the row itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.trade_card_exception_item, parent, false);
		}
		Card_CalendarItem.AttenceRecords r = mDatas.get(position);
		((TextView) convertView.findViewById(R.id.card_exception_day)).setText(r.cardDay + " "
				+ CardExceptionHandle.getCardShangxiaban(r.shangxiaban) + " " + CardExceptionHandle.getCardStringDisplay(r.cardTime));
		((TextView) convertView.findViewById(R.id.card_exception_kind)).setText(CardExceptionHandle.getCardException(r.isException));
		((TextView) convertView.findViewById(R.id.card_exception_state)).setText(CardExceptionHandle.getCardExamType(r.examType));
		return convertView;
	}
}
