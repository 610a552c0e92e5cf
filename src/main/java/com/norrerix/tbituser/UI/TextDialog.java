/*
 * Builds an AlertDialog from the title and text, with two buttons whose labels fall back to the
 * system OK and Cancel strings. Each button calls its listener if one is set, and the dialog
 * closes either way. The setters must be called before the dialog is created.
 */
package com.norrerix.tbituser.UI;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * A title, a text and OK/Cancel buttons; each button calls its listener, when one is set.
 */
public class TextDialog extends DialogFragment {
    private String title;
    private String text;
    private String positiveText;
    private String negativeText;
    private OnConfirmListener onConfirmListener;
    private OnCancelListener onCancelListener;

    public interface OnConfirmListener {
        void onConfirm();
    }

    public interface OnCancelListener {
        void onCancel();
    }

    public void setTitle(String title) { this.title = title; }
    public void setText(String text) { this.text = text; }
    public void setPositiveText(String positiveText) { this.positiveText = positiveText; }
    public void setNegativeText(String negativeText) { this.negativeText = negativeText; }
    public void setOnConfirmListener(OnConfirmListener l) { this.onConfirmListener = l; }
    public void setOnCancelListener(OnCancelListener l) { this.onCancelListener = l; }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(text);
        // Only null falls back to the system label. An empty string is not null, so it gives a
        // button with no text.
        builder.setPositiveButton(positiveText != null ? positiveText : getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onConfirmListener != null) onConfirmListener.onConfirm();
                    }
                });
        builder.setNegativeButton(negativeText != null ? negativeText : getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only this button calls onCancel. Closing the dialog with Back or by
                        // touching outside does not reach it.
                        if (onCancelListener != null) onCancelListener.onCancel();
                    }
                });
        return builder.create();
    }
}
