/*
 * Stand-in for the speex voice codec's loader (com.speex.encode, not served by any registry): a
 * constructor that registers the shared instance and the accessor to it. Plays nothing.
 */
package com.speex.encode;

public class AudioLoader {
    private static AudioLoader instance;

    public AudioLoader() {
        instance = this;
    }

    public static AudioLoader getInstance() {
        return instance;
    }
}
