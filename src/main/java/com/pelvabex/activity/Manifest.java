/*
 * Holds one permission name string as a constant for the app.
 */
package com.pelvabex.activity;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.leuwint.seek.permission.C2D_MESSAGE";
    }
}
