/*
 * Starts Web_Activity with a page's title and URL, put as extras under the keys Web_Activity
 * itself declares.
 */
package com.norrerix.tbituser.Utils;

import android.content.Context;
import android.content.Intent;

import com.norrerix.tbituser.activity.Web_Activity;

/**
 * Opens a page in the app's web screen.
 */
public class WebUtil {
    public static void openUrl(Context context, String title, String url) {
        Intent intent = new Intent(context, Web_Activity.class);
        intent.putExtra(Web_Activity.INTENT_WEB_TITLE, title);
        intent.putExtra(Web_Activity.INTENT_WEB_URL, url);
        context.startActivity(intent);
    }
}
