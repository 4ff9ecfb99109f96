/*
 * Displays a notification's image. It reads the "data" parcel from the arguments, takes
 * DOWNLOADURL from its JSON, and hands that URL with the local media directory to the downloadable
 * image view, which it then makes visible. Unlike the other fragments in this package, it extends
 * the support Fragment directly rather than BaseFragment.
 */
package com.pelvabex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvabex.activity.BaseActivity;
import com.pelvabex.activity.ImageViewDownloadable;
import com.pelvabex.model.NotificationHistoryModel;
import com.leuwint.seek.R;

import org.json.JSONObject;

public class ImageFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_image, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageViewDownloadable imageViewDownloadable = (ImageViewDownloadable)view.findViewById(R.id.imageViewer);
        Bundle bundle=getArguments();

        // Arguments must be set because they are read outside the try. A missing "data" parcel
        // gives a null taskData, whose first call below throws into the catch.
        NotificationHistoryModel taskData= bundle.getParcelable("data");
        try {
            String notificationJsonString = taskData.getNotificationJson();
            JSONObject notificationJson = new JSONObject(notificationJsonString);
            // getString throws when DOWNLOADURL is absent, so in that case the image view is never
            // set or made visible.
            String downloadUrl = notificationJson.getString("DOWNLOADURL");
            // THOUGHTRESPONDTYPE is unused and optional. When it is missing,
            // optString returns an empty string and the image is still set.
            String thoughtRespondType = notificationJson.optString("THOUGHTRESPONDTYPE");

            imageViewDownloadable.setImageForDisplay(downloadUrl, BaseActivity.localNotificationsMediaDirPath);
            imageViewDownloadable.setVisibility(View.VISIBLE);
            String notificationTitle = taskData.getNotificationTitle();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
