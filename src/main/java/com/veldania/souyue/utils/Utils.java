package com.veldania.souyue.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

/** Storage, picture and intent checks. */
public class Utils {
    public static boolean isSDCardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The file path of a picture's content address (or the address's own path). */
    public static String getPicPathFromUri(Uri uri, Activity activity) {
        Cursor c = activity.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
        try {
            if (c != null && c.moveToFirst()) return c.getString(0);
        } finally {
            if (c != null) c.close();
        }
        return uri.getPath();
    }

    public static boolean isIntentSafe(Activity activity, Intent intent) {
        return !activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
