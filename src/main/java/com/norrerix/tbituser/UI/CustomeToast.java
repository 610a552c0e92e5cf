/*
 * Each setter installs a cancel handler on the view; neither handler exists until its setter is
 * called.
 */
package com.norrerix.tbituser.UI;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

/**
 * A long toast with the given view; tapping or touching the view cancels it.
 */
public class CustomeToast extends Toast {
    private final View view;

    public CustomeToast(Context context, View view) {
        super(context);
        this.view = view;
        setView(view);
        setDuration(Toast.LENGTH_LONG);
    }

    public void setOnClickListener() {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    public void setOnTouchListener() {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                cancel();
                // Returning false leaves the touch unconsumed, so the view's own click handling
                // still runs.
                return false;
            }
        });
    }
}
