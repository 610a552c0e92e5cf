package com.norrerix.tbituser.base;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

/**
 * Base for all screens: each instance is added to ActivityCollector in onCreate and removed in
 * onDestroy, so subclasses overriding either must call super to keep that list accurate.
 * Subclasses build their screen in init(Bundle), which runs once the first onStart/onResume have
 * passed; doAfterInit() then replays what those skipped.
 */
public class BaseActivity extends FragmentActivity {

    protected static int REQUEST_ENABLE_BT = 1;
    protected MyApplication glob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("Morwen", "-------------------------------222222222222");
        ActivityCollector.addActivity(this);
        glob = (MyApplication) getApplication();
        final Bundle state = savedInstanceState;
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                init(state);
                doAfterInit();
            }
        });
    }

    protected void init(Bundle savedInstanceState) {
    }

    protected void doAfterInit() {
    }

    public void showLongToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The key is written before super so it goes into the same bundle the framework saves; the
        // value matches MyApplication.isAlive.
        outState.putInt("isAlive", 1);
        super.onSaveInstanceState(outState);
        Log.i("Morwen", "-------------------------------1111111111111");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }

    /**
     * Returns true for both silent and vibrate, because any mode other than RINGER_MODE_NORMAL
     * counts.
     */
    protected boolean isSilentMode() {
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        return mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }
}
