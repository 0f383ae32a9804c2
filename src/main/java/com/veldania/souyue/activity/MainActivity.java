package com.veldania.souyue.activity;

import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.ui.popwindow.CHomePopWindow;

/** The home of the channel feed: the host of SouyueTabInnerFragment. */
public class MainActivity extends BaseActivity {
    /** The feed item's sheet while it is shown; back closes it first. */
    protected CHomePopWindow popView;

    public void setPopView(CHomePopWindow popView) {
        this.popView = popView;
    }

    @Override
    public void onBackPressed() {
        // Back only dismisses the sheet while popView is set; it must be cleared through
        // setPopView(null) before back leaves the screen.
        if (popView != null) {
            popView.dismiss();
        } else {
            super.onBackPressed();
        }
    }
}
