/*
 * Drives a loading and error placeholder inside a given root view: a spinning icon with text while
 * loading, text alone on error or for other tips, and the whole root hidden by dismiss. isShow
 * mirrors the root's visibility, so show and dismiss touch the view only when the state changes.
 * If a listener is given, a tap anywhere on the root calls onLoadFromError with this helper, so
 * the caller can retry.
 */
package com.veldania.souyue.trade.ui.helper;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldania.huap.R;

public class CardLoadingHelp {
	private ImageView iv_load;
	private TextView tv_load;
	private ProgressBar progressBar;
	private Animation rotateAnim;
	private View ll_root;
	/**
	 * Tracks whether the root is shown. It starts true, so a show() right after construction
	 * changes nothing.
	 */
	private boolean isShow;
	

	public CardLoadingHelp(View view,final LoadingClickListener  listener) {
		this.rotateAnim = AnimationUtils.loadAnimation(view.getContext(),
				R.anim.trade_rotate_anim);
        ll_root = view;
        if(listener!=null){
        	// The listener sits on the whole root and fires in every state, including while the
        	// loading text is showing.
        	ll_root.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listener.onLoadFromError(CardLoadingHelp.this);
				}
			});
        }
		tv_load = (TextView) view.findViewById(R.id.tv_load);
		iv_load = (ImageView) view.findViewById(R.id.iv_load);
		progressBar = (ProgressBar) view.findViewById(R.id.load_more_progress);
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
	 * clearAnimation comes before GONE so the rotation stops rather than running on a hidden view.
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
		iv_load.startAnimation(rotateAnim);
	}
	
	/**
	 * Same as onLoading but with a caller-chosen string resource instead of the loading text.
	 */
	public void showOtherTipWithProgress(int rid) {
		show();
		tv_load.setText(rid);
		iv_load.setVisibility(View.VISIBLE);
		iv_load.startAnimation(rotateAnim);
	}
	
	public void showOtherTipNoProgress(int rid) {
		tv_load.setText(rid);
		iv_load.clearAnimation();
		iv_load.setVisibility(View.GONE);
		show();
	}
	public void showOtherTipNoProgress(int rid,boolean setMargin) {
		LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Margins are raw pixels: 18 left, right and bottom, and 40 top. The root is also set to
		// fill its parent.
		par.setMargins(18, 40, 18, 18);
		ll_root.setLayoutParams(par);
		tv_load.setText(rid);
		iv_load.clearAnimation();
		iv_load.setVisibility(View.GONE);
		show();
	}
	/**
	 * Implemented by callers to react to a tap on the placeholder; it receives this helper so it
	 * can switch the state back.
	 */
	public interface LoadingClickListener{
		public void onLoadFromError(CardLoadingHelp loading);
	}
}
