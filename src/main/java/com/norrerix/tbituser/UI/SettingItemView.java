package com.norrerix.tbituser.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norrerix.tbituser.R;

/**
 * A row of the settings screens: its title (android:text), a description, and a switch icon.
 */
public class SettingItemView extends TextView {
    private String title;

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        title = getText().toString();
    }

    public void setDesc(String desc) {
        setText(title + "\n" + desc);
    }

    public void setSwitchAfterIOcon(boolean on) {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, on ? R.drawable.switch_on_normal : R.drawable.switching_off, 0);
    }
}
