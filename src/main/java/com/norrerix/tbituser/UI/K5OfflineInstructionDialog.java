/*
 * The setters supply the starting key and value, onCreateDialog shows them in two edit fields, and
 * OK passes the edited texts to the listener. Key and value survive recreation through the saved
 * state. The listener is not saved, so after recreation it stays null until it is set again.
 */
package com.norrerix.tbituser.UI;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norrerix.tbituser.R;

/**
 * A K5 offline instruction: its key and value, handed to the positive listener.
 */
public class K5OfflineInstructionDialog extends DialogFragment {
    private String pKey;
    private String pValue;
    private PositiveClickListener positiveClickListener;
    private static final String STATE_P_KEY = "p_key";
    private static final String STATE_P_VALUE = "p_value";

    public interface PositiveClickListener {
        void onPositiveClick(String key, String value);
    }

    public void setPKey(String pKey) { this.pKey = pKey; }
    public void setPValue(String pValue) { this.pValue = pValue; }
    public void setPositiveClickListener(PositiveClickListener l) { this.positiveClickListener = l; }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the values given through the setters are saved; text typed into the fields is never
        // written back to them.
        outState.putString(STATE_P_KEY, pKey);
        outState.putString(STATE_P_VALUE, pValue);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // On recreation the saved values replace whatever the setters held.
        if (savedInstanceState != null) {
            pKey = savedInstanceState.getString(STATE_P_KEY);
            pValue = savedInstanceState.getString(STATE_P_VALUE);
        }
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText etKey = new EditText(getActivity());
        etKey.setText(pKey);
        etKey.setHint(R.string.param_name);
        layout.addView(etKey);
        final EditText etValue = new EditText(getActivity());
        etValue.setText(pValue);
        etValue.setHint(R.string.param_value_hint);
        layout.addView(etValue);
        return new AlertDialog.Builder(getActivity()).setTitle(R.string.offline_ins_title).setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a listener, OK only closes the dialog.
                        if (positiveClickListener != null) {
                            positiveClickListener.onPositiveClick(etKey.getText().toString(), etValue.getText().toString());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).create();
    }
}
