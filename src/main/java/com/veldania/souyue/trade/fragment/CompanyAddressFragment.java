/*
 * Shows a company's postcode and address from a ContactUs passed to setData, and opens
 * MapNavigationActivity when the address row is tapped. setData touches the views, so it only
 * works after onCreateView has run. The tap navigates only when the shown address, lat and lng are
 * all non-empty. Before setData, lat is null, which TextUtils.isEmpty treats as empty, so the row
 * does nothing.
 */
package com.veldania.souyue.trade.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldania.huap.R;
import com.veldania.souyue.trade.activity.MapNavigationActivity;
import com.veldania.souyue.trade.model.ContactUs;
import com.veldania.souyue.trade.ui.helper.IntentHelper;

public class CompanyAddressFragment extends Fragment implements View.OnClickListener {
	
	private View view;
	
	private TextView companyAddress;
	
	private RelativeLayout rl_postcode;
	private RelativeLayout rl_address;
	
	public static final String TAG = "ContactUsFragment";
	
	private String title;
	private String lat;
	private String lng;
	
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.trade_company_address, null);
		initView(view);
		return view;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initView(final View view) {
		rl_postcode = (RelativeLayout) view.findViewById(R.id.rl_postcode);
		rl_address = (RelativeLayout) view.findViewById(R.id.rl_address);
		companyAddress = (TextView) view.findViewById(R.id.tv_contact_address);
		// Only the address row reacts to taps; the postcode row is for display only.
		rl_address.setOnClickListener(this);
	}

	public void setData(final ContactUs contactUs) {
		if (contactUs != null) {
			title = contactUs.companyName;
			// Missing coordinates become "", so the emptiness check in onClick rejects them.
			lat = TextUtils.isEmpty(contactUs.lat) ? "" : contactUs.lat;
			lng = TextUtils.isEmpty(contactUs.lng) ? "" : contactUs.lng;
			/* 邮编 */
			rl_postcode.setVisibility(View.VISIBLE);
			((TextView) view.findViewById(R.id.tv_contact_postcode))
					.setText(contactUs.postCode);
			/* 公司地址 */
			rl_address.setVisibility(View.VISIBLE);
			companyAddress.setText(contactUs.linkAddress);
		}
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.rl_address:
			// The address is taken from the view, so navigation uses exactly what the user sees.
			String address = companyAddress.getText().toString().trim();
			if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
				Intent intent = new Intent(getActivity(),
						MapNavigationActivity.class);
				intent.putExtra("address", address);
				// The map title is a fixed resource string, not the company name stored in title.
				intent.putExtra("title", getString(R.string.btn_label_map));
				intent.putExtra("latitude", lat);
				intent.putExtra("longtitude", lng);
				IntentHelper.startActivityWithAnim(getActivity(), intent);
			}
			break;
		}
	}

}
