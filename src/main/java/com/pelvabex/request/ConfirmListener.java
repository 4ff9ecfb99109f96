package com.pelvabex.request;

/**
 * Callbacks for confirm and cancel actions.
 */

public interface ConfirmListener {
    void onOK();

    void onCancel();
}
