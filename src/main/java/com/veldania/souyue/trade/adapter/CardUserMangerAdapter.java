/*
 * Lists employee records, filling one row per YuanGongInfo with its text fields and an edit icon.
 * Tapping the icon opens CardCreateUserActivity for that record as a result request, so the
 * hosting Activity receives the outcome in its result callback. The list is held by reference, so
 * getData, setData and clearData all act on the caller's list object.
 */
package com.veldania.souyue.trade.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldania.huap.R;
import com.veldania.souyue.trade.activity.CardCreateUserActivity;
import com.veldania.souyue.trade.model.YuanGongInfo;

import java.util.List;

public class CardUserMangerAdapter extends BaseAdapter {
	private Context context;
	private List<YuanGongInfo> data;

	public CardUserMangerAdapter(Context context, List<YuanGongInfo> data) {
		this.context = context;
		this.data = data;
	}

	public List<YuanGongInfo> getData() {
		return data;
	}

	public void setData(List<YuanGongInfo> data) {
		this.data = data;
	}

	/**
	 * Empties the shared list in place, so the caller's own list becomes empty too. No redraw is
	 * triggered here.
	 */
	public void clearData() {
		this.data.clear();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.trade_card_yuangong_item, null);
			holder = new ViewHolder();
			holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.gongHaoTv = (TextView) convertView.findViewById(R.id.gh_tv);
			holder.buMenTv = (TextView) convertView
					.findViewById(R.id.bumen_tv);
			holder.phoneTv = (TextView) convertView
					.findViewById(R.id.phone_tv);
			holder.leaderTv = (TextView) convertView
					.findViewById(R.id.leader_tv);
			holder.workAddressTv = (TextView) convertView
					.findViewById(R.id.address_tv);
			holder.kaoQinTypeTv = (TextView) convertView
					.findViewById(R.id.kaoqin_tv);
			holder.editIv = (ImageView) convertView.findViewById(R.id.edit_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Final so the click listener captures this row's record. The listener is set again on
		// every bind, so a recycled row opens its current record.
		final YuanGongInfo item = data.get(position);
		holder.nameTv.setText(item.uname);
		holder.gongHaoTv.setText(item.ujobnumber);
		holder.buMenTv.setText(item.departmentName);
		holder.phoneTv.setText(item.tel);
		holder.leaderTv.setText(item.leaderName);
		holder.workAddressTv.setText(item.position);
		holder.kaoQinTypeTv.setText(item.rule);
		holder.editIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The record travels under the userinfo key, so YuanGongInfo must be Serializable
				// or Parcelable for this putExtra. The cast needs the adapter to be built with an
				// Activity context, and request code 0 marks the edit result.
				Intent intent = new Intent(context, CardCreateUserActivity.class);
				intent.putExtra("userinfo", item);
				((Activity) context).startActivityForResult(intent, 0);
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		public TextView nameTv;
		public TextView buMenTv;
		public TextView gongHaoTv;
		public TextView phoneTv;
		public TextView leaderTv;
		public TextView workAddressTv;
		public TextView kaoQinTypeTv;
		public ImageView editIv;
	}

}
