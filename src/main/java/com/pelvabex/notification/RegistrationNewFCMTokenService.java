/*
 * Fetches the current FCM token and stores it in default SharedPreferences as gcm_token with
 * PUSHTYPE set to fcm. It then posts the token, with the stored NAME and EMAIL, to the register
 * URL, and subscribes to each topic. Two flags result: gcmRegistration records whether the server
 * answered SUCCESS, and sentTokenToServer records whether these steps finished without throwing. A
 * local "registrationComplete" broadcast goes out after both success and failure. Because this is
 * an IntentService, onHandleIntent runs on a worker thread, so the post, which returns its
 * response string, does not block the main thread.
 */
package com.pelvabex.notification;

import android.app.IntentService;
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
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONObject;

/**
 * Fetches the FCM registration token, stores it, registers it with the server
 * and handles the topics.
 */
public class RegistrationNewFCMTokenService extends IntentService {

    /**
     * Only one topic, "global", is subscribed to.
     */
    private static final String[] topics = {"global"};

    /**
     * The name given to super labels the worker thread.
     */
    public RegistrationNewFCMTokenService() {
        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        try {
            // String literals are interned, so this lock is one object shared with any other block
            // in the app that synchronizes on the same literal.
            synchronized ("RegIntentService") {

                String fcmToken = FirebaseInstanceId.getInstance().getToken();

                Log.e("RegIntentService", "GCM Registration Token received");

                SharedPreferences.Editor prefEdit = sharedPreferences.edit();
                prefEdit.putString("PUSHTYPE", "fcm");
                prefEdit.putString("gcm_token", fcmToken);
                prefEdit.apply();

                // Re-register the newly generated gcm token with the server to be associated
                // with the user.
                sendTokenToServer(fcmToken);

                subscribeToGlobalTopic();

                // This is set even when the server did not answer SUCCESS, since sendTokenToServer
                // handles its own parse errors; only gcmRegistration records acceptance.
                sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();

            }
        } catch (Exception e) {
            Log.e("RegIntentService", "Failed to complete token refresh", e);
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }

        // Notify that registration has completed.
        Intent registrationComplete = new Intent("registrationComplete");
        // Listeners must read sentTokenToServer to tell success from failure.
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

        // NAME and EMAIL fall back to empty strings when they were never stored.
        String result = UrlRequester.post(this, ApiUrls.getRegisterUrl(),
                JsonRequestBuilder.buildPushRegistrationJson(
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("NAME", ""),
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("EMAIL", ""),
                        token));

        // A null or empty response leaves gcmRegistration false.
        if (null != result && !TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // optString gives "" for a missing RESULT, which fails the check; "success" or
                // "Success" would pass.
                if (jsonObject.optString("RESULT").equalsIgnoreCase("SUCCESS")) {
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                            .putBoolean("gcmRegistration", true).apply();
                }
            } catch (Exception e) {
                // An unparsable response leaves gcmRegistration false.
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles each topic listed in topics.
     */
    private void subscribeToGlobalTopic() {
        try {
            for (String topic : topics) {
                FirebaseMessaging.getInstance().subscribeToTopic(topic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
