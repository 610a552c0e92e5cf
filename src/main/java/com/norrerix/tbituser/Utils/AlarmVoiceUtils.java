/*
 * Plays a one-shot alert when the sound setting read from preferences is on, and does nothing when
 * it is off. In normal ringer mode it plays the default notification sound through a new
 * MediaPlayer. In any other ringer mode it vibrates instead. isSilentMode picks between the two
 * branches, and the vibrator is kept in a static field between calls.
 */
package com.norrerix.tbituser.Utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.norrerix.tbituser.bean.Constant;

import java.io.IOException;

public class AlarmVoiceUtils {

    /**
     * Timing in milliseconds for Vibrator.vibrate: wait 100, vibrate 400, pause 100, vibrate 400.
     * It plays once because ring passes -1 as the repeat index.
     */
    private static  long[] pattern = { 100, 400, 100, 400 };
    private static Vibrator vibrator;

    public static void ring(Context context){
        if (UtilsSharedPreferwnces.readBooleanInfo(context, Constant.SP_EDIT_KEY_OF_SOUND_ON)) {
            Uri alert = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // A new player is made on each call. It is released either by the completion listener
            // or at once in the silent branch.
            MediaPlayer mMediaPlayer = new MediaPlayer();
            try {
                mMediaPlayer.setDataSource(context, alert);
            } catch (Exception e) {
                e.printStackTrace();
            }

            final AudioManager audioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);

            if (!isSilentMode(context)) {
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                mMediaPlayer.setLooping(false);
                try {
                    mMediaPlayer.prepare();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // ring keeps no reference to the player, so releasing it here frees it once the
                // non-looping sound ends.
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                mMediaPlayer.start();
            } else {
                // The player is not needed when silent, so it is released before vibrating.
                mMediaPlayer.release();
                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(pattern, -1);
            }
        }
    }

    /**
     * Silent and vibrate ringer modes both return true, so ring vibrates instead of sounding in
     * either mode.
     */
    public static boolean isSilentMode(Context context) {
        // 非正常响铃模式（静音或震动）均视为无声模式
        AudioManager mAudioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        return !(mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL);
    }
}
