/*
 * Reports a successful result as a message and a reference string.
 */
package com.pelvabex.callback;

public interface ResponseCallback {
    void onSuccess(String message, String reference);

}
