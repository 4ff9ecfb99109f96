package com.pelvabex.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText for typing a one-time password; the layout sets its length and input type.
 */
public class PinEntryEditText extends EditText {

    public PinEntryEditText(Context context) {
        super(context);
    }

    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinEntryEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
