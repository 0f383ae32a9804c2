package com.veldania.souyue.trade.ui.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** The row holder shared by the trade list adapters. */
public class ViewHolder {
	public TextView tv_title;
	public TextView tv_desc;
	public ImageView iv_pic;
	public View iv_pic_parent;
	/**
	 * The id of the item that this row's views currently show.
	 */
	public String id;
}
