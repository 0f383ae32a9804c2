package com.veldania.souyue.platform.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/** The SRP web detail's pages. */
public class SrpWebViewFragmentAdapter extends FragmentStatePagerAdapter {
    private final ArrayList<Fragment> fragments;

    public SrpWebViewFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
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
