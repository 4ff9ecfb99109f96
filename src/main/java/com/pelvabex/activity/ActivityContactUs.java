/*
 * Binds the form's fields and reason spinner in onCreate, then lets the submit button drive the
 * rest. onClick checks the inputs one at a time and stops at the first that fails, checks for a
 * connection, and only then builds the JSON and posts it with this activity as the callback under
 * the tag "contact-us". onSuccess handles only that tag. It reads RESULT and MESSAGE from the
 * reply, and a reply that is not JSON lands in the catch.
 */
package com.pelvabex.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.pelvabex.callback.ResponseCallback;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.service.PostRequest;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.ConnectionDetector;

import org.json.JSONObject;

/**
 * Contact form opened from the login screen, so it needs no signed-in user. The form is posted to
 * contact-us and the reply is shown as a toast; a successful send closes the form.
 */
public class ActivityContactUs extends BaseAppCompatActivity implements View.OnClickListener, ResponseCallback {

    private static final String TAG = "ActivityContactUs";

    private EditText editName;
    private EditText editEmail;
    private EditText editPhone;
    private EditText editCompany;
    private EditText editComments;
    private Spinner spinnerReason;
    /**
     * Entry 0 is a prompt, not a reason. A spinner starts on its first item, so the form opens on
     * the prompt, and onClick refuses to send while it is still chosen.
     */
    private final String[] reasons = new String[]{"Select One*", "Login issue", "Technical issue", "Any other issue"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        editName = (EditText) findViewById(R.id.edit_contact_us_name);
        editEmail = (EditText) findViewById(R.id.edit_contact_us_email);
        editPhone = (EditText) findViewById(R.id.edit_contact_us_phone);
        editCompany = (EditText) findViewById(R.id.edit_contact_us_company);
        editComments = (EditText) findViewById(R.id.edit_contact_us_comments);
        spinnerReason = (Spinner) findViewById(R.id.spinner_contact_us_reason);
        spinnerReason.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, reasons));
        findViewById(R.id.button_contact_us_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String name = editName.getText().toString().trim();
        String email = editEmail.getText().toString().trim();
        String phone = editPhone.getText().toString().trim();
        String company = editCompany.getText().toString().trim();
        String comments = editComments.getText().toString().trim();
        // The cast holds because the adapter is built from reasons. The value is null only when
        // nothing is selected.
        String reason = (String) spinnerReason.getSelectedItem();

        // The checks run in this order, and the first failure shows its toast and sends nothing.
        // Phone and company are never checked, so they may go out empty.
        if (name.isEmpty()) {
            Toast.makeText(this, "Please enter your name", Toast.LENGTH_LONG).show();
        } else if (email.isEmpty() || !android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(this, "Please enter a valid email", Toast.LENGTH_LONG).show();
        } else if (reason == null || reason.equals(reasons[0])) {
            Toast.makeText(this, "Please select a reason", Toast.LENGTH_LONG).show();
        } else if (comments.isEmpty()) {
            Toast.makeText(this, "Please enter your comments", Toast.LENGTH_LONG).show();
        } else if (!new ConnectionDetector(this).isConnectingToInternet()) {
            AlertUtility.showDialog(this, "You are not connected to Internet, Try Again", null, R.drawable.ic_info, new DismissListener() {
                @Override
                public void onDismiss() {

                }
            });
        } else {
            // The builder takes comments before reason, with company last; the arguments must keep
            // that order.
            String data = JsonRequestBuilder.buildContactFormJson(name, email, phone, comments, reason, company);
            // The tag "contact-us" must match the check in onSuccess, or the reply is ignored.
            new PostRequest(this, this, ApiUrls.getContactUsUrl(), data, false, "contact-us", null, "Sending...", true);
        }
    }

    @Override
    public void onSuccess(String responseBody, String tag) {
        Log.i(TAG, "onSuccess: " + responseBody);
        try {
            if ("contact-us".equals(tag)) {
                JSONObject object = new JSONObject(responseBody);
                // optString returns "" when MESSAGE is missing. That is why both branches fall
                // back to fixed text when it is empty.
                String message = object.optString("MESSAGE");
                // "success" in any case counts as sent. Any other RESULT, including none, is a
                // failure.
                if ("SUCCESS".equalsIgnoreCase(object.optString("RESULT"))) {
                    Toast.makeText(this, message.isEmpty() ? "Thank you, we will get back to you soon" : message, Toast.LENGTH_LONG).show();
                    // The screen closes only on success. On failure it stays with the input kept,
                    // so the user can send again.
                    finish();
                } else {
                    Toast.makeText(this, message.isEmpty() ? "Submit Failed" : message, Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            // Reached when the body is not JSON. The user then sees the same generic failure text
            // as an unsuccessful RESULT without a MESSAGE.
            e.printStackTrace();
            Toast.makeText(this, "Submit Failed", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_contact_us;
    }
}
