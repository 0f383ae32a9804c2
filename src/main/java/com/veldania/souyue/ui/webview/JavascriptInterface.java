/*
 * Receives the two page calls and hands each to its listener, skipping a null one; only this
 * package can build it.
 */
package com.veldania.souyue.ui.webview;

/** What a page's script may tell the app: the images of the page, an ad tapped. */
public class JavascriptInterface {
    public interface ImagesListener {
        void setImages(String images);
    }

    public interface OpenAdListener {
        void openAd2(String json);
    }

    private final ImagesListener imagesListener;
    private final OpenAdListener openAdListener;

    JavascriptInterface(ImagesListener imagesListener, OpenAdListener openAdListener) {
        this.imagesListener = imagesListener;
        this.openAdListener = openAdListener;
    }

    /**
     * The annotation exposes the method to page scripts; WebView runs such calls on a background
     * thread, not the UI thread.
     */
    @android.webkit.JavascriptInterface
    public void setImages(String images) {
        if (imagesListener != null) imagesListener.setImages(images);
    }

    @android.webkit.JavascriptInterface
    public void openAd2(String json) {
        if (openAdListener != null) openAdListener.openAd2(json);
    }
}
