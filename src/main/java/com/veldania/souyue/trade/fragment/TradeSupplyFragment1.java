package com.veldania.souyue.trade.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/** The product list page of template 3 (the same page here). */
public class TradeSupplyFragment1 extends TradeSupplyFragment {
	/**
	 * Hides the parent's newInstance so the page is built as this class.
	 */
	public static Fragment newInstance(Bundle args) {
		return withArgs(new TradeSupplyFragment1(), args);
	}
}
