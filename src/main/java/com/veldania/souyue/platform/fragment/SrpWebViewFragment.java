/*
 * Adapts WebViewFragment to a detail activity: it supplies its own layout, wires a share button,
 * and answers the base class's hooks by forwarding subscription state, source links and
 * current-page checks to that activity. The hooks and the share button read detail, which only the
 * two-argument constructor sets.
 */
package com.veldania.souyue.platform.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldania.huap.R;
import com.veldania.souyue.fragment.WebViewFragment;
import com.veldania.souyue.module.SearchResultItem;
import com.veldania.souyue.platform.ac.SrpWebviewDetailActivity;

/** The one page of the SRP web detail: the page, its share button and its SRP's subscription. */
public class SrpWebViewFragment extends WebViewFragment {
    private SrpWebviewDetailActivity detail;

    /**
     * Leaves detail unset, so the share button and the hooks below need an instance built with the
     * other constructor.
     */
    public SrpWebViewFragment() {
    }

    public SrpWebViewFragment(SearchResultItem searchResultItem, SrpWebviewDetailActivity detail) {
        super(searchResultItem, null);
        this.detail = detail;
        needRequest(true);
    }

    @Override
    protected int layoutId() {
        return R.layout.srp_webview_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // The view returned by the base class must contain R.id.srp_share, otherwise findViewById
        // returns null here.
        root.findViewById(R.id.srp_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is passed both as the receiver and as the first argument, with this
                // fragment's item.
                detail.showShareWindow(detail, searchResultItem);
            }
        });
        return root;
    }

    /** Loads the page again (after a sign-in). */
    public void loadWebUrl() {
        // Reloads toBeReadUrl, the address field kept by the base class.
        webView.loadUrl(toBeReadUrl);
    }

    /** Hands the new comment count to the page's script callback. */
    public void getLastestCommentCount(int count, String jsCallback) {
        // jsCallback is inserted unchanged: a callback "onCount" with count 5 runs
        // "javascript:onCount(5)".
        webView.loadUrl("javascript:" + jsCallback + "(" + count + ")");
    }

    @Override
    protected boolean isCurrent() {
        // Identity check: true only when the activity's current fragment is this very instance.
        return detail.getCurrentFragment() == this;
    }

    /**
     * Left empty, so count changes are not forwarded to the activity.
     */
    @Override
    protected void countsChanged(String method) {
    }

    @Override
    protected void showSubscribeState() {
        detail.setSubScribeBtn();
    }

    @Override
    protected void subscribed(int state) {
        // Re-enables the title-bar button, stores the state in the activity's subState, and only
        // then calls subscripStatue, so that call sees the new state.
        detail.getIb_titleBarSub().setEnabled(true);
        detail.subState = state;
        detail.subscripStatue();
    }

    @Override
    protected void openSource(String url) {
        detail.toStartSrcPage(url, newsCount, false);
    }

    @Override
    protected void pageFailed() {
        // Only sets isDetailDel; nothing else reacts to the failure here.
        isDetailDel = true;
    }
}
