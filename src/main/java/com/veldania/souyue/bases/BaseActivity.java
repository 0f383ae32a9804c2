package com.veldania.souyue.bases;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/** Base of the app's screens. */
public class BaseActivity extends FragmentActivity {
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is null until super.onCreate has returned.
        mContext = this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // The cast is unchecked: asking for the wrong view type fails with ClassCastException
        // where the result is used.
        return (T) findViewById(id);
    }

    /** Bound to the title bars' back buttons (android:onClick). */
    public void onBackPressClick(View v) {
        finish();
    }
}
