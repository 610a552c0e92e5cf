/*
 * Shows a text as a short-duration Toast in the given context, with no return value or callback.
 */
package com.norrerix.tbituser.Utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts.
 */
public class ToastUtils {
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
