/*
 * Loads the signed-in user's appointments from the server and lists them, or shows an empty-state
 * text when there are none. onCreate checks connectivity and either starts the request or shows an
 * info dialog. callGetMyAppointments shows a non-cancelable progress dialog and posts the
 * user-identity JSON on a background task. Its onPostExecute dismisses that shared dialog, then
 * either binds the parsed slots through setUpUIFromJson or shows the server's MESSAGE. onDestroy
 * also dismisses the dialog if one was created.
 */
package com.pelvabex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.pelvabex.adapter.AppointmentAdapter;
import com.pelvabex.model.SlotsModel;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.UrlRequester;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

public class Activity_My_Appointments extends BaseActivity {

	private RecyclerView recyclerView;
	private ProgressDialog progressDialog;

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_my_appointments;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (new ConnectionDetector(this).isConnectingToInternet()) {
			// onPostExecute runs on the UI thread only after onCreate returns, so recyclerView,
			// assigned below, is set before the result is bound.
			callGetMyAppointments();
		} else {
			final String message = "You are not connected to Internet, Try Again";
			AlertUtility.showDialog(Activity_My_Appointments.this, message, null, R.drawable.ic_info, new DismissListener() {

				@Override
				public void onDismiss() {

				}
			});
		}

		recyclerView = (RecyclerView) findViewById(R.id.appointment_recycler);
		ImageView imgAppoitmentBack = (ImageView) findViewById(R.id.img_appointments_back);
		imgAppoitmentBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}

	private void callGetMyAppointments() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Loading");
		progressDialog.show();
		String userId = MyApplication.getUserId_2();
		String url = ApiUrls.getMyAppointmentDetailsUrl();

		String reqeustJson = JsonRequestBuilder.buildUserIdentityJson(userId);

		// The URL and request body are passed in this order because doInBackground reads them as
		// params[0] and params[1].
		new SendToServerTask(this).execute(url, reqeustJson);
	}

	private void setUpUIFromJson(String reponse) {

		// A null response returns before any view changes, leaving the list and empty text in
		// their layout state.
		if (reponse == null)
			return;
		try {
			TextView emptyTV = (TextView) findViewById(R.id.txt_no_my_appointments);
			SlotsModel slotModel = new ObjectMapper()
					.readValue(reponse, SlotsModel.class);
			if (null == slotModel) {
				return;
			}
			// An empty DATA list hides the list and shows the empty text; otherwise the reverse,
			// so only one of the two is visible.
			if (slotModel.getDATA().isEmpty()) {
				recyclerView.setVisibility(View.GONE);
				emptyTV.setVisibility(View.VISIBLE);
			} else {
				recyclerView.setVisibility(View.VISIBLE);
				emptyTV.setVisibility(View.GONE);
				AppointmentAdapter adapter = new AppointmentAdapter(
						slotModel.getDATA());
				LinearLayoutManager mLayoutManager = new LinearLayoutManager(
						getApplicationContext());
				recyclerView.setLayoutManager(mLayoutManager);
				recyclerView.setItemAnimator(new DefaultItemAnimator());
				recyclerView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed here as well, so a dialog that is still showing when the task hasn't finished
		// isn't left attached to a destroyed activity.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	class SendToServerTask extends AsyncTask<String, String, String> {

		final Context mContext;

		SendToServerTask(Context mContext) {
			this.mContext = mContext;
		}

		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			String reqestJson = params[1];
			return UrlRequester.post(mContext, url, reqestJson, false);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (progressDialog != null && mContext != null) {
					progressDialog.dismiss();
				}
				// An empty or null body returns after the dialog is dismissed, so no error is
				// shown.
				if (result == null || result.isEmpty())
					return;

				JSONObject responceObj = new JSONObject(result);
				// optString yields an empty string when RESULT is missing, so the comparison below
				// is false and the MESSAGE branch is tried.
				String responseCode = responceObj.optString("RESULT");
				if (responseCode.equalsIgnoreCase("SUCCESS")) {
					setUpUIFromJson(result);
				} else if (responceObj.has("MESSAGE")) {
					AlertUtility.showDialog(Activity_My_Appointments.this, responceObj.optString("MESSAGE"), null,
							R.drawable.ic_negative, new DismissListener() {
								@Override
								public void onDismiss() {

								}
							});

				}
			} catch (Exception e) {
				// Malformed JSON from the server lands here and is reported rather than crashing.
				Crashlytics.logException(e);
			}
		}
	}
}
