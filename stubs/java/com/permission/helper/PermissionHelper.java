// Stand-in for PermissionHelper (com.master.permissionhelper): not served here (JitPack only); asks for runtime permissions through ActivityCompat/ContextCompat and sorts the answer for the callback.
package com.permission.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionHelper {

    public interface PermissionCallback {
        void onPermissionGranted();

        void onIndividualPermissionGranted(String[] grantedPermission);

        void onPermissionDenied();

        void onPermissionDeniedBySystem();
    }

    private final Activity activity;
    private final Fragment fragment;
    private final String[] permissions;
    private final int requestCode;
    private PermissionCallback callback;
    private final Map<String, Boolean> rationaleBeforeRequest = new HashMap<>();

    public PermissionHelper(Activity activity, String[] permissions, int requestCode) {
        this(activity, null, permissions, requestCode);
    }

    public PermissionHelper(Fragment fragment, String[] permissions, int requestCode) {
        this(null, fragment, permissions, requestCode);
    }

    private PermissionHelper(Activity activity, Fragment fragment, String[] permissions, int requestCode) {
        this.activity = activity;
        this.fragment = fragment;
        this.permissions = permissions;
        this.requestCode = requestCode;
        checkIfPermissionPresentInAndroidManifest();
    }

    /**
     * Calls onPermissionGranted at once when every permission is already granted; otherwise
     * requests the missing ones, and the answer arrives through onRequestPermissionsResult.
     */
    public void request(PermissionCallback callback) {
        this.callback = callback;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onPermissionGranted();
            return;
        }
        rationaleBeforeRequest.clear();
        for (String permission : missing) {
            rationaleBeforeRequest.put(permission, shouldShowRationale(permission));
        }
        String[] toRequest = missing.toArray(new String[missing.size()]);
        if (activity != null) {
            ActivityCompat.requestPermissions(activity, toRequest, requestCode);
        } else {
            fragment.requestPermissions(toRequest, requestCode);
        }
    }

    public void requestPermissions(PermissionCallback callback) {
        request(callback);
    }

    /**
     * Answers for other request codes are ignored. All granted gives onPermissionGranted; a
     * denied permission whose rationale was off both before and after the request (the user
     * chose never to be asked) gives onPermissionDeniedBySystem; otherwise the granted ones, if
     * any, go to onIndividualPermissionGranted, followed by onPermissionDenied.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != this.requestCode || callback == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        boolean deniedBySystem = false;
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else if (!Boolean.TRUE.equals(rationaleBeforeRequest.get(permissions[i]))
                    && !shouldShowRationale(permissions[i])) {
                deniedBySystem = true;
            }
        }
        if (grantResults.length > 0 && granted.size() == permissions.length) {
            callback.onPermissionGranted();
        } else if (deniedBySystem) {
            callback.onPermissionDeniedBySystem();
        } else {
            if (!granted.isEmpty()) {
                callback.onIndividualPermissionGranted(granted.toArray(new String[granted.size()]));
            }
            callback.onPermissionDenied();
        }
    }

    public void handleResult(int requestCode, String[] permissions, int[] grantResults) {
        onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private Context getContext() {
        return activity != null ? activity : fragment.getActivity();
    }

    private boolean shouldShowRationale(String permission) {
        return activity != null ? ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
                : fragment.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * A permission that the manifest does not declare can never be granted, so it is reported at
     * once. A Fragment not yet attached has no context to check against.
     */
    private void checkIfPermissionPresentInAndroidManifest() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            List<String> declared = info.requestedPermissions == null ? new ArrayList<String>() : Arrays.asList(info.requestedPermissions);
            for (String permission : permissions) {
                if (!declared.contains(permission)) {
                    throw new RuntimeException("Permission (" + permission + ") is not present in the manifest");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
