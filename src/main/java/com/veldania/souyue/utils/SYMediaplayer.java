package com.veldania.souyue.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import com.veldania.souyue.module.Comment;

/** Plays the voice clip of the Comment set as a view's tag; one clip at a time. */
public class SYMediaplayer {
    private static SYMediaplayer instance;
    private MediaPlayer player;

    /**
     * The context is not kept; there is one player for the whole process.
     */
    public static synchronized SYMediaplayer getInstance(Context context) {
        if (instance == null) {
            instance = new SYMediaplayer();
        }
        return instance;
    }

    /** Starts the clip of the view's Comment, or stops it when it is already playing. */
    public void play(View view, int type) {
        // Read before stopping, so tapping the view that is playing only stops it.
        boolean wasPlaying = player != null && view.isSelected();
        // Any clip, this view's or another's, stops first, so only one plays at a time.
        stopPlayAudio();
        Object tag = view.getTag();
        if (wasPlaying || !(tag instanceof Comment) || ((Comment) tag).voice() == null) {
            return;
        }
        try {
            player = new MediaPlayer();
            player.setDataSource(((Comment) tag).voice().url());
            // prepare blocks the calling thread until the source is ready.
            player.prepare();
            player.start();
            view.setSelected(true);
            final View playing = view;
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Clears the selection so the next tap plays again. The player is released
                    // only by the next play or stop.
                    playing.setSelected(false);
                }
            });
        } catch (Exception e) {
            // A failed start frees the player and leaves the view unselected.
            stopPlayAudio();
            view.setSelected(false);
        }
    }

    public void stopPlayAudio() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
