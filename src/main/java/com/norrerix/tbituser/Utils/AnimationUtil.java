/*
 * Every public method calls slide, a 300 ms vertical TranslateAnimation measured in the view's own
 * height. Slides out go from 0 to 1 (down) or from 0 to -1 (up) and leave the view GONE. Slides in
 * go from 1 or -1 back to 0 and leave it VISIBLE. The static flag is shared by all views: any
 * slide sets it at its start and clears it at its end, so with two overlapping slides it is
 * cleared when the first one ends.
 */
package com.norrerix.tbituser.Utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides the map screens' menus out of sight and back: the bottom menu downwards, the right menu
 * upwards. isRunningAnimation is set while a slide runs.
 */
public class AnimationUtil {
    /**
     * Callers read this to tell whether a slide is running. Only the listener in slide writes it.
     */
    public static boolean isRunningAnimation = false;

    public static void translateAnimationOut(View view, int startOffset) {
        slide(view, 0, 1, startOffset, View.GONE);
    }

    public static void translateAnimationOutTop(View view, int startOffset) {
        slide(view, 0, -1, startOffset, View.GONE);
    }

    public static void translateAnimationIn(View view) {
        slide(view, 1, 0, 0, View.VISIBLE);
    }

    public static void translateAnimationInTop(View view) {
        slide(view, -1, 0, 0, View.VISIBLE);
    }

    private static void slide(final View view, float fromY, float toY, int startOffset, final int visibility) {
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        anim.setDuration(300);
        // A delay in milliseconds before the slide starts; slides in always pass 0.
        anim.setStartOffset(startOffset);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isRunningAnimation = true;
                // A GONE view must be made visible here, or a slide in would move an invisible
                // view.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isRunningAnimation = false;
                // Ending GONE frees the layout space, so a hidden menu no longer takes room or
                // touches.
                view.setVisibility(visibility);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(anim);
    }
}
