package com.pelvabex.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Checks and requests runtime permissions for an activity. The results arrive in the activity's
 * onRequestPermissionsResult: the call permission under request code 112, and the other groups
 * under the codes the screens' own permission helpers use (100, audio 200, video with sound 300),
 * so those helpers' callbacks see the outcome.
 */
public class PermissionUtil {

    public static final int REQUEST_CODE_PERMISSIONS = 100;
    private static final int REQUEST_CODE_AUDIO = 200;
    private static final int REQUEST_CODE_VIDEO = 300;
    public static final int REQUEST_CODE_CALL = 112;

    private final Activity activity;

    public PermissionUtil(Activity activity) {
        this.activity = activity;
    }

    public void askCallPermission() {
        request(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_CALL);
    }

    public void askCalendarPermission() {
        request(new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, REQUEST_CODE_PERMISSIONS);
    }

    public void askCameraPermission() {
        request(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_PERMISSIONS);
    }

    public void askStoragePermission() {
        request(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSIONS);
    }

    public void askCameraAndStoragePermission() {
        request(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSIONS);
    }

    public void askCameraAndStorageAndMicPermission() {
        request(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_VIDEO);
    }

    public void askAudioRecordPermission() {
        request(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_AUDIO);
    }

    public void askLocationPermission() {
        request(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_PERMISSIONS);
    }

    public boolean isStoragePermissionGranted() {
        return isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) && isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Recording goes through the camera app and the result is read from storage, so this is the
     * set that askCameraAndStoragePermission asks for.
     */
    public boolean isVideoRecordPermissionGranted() {
        return isGranted(Manifest.permission.CAMERA) && isStoragePermissionGranted();
    }

    public boolean isAudioRecordPermissionGranted() {
        return isGranted(Manifest.permission.RECORD_AUDIO);
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void request(String[] permissions, int requestCode) {
        try {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
