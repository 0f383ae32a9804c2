/*
 * Subclasses supply the row layout, its text view id and text(item), and getView fills each row
 * and marks the row at selectedPosition as selected.
 */
package com.veldania.souyue.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** A list of one text a row, the chosen row highlighted. */
public abstract class SelectableTextAdapter<T> extends CommonBaseAdapter<T> {
	private final Context context;
	private final int layout;
	private final int textId;
	/**
	 * Starts at 0, so the first row is highlighted until this is set; setting it doesn't redraw,
	 * so the caller must call notifyDataSetChanged.
	 */
	private int selectedPosition;

	protected SelectableTextAdapter(Context context, int layout, int textId) {
		this.context = context;
		this.layout = layout;
		this.textId = textId;
	}

	protected abstract String text(T item);

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(textId);
		text.setText(text(mDatas.get(position)));
		// This is set on every row, also to false, because a recycled row would otherwise keep an
		// earlier highlight.
		text.setSelected(position == selectedPosition);
		return convertView;
	}
}
