/*
 * Shows the attendance records of one day, one row per punch. Each row carries the label
 * CardExceptionHandle derives from shangxiaban, the time, the location and a status. Rows whose
 * isException is not "0" are shown as exceptions. For those, the exam-type label from
 * CardExceptionHandle picks the action button's image and decides whether it opens the
 * exception-description screen. A record reaches that screen as a Serializable Bundle entry,
 * together with a localized title.
 */
package com.veldania.souyue.trade.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldania.huap.R;
import com.veldania.souyue.trade.activity.Card_CalenderCommonActivity;
import com.veldania.souyue.trade.fragment.Card_ExceptionDescriptionFragment;
import com.veldania.souyue.trade.model.Card_CalendarItem;
import com.veldania.souyue.trade.util.CardExceptionHandle;

public class Card_ExceptionDetailsAdapter extends CommonBaseAdapter<Card_CalendarItem.AttenceRecords> {
    private Context context;
    /**
     * Cached once in the constructor for the title string passed to the description screen.
     */
    private Resources res;

    private static class ViewHolder {
        private TextView style;
        private TextView card_time;
        private TextView card_location;
        private TextView status;
        private ImageView status_image;
        private Button exception_process;
    }

    public Card_ExceptionDetailsAdapter(Context context) {
        this.context = context;
        res = context.getResources();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.trade_card_exception_detail_item, parent, false);
            holder.style = (TextView) convertView.findViewById(R.id.style);
            holder.card_time = (TextView) convertView.findViewById(R.id.card_time);
            holder.card_location = (TextView) convertView.findViewById(R.id.card_location);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            holder.status_image = (ImageView) convertView.findViewById(R.id.status_image);
            holder.exception_process = (Button) convertView.findViewById(R.id.exception_process);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.style.setText(CardExceptionHandle
                .getCardShangxiaban(mDatas.get(position).shangxiaban));
        holder.card_time.setText(CardExceptionHandle.getCardStringDisplay(mDatas.get(position).cardTime));
        holder.card_location.setText(CardExceptionHandle.getCardStringDisplay(mDatas.get(position).position));
        // Any value other than "0", null included, counts as an exception, because the comparison
        // is made on the literal.
        if (!"0".equals(mDatas.get(position).isException)) {
            // 考勤异常
            holder.exception_process.setVisibility(View.VISIBLE);
            holder.status.setText("考勤异常");
            // The exception colour is parsed from a hex string on every bind; normal rows use a
            // different one below.
            holder.status.setTextColor(Color.parseColor("#f6644b"));
            holder.status_image.setBackgroundResource(R.drawable.trade_card_state_notok);
            String examType = mDatas.get(position).examType;
            // The label returned for examType selects the button state. Unhandled and rejected
            // open the description screen, while pending and expired only swap the image and turn
            // clicks off.
            String cardType = CardExceptionHandle.getCardExamType(examType);
            if ("未处理".equals(cardType)) {
                holder.exception_process.setBackgroundResource(R.drawable.trade_card_nohandle);
                // The listener reads mDatas at click time through the final position, so it sends
                // whatever record sits at that index when tapped.
                holder.exception_process.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", res
                                .getString(R.string.trade_card_exception_descrip));
                        // The whole record goes in under the datas key, so AttenceRecords must be
                        // Serializable for this call.
                        bundle.putSerializable("datas", mDatas.get(position));
                        // Opens the shared calendar host activity with the description fragment
                        // class and the bundle.
                        Card_CalenderCommonActivity.startActivity(context,
                                Card_ExceptionDescriptionFragment.class, bundle);
                    }
                });
            } else if ("待审批".equals(cardType)) {
                holder.exception_process.setBackgroundResource(R.drawable.trade_card_pending);
                // No listener is set here; turning clicks off keeps the button inert for pending
                // requests.
                holder.exception_process.setClickable(false);
            } else if ("已驳回".equals(CardExceptionHandle.getCardExamType(examType))) {
                holder.exception_process.setBackgroundResource(R.drawable.trade_card_dismiss);
                holder.exception_process.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", res
                                .getString(R.string.trade_card_exception_descrip));
                        bundle.putSerializable("datas", mDatas.get(position));
                        Card_CalenderCommonActivity.startActivity(context,
                                Card_ExceptionDescriptionFragment.class, bundle);
                    }
                });
            } else if ("申请过期".equals(cardType)) {
                holder.exception_process.setBackgroundResource(R.drawable.trade_card_expired);
                holder.exception_process.setClickable(false);
            }
        } else {
            // Normal rows hide the button entirely, so none of the exam-type states apply to them.
            holder.exception_process.setVisibility(View.GONE);
            holder.status.setText("考勤正常");
            holder.status.setTextColor(Color.parseColor("#769ae4"));
            holder.status_image.setBackgroundResource(R.drawable.trade_card_state_ok);
        }

        return convertView;
    }

}
