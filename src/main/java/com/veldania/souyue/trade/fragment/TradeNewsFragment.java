package com.veldania.souyue.trade.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.veldania.huap.R;

/** One page of the info list (the screen is missing): FLAG, the categories' src (comma separated) or "all". */
public class TradeNewsFragment extends PlainPageFragment {
	public TradeNewsFragment() {
		super(R.string.trade_page_news, "FLAG");
	}

	/**
	 * Without FLAG in the Bundle the page shows the all-tab name.
	 */
	public static Fragment newInstance(Bundle args) {
		return withArgs(new TradeNewsFragment(), args);
	}
}
