package com.pelvabex.notification;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.util.UrlRequester;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONObject;

/**
 * Entry point for token refresh; RegistrationNewFCMTokenService repeats the same steps from an
 * IntentService.
 */
public class FCMIDListenerService extends FirebaseInstanceIdService {

    private static final String[] topics = {"global"};

    /**
     * Called when the InstanceID token is updated; stores the token, registers it
     * with the server and handles the topics.
     */
    @Override
    public void onTokenRefresh() {

        Log.i("FCMIDListenerService", "Updating FCM id onTokenRefresh()");

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        try {

            // The token is stored before the server call, so gcm_token holds the new value even if
            // registration later throws.
            String fcmToken = FirebaseInstanceId.getInstance().getToken();
            Log.e("FCMIDListenerService", "FCM Registration Token received");
            SharedPreferences.Editor prefEdit = sharedPreferences.edit();
            prefEdit.putString("PUSHTYPE", "fcm");
            prefEdit.putString("gcm_token", fcmToken);
            prefEdit.apply();

            // Re-register the newly generated gcm token with the server to be associated
            // with the user.
            sendTokenToServer(fcmToken);

            subscribeToGlobalTopic();

            // Set whenever both steps return without throwing; the server's answer is kept
            // separately in gcmRegistration.
            sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();

        } catch (Exception e) {
            Log.e("FCMIDListenerService", "Failed to complete token refresh", e);
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }

        // Notify that registration has completed.
        Intent registrationComplete = new Intent("registrationComplete");
        // Sent on success and on failure alike, so receivers must read sentTokenToServer to tell
        // them apart.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    /**
     * Register token with the server app
     *
     * @param token The new token.
     */
    private void sendTokenToServer(String token) {

        // Cleared until the server accepts this token.
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                .putBoolean("gcmRegistration", false).apply();

        // NAME and EMAIL default to empty strings, so a refresh before they are stored registers
        // the token with blank values.
        String result = UrlRequester.post(this, ApiUrls.getRegisterUrl(),
                JsonRequestBuilder.buildPushRegistrationJson(
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("NAME", ""),
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("EMAIL", ""),
                        token));

        if (null != result && !TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Only a RESULT of SUCCESS, in any case, sets gcmRegistration.
                if (jsonObject.optString("RESULT").equalsIgnoreCase("SUCCESS")) {
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                            .putBoolean("gcmRegistration", true).apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles each topic listed in topics.
     */
    private void subscribeToGlobalTopic() {
        try {
            // An exception ends the loop at the failing topic and is swallowed here, so it never
            // marks the refresh as failed.
            for (String topic : topics) {
                FirebaseMessaging.getInstance().subscribeToTopic(topic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
