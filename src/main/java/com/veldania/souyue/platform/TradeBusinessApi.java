package com.veldania.souyue.platform;

/** Trade build services. */
public class TradeBusinessApi {
    private static final TradeBusinessApi INSTANCE = new TradeBusinessApi();

    public static TradeBusinessApi getInstance() {
        return INSTANCE;
    }

    /** Whether an activity SRP's title-bar images have been downloaded; this build downloads none. */
    public boolean isActivitySrpDownloadOver(String srpId) {
        // Always false, so callers never treat an SRP's title-bar images as downloaded.
        return false;
    }
}
