/*
 * Gathers three strings in a vertical stack of plain EditTexts and hands them to a listener,
 * exactly as typed, when OK is pressed. The setters prefill the fields and must be called before
 * the dialog is created. Nothing is parsed or checked here, so the receiver must cope with empty
 * or malformed text. Cancel only closes the dialog.
 */
package com.norrerix.tbituser.UI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The day (yyyy-MM-dd) and start and end times (HH:mm:ss) of a track query.
 */
public class SelectDateDialog extends DialogFragment {
    private String date;
    private String startTime;
    private String endTime;
    private onPositiveClickListener positiveClickListener;

    public interface onPositiveClickListener {
        void positiveClick(String date, String startTime, String endTime);
    }

    public void setDate(String date) { this.date = date; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    public void setPositiveClickListener(onPositiveClickListener l) { this.positiveClickListener = l; }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        // The order of these calls sets the on-screen order, and it matches the argument order of
        // positiveClick: date, then start, then end.
        final EditText etDate = field(layout, date);
        final EditText etStart = field(layout, startTime);
        final EditText etEnd = field(layout, endTime);
        return new AlertDialog.Builder(getActivity()).setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no listener, OK just closes the dialog and the typed text is
                        // dropped.
                        if (positiveClickListener != null) {
                            positiveClickListener.positiveClick(etDate.getText().toString(),
                                    etStart.getText().toString(), etEnd.getText().toString());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).create();
    }

    /**
     * Each call appends one field to the bottom of layout, so the calling order decides where the
     * field appears.
     */
    private EditText field(LinearLayout layout, String text) {
        EditText et = new EditText(getActivity());
        et.setText(text);
        layout.addView(et);
        return et;
    }
}
