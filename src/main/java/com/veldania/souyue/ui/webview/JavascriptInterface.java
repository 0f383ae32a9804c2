package com.veldania.souyue.ui.webview;

/** What a page may tell the app from its scripts (window.JavascriptInterface). */
public class JavascriptInterface {
    public interface ImagesListener {
        void setImages(String images);
    }

    public interface OpenAdListener {
        void openAd2(String url);
    }

    ImagesListener imagesListener;
    OpenAdListener openAdListener;

    @android.webkit.JavascriptInterface
    public void setImages(String images) {
        if (imagesListener != null) imagesListener.setImages(images);
    }

    @android.webkit.JavascriptInterface
    public void openAd2(String url) {
        if (openAdListener != null) openAdListener.openAd2(url);
    }
}
