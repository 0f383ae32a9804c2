/*
 * A base fragment that keeps the attached Activity as its context and gives subclasses short
 * helpers for view lookup, string resources and short toasts.
 */
package com.veldania.souyue.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldania.souyue.ui.ProgressBarHelper;
import com.veldania.souyue.ui.SouYueToast;

/** Base of the app's fragments. */
public class BaseFragment extends Fragment {
    protected Activity context;
    protected ProgressBarHelper pbHelp;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // context is set only here, so getRes4String and showToast need the fragment to be
        // attached first.
        context = activity;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(View root, int id) {
        // The cast is unchecked: if the caller asks for the wrong T, the ClassCastException is
        // thrown at the caller's assignment, not here.
        return (T) root.findViewById(id);
    }

    protected String getRes4String(int id) {
        return context.getString(id);
    }

    protected void showToast(int id) {
        SouYueToast.makeText(context, id, SouYueToast.LENGTH_SHORT).show();
    }
}
