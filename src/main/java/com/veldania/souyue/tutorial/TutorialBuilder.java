package com.veldania.souyue.tutorial;

import com.veldania.souyue.utils.SYSharedPreferences;

/** Remembers which tutorials have been shown. */
public class TutorialBuilder {
    /** True the first time the tutorial is asked for; with markShown, later asks give false. */
    public static boolean isFirstTutorial(String name, boolean markShown) {
        // The key is "tutorial_" plus the name. A missing key means the tutorial has not been
        // shown yet.
        boolean first = !SYSharedPreferences.getInstance().getBoolean("tutorial_" + name, false);
        // Without markShown, the tutorial keeps counting as first.
        if (first && markShown) SYSharedPreferences.getInstance().putBoolean("tutorial_" + name, true);
        return first;
    }
}
