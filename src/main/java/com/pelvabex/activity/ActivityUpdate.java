package com.pelvabex.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

/**
 * Update notice opened by the home screen when get-status answers APPUPDATE 1. The button opens
 * the app's store page; leaving the notice closes the app rather than going back to the old
 * version's home screen.
 */
public class ActivityUpdate extends BaseAppCompatActivity {

    private static final String TAG = "ActivityUpdate";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView txtVersion = (TextView) findViewById(R.id.txt_update_version);
        txtVersion.setText("ver. 2.70-build-20201217/70");
        findViewById(R.id.button_update_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    Log.i(TAG, "No store app, opening the store page in a browser");
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        finishAffinity();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_update;
    }
}
