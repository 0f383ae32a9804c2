package com.veldania.souyue.platform;

/** Build flags: this build is not the Souyue app itself (package com.veldania.huap). */
public class ConfigApi {
    public static boolean isSouyue() {
        return false;
    }
}
