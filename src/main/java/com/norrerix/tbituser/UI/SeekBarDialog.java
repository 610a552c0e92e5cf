/*
 * Shows one seek bar inside an AlertDialog and passes each position change to an optional
 * listener. setCurProgress must be called before the dialog is created, because onCreateDialog
 * reads curProgress only once to place the thumb; after that the field follows each change.
 */
package com.norrerix.tbituser.UI;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.SeekBar;

/**
 * The playback speed: a seek bar from 0 to 3000 whose changes go to the progress listener.
 */
public class SeekBarDialog extends DialogFragment {
    private int curProgress;
    private ProgressListener progressListener;

    public interface ProgressListener {
        void progressChanged(int progress);
    }

    public void setCurProgress(int curProgress) { this.curProgress = curProgress; }
    public void setProgressListener(ProgressListener l) { this.progressListener = l; }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        SeekBar seekBar = new SeekBar(getActivity());
        seekBar.setMax(3000);
        // SeekBar clamps this to the range 0 to the max set above. The change listener is attached
        // only after this call, so the starting position is not reported.
        seekBar.setProgress(curProgress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
                // Storing the value means a later onCreateDialog on this same instance restarts
                // from the last position.
                curProgress = progress;
                // fromUser is not checked, so a change made in code is forwarded just like a drag.
                if (progressListener != null) progressListener.progressChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar s) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar s) {
            }
        });
        return new AlertDialog.Builder(getActivity()).setView(seekBar).create();
    }
}
