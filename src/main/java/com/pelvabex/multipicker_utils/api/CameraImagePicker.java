package com.pelvabex.multipicker_utils.api;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.pelvabex.multipicker_utils.api.entity.ChosenImage;
import com.pelvabex.multipicker_utils.api.listener.ImagePickerListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes a picture with the camera app for a fragment. The capture starts the first time the image
 * path is asked for; the fragment's onActivityResult for request code 4222 hands the result to
 * handleResult, which saves the picture to that path and passes it to the listener.
 */
public class CameraImagePicker {

    private static final String TAG = "CameraImagePicker";
    public static final int REQUEST_CODE_CAMERA_IMAGE = 4222;

    private final Fragment fragment;
    private ImagePickerListener imagePickerListener;
    private String imagePath;

    public CameraImagePicker(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setImagePickerListener(ImagePickerListener imagePickerListener) {
        this.imagePickerListener = imagePickerListener;
    }

    /**
     * On the first call this picks a file under the app's files directory and opens the camera
     * app; later calls return the same path.
     */
    public String getImagePath() {
        if (imagePath == null) {
            try {
                imagePath = new File(fragment.getActivity().getFilesDir(), "camera_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                fragment.startActivityForResult(intent, REQUEST_CODE_CAMERA_IMAGE);
            } catch (Exception e) {
                e.printStackTrace();
                notifyStatus("Camera not available");
            }
        }
        return imagePath;
    }

    /**
     * Points a picker rebuilt after the activity was recreated at the path of the first one,
     * without opening the camera again.
     */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Saves the picture the camera app returned (its "data" bitmap) as a JPEG at the image path
     * and passes it to the listener. Without a picture only the status is reported.
     */
    public void handleResult(Intent data) {
        try {
            Bundle extras = data != null ? data.getExtras() : null;
            Bitmap bitmap = extras != null ? (Bitmap) extras.get("data") : null;
            if (bitmap == null || imagePath == null) {
                notifyStatus("No image captured");
                return;
            }
            FileOutputStream out = new FileOutputStream(imagePath);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
            // The bitmap is already upright and the JPEG written from it has no EXIF rotation.
            long size = Math.max(bitmap.getWidth(), bitmap.getHeight());
            List<ChosenImage> images = new ArrayList<>();
            images.add(new ChosenImage(imagePath, size, ExifInterface.ORIENTATION_NORMAL));
            if (imagePickerListener != null) {
                imagePickerListener.onImagesChosen(images);
            }
        } catch (Exception e) {
            Log.e(TAG, "handleResult: ", e);
            notifyStatus("Could not save the image");
        }
    }

    private void notifyStatus(String status) {
        if (imagePickerListener != null) {
            imagePickerListener.onStatusChanged(status);
        }
    }
}
