/*
 * Drives a loading and error indicator inside a caller-supplied root view. The indicator is a text
 * label plus either a rotating image or a progress bar, and the mode is chosen once by the
 * constructor flag. onLoading, onError and the showOtherTip methods set the label, pick which
 * indicator is visible, and call show(). show() and dismiss() toggle the root's visibility and are
 * guarded by isShow. Clicks on the root go to a LoadingClickListener so the caller can retry.
 */
package com.veldania.souyue.trade.ui.helper;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldania.huap.R;
import com.veldania.souyue.MainApplication;

public class LoadingHelp {
    private ImageView iv_load;
    private TextView tv_load;
    private Animation rotateAnim;
    private View ll_root;
    private ProgressBar progress_load;
    /**
     * Mirrors the root visibility set by this class. It starts true after either constructor, so
     * show() has no effect until dismiss() has run once.
     */
    private boolean isShow;
    /**
     * Selects the progress bar instead of the rotating image. It is fixed at construction and read
     * by every state method.
     */
    private boolean isShowProgressDailog = false;
    /**
     * Compared against JELLY_BEAN to pick the background setter in the dialog-style constructor.
     */
    int sdk= Build.VERSION.SDK_INT;

    /**
     * Inline style: the progress bar is hidden and the image is used. A click here only notifies
     * the listener and does not switch back to the loading state.
     */
    public LoadingHelp(View root, final LoadingClickListener listener) {
        rotateAnim = AnimationUtils.loadAnimation(root.getContext(), R.anim.trade_rotate_anim);
        ll_root = root;
        isShowProgressDailog = false;
        if (listener != null) {
            ll_root.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.onLoadFromError(LoadingHelp.this);
                }
            });
        }
        tv_load = (TextView) root
                .findViewById(R.id.tv_load);
        iv_load = (ImageView) root
                .findViewById(R.id.iv_load);
        progress_load = (ProgressBar) root
                .findViewById(R.id.load_progress);
        progress_load.setVisibility(View.GONE);
        isShow = true;
    }

    @SuppressLint("NewApi")
    public LoadingHelp(View root, final LoadingClickListener listener, boolean isShowProgressDailog) {
        rotateAnim = AnimationUtils.loadAnimation(root.getContext(), R.anim.trade_rotate_anim);
        ll_root = root;
        tv_load = (TextView) root
                .findViewById(R.id.tv_load);
        iv_load = (ImageView) root
                .findViewById(R.id.iv_load);
        progress_load = (ProgressBar) root
                .findViewById(R.id.load_progress);
        this.isShowProgressDailog=isShowProgressDailog;
        if (listener != null) {
            ll_root.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Switching to the loading state before notifying lets a retry show the
                    // spinning indicator at once, even if the listener's work is slow.
                    onLoading();
                    listener.onLoadFromError(LoadingHelp.this);
                }
            });
        }

        if(isShowProgressDailog){
            iv_load.setVisibility(View.GONE);
            progress_load.setVisibility(View.VISIBLE);
            // These are FrameLayout params, so the 280 px height and centering apply when the
            // root's parent is a FrameLayout.
            FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, 280);
            lp.gravity= Gravity.CENTER;
            lp.setMargins(10,10,10,10);
            ll_root.setLayoutParams(lp);
            // setBackground exists only from API 16, so older devices use setBackgroundDrawable.
            // The SuppressLint annotation covers the newer call.
            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                root.setBackgroundDrawable(MainApplication.getInstance().getResources().getDrawable(R.drawable.trade_card_progressdialogs_bg));
            } else {
                root.setBackground(MainApplication.getInstance().getResources().getDrawable(R.drawable.trade_card_progressdialogs_bg));
            }
            tv_load.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.white));
        }
        else {
            iv_load.setVisibility(View.VISIBLE);
            progress_load.setVisibility(View.GONE);
        }
        isShow = true;
    }

    public void setText(CharSequence text) {
        tv_load.setText(text);
    }

    public void setText(int resid) {
        tv_load.setText(resid);
    }

    /**
     * The visibility call is skipped when isShow is already true, so repeated calls cost nothing.
     */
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
     * Both indicators are stopped and hidden, leaving only the retry text. The root's click
     * handler stays active, so a tap reaches the listener.
     */
    public void onError() {
        iv_load.clearAnimation();
        progress_load.clearAnimation();
        iv_load.setVisibility(View.GONE);
        progress_load.setVisibility(View.GONE);
        tv_load.setText(R.string.load_retry);
        show();
    }

    /**
     * The same rotateAnim instance is started on whichever view matches the mode, and the other
     * view is hidden.
     */
    public void onLoading() {
        show();
        tv_load.setText(R.string.trade_loading);
        if(isShowProgressDailog){
            iv_load.setVisibility(View.GONE);
            progress_load.setVisibility(View.VISIBLE);
            progress_load.startAnimation(rotateAnim);
        }
        else {
            iv_load.setVisibility(View.VISIBLE);
            progress_load.setVisibility(View.GONE);
            iv_load.startAnimation(rotateAnim);
        }


    }
    /**
     * Sets a custom label with the mode's indicator. In image mode the progress bar's visibility
     * is left as it was.
     */
    public void showOtherTipWithProgress(int rid){
        show();
        tv_load.setText(rid);
        if(isShowProgressDailog){
            iv_load.setVisibility(View.GONE);
            progress_load.setVisibility(View.VISIBLE);
        }
        else {
            iv_load.setVisibility(View.VISIBLE);
            iv_load.startAnimation(rotateAnim);
        }
    }

    /**
     * Stops and hides the image. In dialog mode it also hides the progress bar, so only the text
     * remains.
     */
    public void showOtherTipNoProgress(int rid) {
        tv_load.setText(rid);
        if(isShowProgressDailog){
            progress_load.setVisibility(View.GONE);
        }
        iv_load.clearAnimation();
        iv_load.setVisibility(View.GONE);
        show();
    }
    public void showOtherTipNoProgress(int rid,boolean setMargin) {
        // Replaces the root's params with match-parent LinearLayout params and margins of 18, 40,
        // 18, 18 px, which suits a root inside a LinearLayout.
        LinearLayout.LayoutParams par=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        par.setMargins(18,40,18,18);
        ll_root.setLayoutParams(par);
        tv_load.setText(rid);
        iv_load.clearAnimation();
        iv_load.setVisibility(View.GONE);
        show();
    }


    public interface LoadingClickListener {
        void onLoadFromError(LoadingHelp loadingHelp);
    }
}
