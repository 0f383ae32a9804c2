package com.veldania.souyue.utils;

import android.os.Environment;

/** Device checks. */
public class Utils {
    public static boolean isSDCardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
