/*
 * Shows a SAR result screen: it reads course name, interaction name, content id and page number
 * from the launching intent, posts them as JSON to the SAR result URL on a background task, then
 * fills a style label and group labels and moves a star image on a grid from two average scores.
 * getSARResult is called from onCreate only after every view is bound, because the task's
 * onPostExecute writes into those views. The Next button moves the pager of whichever course
 * activity instance exists to the learn index and closes this screen.
 */
package com.pelvabex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.fragment.FragmentCourseLearnCommon;
import com.pelvabex.model.Model_SARResult;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.UrlRequester;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_SAR_Result extends BaseActivity {

	private TextView myStyle, highresponsive, lowresponsive, low_responsiveness,
			high_responsiveness;
	private ImageView imageStar;
	private int pageno;
	private String courseName;
	private String contentId;
	private String interaction;
	/**
	 * Filled by each successful parse and never cleared; positions 0 and 1 are read as the X and Y
	 * groups.
	 */
	private final ArrayList<Model_SARResult> listresult = new ArrayList<Model_SARResult>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without extras, courseName, interaction and contentId stay null and are passed as null
		// to the request builder.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			courseName = bundle.getString("courseName", "");
			interaction = bundle.getString(
					"interactionname", "");
			contentId = bundle.getString("contentId", "");
		}
		// Defaults to page 0 when the extra is absent.
		pageno = getIntent().getIntExtra("pageno", 0);
		final Typeface tf = Typeface.createFromAsset(this.getAssets(),
				"helvetica-neue-medium.ttf");

		// getActionBar returns null when the theme has no action bar, so it is checked before
		// hiding.
		if (getActionBar() != null) {
			getActionBar().hide();
		}

		imageStar = (ImageView) findViewById(R.id.imageStar);
		myStyle = (TextView) findViewById(R.id.textMyStyle);
		lowresponsive = (TextView) findViewById(R.id.lowresponsive);
		highresponsive = (TextView) findViewById(R.id.highresponsive);
		low_responsiveness = (TextView) findViewById(R.id.low_responsiveness);
		high_responsiveness = (TextView) findViewById(R.id.high_responsiveness);

		myStyle.setTypeface(tf);
		final TextView buttonNext = ((TextView) findViewById(R.id.buttonNext));
		buttonNext.setTypeface(tf);

		buttonNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The demo course is checked first, so if both instances exist only its pager
				// moves; if neither exists the screen just finishes.
				if (ActivityDemoCourse.getInstance() != null) {
					ActivityDemoCourse.getInstance().changeIndexOfViewPager(
							FragmentCourseLearnCommon.getLearnIndex());
				} else if (Activity_CourseLearn.getInstance() != null) {
					Activity_CourseLearn.getInstance().changeIndexOfViewPager(
							FragmentCourseLearnCommon.getLearnIndex());
				}

				finish();

			}

		});
		getSARResult();

	}

	/**
	 * Multiplies by the display density and rounds to the nearest whole pixel, e.g. 132.5 dp at
	 * density 3.0 gives 397.5, rounded to 398.
	 */
	private long dpToPx(Double dp) {

		// Get the screen's density scale
		float scale = getApplicationContext().getResources()
				.getDisplayMetrics().density;

		// Convert the dps to pixels, based on density scale
		return Math.round(dp.doubleValue() * scale);

	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_sar_result;
	}

	private void getSARResult() {

		final String loginuserId = MyApplication.getUserId_2();

		final String postUrl = ApiUrls.getSarResultUrl();

		final String sarResultRequestJson = JsonRequestBuilder
				.buildSarContentJson(loginuserId, courseName, interaction,
						pageno, contentId);

		// The URL and body are passed in this order because doInBackground reads them by index 0
		// and 1.
		new SendToServerTaskSARResult(Activity_SAR_Result.this).execute(
				postUrl, sarResultRequestJson);

	}

	class SendToServerTaskSARResult extends AsyncTask<String, String, String> {

		final Context mContext;
		private ProgressDialog mProgressDialog = null;

		SendToServerTaskSARResult(Context mContext) {
			this.mContext = mContext;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on the UI thread before the request starts; it is closed in onPostExecute only
			// after the response has been parsed.
			mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");

		}

		@Override
		protected String doInBackground(String... params) {

			final String postUrl = params[0];
			final String data = params[1];

			// Runs off the UI thread; the returned string is handed to onPostExecute.
			return UrlRequester.post(mContext, postUrl, data, false);

		}

		@Override
		protected void onPostExecute(String response) {
			// Parsing happens before the dialog is dismissed, so a failure alert can open while
			// the progress dialog is still showing.
			setSubmitSARResult(response);
			if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}

	}

	/**
	 * Expects RESULTARRAY to hold at least two groups: entry 0 drives the X axis and the "high"
	 * labels, entry 1 the Y axis and the "low" labels. Fewer entries, a non-numeric AVGPOINTS, or
	 * a null or malformed response all end in the catch below, so the star keeps its layout
	 * position and the failure alert is shown.
	 */
	private void setSubmitSARResult(final String response) {

		try {
			final JSONObject jobj = new JSONObject(response);
			// Any RESULT other than SUCCESS leaves every view unchanged and only shows the alert.
			if (jobj.getString("RESULT").equals("SUCCESS")) {
				String style = jobj.getString("STYLE");
				myStyle.setText(style);
				final JSONArray jsonArray = jobj.getJSONArray("RESULTARRAY");

				for (int i = 0; i < jsonArray.length(); i++) {

					final JSONObject objUnits = (JSONObject) jsonArray.get(i);

					// A missing key throws JSONException and falls into the catch; numeric values
					// come back as their string form.
					String totalpoint = objUnits.getString("TOTALPOINTS");
					String groupname = objUnits.getString("GROUPNAME");
					String totalquestion = objUnits.getString("TOTALQUESTIONS");
					String average = objUnits.getString("AVGPOINTS");
					listresult.add(new Model_SARResult(groupname, totalpoint,
							totalquestion, i, average));

				}

				Double myStyleXAxis = Double.valueOf(listresult.get(0)
						.getAverage());
				Double myStyleYAxis = Double.valueOf(listresult.get(1)
						.getAverage());
				highresponsive.setText(listresult.get(0).getGroupName());
				lowresponsive.setText(listresult.get(1).getGroupName());
				high_responsiveness.setText(listresult.get(0).getGroupName());
				low_responsiveness.setText(listresult.get(1).getGroupName());

				final DisplayMetrics displayMetrics = getBaseContext()
						.getResources().getDisplayMetrics();
				// Screen width in dp, e.g. 1080 px at density 3.0 gives 360 dp.
				float screenWidth = displayMetrics.widthPixels
						/ displayMetrics.density;
				// Centres a 320 dp wide grid: (360 - 320) / 2 = 20 dp.
				Float leftOffsetDp = (screenWidth - 320) / 2;

				// Each average point spans 80 dp and 7.5 dp is taken off to centre the star, e.g.
				// X average 2.5 with a 20 dp offset gives 20 + 120 - 7.5 = 132.5 dp; a Y average
				// of 1 gives 72.5 dp.
				Double startX = leftOffsetDp + (80 * (myStyleXAxis - 1)) - 7.5;// line
																		// start
																		// point
																		// X-axis
																		// (center
																		// here)
				Double startY = 80 + 80 * (myStyleYAxis - 1) - 7.5;// line start
																	// point
																	// Y-axis
																	// (center
																	// here)
				float actual_start_x = dpToPx(startX);

				// The rounded long becomes a float here and is cast to int for the margins.
				float actual_start_y = dpToPx(startY);

				// These new params replace the ones from the layout, so the star is positioned
				// only by these two margins from the parent's top-left corner.
				RelativeLayout.LayoutParams currentParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				currentParams.leftMargin = (int) actual_start_x;
				currentParams.topMargin = (int) actual_start_y;

				imageStar.setLayoutParams(currentParams);

			} else {
				// The dismiss listener does nothing, so closing the alert leaves the user on this
				// screen.
				AlertUtility.showDialog(this, "Failed to get SAR result", null,
						R.drawable.ic_negative, new DismissListener() {
							@Override
							public void onDismiss() {
							}
						});
			}
		} catch (final Exception e) {
			// Exceptions from parsing, from fewer than two groups, or from a non-numeric average
			// all end here with the same alert.
			e.printStackTrace();
			AlertUtility.showDialog(this, "Failed to get SAR result", null,
					R.drawable.ic_negative, new DismissListener() {
						@Override
						public void onDismiss() {
						}
					});
		}
	}

}
