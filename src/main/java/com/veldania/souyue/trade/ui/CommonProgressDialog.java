/*
 * Shows a loading dialog built in code rather than from a layout: a spinner followed by a text
 * line. The text starts as the trade_loading string until setMessage replaces it.
 */
package com.veldania.souyue.trade.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldania.huap.R;

/** A small modal spinner with an optional message. */
public class CommonProgressDialog extends Dialog {
	private TextView message;

	public CommonProgressDialog(Context context) {
		super(context);
		// LinearLayout defaults to horizontal, so the spinner sits to the left of the message.
		LinearLayout root = new LinearLayout(context);
		root.setGravity(Gravity.CENTER);
		root.setPadding(30, 30, 30, 30);
		root.addView(new ProgressBar(context));
		message = new TextView(context);
		message.setText(R.string.trade_loading);
		root.addView(message);
		setContentView(root);
	}

	public static CommonProgressDialog createDialog(Context context) {
		return new CommonProgressDialog(context);
	}

	public void setMessage(String text) {
		message.setText(text);
	}
}
