/*
 * Shows one news page in a web view and keeps that page's counts and subscription state up to date
 * from server replies. The reader builds the fragment with an item and itself, then asks it to
 * load; if the view does not exist yet, the request waits for onCreateView. The fragment passes
 * itself as the Http listener, so each reply reaches the public method named after its call plus
 * "Success", and every failure reaches onHttpError. Each reply updates newsCount or subscribeState
 * on every page, but the reader's bars change only when this page is the one the reader shows
 * (isCurrent).
 */
package com.veldania.souyue.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.veldania.huap.R;
import com.veldania.souyue.activity.ReadabilityActivity;
import com.veldania.souyue.module.NavigationBar;
import com.veldania.souyue.module.NewsCount;
import com.veldania.souyue.module.NewsDetail;
import com.veldania.souyue.module.SearchResultItem;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.ui.webview.CustomWebView;
import com.veldania.souyue.utils.SYUserManager;

import java.util.List;

/**
 * One page of the news reader: the news page in a web view, its counts (likes, favourite, comments)
 * and the subscription state of its SRP. The Http calls that the reader binds to this page answer
 * here; errors go on to the reader.
 */
public class WebViewFragment extends BaseFragment implements IHttpListener {
    /** The SRP's subscription: bid -1 unknown, 0 not subscribed, above 0 the subscription's id. */
    public static class SubscribeState {
        /**
         * Turns true only after a getSrpSubscribe reply; no path in this class sets it back to
         * false.
         */
        public boolean checkSucceed;
        public long bid = -1L;
    }

    /** What the page tells its reader. */
    public interface IWebViewListener {
        void toStartSrcPage(String url, NewsCount newsCount, boolean isClose);

        void changeCollectState();

        void changeUpState();

        void changeBottomBarValues();

        void disabled();
    }

    public SearchResultItem searchResultItem;
    public String shortUrl;
    public String shareUrl;
    public NewsCount newsCount;
    public NewsDetail detail;
    public boolean isDetailDel;
    public String toBeReadUrl;
    private ReadabilityActivity reader;
    private boolean needRequest;
    /**
     * This object is final and is handed out by getSubScribeState, so the reader sees later
     * changes to bid in the same object.
     */
    private final SubscribeState subscribeState = new SubscribeState();
    protected CustomWebView webView;
    private List<NavigationBar> widgets;

    /**
     * This constructor leaves reader and searchResultItem null, and the methods that use them need
     * the two-argument constructor.
     */
    public WebViewFragment() {
    }

    /**
     * The item must be non-null. shareUrl and toBeReadUrl both start as the item's url.
     */
    public WebViewFragment(SearchResultItem searchResultItem, ReadabilityActivity reader) {
        this.searchResultItem = searchResultItem;
        this.reader = reader;
        shareUrl = searchResultItem.url();
        toBeReadUrl = searchResultItem.url();
    }

    protected int layoutId() {
        return R.layout.webview_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(layoutId(), container, false);
        webView = (CustomWebView) root.findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the web view load the article's own address itself. Any
                // other link goes to the reader as a source page, and returning true stops the web
                // view from loading it.
                if (url.equals(toBeReadUrl)) return false;
                openSource(url);
                return true;
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
                // Only a failed main-frame load marks the page failed; a failed image or script
                // inside the page does not.
                if (request.isForMainFrame()) pageFailed();
            }
        });
        // Carries out a request that was made before the view existed (see sendNewsDetailRequest).
        if (needRequest) sendNewsDetailRequest();
        return root;
    }

    /** Load the page as soon as its view is there. */
    public void needRequest(boolean need) {
        needRequest = need;
    }

    /** Loads the page (once) and asks for its counts and its SRP's subscription. */
    public void sendNewsDetailRequest() {
        // Before onCreateView there is no web view, so this call only sets the flag, and
        // onCreateView makes the request later.
        if (webView == null) {
            needRequest = true;
            return;
        }
        // getUrl() is null only before the first load, so calling this again refreshes the counts
        // and the subscription without reloading the page.
        if (webView.getUrl() == null && toBeReadUrl != null) webView.loadUrl(toBeReadUrl);
        // The reply goes to getNewsCountSuccess, or to onHttpError with "getNewsCount".
        new Http(this).getNewsCount(token(), toBeReadUrl);
        checkIsSubscribe();
    }

    public void setWidgets(List<NavigationBar> navs) {
        widgets = navs;
    }

    public void checkIsSubscribe() {
        // The reply goes to getSrpSubscribeSuccess.
        new Http(this).getSrpSubscribe(token(), searchResultItem.keyword(), searchResultItem.srpId());
    }

    public SubscribeState getSubScribeState() {
        return subscribeState;
    }

    public void deleteSubscribe() {
        // The reply goes to home_deleteSuccess.
        new Http(this).home_delete(token(), searchResultItem.srpId(), searchResultItem.keyword(), "srp");
    }

    /** Tells the open readers that a subscription changed. */
    public void sendSubStateBroadcast() {
        // Receivers must register for the action "subscribeState" to hear this.
        getActivity().sendBroadcast(new Intent("subscribeState"));
    }

    /** A text post of a circle (user-generated content) rather than a news page. */
    public boolean containsUGC(String url) {
        // For example, an address containing "interest/blog" gives true, and null gives false.
        return url != null && url.contains("interest/blog");
    }

    private String token() {
        return SYUserManager.getInstance().getToken();
    }

    private NewsCount counts(HttpJsonResponse res) {
        // Gson fills a new NewsCount from the reply body; fields missing from the body keep their
        // default values (0 or false).
        return new Gson().fromJson(res.getBody(), NewsCount.class);
    }

    public void getNewsCountSuccess(HttpJsonResponse res, AjaxStatus status) {
        newsCount = counts(res);
        if (isCurrent()) countsChanged("getNewsCount");
    }

    public void upSuccess(HttpJsonResponse res, AjaxStatus status) {
        newsCount = counts(res);
        if (isCurrent()) countsChanged("up");
    }

    public void favoriteAddSuccess(HttpJsonResponse res, AjaxStatus status) {
        newsCount = counts(res);
        // The toast shows even when this page is not the current one; only the bar update depends
        // on isCurrent.
        showToast(R.string.favorite_add_succ);
        if (isCurrent()) countsChanged("favoriteAdd");
    }

    public void favoriteDeleteSuccess(HttpJsonResponse res, AjaxStatus status) {
        newsCount = counts(res);
        showToast(R.string.favorite_del_succ);
        if (isCurrent()) countsChanged("favoriteDelete");
    }

    public void shareSuccess(HttpJsonResponse res, AjaxStatus status) {
        showToast(R.string.share_success);
    }

    public void shortURLSuccess(String url) {
        shortUrl = url;
    }

    public void subscribeAddSrpSuccess(HttpJsonResponse res, AjaxStatus status) {
        // The body's "state" becomes the reader's subState; a missing "state" key throws here.
        subscribed(res.getBody().get("state").getAsInt());
    }

    public void getSrpSubscribeSuccess(HttpJsonResponse res, AjaxStatus status) {
        // Per SubscribeState, bid 0 means not subscribed and any value above 0 is the
        // subscription's id.
        subscribeState.bid = res.getBody().get("bid").getAsLong();
        subscribeState.checkSucceed = true;
        if (isCurrent()) showSubscribeState();
    }

    public void home_deleteSuccess(HttpJsonResponse res, AjaxStatus status) {
        showToast(R.string.subscribe_cancel_succ);
        // After a cancel, bid goes back to -1 (unknown), not 0, while checkSucceed stays true.
        subscribeState.bid = -1L;
        sendSubStateBroadcast();
    }

    @Override
    public void onHttpError(String methodName, AjaxStatus status) {
        // A failed subscribe reaches the reader as state 0, which also enables the title bar's
        // subscribe button again.
        if ("subscribeAddSrp".equals(methodName)) subscribed(0);
        // Errors from every call go on to the hosting activity, but only when that activity
        // implements IHttpListener.
        if (getActivity() instanceof IHttpListener) ((IHttpListener) getActivity()).onHttpError(methodName, status);
    }

    // ------------------------------------------------ what the page tells its screen

    protected boolean isCurrent() {
        // This compares identity: true only when the reader's current fragment is this same
        // instance.
        return reader.getCurrentFragment() == this;
    }

    protected void countsChanged(String method) {
        // For example, "up" goes to changeUpState, "favoriteAdd" and "favoriteDelete" go to
        // changeCollectState, and "getNewsCount" or any other name goes to changeBottomBarValues.
        if ("up".equals(method)) {
            reader.changeUpState();
        } else if (method.startsWith("favorite")) {
            reader.changeCollectState();
        } else {
            reader.changeBottomBarValues();
        }
    }

    protected void showSubscribeState() {
        reader.setSubScribeBtn();
    }

    protected void subscribed(int state) {
        // The title bar's button is enabled again before the reader gets the new state, then
        // subscripStatue redraws it.
        reader.getIb_titleBarSub().setEnabled(true);
        reader.subState = state;
        reader.subscripStatue();
    }

    protected void openSource(String url) {
        reader.toStartSrcPage(url, newsCount, false);
    }

    protected void pageFailed() {
        // The page is flagged as failed before the reader is told, so the flag is already set when
        // disabled() runs.
        isDetailDel = true;
        reader.disabled();
    }
}
