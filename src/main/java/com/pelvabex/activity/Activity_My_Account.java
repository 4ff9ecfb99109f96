/*
 * Account settings screen that shows the stored profile, opens profile, appointments, help and QR
 * code screens, pins the current location and places a phone call. onResume reads the cached
 * profile JSON from DatabaseHelper; if none exists, callProfileAPI starts a GenericAsyncTask
 * tagged "get-profile", and the HuddleInterface methods below act on that tag: onPreExecute shows
 * a blocking dialog, doInBackground stores the server reply in profileDataResult, and postExecute
 * saves it and calls displayData. Pinning a location runs as a chain: permission request, location
 * settings check, one high-accuracy fix, then Activity_Pin_Location with the coordinates.
 * mLocationRequest is created only in onConnected, so that chain depends on the Google API client
 * having connected first.
 */
package com.pelvabex.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.permission.helper.PermissionHelper;
import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.model.UserProfile;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.GenericAsyncTask;
import com.pelvabex.util.HuddleInterface;
import com.pelvabex.util.PermissionUtil;
import com.pelvabex.util.UrlRequester;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

/**
 * Profile and Setting more options
 */

public class Activity_My_Account extends BaseActivity implements View.OnClickListener, HuddleInterface, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Set only in showPinLocation and read by the QR code click; it stays null until a SUCCESS
     * profile has been parsed there.
     */
    private UserProfile profile;
    /**
     * Raw profile JSON shared by onResume, doInBackground, postExecute, displayData and
     * showPinLocation.
     */
    private String profileDataResult;
    private ProgressDialog progressDialog;
    private LinearLayout linearPinLocation;
    private ConnectionDetector connectionDetector;
    /**
     * Request code passed to startResolutionForResult and matched in onActivityResult to know the
     * location settings dialog has answered.
     */
    private final int REQUEST_LOCATION = 108;
    private PermissionHelper permissionHelper;
    private PermissionUtil permissionUtil;
    /**
     * Built once in onCreate with enableAutoManage, which ties its connection to this activity's
     * lifecycle; connect is also called from buildGoogleApiClient and onStart.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Stays null until onConnected runs, and enableGPSDialog and requestLocationUpdate both pass
     * it on.
     */
    private LocationRequest mLocationRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout linearProfile = (LinearLayout) findViewById(R.id.linear_settings_profile);
        LinearLayout linearAppointments = (LinearLayout) findViewById(R.id.linear_settings_my_appointments);
        LinearLayout linearQrCode = (LinearLayout) findViewById(R.id.linear_settings_qr_code);
        linearPinLocation = (LinearLayout) findViewById(R.id.linear_settings_pin_location);
        LinearLayout linearHelp = (LinearLayout) findViewById(R.id.linear_settings_help);
        ImageView imgBack = (ImageView)findViewById(R.id.img_settings_back);
        LinearLayout linearCallUs = (LinearLayout)findViewById(R.id.linear_settings_call_us);
        linearProfile.setOnClickListener(this);
        linearAppointments.setOnClickListener(this);
        linearPinLocation.setOnClickListener(this);
        linearHelp.setOnClickListener(this);
        linearQrCode.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        linearCallUs.setOnClickListener(this);
        connectionDetector = new ConnectionDetector(this);
        // PermissionHelper covers the fine and coarse location permissions with
        // PermissionUtil.REQUEST_CODE_PERMISSIONS; results reach it through
        // onRequestPermissionsResult.
        permissionHelper = new PermissionHelper(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PermissionUtil.REQUEST_CODE_PERMISSIONS);
        permissionUtil = new PermissionUtil(this);
        buildGoogleApiClient();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_my_accounts;
    }


    @Override
    protected void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // A fresh DatabaseHelper is used on each resume, so a profile saved by postExecute is
            // found on the next resume without a network call.
            profileDataResult = new DatabaseHelper(this).getProfile();
            if (profileDataResult != null && !profileDataResult.isEmpty()) {
                displayData();
            } else {
                callProfileAPI();
            }
            // When the profile was not cached, the request is still running at this point, so
            // showPinLocation sees the previous or empty profileDataResult; its exceptions are
            // caught, and postExecute does not call it again.
            showPinLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows or hides the pin-location row and its divider from the profile, and also sets the
     * profile field used by the QR code click.
     */
    private void showPinLocation() {
        try {
            View viewPinLocation = findViewById(R.id.view_settings_pin_location);
            JSONObject object = new JSONObject(profileDataResult);
            String RESULT = object.getString("RESULT");
            if (RESULT.equals("SUCCESS")) {
                ObjectMapper objectMapper = new ObjectMapper();
                profile = objectMapper.readValue(profileDataResult, UserProfile.class);
                // Presence of the key is checked on the raw JSON, but visibility comes from the
                // mapped profile: "Y" in any case shows the row, any other value hides it, and a
                // missing key leaves the layout default.
                if (object.has("PINLOCATION")) {
                    String PINLOCATION = object.getString("PINLOCATION");
                    if (PINLOCATION != null) {
                        if (profile.getPinLocation().equalsIgnoreCase("Y")) {
                            linearPinLocation.setVisibility(View.VISIBLE);
                            viewPinLocation.setVisibility(View.VISIBLE);
                        } else {
                            linearPinLocation.setVisibility(View.GONE);
                            viewPinLocation.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .enableAutoManage(this, 0 /* clientId */, this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }


    /**
     * Fills the picture, name and phone views from profileDataResult; a null or empty string does
     * nothing, and a RESULT other than "SUCCESS" shows an alert whose dismissal finishes the
     * activity.
     */
    private void displayData() {
        ImageView imgProfilePic = (ImageView) findViewById(R.id.img_profile_pic_my_accounts);
        TextView txtName = (TextView) findViewById(R.id.txt_name_my_accounts);
        TextView txtPhoneNumber = (TextView) findViewById(R.id.txt_phone_my_accounts);
        try {
            if (profileDataResult != null && !profileDataResult.equals("")) {
                JSONObject object = new JSONObject(profileDataResult);
                String RESULT = object.getString("RESULT");
                if (RESULT.equals("SUCCESS")) {
                    ObjectMapper objectMapper = new ObjectMapper();
                    UserProfile profile = objectMapper.readValue(profileDataResult, UserProfile.class);
                    if (profile != null) {
                        // Glide loads the picture URL with a circle crop straight into the image
                        // view.
                        Glide.with(this).load(profile.getProfilePictureURL()).apply(RequestOptions.circleCropTransform()).into(imgProfilePic);
                        txtName.setText(profile.getName());
                        // The phone line combines the two fields, for example ISD "44" and phone
                        // "7000" give "(44) 7000".
                        txtPhoneNumber.setText("(" + profile.getPhoneISD() + ") " + profile.getPhone());
                    }
                } else {
                    AlertUtility.showDialog(this, "Oops", "Something went wrong. Please try again later", R.drawable.ic_info, new DismissListener() {
                        @Override
                        public void onDismiss() {
                            finish();
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void callProfileAPI() {
        GenericAsyncTask genericAsyncTask = new GenericAsyncTask(this, "get-profile");
        // SERIAL_EXECUTOR runs tasks one at a time in the order they were submitted, so profile
        // requests from repeated resumes do not overlap.
        genericAsyncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_settings_profile:
                // Offline, the profile dialog's dismissal calls onBackPressed and leaves this
                // screen, while the appointments and pin-location dialogs leave the user here.
                if (connectionDetector.isConnectingToInternet()) {
                    Intent intent = new Intent(this, ActivityProfile.class);
                    startActivity(intent);
                } else {
                    AlertUtility.showDialog(Activity_My_Account.this, "Internet connection is required to use this feature.", null, R.drawable.ic_info, new DismissListener() {
                        @Override
                        public void onDismiss() {
                            onBackPressed();
                        }
                    });
                }
                break;

            case R.id.linear_settings_my_appointments:
                if (connectionDetector.isConnectingToInternet()) {
                    Intent intent2 = new Intent(this, Activity_My_Appointments.class);
                    startActivity(intent2);
                } else {
                    AlertUtility.showDialog(Activity_My_Account.this, "Internet connection is required to use this feature.", null, R.drawable.ic_info, new DismissListener() {
                        @Override
                        public void onDismiss() {
                        }
                    });
                }
                break;
            case R.id.linear_settings_pin_location:
                if (connectionDetector.isConnectingToInternet()) {
                    pinMyLocation();
                } else {
                    AlertUtility.showDialog(Activity_My_Account.this, "Try Again", "You are not connected to Internet", R.drawable.ic_info, new DismissListener() {

                        @Override
                        public void onDismiss() {
                        }
                    });
                }
                break;
            case R.id.linear_settings_help:
                Intent intent = new Intent(this, Activity_Help.class);
                startActivity(intent);
                break;
            case R.id.img_settings_back:
                onBackPressed();
                break;
            case R.id.linear_settings_qr_code:
                // Without a parsed profile the QR screen still opens, but receives an empty JSON
                // object "{}" as jsonData.
                JSONObject jsonObject = new JSONObject();
                try {
                    if (profile != null) {
                        jsonObject.put("referralcode", profile.getReferralCode());
                        jsonObject.put("name", profile.getName());
                        jsonObject.put("empid", profile.getEmpId());
                    }
                    Intent qrCodeIntent = new Intent(this, Activity_QR_Code.class);
                    qrCodeIntent.putExtra("jsonData", jsonObject.toString());
                    startActivity(qrCodeIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.linear_settings_call_us:
                // The dialog title shows the number, and only the Call button goes on to call().
                AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
                builder.setTitle("+15555550100");
                builder.setPositiveButton("Call", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        call();
                    }
                })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
        }
    }

    /**
     * Only a full grant continues to the location settings check; a plain denial does nothing, and
     * a system denial shows a dialog whose dismissal asks again through PermissionUtil.
     */
    private void pinMyLocation() {
        permissionHelper.request(new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                enableGPSDialog();
            }

            @Override
            public void onIndividualPermissionGranted(String[] permission) {

            }

            @Override
            public void onPermissionDenied() {

            }

            @Override
            public void onPermissionDeniedBySystem() {
                AlertUtility.showPermissionDialog(Activity_My_Account.this, getResources().getString(R.string.need_autho), "This feature is unusable if you don't authorize this app", R.drawable.ic_info, new DismissListener() {
                    @Override
                    public void onDismiss() {
                        permissionUtil.askLocationPermission();
                    }
                });
            }
        });
    }

    /**
     * setAlwaysShow(true) requests the settings dialog even when location is only partly off.
     * SUCCESS requests a fix at once; RESOLUTION_REQUIRED shows the system dialog whose answer
     * arrives in onActivityResult with REQUEST_LOCATION; other status codes and a
     * SendIntentException end the chain silently.
     */
    private void enableGPSDialog() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        requestLocationUpdate();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            status.startResolutionForResult(Activity_My_Account.this, REQUEST_LOCATION);
                        } catch (IntentSender.SendIntentException e) {
                        }
                        break;
                }
            }
        });
    }

    private void requestLocationUpdate() {
        // Fine location is checked again because requestLocationUpdates needs it; without it no
        // update is requested and nothing is shown.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }


    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // One high-accuracy update is requested, with a 10000 ms interval and updates no faster
        // than every 2000 ms; after that single fix the request ends, so each pin attempt opens
        // Activity_Pin_Location at most once.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setNumUpdates(1);
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(2000);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d("ErrorHere", "onLocationChanged: " + location.getLatitude() + " " + location.getLongitude());
        // Coordinates are passed as strings, for example 12.5 becomes "12.5"; the receiving screen
        // must read the extras under the exact keys "lattitude" and "longitude".
        String strLat = String.valueOf(location.getLatitude());
        String strLng = String.valueOf(location.getLongitude());
        Intent data = new Intent(this, Activity_Pin_Location.class);
        data.putExtra("lattitude", strLat);
        data.putExtra("longitude", strLng);
        startActivity(data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK means the user turned location on, so the fix is requested; RESULT_CANCELED
        // only shows a toast and the user must tap the row again.
        if (requestCode == REQUEST_LOCATION) {
            switch (resultCode) {
                case RESULT_OK:
                    requestLocationUpdate();
                    break;
                case RESULT_CANCELED:
                    Toast.makeText(this, "Location not enabled.", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void call() {
        try {
            // With CALL_PHONE granted, ACTION_CALL dials without further confirmation; otherwise
            // permission is requested with REQUEST_CODE_CALL and the call is placed from
            // onRequestPermissionsResult.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:+15555550100"));
                startActivity(callIntent);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE}, PermissionUtil.REQUEST_CODE_CALL);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            if (permissionHelper != null) {
                // All results go to permissionHelper first so its callback from pinMyLocation
                // fires; the call permission is then handled here separately.
                permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            if (requestCode == PermissionUtil.REQUEST_CODE_CALL) {
                // A granted call permission dials the same number as call() at once; an empty
                // grantResults array makes grantResults[0] throw in the else-if, and the outer
                // catch absorbs it.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:+15555550100"));
                    startActivity(callIntent);
                } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // Each denied permission in the result is checked in turn; only CALL_PHONE is
                    // requested with this code.
                    for (int i = 0, len = permissions.length; i < len; i++) {
                        String permission = permissions[i];
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            boolean showRationale = false;
                            // Before Android M there is no rationale check, so showRationale stays
                            // false. After a denial, false usually means the user chose not to be
                            // asked again, so only a true value gets a dialog that explains and
                            // asks once more through PermissionUtil.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                showRationale = shouldShowRequestPermissionRationale(permission);
                            }
                            if (showRationale) {
                                Log.d("TAG", "Call Permission Not Granted");
                                AlertUtility.showDialog(this, "App needs permission to access Phone Call", null, R.drawable.ic_info, new DismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        PermissionUtil permissionUtil = new PermissionUtil(Activity_My_Account.this);
                                        permissionUtil.askCallPermission();
                                    }
                                });
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doInBackground(String tag) {
        try {
            if (tag.equalsIgnoreCase("get-profile")) {
                profileDataResult = UrlRequester.post(this, ApiUrls.getProfileUrl(), JsonRequestBuilder.buildUserKeyJson(MyApplication.getUserId_2()),false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void postExecute(String tag) {
        try {
            // progressDialog is null-checked because postExecute can run without onPreExecute
            // having created the dialog.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            if (tag.equalsIgnoreCase("get-profile")) {
                DatabaseHelper databaseHelper = new DatabaseHelper(this);
                // A successful response is cached so later resumes read the profile from the
                // database instead of calling the server.
                databaseHelper.saveProfile(profileDataResult);
                // displayData parses the newly saved string, so the name and picture appear
                // without waiting for another resume.
                displayData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPreExecute(String tag) {
        // A new dialog is created on every call; setCancelable(false) keeps the user from
        // dismissing it, so only postExecute closes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading");
        progressDialog.show();
        progressDialog.setCancelable(false);
    }
}
