package com.veldania.souyue.trade.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.veldania.huap.R;

/** One page of the product list (the screen is missing): CID, the categories (comma separated; empty for all). */
public class TradeSupplyFragment extends PlainPageFragment {
	public TradeSupplyFragment() {
		super(R.string.trade_page_supply, "CID");
	}

	/**
	 * A missing or empty CID shows the all-tab name.
	 */
	public static Fragment newInstance(Bundle args) {
		return withArgs(new TradeSupplyFragment(), args);
	}
}
