package com.pelvabex.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts. A call gives either a message, or a string resource id with a null message.
 */
public class ToastUtil {

    private static ToastUtil instance;

    private ToastUtil() {
    }

    public static synchronized ToastUtil getInstance() {
        if (instance == null) {
            instance = new ToastUtil();
        }
        return instance;
    }

    /**
     * With a message, the message is shown and the number is not read as a resource. Without
     * one, the number is the string resource to show.
     */
    public void toastIt(Context context, int resId, String message) {
        try {
            if (message != null) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
