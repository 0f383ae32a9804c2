package com.veldania.souyue.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldania.huap.R;
import com.veldania.souyue.trade.model.LeftMenuCate;
import com.veldania.souyue.ui.TabPageIndicator;

import java.util.List;

/**
 * The tabs of CommonNaviFragment's strip: an "all" tab first (the first page of the info and product
 * lists covers every category), then one tab per category; the contact list has no "all" tab.
 */
public class SlideMenuBarAdapter extends CommonBaseAdapter<LeftMenuCate> implements TabPageIndicator.OnTabSelectedItemListener {
	/**
	 * A tag equal to this leaves out the "all" tab.
	 */
	public static final String TAG_CONTACT = "TradeContactFragment";
	private final Context context;

	/** style: 1, the strip of the category lists (the only one used). */
	public SlideMenuBarAdapter(Context context, int style) {
		this.context = context;
	}

	public void setData(List<LeftMenuCate> cates, String tag) {
		// Filled in place and not refreshed here; the caller calls notifyDataSetChanged.
		mDatas.clear();
		if (!TAG_CONTACT.equals(tag)) {
			mDatas.add(all());
		}
		mDatas.addAll(cates);
	}

	/** Only the "all" tab. */
	public void setAll() {
		mDatas.clear();
		mDatas.add(all());
	}

	private LeftMenuCate all() {
		LeftMenuCate all = new LeftMenuCate();
		all.name = context.getString(R.string.trade_tab_all);
		// The src "all" is what the list pages read as every category.
		all.src = "all";
		return all;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.trade_contact_nav_bar_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.navi_title)).setText(mDatas.get(position).name);
		return convertView;
	}

	/** The indicator itself turns the pager to the tapped tab and marks it; nothing more to do here. */
	@Override
	public void onTabSelectedItem(View itemView, int position) {
	}
}
