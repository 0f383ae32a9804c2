/*
 * Fills one row per item with name and department, an exception text that CardExceptionHandle
 * derives from isException, the punch day and time, and a status label colored according to
 * cardStatus. The items come from mDatas, held by CommonBaseAdapter.
 */
package com.veldania.souyue.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldania.huap.R;
import com.veldania.souyue.trade.model.CardHandleExceptionItem;
import com.veldania.souyue.trade.util.CardExceptionHandle;

/** The approver's requests: who, which punch, what went wrong and where the request stands. */
public class CardHandleExceptionAdapter extends CommonBaseAdapter<CardHandleExceptionItem> {
	private Context context;

	public CardHandleExceptionAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when there is no recycled row; a reused row has every field overwritten
		// below, so no stale text remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.trade_card_handle_exception_item, parent, false);
		}
		CardHandleExceptionItem item = mDatas.get(position);
		((TextView) convertView.findViewById(R.id.exc_name)).setText(item.name + "  " + item.department);
		((TextView) convertView.findViewById(R.id.exc_type)).setText(CardExceptionHandle.getCardException(item.isException));
		((TextView) convertView.findViewById(R.id.exc_time)).setText(item.cardDay + " " + item.cardTime);
		TextView status = (TextView) convertView.findViewById(R.id.exc_status);
		// "1" gives the ok text and color, "2" the refused pair, and any other value, including
		// null or an empty string, the pending pair; equals on the constant tolerates null.
		if ("1".equals(item.cardStatus)) {
			status.setText(R.string.trade_card_exception_ok);
			// The color is set in every branch, so a recycled row never keeps the previous row's
			// color.
			status.setTextColor(context.getResources().getColor(R.color.trade_card_ok));
		} else if ("2".equals(item.cardStatus)) {
			status.setText(R.string.trade_card_exception_refused);
			status.setTextColor(context.getResources().getColor(R.color.trade_card_error));
		} else {
			status.setText(R.string.trade_card_exception_pending);
			status.setTextColor(context.getResources().getColor(R.color.trade_card_pending));
		}
		return convertView;
	}
}
