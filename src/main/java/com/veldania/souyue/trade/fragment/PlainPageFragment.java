package com.veldania.souyue.trade.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldania.huap.R;

/**
 * A page of the trade lists whose screen is missing from this app: it shows its name and the
 * category it was handed (argument key), "全部" for all.
 */
abstract class PlainPageFragment extends Fragment {
	private final int label;
	private final String key;

	PlainPageFragment(int label, String key) {
		this.label = label;
		this.key = key;
	}

	/**
	 * Arguments are set right after construction, before the fragment is attached.
	 */
	static Fragment withArgs(Fragment f, Bundle args) {
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.trade_plain_page, container, false);
		// No arguments or no value under the key gives null, which is read as all.
		String value = getArguments() == null ? null : getArguments().getString(key);
		// Null, empty and "all" show the all-tab name, as for CID "" on the product page.
		String cate = value == null || value.length() == 0 || "all".equals(value) ? getString(R.string.trade_tab_all) : value;
		((TextView) root.findViewById(R.id.tv_page_title)).setText(label);
		((TextView) root.findViewById(R.id.tv_page_args)).setText(getString(R.string.trade_page_category, cate));
		return root;
	}
}
