/*
 * A LinearLayout that inflates one of two item layouts into itself, picked by isCenter, and
 * exposes the image, title and subtitle views found there. setText styles the title with a color
 * string and a size in sp.
 */
package com.veldania.souyue.trade.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldania.huap.R;
import com.veldania.souyue.utils.StringUtils;

public class SoDuKuView extends LinearLayout {
	private View view;
	private ImageView iv;
	private TextView tv;
	private TextView subTv;

	public SoDuKuView(Context context, AttributeSet attrs, boolean isCenter) {
		super(context, attrs);
		if (isCenter) {
			view = LayoutInflater.from(context).inflate(
					R.layout.trade_soduku_item, this, true);
		} else {
			view = LayoutInflater.from(context).inflate(
					R.layout.trade_soduku_item2, this, true);
		}

		iv = (ImageView) view.findViewById(R.id.iv_items);
		tv = (TextView) view.findViewById(R.id.tv_items);
		subTv = (TextView) view.findViewById(R.id.tv_subitems);
	}

	public SoDuKuView(Context context, boolean isCenter) {
		this(context, null, isCenter);
	}

	public ImageView getImage() {
		return iv;
	}

	public TextView getTv() {
		return tv;
	}

	public TextView getSubTv() {
		return subTv;
	}

	public void setText(String text, String color, Float textSize) {
		tv.setText(text);
		// An empty or null color falls back to black. A non-empty color must be a form
		// Color.parseColor accepts, such as "#FF0000", or the call throws.
		if (!StringUtils.isEmpty(color)) {
			tv.setTextColor(Color.parseColor(color));
		} else {
			tv.setTextColor(Color.parseColor("#000000"));
		}
		// textSize is unboxed here, so the caller must pass a non-null Float.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
	}
	
}
