package com.veldania.souyue.trade.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.veldania.huap.R;

/** One page of the member companies (the screen is missing): CLASSID, the member class. */
public class TradeContactFragment extends PlainPageFragment {
	/**
	 * The public no-argument constructor lets the system recreate the fragment; its state travels
	 * in the arguments.
	 */
	public TradeContactFragment() {
		super(R.string.trade_page_contact, "CLASSID");
	}

	public static Fragment newInstance(Bundle args) {
		return withArgs(new TradeContactFragment(), args);
	}
}
