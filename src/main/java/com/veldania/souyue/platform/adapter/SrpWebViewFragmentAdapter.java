/*
 * Pages over the given fragment list by passing the manager and list unchanged to
 * WebViewFragmentPagerAdapter, adding no behaviour of its own.
 */
package com.veldania.souyue.platform.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.veldania.souyue.adapter.WebViewFragmentPagerAdapter;

import java.util.ArrayList;

/** The SRP web detail's pages. */
public class SrpWebViewFragmentAdapter extends WebViewFragmentPagerAdapter {
    public SrpWebViewFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm, fragments);
    }
}
