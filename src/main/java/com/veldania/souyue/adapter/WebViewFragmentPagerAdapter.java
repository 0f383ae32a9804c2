/*
 * Pages through a list of fragments: position n returns the n-th fragment, and the count is the
 * list's size, read anew on each call.
 */
package com.veldania.souyue.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/** The news reader's pages (and the SRP web detail's, through SrpWebViewFragmentAdapter). */
public class WebViewFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private final List<? extends Fragment> fragments;

    public WebViewFragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        // Kept as given, so changes to the caller's list reach the pager once it is notified.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
