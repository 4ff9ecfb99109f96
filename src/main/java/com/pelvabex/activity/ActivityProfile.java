/*
 * Keeps one profile reply as a JSON string in DatabaseHelper and fills the screen from it, calling
 * get-profile only when nothing is stored. Each reply comes back through onSuccess and is routed
 * by tag. A get-profile reply is stored and then displayed. A successful save-profile-json starts
 * a new get-profile call, so the same path refreshes both the store and the screen. selectedBitmap
 * links the photo picker to the save: it is set in onActivityResult, sent with the save, and
 * blocks the server picture from replacing the picked one during the refresh.
 */
package com.pelvabex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelvabex.callback.ResponseCallback;
import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.model.UserProfile;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.service.PostRequest;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.AppUtils;
import com.pelvabex.util.ConnectionDetector;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

/**
 * The user's profile: shows the profile stored by get-profile and lets the user change the
 * e-mail, company employee id, date of birth, phone and photo, which are posted to
 * save-profile-json. The stored profile is fetched again after a successful save.
 */
public class ActivityProfile extends BaseAppCompatActivity implements View.OnClickListener, ResponseCallback {

    private static final String TAG = "ActivityProfile";
    /**
     * Request code used to match the picker's result in onActivityResult.
     */
    private static final int SELECT_IMAGE = 1006;

    private ImageView imgProfilePic;
    /**
     * Name, employee id, department and location are only displayed. Only the EditText values and
     * the photo are sent on save.
     */
    private TextView txtName;
    private TextView txtEmpId;
    private TextView txtDepartment;
    private TextView txtLocation;
    private EditText editEmail;
    private EditText editCempId;
    private EditText editDob;
    private EditText editIsd;
    private EditText editPhone;
    /**
     * The photo picked on this screen; null keeps the stored one.
     */
    private Bitmap selectedBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imgProfilePic = (ImageView) findViewById(R.id.img_profile_pic);
        txtName = (TextView) findViewById(R.id.txt_profile_name);
        txtEmpId = (TextView) findViewById(R.id.txt_profile_empid);
        txtDepartment = (TextView) findViewById(R.id.txt_profile_department);
        txtLocation = (TextView) findViewById(R.id.txt_profile_location);
        editEmail = (EditText) findViewById(R.id.edit_profile_email);
        editCempId = (EditText) findViewById(R.id.edit_profile_cempid);
        editDob = (EditText) findViewById(R.id.edit_profile_dob);
        editIsd = (EditText) findViewById(R.id.edit_profile_isd);
        editPhone = (EditText) findViewById(R.id.edit_profile_phone);
        imgProfilePic.setOnClickListener(this);
        findViewById(R.id.button_profile_save).setOnClickListener(this);

        // Stays null when the database read throws, so a failed read leads to a server fetch just
        // as an empty store does.
        String profileDataResult = null;
        try {
            profileDataResult = new DatabaseHelper(this).getProfile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Nothing stored yet: the profile is fetched and stored first.
        if (profileDataResult != null && !profileDataResult.isEmpty()) {
            displayProfile(profileDataResult);
        } else {
            callProfileAPI();
        }
    }

    /**
     * Asks for the profile of the id from MyApplication.getUserId_2. If building the request
     * throws, nothing is sent and no message appears.
     */
    private void callProfileAPI() {
        try {
            String apiUrl = ApiUrls.getProfileUrl();
            String jsonRequest = JsonRequestBuilder.buildUserKeyJson(MyApplication.getUserId_2());
            // The tag "get-profile" selects the store-and-display branch in onSuccess.
            new PostRequest(this, this, apiUrl, jsonRequest, false, "get-profile", null, "Loading...", true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the screen from the get-profile reply; a RESULT other than "SUCCESS" shows nothing.
     */
    private void displayProfile(String profileDataResult) {
        try {
            JSONObject object = new JSONObject(profileDataResult);
            // RESULT is compared case-sensitively here, so a body whose RESULT is "success" fills
            // nothing.
            if ("SUCCESS".equals(object.optString("RESULT"))) {
                // Jackson maps the same string before any field is set. A mapping failure lands in
                // the catch and leaves every field as it was.
                UserProfile profile = new ObjectMapper().readValue(profileDataResult, UserProfile.class);
                txtName.setText(profile.getName());
                txtEmpId.setText(profile.getEmpId());
                txtDepartment.setText(profile.getDepartment());
                txtLocation.setText(profile.getLocation());
                editEmail.setText(profile.getEmail());
                editCempId.setText(profile.getCempID());
                editDob.setText(profile.getDob());
                editIsd.setText(profile.getPhoneISD());
                editPhone.setText(profile.getPhone());
                // While a picked photo is waiting, the refresh after a save does not overwrite the
                // preview. An empty or missing URL leaves the image view as it was.
                if (selectedBitmap == null && profile.getProfilePictureURL() != null && !profile.getProfilePictureURL().isEmpty()) {
                    Glide.with(this).load(profile.getProfilePictureURL()).apply(RequestOptions.circleCropTransform()).into(imgProfilePic);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_profile_pic:
                // Lets the user pick any image from any app that offers content. The result comes
                // back to onActivityResult under SELECT_IMAGE.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, SELECT_IMAGE);
                break;

            case R.id.button_profile_save:
                saveProfile();
                break;
        }
    }

    /**
     * The e-mail is required and must match the whole pattern. The phone may be empty, but when
     * given it must pass AppUtils.isValidMobile. The connection is checked only after both pass.
     */
    private void saveProfile() {
        String email = editEmail.getText().toString().trim();
        String phone = editPhone.getText().toString().trim();
        if (email.isEmpty() || !android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(this, "Please enter a valid email", Toast.LENGTH_LONG).show();
        } else if (!phone.isEmpty() && !AppUtils.isValidMobile(phone)) {
            Toast.makeText(this, "Please enter a valid phone number", Toast.LENGTH_LONG).show();
        } else if (!new ConnectionDetector(this).isConnectingToInternet()) {
            AlertUtility.showDialog(this, "You are not connected to Internet, Try Again", null, R.drawable.ic_info, new DismissListener() {
                @Override
                public void onDismiss() {

                }
            });
        } else {
            try {
                // Employee id, date of birth and ISD are sent trimmed but not checked. A null
                // selectedBitmap is passed as is, which keeps the stored photo.
                String data = JsonRequestBuilder.buildProfileWithPhotoJson(MyApplication.getUserId_2(), email,
                        editCempId.getText().toString().trim(), editDob.getText().toString().trim(), phone,
                        editIsd.getText().toString().trim(), selectedBitmap);
                // The tag "save-profile-json" selects the save branch in onSuccess.
                new PostRequest(this, this, ApiUrls.getSaveProfileJsonUrl(), data, false, "save-profile-json", null, "Saving...", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSuccess(String responseBody, String tag) {
        Log.i(TAG, "onSuccess: " + tag);
        // An empty body gets the same message for both tags and is not stored.
        if (responseBody == null || responseBody.isEmpty()) {
            Toast.makeText(this, "Something went wrong. Please try again later", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // A null tag makes the string switch throw, and the catch below absorbs it.
            switch (tag) {
                case "get-profile":
                    // The body is stored as received, whatever its RESULT, before displayProfile
                    // decides whether to show it.
                    new DatabaseHelper(this).saveProfile(responseBody);
                    displayProfile(responseBody);
                    break;
                case "save-profile-json":
                    JSONObject object = new JSONObject(responseBody);
                    // Unlike displayProfile, this test ignores case.
                    if ("SUCCESS".equalsIgnoreCase(object.optString("RESULT"))) {
                        Toast.makeText(this, "Profile updated", Toast.LENGTH_LONG).show();
                        // The stored profile is refreshed so the other screens see the change.
                        callProfileAPI();
                    } else {
                        // optString gives "" when MESSAGE is missing, which brings in the fallback
                        // text.
                        String message = object.optString("MESSAGE");
                        Toast.makeText(this, message.isEmpty() ? "Profile update failed" : message, Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result fails this test and keeps any earlier selection.
        if (requestCode == SELECT_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                // If getThumbnail returns null, selectedBitmap becomes null. An earlier pick is
                // then dropped from the next save, though its preview stays on screen.
                selectedBitmap = AppUtils.getThumbnail(data.getData(), this, 500);
                if (selectedBitmap != null) {
                    AppUtils.getImageFile(this, selectedBitmap);
                    imgProfilePic.setImageBitmap(selectedBitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_profile;
    }
}
