package com.norrerix.tbituser.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens alive in the process (BaseActivity adds and removes them), so that logout can close
 * them all.
 */
public class ActivityCollector {
    public static List<Activity> activities = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    // finishes every screen and empties the list
    public static void finishAll() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    public static void removeAllActivity() {
        finishAll();
    }
}
