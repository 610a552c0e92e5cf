/*
 * Shows a text field under a title and a description. On OK, a non-empty value is sent on a new
 * thread to glob.tbitPt.teamCarSetParam, together with param_key and the current car's ID, and the
 * outcome is toasted back on the UI thread. A null result counts as success and shows the success
 * string. Any other result string is shown as the message.
 */
package com.norrerix.tbituser.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.norrerix.tbituser.R;
import com.norrerix.tbituser.base.MyApplication;

/**
 * Sets one device parameter of the current car: the value typed is sent as a set-parameter
 * command (type 1) and the result shown as a toast.
 */
public class SettingParamDialog extends DialogFragment {
    private String title;
    private String desc;
    private String param_key;

    public void setTitle(String title) { this.title = title; }
    public void setDesc(String desc) { this.desc = desc; }
    public void setParam_key(String param_key) { this.param_key = param_key; }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText value = new EditText(getActivity());
        // The key appears as the hint, so the user can see which parameter the value is for.
        value.setHint(param_key);
        return new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(desc).setView(value)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // as SetParamsActivity, an empty value is not sent
                        if (value.getText().toString().isEmpty())
                            Toast.makeText(getActivity(), R.string.teamSetParam_paramNotNull, Toast.LENGTH_SHORT).show();
                        else
                            send(value.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).create();
    }

    private void send(final String value) {
        // The activity is captured now, while the fragment is still attached, because the closing
        // dialog may leave getActivity() returning null by the time the result arrives.
        final Activity activity = getActivity();
        final MyApplication glob = MyApplication.getInstance();
        new Thread() {
            @Override
            public void run() {
                // This is a blocking call, so it runs off the UI thread. A null return means
                // success, and anything else is the text to show.
                final String res = glob.tbitPt.teamCarSetParam(param_key, value, glob.curCar.getCarID());
                // A Toast must be made on the UI thread, so the result is posted there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, res == null ? activity.getString(R.string.teamSetParam_SZCSSucc) : res,
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }.start();
    }
}
