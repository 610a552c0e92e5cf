/*
 * Alerts the user when the sound preference is on. With the ringer in normal mode it plays the
 * default notification ringtone; otherwise it vibrates.
 */
package com.norrerix.gps_kotlin.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

public class AlarmVoiceUtils {
    private static Ringtone rt;
    private static Vibrator vibrator;
    /**
     * Vibration timings in milliseconds: wait 100, buzz 400, pause 100, buzz 400.
     */
    private static long[] pattern = {100, 400, 100, 400};

    /**
     * 是否启动报警铃声 声音or震动
     *
     * @param ctx
     */
    public static void ring(Context ctx) {
        boolean ring = SpUtil.Companion.getInstance(ctx).findBoolean("sound", false);
        if (ring) {
            if (!isSilentMode(ctx)) {
                try {
                    Uri notification;
                    // The ringtone is cached statically after the first call, so later calls
                    // replay it and ignore the context they are given.
                    if (rt == null) {
                        notification = RingtoneManager
                                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        rt = RingtoneManager.getRingtone(ctx, notification);
                    }
                    rt.play();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
                // A repeat index of -1 plays the pattern once.
                vibrator.vibrate(pattern, -1);
            }
        }
    }

    public static boolean isSilentMode(Context ctx) {
        AudioManager mAudioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        // Vibrate-only mode also counts as silent, since any mode other than normal returns true.
        if (mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            return true;
        }
        return false;
    }
}
