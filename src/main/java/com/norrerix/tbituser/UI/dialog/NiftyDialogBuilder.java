/*
 * A Dialog that builds its own view tree in code: a header row with an icon and a title, a 2-pixel
 * divider, a message, a frame for a custom view, and a row of two buttons. Chainable with/set
 * methods write straight into those views and return this, so setup is one chain ending in show().
 * show() opens the window, then plays an entrance animation on the root, chosen by effect and
 * lasting duration. Back runs the optional key listener before the default handling.
 */
package com.norrerix.tbituser.UI.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The animated confirm dialog: icon, title, divider, message, an optional custom view and two
 * buttons, entering with the chosen effect. Back calls the key-down listener.
 */
public class NiftyDialogBuilder extends Dialog {
    /**
     * Every other view here is a descendant of root, so animating root moves the whole dialog.
     */
    private final LinearLayout root;
    private final ImageView icon;
    private final TextView title;
    private final View divider;
    private final TextView message;
    private final FrameLayout custom;
    private final Button button1;
    private final Button button2;
    /**
     * Slidetop is used unless withEffect picks another effect.
     */
    private Effectstype effect = Effectstype.Slidetop;
    /**
     * Length of the entrance animation in milliseconds, read at each show().
     */
    private int duration = 700;
    private CustomerOnKeyDownEvent onKeyDownEvent;

    public interface CustomerOnKeyDownEvent {
        void onKeyDownEvent();
    }

    private NiftyDialogBuilder(Context context) {
        super(context);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#FF0A5A8C"));
        LinearLayout top = new LinearLayout(context);
        icon = new ImageView(context);
        top.addView(icon);
        title = new TextView(context);
        top.addView(title);
        root.addView(top);
        divider = new View(context);
        // The divider fills the width and is 2 raw pixels high, not dp. It has no background until
        // withDividerColor sets one.
        root.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
        message = new TextView(context);
        root.addView(message);
        custom = new FrameLayout(context);
        root.addView(custom);
        LinearLayout buttons = new LinearLayout(context);
        button1 = new Button(context);
        button2 = new Button(context);
        buttons.addView(button1);
        buttons.addView(button2);
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * Each call builds a new dialog, so no settings carry over from an earlier one.
     */
    public static NiftyDialogBuilder getInstance(Context context) {
        return new NiftyDialogBuilder(context);
    }

    public NiftyDialogBuilder withTitle(CharSequence text) { title.setText(text); return this; }
    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse; the same
     * holds for the divider and message colors.
     */
    public NiftyDialogBuilder withTitleColor(String color) { title.setTextColor(Color.parseColor(color)); return this; }
    public NiftyDialogBuilder withDividerColor(String color) { divider.setBackgroundColor(Color.parseColor(color)); return this; }
    public NiftyDialogBuilder withMessage(CharSequence text) { message.setText(text); return this; }
    public NiftyDialogBuilder withMessageColor(String color) { message.setTextColor(Color.parseColor(color)); return this; }
    public NiftyDialogBuilder withIcon(Drawable drawable) { icon.setImageDrawable(drawable); return this; }
    public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) { setCanceledOnTouchOutside(cancelable); return this; }
    public NiftyDialogBuilder withDuration(int duration) { this.duration = duration; return this; }
    public NiftyDialogBuilder withEffect(Effectstype type) { this.effect = type; return this; }
    public NiftyDialogBuilder withButton1Text(CharSequence text) { button1.setText(text); return this; }
    public NiftyDialogBuilder withButton2Text(CharSequence text) { button2.setText(text); return this; }
    /**
     * The buttons do not dismiss the dialog; the click listener must call dismiss() itself if the
     * dialog should close.
     */
    public NiftyDialogBuilder setButton1Click(View.OnClickListener l) { button1.setOnClickListener(l); return this; }
    public NiftyDialogBuilder setButton2Click(View.OnClickListener l) { button2.setOnClickListener(l); return this; }
    public NiftyDialogBuilder setOnKeyDownEvent(CustomerOnKeyDownEvent l) { onKeyDownEvent = l; return this; }

    public NiftyDialogBuilder setCustomView(int resId, Context context) {
        // Removing first means each call replaces the custom view instead of stacking another one.
        custom.removeAllViews();
        // Passing custom as the parent gives the inflated view its layout params, and false leaves
        // adding it to the next call.
        custom.addView(LayoutInflater.from(context).inflate(resId, custom, false));
        return this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The listener only observes the key. The default handling below still runs, so Back still
        // closes a cancelable dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && onKeyDownEvent != null) {
            onKeyDownEvent.onKeyDownEvent();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void show() {
        // The window is shown first, so root is attached before its animation starts.
        super.show();
        Animation anim;
        switch (effect) {
            case Shake:
                // CycleInterpolator(3) swings the fraction back and forth three times, so the
                // dialog shakes up to 20 px either side of its place.
                anim = new TranslateAnimation(0, 20, 0, 0);
                anim.setInterpolator(new CycleInterpolator(3));
                break;
            case SlideBottom:
                // The dialog rises from one full height of its own below its place.
                anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
                break;
            // Slidetop and any effect without its own case land here: the dialog drops from one
            // full height above its place.
            default:
                anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        }
        // Every effect uses the same duration.
        anim.setDuration(duration);
        root.startAnimation(anim);
    }
}
