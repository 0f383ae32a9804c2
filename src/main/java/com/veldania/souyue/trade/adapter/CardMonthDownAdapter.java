/*
 * Backs the month drop-down of attendance-exception history. It holds a list of month items and
 * renders each one as a single text row. Each row's selected state comes from the item itself, so
 * callers swap the list with setData and mark rows through each item's isSelected flag.
 */
package com.veldania.souyue.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldania.huap.R;
import com.veldania.souyue.trade.model.CardExceptionMonthItem;

import java.util.List;

/*
 * 签到异常历史月份下拉框
 */
public class CardMonthDownAdapter extends BaseAdapter{
	private Context mcxt;
	private List<CardExceptionMonthItem> data;
	private int selectedPosition;//选中的position
	
	public CardMonthDownAdapter(Context cxt,List<CardExceptionMonthItem> data){
		this.mcxt = cxt;
		this.data = data;
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public CardExceptionMonthItem getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Replaces the list reference only, so the rows change once the list view asks for them again.
	 */
	public void setData(List<CardExceptionMonthItem> data){
		this.data = data;
	}
	
	public void setSelectedPosition(int position){
		selectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mcxt).inflate(R.layout.trade_card_chongxiao_item,null);
			holder = new ViewHolder();
			holder.txtMonth = (TextView)convertView.findViewById(R.id.chongxiao);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		CardExceptionMonthItem item = data.get(position);
		// Selection is read from the item, so a recycled row is reset to this item's state instead
		// of keeping the previous row's.
		if(item.isSelected){
			holder.txtMonth.setSelected(true);
		} else{
			holder.txtMonth.setSelected(false);
		}
		holder.txtMonth.setText(item.txtDate);
		return convertView;
	}
	
	class ViewHolder{
		TextView txtMonth;
	}

}
