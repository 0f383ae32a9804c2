package com.veldania.souyue.trade.ui.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** The row holder shared by the trade list adapters. */
public class ViewHolder {
	public TextView textView1;
	public TextView textView2;
	public ImageView iv_pic;
	public View iv_pic_parent;
	public String id;
}
