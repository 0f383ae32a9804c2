/*
 * Stand-in for the outside sliding-menu library (not served by any registry): the drawer of the
 * home screen, handing on to support-v4's DrawerLayout. Only the members the app calls.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public class SlidingMenu extends DrawerLayout {
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setContent(View content) {
        addView(content, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The menu is always 280dp wide here; the library sizes it from its behind offset or width
     * settings.
     */
    public void setMenu(View menu) {
        int width = (int) (280 * getResources().getDisplayMetrics().density);
        addView(menu, new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));
    }

    /** 1: the menu opens by a swipe anywhere; 2: it does not open by swiping. */
    public void setTouchModeAbove(int mode) {
        setDrawerLockMode(mode == TOUCHMODE_NONE ? LOCK_MODE_LOCKED_CLOSED : LOCK_MODE_UNLOCKED);
    }

    public boolean isMenuShowing() {
        return isDrawerOpen(Gravity.LEFT);
    }

    public void toggle() {
        if (getChildCount() < 2) {
            return;
        }
        if (isMenuShowing()) {
            closeDrawer(Gravity.LEFT);
        } else {
            openDrawer(Gravity.LEFT);
        }
    }
}
