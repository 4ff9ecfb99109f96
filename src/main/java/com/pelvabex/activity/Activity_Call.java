/*
 * Places a phone call to a fixed tel: number when the text is tapped, after making sure CALL_PHONE
 * is granted. call() either dials at once or requests the permission. onRequestPermissionsResult
 * dials on a grant; when the denial can still be asked about again, it shows an explanation dialog
 * whose dismissal asks again through PermissionUtil.
 */
package com.pelvabex.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.PermissionUtil;
import com.pelvabex.request.DismissListener;

public class Activity_Call extends BaseAppCompatActivity
{
    @Override
    protected int getLayoutResource()
    {
        return R.layout.activity_call;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        setBackNavigationWithTitle("", getResources().getColor(R.color.text_color_black));
        setToolbarTitle(getString(R.string.call_title));

        TextView txtCall = (TextView) findViewById(R.id.txt_call);
        txtCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                call();
            }
        });
    }

    private void call()
    {
        // ACTION_CALL dials without a confirmation step and requires CALL_PHONE at runtime, so the
        // grant is checked first.
        int PERMISSION_CALL = ActivityCompat
                .checkSelfPermission(this, Manifest.permission.CALL_PHONE );
        if (PERMISSION_CALL == PackageManager.PERMISSION_GRANTED) {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:+15555550100"));
            startActivity(callIntent);
        } else {
            // The user's answer arrives in onRequestPermissionsResult under REQUEST_CODE_CALL.
            ActivityCompat
                    .requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, PermissionUtil.REQUEST_CODE_CALL);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            case PermissionUtil.REQUEST_CODE_CALL:
                // An empty result array means the request was interrupted, which is treated like a
                // denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:+15555550100"));
                    startActivity(callIntent);
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                    // After "don't ask again" the request is refused at once, so no dialog asks again.
                    Log.d("TAG","Call Permission Not Granted");
                    // The dialog has no message body, and dismissing it starts a new permission
                    // request, which can loop until the user grants or permanently refuses.
                    AlertUtility.showDialog(this, "App needs permission to access Phone Call", null, R.drawable.ic_info, new DismissListener()
                    {
                        @Override
                        public void onDismiss()
                        {
                            PermissionUtil pu = new PermissionUtil(Activity_Call.this);
                            pu
                                    .askCallPermission();
                        }
                    });
                }
                // Any other request code falls through and is ignored.
                return;
        }
    }
}
