/*
 * Single-method callback that receives a boolean success flag from its caller.
 */
package com.pelvabex.activity.learn;

public interface GetCourseCallbacks {
    void responseCallback(boolean success);
}
