/*
 * Plays one raw audio resource at a time through a single static MediaPlayer, releasing the
 * previous player before each new one and again after playback ends.
 */
package com.norrerix.gps_kotlin.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RawRes;

public class MediaPlayUtils {
    private static MediaPlayer player;
    /**
     * The handler is bound to the looper of the thread that first loads this class, and each play
     * posts its work to that thread.
     */
    private static Handler handler = new Handler(Looper.myLooper());

    public static void play(final Context context, @RawRes final int resId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Stopping and releasing first means a new sound cuts off any sound still playing.
                stop();
                release();
                player = createPlay(context, resId);
                player.start();
            }
        });
    }

    private static MediaPlayer createPlay(Context context, @RawRes int resId) {
        MediaPlayer mediaPlayer = MediaPlayer.create(context, resId);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Releasing on completion frees the player and clears the static reference, so
                // later stop and release calls skip it.
                release();
            }
        });
        return mediaPlayer;
    }

    private static void stop() {
        if (player != null && player.isPlaying()) {
            player.stop();
        }
    }

    private static void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
