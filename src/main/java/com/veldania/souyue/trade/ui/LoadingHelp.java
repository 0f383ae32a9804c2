/*
 * Drives a loading panel, made of a text view and a spinning image inside a root view, through
 * loading, error and custom-tip states. isShow records the visibility last set here, so show and
 * dismiss only touch the view when that state changes. A click anywhere on the root, in any state,
 * calls the listener's onLoadFromError with this helper.
 */
package com.veldania.souyue.trade.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldania.huap.R;

public class LoadingHelp {
    private Animation rotateAnim;
    private View ll_root;
    private TextView tv_load;
    private ImageView iv_load;
    /**
     * Starts true, so a first show() does nothing until dismiss() has run.
     */
    private boolean isShow;

    public LoadingHelp(View root, final LoadingClickListener listener) {

        rotateAnim = AnimationUtils.loadAnimation(root.getContext(),
                R.anim.trade_rotate_anim);
        ll_root = root;
        if (listener != null) {
            ll_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onLoadFromError(LoadingHelp.this);
                }
            });
        }
        // The root must contain views with ids tv_load and iv_load.
        tv_load = (TextView) root.findViewById(R.id.tv_load);
        iv_load = (ImageView) root.findViewById(R.id.iv_load);
        isShow = true;
    }

    public void setText(CharSequence text) {
        tv_load.setText(text);
    }

    public void setText(int resid) {
        tv_load.setText(resid);
    }

    public void show() {
        if (!isShow) {
            isShow = true;
            ll_root.setVisibility(View.VISIBLE);
        }
    }

    public void dismiss() {
        if (isShow) {
            isShow = false;
            ll_root.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the spin and hides the image before showing the retry text.
     */
    public void onError() {
        iv_load.clearAnimation();
        iv_load.setVisibility(View.GONE);
        tv_load.setText(R.string.load_retry);
        show();
    }

    public void onLoading() {
        show();
        tv_load.setText(R.string.trade_loading);
        iv_load.setVisibility(View.VISIBLE);
        // Restarts the rotation on each call.
        iv_load.startAnimation(rotateAnim);
    }

    /**
     * Same as onLoading but with a caller-supplied string resource.
     */
    public void showOtherTipWithProgress(int rid) {
        show();
        tv_load.setText(rid);
        iv_load.setVisibility(View.VISIBLE);
        iv_load.startAnimation(rotateAnim);
    }

    /**
     * Same as onError but with a caller-supplied string resource.
     */
    public void showOtherTipNoProgress(int rid) {
        tv_load.setText(rid);
        iv_load.clearAnimation();
        iv_load.setVisibility(View.GONE);
        show();
    }

    public interface LoadingClickListener {
        public void onLoadFromError(LoadingHelp helper);
    }
}
