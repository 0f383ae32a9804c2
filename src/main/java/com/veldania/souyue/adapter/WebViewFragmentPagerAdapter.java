package com.veldania.souyue.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.veldania.souyue.fragment.WebViewFragment;

import java.util.ArrayList;

/** The news reader's pages. */
public class WebViewFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private final ArrayList<WebViewFragment> fragments;

    public WebViewFragmentPagerAdapter(FragmentManager fm, ArrayList<WebViewFragment> fragments) {
        super(fm);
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
