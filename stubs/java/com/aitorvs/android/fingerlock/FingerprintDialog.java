// Stand-in for FingerLock's FingerprintDialog: not served here (JitPack only), and the sensor is a device; a plain AlertDialog whose OK stands for the sensor's match, with the password fallback.
package com.aitorvs.android.fingerlock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;

public class FingerprintDialog {

    private static final String TAG = "FingerprintDialog";

    public enum Stage {
        FINGERPRINT, NEW_FINGERPRINT_ENROLLED, PASSWORD
    }

    public interface Callback {
        void onFingerprintDialogAuthenticated();

        void onFingerprintDialogVerifyPassword(FingerprintDialog dialog, String password);

        void onFingerprintDialogStageUpdated(FingerprintDialog dialog, Stage stage);

        void onFingerprintDialogCancelled();
    }

    public static class Builder {
        private Activity activity;
        private String keyName;
        private int requestCode;

        public Builder with(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setKeyName(String keyName) {
            this.keyName = keyName;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /**
         * The activity given to with() must implement Callback.
         */
        public void show() {
            if (!(activity instanceof Callback)) {
                throw new IllegalArgumentException("The activity must implement FingerprintDialog.Callback");
            }
            new FingerprintDialog(activity, (Callback) activity, keyName, requestCode).showStage(Stage.FINGERPRINT);
        }
    }

    private final Activity activity;
    private final Callback callback;
    private final String keyName;
    private final int requestCode;
    private AlertDialog dialog;

    private FingerprintDialog(Activity activity, Callback callback, String keyName, int requestCode) {
        this.activity = activity;
        this.callback = callback;
        this.keyName = keyName;
        this.requestCode = requestCode;
    }

    private void showStage(final Stage stage) {
        Log.d(TAG, "Key " + keyName + " stage " + stage);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("Sign in")
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.onFingerprintDialogCancelled();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        callback.onFingerprintDialogCancelled();
                    }
                });
        if (stage == Stage.PASSWORD) {
            final EditText password = new EditText(activity);
            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            builder.setMessage("Enter your password").setView(password)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            callback.onFingerprintDialogVerifyPassword(FingerprintDialog.this, password.getText().toString());
                        }
                    });
        } else {
            builder.setMessage("Confirm fingerprint to continue")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            // OK reports a match at once, whereas the library's dialog calls
                            // onFingerprintDialogAuthenticated only after the fingerprint sensor
                            // recognises an enrolled finger.
                            callback.onFingerprintDialogAuthenticated();
                        }
                    })
                    .setNeutralButton("Use password", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            showStage(Stage.PASSWORD);
                        }
                    });
        }
        dialog = builder.create();
        dialog.show();
        callback.onFingerprintDialogStageUpdated(this, stage);
    }
}
