package com.veldania.souyue.im.emoji;

import android.content.Context;

/** The emoji table of the chat module. This app ships no emoji pictures, so there is nothing to load. */
public class EmojiPattern {
    /**
     * Created with the class, so getInstace never returns null.
     */
    private static final EmojiPattern INSTANCE = new EmojiPattern();

    public static EmojiPattern getInstace() {
        return INSTANCE;
    }

    public void getFileText(Context context) {
    }
}
