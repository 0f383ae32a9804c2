/*
 * Holds the rows for BaseAdapter subclasses and answers count, item and id from mDatas, which
 * starts empty so these calls work before any data arrives.
 */
package com.veldania.souyue.trade.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** A list adapter over mDatas; subclasses draw the rows. */
public abstract class CommonBaseAdapter<T> extends BaseAdapter {
	protected List<T> mDatas = new ArrayList<T>();

	public void setDatas(List<T> datas) {
		// The caller's list is kept, not copied, so a later clearData empties that same list; null
		// becomes an empty list.
		mDatas = datas == null ? new ArrayList<T>() : datas;
		notifyDataSetChanged();
	}

	public void clearData() {
		mDatas.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
