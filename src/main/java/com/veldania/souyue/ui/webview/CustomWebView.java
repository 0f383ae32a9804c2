/*
 * Turns on JavaScript and registers one bridge object under the script name JavascriptInterface,
 * whose two callbacks forward to listeners held in this view.
 */
package com.veldania.souyue.ui.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** A WebView whose pages may call window.JavascriptInterface.setImages / openAd2. */
public class CustomWebView extends WebView {
    private JavascriptInterface.ImagesListener imagesListener;
    private JavascriptInterface.OpenAdListener openAdListener;

    @SuppressLint("SetJavaScriptEnabled")
    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        // The bridge's callbacks read the fields at the moment a page calls, so listeners may be
        // set or replaced any time after construction; a call that arrives while a field is null
        // is dropped.
        addJavascriptInterface(new JavascriptInterface(new JavascriptInterface.ImagesListener() {
            @Override
            public void setImages(String images) {
                if (imagesListener != null) imagesListener.setImages(images);
            }
        }, new JavascriptInterface.OpenAdListener() {
            @Override
            public void openAd2(String json) {
                if (openAdListener != null) openAdListener.openAd2(json);
            }
        }), "JavascriptInterface");
    }

    public void setImagesListener(JavascriptInterface.ImagesListener l) {
        imagesListener = l;
    }

    public void setOpenAdListener(JavascriptInterface.OpenAdListener l) {
        openAdListener = l;
    }
}
