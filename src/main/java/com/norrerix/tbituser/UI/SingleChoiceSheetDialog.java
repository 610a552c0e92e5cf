/*
 * Lists datas as radio items in an AlertDialog. Tapping an item only records its index. OK passes
 * the last recorded index to the positive listener, and Cancel calls the negative listener; either
 * listener may be absent. The setters must be called before the dialog is created, because datas
 * is copied into an array once. For example, with three items and setCheckedIndex(2), tapping the
 * second item and pressing OK passes 1, while pressing OK without tapping passes 2.
 */
package com.norrerix.tbituser.UI;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;

/**
 * A titled single choice among texts; OK hands the ticked index to the positive listener.
 */
public class SingleChoiceSheetDialog extends DialogFragment {
    private String title;
    /**
     * Starts empty, so a dialog built without setDatas shows no items.
     */
    private ArrayList<String> datas = new ArrayList<String>();
    /**
     * Defaults to 0, which ticks the first item. An index of -1 passed to setSingleChoiceItems
     * ticks none.
     */
    private int checkedIndex;
    private onPositiveListener positiveListener;
    private onNegativeListener negativeListener;

    public interface onPositiveListener {
        void positiveClick(int pos);
    }

    public interface onNegativeListener {
        void negativeClick();
    }

    public void setTitle(String title) { this.title = title; }
    public void setDatas(ArrayList<String> datas) { this.datas = datas; }
    public void setCheckedIndex(int checkedIndex) { this.checkedIndex = checkedIndex; }
    public void setonPositiveListener(onPositiveListener l) { this.positiveListener = l; }
    public void setonNegativeListener(onNegativeListener l) { this.negativeListener = l; }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setTitle(title)
                .setSingleChoiceItems(datas.toArray(new String[0]), checkedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Records the index only; the dialog stays open until a button is pressed.
                        checkedIndex = which;
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (positiveListener != null) positiveListener.positiveClick(checkedIndex);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (negativeListener != null) negativeListener.negativeClick();
                    }
                }).create();
    }
}
