package com.veldania.souyue.trade.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldania.huap.R;
import com.veldania.souyue.trade.ui.helper.ViewHolder;

/** The row helpers of the news list template (trade_news_list_item1) that other lists reuse. */
public class NewsAdapter {

	/**
	 * The row must hold tv_news_title, iv_pic_parent and iv_pic; position is not used.
	 */
	public static void findView(int position, ViewHolder holder, View convertView) {
		holder.tv_title = (TextView) convertView.findViewById(R.id.tv_news_title);
		holder.iv_pic_parent = convertView.findViewById(R.id.iv_pic_parent);
		holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
	}

	/** Every row of this template shows its picture. */
	public static void setVisiblity(int position, View convertView, ViewHolder holder) {
		holder.iv_pic_parent.setVisibility(View.VISIBLE);
	}

	/** Every other row's picture is drawn round-framed. */
	public static void setCircle(int position, ViewHolder holder) {
		// Even positions (0, 2, 4…) get the round frame, odd ones the plain frame.
		holder.iv_pic_parent.setBackgroundResource(position % 2 == 0 ? R.drawable.trade_pic_frame_round : R.drawable.trade_pic_frame);
	}
}
