/*
 * Feeds the tab strip of the contact page. Each navigation entry becomes a tab item with its title
 * in the company nav colour and a fixed separator background, and the item is tagged with that
 * title. As the tab indicator's selection listener, it resizes the underline under the chosen tab
 * to fit the title's measured text width.
 */
package com.veldania.souyue.trade.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veldania.huap.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.module.NavigationBar;
import com.veldania.souyue.ui.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor") 
public class ContactTabNavAdapter extends BaseAdapter implements TabPageIndicator.OnTabSelectedItemListener{
	private Context mContext;
	private List<NavigationBar> navs = new ArrayList<NavigationBar>();

	public ContactTabNavAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	/**
	 * Loads only into an empty list, so repeated calls are ignored until clearNavs runs. No redraw
	 * is triggered here.
	 */
	public void addNavs(List<NavigationBar> nav) {
		if (nav != null && navs.size() == 0) {
			navs.addAll(nav);
		}
	}

	public void clearNavs() {
		if(navs!=null)
			navs.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return navs.size();
	}

	@Override
	public NavigationBar getItem(int position) {
		return navs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		if (contentView == null) {
			contentView = LayoutInflater.from(mContext).inflate(
					R.layout.trade_contact_nav_bar_item, null);
		}
		// Colours and backgrounds are set on every bind, so recycled tab views always get the same
		// styling.
		contentView.findViewById(R.id.view_separate).setBackgroundResource(R.drawable.trade_home_top_item_bottom_bg_corp);
		TextView title = (TextView) contentView.findViewById(R.id.navi_title);
		title.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.company_nav_text_color));
		title.setBackgroundColor(MainApplication.getInstance().getResources().getColor(R.color.transparent));
		title.setText(navs.get(position).title());
		contentView.setTag(navs.get(position).title());
		return contentView;
	}

	@Override
	public void onTabSelectedItem(View itemView, int position) {
		
		// Expects the selected item to be a FrameLayout with the title at child 0 and the
		// underline at child 1; any other structure fails the casts.
		final TextView textView = (TextView) ((FrameLayout) itemView).getChildAt(0);
		final View bottomView = ((FrameLayout) itemView).getChildAt(1);
		FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) bottomView.getLayoutParams();
		Rect bounds = new Rect();
		Paint textPaint = textView.getPaint();
		String text = textView.getText().toString();
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		// Example: a title measuring 60 pixels gives an underline 80 pixels wide. A zero width,
		// such as from empty text, leaves the underline unchanged.
		int width = bounds.width();
		if(width>0){
			//作了处理，原背景比文字单边长10个像素
			flp.width = width+20;
			bottomView.setLayoutParams(flp);
		}
	}

}
