/*
 * Shows a list of companies whose row layout depends on the global template flags in
 * TradeUrlConfig. It uses one of three layouts: a first template, a news-style template that
 * borrows NewsAdapter's view binding, or the plain contacts layout with an optional summary. Each
 * row shows the company logo loaded through AQuery and the company name, and stores the item's
 * igid in the holder. The contacts layout also shows the summary. Six view types encode a row's
 * place in alternating groups of three.
 */
package com.veldania.souyue.trade.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.veldania.huap.R;
import com.veldania.souyue.trade.model.ContactList;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.helper.ViewHolder;

/**
 * 联系人列表Adapter
 * 
 */
public class ContactListAdapter extends CommonBaseAdapter<ContactList> {

	public static final int TOTAL_LINES = 4;
	private LayoutInflater mInflate;
	protected AQuery query;
	/**
	 * Decoded once per adapter and reused as the preset image for every news-style row.
	 */
	private Bitmap no_pic;

	public ContactListAdapter(Context ctx) {
		mInflate = LayoutInflater.from(ctx);
		query = new AQuery(ctx);
		no_pic = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.trade_no_pic_2);
	}

	@Override
	public int getViewTypeCount() {
		// 6种type
		return 6;
	}

	/*
	 * 每三个一组：偶数组依次为 0 1 2，奇数组依次为 3 4 5
	 * 
	 * @see android.widget.BaseAdapter#getItemViewType(int)
	 */
	@Override
	public int getItemViewType(int position) {
	
		// Example: position 4 is column 1 of group 1 (odd) and gets type 4; position 7 is column 1
		// of group 2 (even) and gets type 1.
		int column = position % 3;
		if ((position / 3) % 2 == 0) {
			switch (column) {
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
			default:
				break;
			}
		} else {
			switch (column) {
			case 0:
				return 3;
			case 1:
				return 4;
			case 2:
				return 5;
			default:
				break;
			}
		}
		return super.getItemViewType(position);
		
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// The template is read only when a row is first inflated, so the holder holds only the
			// fields that template's layout provides. The bind step below checks the same flags to
			// use only those fields.
			if (TradeUrlConfig.isTmp1()) {
				convertView = mInflate.inflate(R.layout.trade_news_list_item_tmp1, parent, false);
				viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_news_title);
				viewHolder.iv_pic_parent = convertView.findViewById(R.id.iv_pic_parent);
				viewHolder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			} else if (TradeUrlConfig.isTmp3()) {
				convertView = mInflate.inflate(R.layout.trade_news_list_item1, parent, false);
				NewsAdapter.findView(position, viewHolder, convertView);
			} else {
				convertView = mInflate.inflate(R.layout.trade_contacts_list_item, parent, false);
				viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_news_title);
				viewHolder.tv_desc = (TextView) convertView.findViewById(R.id.tv_news_desc);
				viewHolder.tv_desc.setVisibility(TradeUrlConfig.isHomeSuperA() ? View.VISIBLE : View.GONE);
				viewHolder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// NewsAdapter's per-position helpers run on every bind because a recycled view may have
		// been set up for another position.
		if (TradeUrlConfig.isTmp3()) {
			NewsAdapter.setVisiblity(position, convertView, viewHolder);
			NewsAdapter.setCircle(position, viewHolder);
		}
		ContactList info = getItem(position);
		if(TradeUrlConfig.isTmp3()){
			if (!TextUtils.isEmpty(info.logo)) {
				query.id(viewHolder.iv_pic).image(info.logo, true, true, 0, R.drawable.trade_no_pic_2, no_pic,
						AQuery.FADE_IN);
			}else {
				viewHolder.iv_pic.setImageResource(R.drawable.trade_no_pic_2);
			}
		}else{
			if (!TextUtils.isEmpty(info.logo)) {
				// This call passes no fallback drawable or preset; an empty logo instead sets the
				// no-pic image directly.
				query.id(viewHolder.iv_pic).image(info.logo, true, true, 0, 0, null, AQuery.FADE_IN);
			} else {
				viewHolder.iv_pic.setImageResource(R.drawable.trade_no_pic_2);
			}
		}
		
		viewHolder.tv_title.setText(TextUtils.isEmpty(info.corpname) ? "" : info.corpname);
		// tv_desc is set only for the contacts layout; the other templates do not assign it.
		if (!(TradeUrlConfig.isTmp1() || TradeUrlConfig.isTmp3())) {
			viewHolder.tv_desc.setText(TextUtils.isEmpty(info.corpsummary) ? "" : info.corpsummary);
		}
		viewHolder.id = info.igid;
		return convertView;
	}

}
