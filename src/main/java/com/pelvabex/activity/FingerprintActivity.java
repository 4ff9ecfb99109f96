/*
 * Opens a fingerprint prompt as soon as the screen is created. When the fingerprint is accepted,
 * it moves on to ActivityPasswordReset with the stored mobile number and closes itself. The other
 * dialog callbacks do no work of their own.
 */
package com.pelvabex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.aitorvs.android.fingerlock.FingerprintDialog;
import com.pelvabex.util.CommonDataUtil;

public class FingerprintActivity extends AppCompatActivity implements FingerprintDialog.Callback {

    private static final int REQUEST_CODE = 108;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint);
        new FingerprintDialog.Builder()
                .with(this)
                .setKeyName("demo")
                .setRequestCode(REQUEST_CODE)
                .show();
    }

    @Override
    public void onFingerprintDialogStageUpdated(FingerprintDialog dialog, FingerprintDialog.Stage stage) {

    }

    @Override
    public void onFingerprintDialogAuthenticated() {
        Intent intent = new Intent(FingerprintActivity.this, ActivityPasswordReset.class);
        // The preference is read twice, and a null result becomes an empty string, so the extra is
        // always a string.
        intent.putExtra("USER_MOBILE", CommonDataUtil.share_prafernce_get(FingerprintActivity.this, "USER_MOBILE", "") != null ? CommonDataUtil.share_prafernce_get(FingerprintActivity.this, "USER_MOBILE", "") : "");
        startActivity(intent);
        // Finishing removes this screen from the back stack, so pressing back from password reset
        // does not return to the prompt.
        finish();
    }

    @Override
    public void onFingerprintDialogVerifyPassword(FingerprintDialog dialog, String password) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 1500);
    }

    @Override
    public void onFingerprintDialogCancelled() {

    }

}
