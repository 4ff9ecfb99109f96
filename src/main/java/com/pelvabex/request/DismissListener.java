package com.pelvabex.request;

/**
 * Callback for a dismiss event.
 */
public interface DismissListener {
    void onDismiss();
}
