package com.veldania.souyue.utils;

import android.media.ExifInterface;

/** Picture helpers. */
public class ImageUtil {
    /** How far a photo is turned, from its EXIF data: 0, 90, 180 or 270. */
    public static int readPictureDegree(String path) {
        try {
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            return o == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : o == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (Exception e) {
            return 0;
        }
    }
}
