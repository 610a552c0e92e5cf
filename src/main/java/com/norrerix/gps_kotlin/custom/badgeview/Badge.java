package com.norrerix.gps_kotlin.custom.badgeview;

import android.view.View;

/**
 * A number shown over a target view.
 */
public interface Badge {

    Badge bindTarget(View target);

    Badge setBadgeGravity(int gravity);

    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    Badge setBadgeNumber(int badgeNumber);

    int getBadgeNumber();
}
