package com.veldania.souyue.ui.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The app's web view: scripts on, with the page's JavascriptInterface. */
public class CustomWebView extends WebView {
    private final JavascriptInterface js = new JavascriptInterface();

    public CustomWebView(Context context) {
        this(context, null);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(js, "JavascriptInterface");
    }

    public void setImagesListener(JavascriptInterface.ImagesListener listener) {
        js.imagesListener = listener;
    }

    public void setOpenAdListener(JavascriptInterface.OpenAdListener listener) {
        js.openAdListener = listener;
    }
}
