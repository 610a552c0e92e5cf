package com.norrerix.tbituser.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text fields of the login and feedback forms.
 */
public class ClearEditText extends EditText {
    public ClearEditText(Context context) {
        super(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
