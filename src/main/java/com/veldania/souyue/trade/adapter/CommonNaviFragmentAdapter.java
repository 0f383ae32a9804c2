/*
 * Serves a fixed list of pages to a ViewPager, taking the page count and order from the list
 * passed in.
 */
package com.veldania.souyue.trade.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/** The pages of CommonNaviFragment's pager. */
public class CommonNaviFragmentAdapter extends FragmentPagerAdapter {
	private final ArrayList<Fragment> fragments;

	public CommonNaviFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// The pager calls this only when it has no fragment for the position yet, so later list
		// changes don't replace pages it has already built.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
