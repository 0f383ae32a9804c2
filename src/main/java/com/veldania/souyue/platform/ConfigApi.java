package com.veldania.souyue.platform;

/** Build flags. */
public class ConfigApi {
    /** False: this build is the huap app, not souyue. */
    public static boolean isSouyue() {
        // Always false, so branches meant only for souyue never run in this build.
        return false;
    }
}
