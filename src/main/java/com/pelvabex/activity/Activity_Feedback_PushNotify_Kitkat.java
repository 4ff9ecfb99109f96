/*
 * Shows the user name and description saved in the "FeedbackSubmit" preferences, joined by a
 * space, in a single text view.
 */
package com.pelvabex.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

public class Activity_Feedback_PushNotify_Kitkat extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TextView value = (TextView) findViewById(R.id.txtValue);
		SharedPreferences preferences = getSharedPreferences("FeedbackSubmit", Context.MODE_PRIVATE);
		// Falls back to "user" and "nothing" when those keys were never written.
		String user = preferences.getString("user_name", "user");
		String desc = preferences.getString("description", "nothing");
		value.setText(user+" "+desc);
		// Activity : onCreate ends
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_view_feedpush;
	}

}
