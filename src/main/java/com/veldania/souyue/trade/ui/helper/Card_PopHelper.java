/*
 * Wraps a focusable PopupWindow holding a list, inflated from a layout and filled by the caller's
 * adapter, and shows it as a drop-down under an anchor. Both constructors make the window 217dp
 * wide. The height is a fixed 160dp once the adapter has four or more items, so the list scrolls,
 * and the content height otherwise. The second constructor also tints the popup's root and scrolls
 * the list to a given position. The listener setters and size setters forward to the list or the
 * window.
 */
package com.veldania.souyue.trade.ui.helper;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.veldania.huap.R;
import com.veldania.souyue.ent.util.DensityUtil;

public class Card_PopHelper {

	private PopupWindow popupWindow;

	private ListView listView;
	
	private RelativeLayout popLayoutView;

	public Card_PopHelper(Context ctx, int bgColor, BaseAdapter listViewAdapter) {
		View pop_view = LayoutInflater.from(ctx).inflate(
				R.layout.trade_card_chongxiaopop, null);
		listView = (ListView) pop_view.findViewById(R.id.content);
		listView.setAdapter(listViewAdapter);
		int w = DensityUtil.dip2px(ctx, 217);
		int h = 0;
		// The item count is read only once, here. A later change to the adapter does not resize
		// the window: going from 3 to 6 items keeps WRAP_CONTENT.
		if (listViewAdapter.getCount() >= 4) {
			h = DensityUtil.dip2px(ctx, 160);
		} else {
			h = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		// The last argument makes the window focusable. Outside-touchable together with a non-null
		// background lets a tap outside the window dismiss it.
		popupWindow = new PopupWindow(pop_view, w, h, true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(bgColor));
		// Scales the background drawable to about 85% opacity (217 of 255).
		popupWindow.getBackground().setAlpha(217);
	}
	public Card_PopHelper(Context ctx, int bgColor, BaseAdapter listViewAdapter,int rootColor,int currentPos) {
		View pop_view = LayoutInflater.from(ctx).inflate(
				R.layout.trade_card_chongxiaopop, null);
		popLayoutView = (RelativeLayout) pop_view.findViewById(R.id.poproot);
		popLayoutView.setBackgroundColor(rootColor);
		listView = (ListView) pop_view.findViewById(R.id.content);
		listView.setAdapter(listViewAdapter);
		// Done before the window is shown, so the list opens already scrolled to currentPos.
		listView.setSelection(currentPos);// 选中当前item
		int w = DensityUtil.dip2px(ctx, 217);
		int h = 0;
		if (listViewAdapter.getCount() >= 4) {
			h = DensityUtil.dip2px(ctx, 160);
		} else {
			h = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		popupWindow = new PopupWindow(pop_view, w, h, true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(bgColor));
		popupWindow.getBackground().setAlpha(217);
	}

	/**
	 * A null listener is ignored, so an earlier listener cannot be cleared through this method.
	 */
	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		if (listener != null) {
			popupWindow.setOnDismissListener(listener);
		}
	}

	public void setOnPopItemClickListener(AdapterView.OnItemClickListener listener) {
		if (listener != null) {
			listView.setOnItemClickListener(listener);
		}
	}

	public void showAsDropDown(View anchor, int xoff, int yoff) {
		popupWindow.showAsDropDown(anchor, xoff, yoff);
	}

	public int getWidth() {
		return popupWindow.getWidth();
	}

	public int getHeight() {
		return popupWindow.getHeight();
	}

	public void setWidth(int w) {
		popupWindow.setWidth(w);
	}

	public void setHeight(int h) {
		popupWindow.setHeight(h);
	}

	/**
	 * This builds a fresh drawable, so the 217 alpha from the constructor does not carry over, and
	 * bgColor is drawn at its own alpha.
	 */
	public void setBackgroundColor(int bgColor) {
		popupWindow.setBackgroundDrawable(new ColorDrawable(bgColor));
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
