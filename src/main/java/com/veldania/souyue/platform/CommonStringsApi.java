package com.veldania.souyue.platform;

/** Texts and address parts that differ between builds. */
public class CommonStringsApi {
    /** The sign-in prompt shown before a share that needs an account. */
    public static final String SHARE_JHQ_WARNING = "分享需要登录，是否现在登录？";

    /** What this build appends to a shared address (nothing: the server needs no app id). */
    public static String getUrlAppendIgId() {
        return "";
    }
}
