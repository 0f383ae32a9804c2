package com.veldania.souyue.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/** Questions about the installed screens. */
public class ActivityUtils {
    /** Whether some installed screen answers the action. */
    public static boolean isIntentAvailable(Context context, String action) {
        // A null action gives false. MATCH_DEFAULT_ONLY counts only screens that accept implicit
        // starts.
        return action != null && !context.getPackageManager()
                .queryIntentActivities(new Intent(action), PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
