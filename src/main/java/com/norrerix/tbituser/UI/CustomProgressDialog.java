/*
 * The layout is built in code, an image above a text view. The image's background animation starts
 * at once when the resource is a frame animation, and setMessage later replaces the text.
 */
package com.norrerix.tbituser.UI;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A loading dialog: a frame animation and a message.
 */
public class CustomProgressDialog extends Dialog {
    private final TextView message;

    public CustomProgressDialog(Context context, String msg, int animRes) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(context);
        image.setBackgroundResource(animRes);
        layout.addView(image);
        message = new TextView(context);
        message.setText(msg);
        layout.addView(message);
        setContentView(layout);
        // Any other drawable stays still, since only an AnimationDrawable is started.
        if (image.getBackground() instanceof AnimationDrawable) {
            ((AnimationDrawable) image.getBackground()).start();
        }
    }

    public void setMessage(String msg) {
        message.setText(msg);
    }
}
