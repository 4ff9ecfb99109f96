/*
 * Shows fifteen questions loaded from a bundled JSON asset, collects a star rating for each, and
 * posts the resulting averages to a server. One AsyncTask reads the asset off the main thread and
 * fills a ListView whose adapter keeps each RatingBar value in a RowModel. On submit, every rating
 * must be above zero. The mean is saved to shared preferences, combined with a stored ep3Average
 * to pick one of four style labels, and sent by a second AsyncTask. A SUCCESS reply marks the step
 * visited and closes the screen; any other outcome shows a toast.
 */
package com.pelvabex.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.model.TDResult;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.UrlRequester;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;

public class Activity_EP4 extends BaseActivity {

	private final String TAG = getClass().getSimpleName();

	private ListView mList;
	private Typeface type;

	/**
	 * Question texts parsed from the asset on a background thread; the field stays null until
	 * parsing succeeds.
	 */
	private String[] evaluations;
	/**
	 * Snapshots of the fifteen row ratings, refreshed on each submit tap by casting each float to
	 * int, so a value such as 3.5 counts as 3.
	 */
	private int rating1, rating2, rating3, rating4, rating5, rating6, rating7,
			rating8, rating9, rating10,

			rating11, rating12, rating13, rating14, rating15;

	/**
	 * Handle on the private MyPrefs file, which stores ep3Average, ep4Average, EPPredominantStyle
	 * and isVisitedEP4 as strings.
	 */
	private SharedPreferences preferenceDone;
	private static final String MyPREFERENCES = "MyPrefs";
	private double ep3average,ep4average;
	private FrameLayout mPendingTaskButton;
	private String EPPredominantStyle;

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_self_evaluation;

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ScrollView sc =(ScrollView) findViewById(R.id.resultlayout);
		// The pending-task button is hidden here, though onResume still writes the count into the
		// pendingtasks view.
		FrameLayout b = (FrameLayout) findViewById(R.id.self_evaluation_button_value_pending_tasks);
		b.setVisibility(View.INVISIBLE);

		type = Typeface.createFromAsset(getAssets(),
				"helvetica-neue-medium.ttf");

		TextView tvHeader = (TextView) findViewById(R.id.self_header);
		tvHeader.setTypeface(type);
		tvHeader.setText("RESPONSIVENESS");

		TextView done = (TextView) findViewById(R.id.button_done_submit);
		done.setTypeface(type);

		LinearLayout lbottom = (LinearLayout) findViewById(R.id.listlayout);
		SharedPreferences.Editor preferenceEditor = getSharedPreferences(MyPREFERENCES,
				Context.MODE_PRIVATE).edit();
		preferenceDone = this.getSharedPreferences(MyPREFERENCES,
				MODE_PRIVATE);

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		TextView doneSE = (TextView) findViewById(R.id.self_evaluation_submit);
		if(getActionBar()!=null){
			 getActionBar().hide();           
		  }
		mList = (ListView) findViewById(R.id.self_evaluation_list);
		doneSE.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no adapter the questions have not loaded or were empty, so there are no
				// ratings to read.
				if (mList.getAdapter() == null) {
					return;
				}
				// Reads positions 0 to 14, so the asset must supply at least fifteen questions or
				// getItem throws.
				rating1 = (int) getModel(0).rating;
				rating2 = (int) getModel(1).rating;
				rating3 = (int) getModel(2).rating;
				rating4 = (int) getModel(3).rating;
				rating5 = (int) getModel(4).rating;

				rating6 = (int) getModel(5).rating;
				rating7 = (int) getModel(6).rating;
				rating8 = (int) getModel(7).rating;
				rating9 = (int) getModel(8).rating;
				rating10 = (int) getModel(9).rating;

				rating11 = (int) getModel(10).rating;
				rating12 = (int) getModel(11).rating;
				rating13 = (int) getModel(12).rating;
				rating14 = (int) getModel(13).rating;
				rating15 = (int) getModel(14).rating;

				// Zero is the RowModel default, so any row still at zero is unanswered and
				// submission is refused.
				if (rating1 > 0 & rating2 > 0 & rating3 > 0 & rating4 > 0
						& rating5 > 0 & rating6 > 0 & rating7 > 0 & rating8 > 0
						& rating9 > 0 & rating10 > 0 & rating11 > 0
						& rating12 > 0 & rating13 > 0 & rating14 > 0
						& rating15 > 0) {

						// Summing into a double keeps the division fractional: fourteen 4s and one
						// 5 give 61 / 15 ≈ 4.07.
						double total = rating1 + rating2 + rating3 + rating4
								+ rating5 + rating6 + rating7 + rating8 + rating9
								+ rating10 + rating11 + rating12 + rating13
								+ rating14 + rating15;
						ep4average = total / 15;
						
						preferenceDone.edit()
						.putString("ep4Average", String.valueOf(ep4average))
						.commit();
				
						// Falls back to 0.00 when no earlier average is stored, which routes to
						// the branches treating ep3average as at or below 3.
						ep3average= Double.parseDouble(preferenceDone.getString("ep3Average","0.00"));
						
						// The split is at 3 on both averages, and a tie goes to the first matching
						// branch. For example, ep4 3.0 with ep3 3.0 gives DRIVER, and ep4 3.8 with
						// ep3 2.0 gives AMIABLE.
						if(ep4average<=3&&ep3average>=3){
						EPPredominantStyle="DRIVER";
						}
						else if(ep4average<=3&&ep3average<=3){
							EPPredominantStyle="ANALYTICAL";
						}
						else if(ep4average>=3&&ep3average<=3){
							EPPredominantStyle="AMIABLE";
						}
						else if(ep3average>=3&&ep4average>=3){
							EPPredominantStyle="EXPRESSIVE";
						}
						else{
							EPPredominantStyle="...";
						}
						
							// The style is committed before the request starts, so it stays stored
							// even if the submission later fails.
							SharedPreferences.Editor editor = getSharedPreferences(MyPREFERENCES,
									Context.MODE_PRIVATE).edit();
							editor.putString("EPPredominantStyle", EPPredominantStyle);
							editor.commit();
							ConnectionDetector connect=new ConnectionDetector(getApplicationContext());

							// Runs only after both averages and the style are assigned, because
							// submitEP4 reads those fields to build the request body.
							submitEP4();
						
					}
				 else{
					Toast.makeText(getApplicationContext(),
							"Rate all questions", Toast.LENGTH_SHORT).show();
				}

			}
		});

		ImageView mHelp = (ImageView) findViewById(R.id.self_evaluation_help);
		// The icon is hidden, but its listener stays attached and would open the evaluation matrix
		// dialog if shown.
		mHelp.setVisibility(View.INVISIBLE);
		mHelp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(Activity_EP4.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

				View view = getLayoutInflater().inflate(
						R.layout.evaluation_matrix, null);
				DataUtil.displaySEMatrix(view, Activity_EP4.this, null);
				dialog.setContentView(view);
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));

				TextView OK = (TextView) view
						.findViewById(R.id.evaluation_matrix_btn_OK);
				OK.setTypeface(type);
				OK.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				dialog.show();
			}
		});

		// Until this load finishes the list has no adapter, and submit taps return early.
		new getEvaluations().execute();
	}

	
	/**
	 * Builds the request from the user ID held by the application object and the current field
	 * values. The reply reaches setSubmitEP4 through SendToServerTaskTD.
	 */
	private void submitEP4() {

		MyApplication app=(MyApplication) getApplication();
		String USERID=app.getUserId_2();
		String URL=ApiUrls.getEpSelfEvalUrl();
		String json=JsonRequestBuilder.buildAssertivenessProfileJson(USERID, String.valueOf(ep3average), String.valueOf(ep4average), EPPredominantStyle);
		
				new SendToServerTaskTD(this).execute(URL,json);
				
	}
	
	/**
	 * Only a parsed RESULT equal to SUCCESS records isVisitedEP4 as yes and finishes the activity.
	 * Any other value, or a parse IOException, shows the failure toast.
	 */
	private void setSubmitEP4(String content)
	{
		ObjectMapper objMapper = new ObjectMapper();
        try {
			TDResult result = objMapper.readValue(content, TDResult.class);
			if(result.getRESULT().equals("SUCCESS"))
			{
				SharedPreferences.Editor editor = getSharedPreferences(MyPREFERENCES,
						Context.MODE_PRIVATE).edit();
				editor.putString("isVisitedEP4", "yes");
				editor.commit();
				finish();
				
			}
			else
			{
				Toast.makeText(this, "Rate Request Failed", Toast.LENGTH_SHORT).show();
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "Rate Request Failed", Toast.LENGTH_SHORT).show();
		}
	}
	
	

	@Override
	protected void onResume() {
		super.onResume();
		TextView b = (TextView) findViewById(R.id.pendingtasks);
		// A helper is opened on each resume and closed right after counting, so the figure
		// reflects tasks added while the screen was in the background.
		DatabaseHelper db = new DatabaseHelper(this);
		b.setText(""+db.getPendingTaskCount());
		db.close();
	}

	/**
	 * Returns null on any open or read failure instead of throwing.
	 */
	private String loadJSONFromAsset() {
		String json = null;
		try {

			InputStream is = getAssets().open("EP_SelfEvaluation-2.json");

			// available() is taken as the whole asset size and the buffer is filled in full.
			int size = is.available();

			byte[] buffer = new byte[size];

			new DataInputStream(is).readFully(buffer);

			is.close();

			json = new String(buffer, "UTF-8");

		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		return json;

	}

	/**
	 * doInBackground only parses; the adapter is created in onPostExecute because that runs on the
	 * main thread, where mList may be touched.
	 */
	class getEvaluations extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... voids) {

			String json = loadJSONFromAsset();

			try {
				JSONArray jsonArray = new JSONArray(json);
				evaluations = new String[jsonArray.length()];

				for (int i = 0; i < jsonArray.length(); i++) {
					evaluations[i] = jsonArray.getString(i);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {

			// Set adapter to ListView.
			if (evaluations != null && evaluations.length > 0) {

				// Convert String[] to ArrayList<T>
				List<RowModel> models = new ArrayList<RowModel>();
				for (String step : evaluations) {
					models.add(new RowModel(step));
				}

				RatingAdapter adapter = new RatingAdapter(
						(ArrayList<RowModel>) models);
				mList.setAdapter(adapter);

			}
		}
	}

	/**
	 * Casts the list's adapter to RatingAdapter, so callers must ensure one is set, as the submit
	 * listener checks first.
	 */
	private RowModel getModel(int position) {
		return (((RatingAdapter) mList.getAdapter()).getItem(position));
	}

	/**
	 * The adapter holds the RowModel list, so ratings written by listeners survive view recycling
	 * and are what submit reads.
	 */
	class RatingAdapter extends ArrayAdapter<RowModel> {
		RatingAdapter(ArrayList<RowModel> models) {
			super(Activity_EP4.this, R.layout.self_evaluation_items, models);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.self_evaluation_items, parent, false);

				holder = new ViewHolder();
				holder.text = (TextView) convertView
						.findViewById(R.id.self_evaluation_text);
				holder.ratingBar = (RatingBar) convertView
						.findViewById(R.id.self_evaluation_ratingBar);

				// One listener is created per inflated row and reused after recycling. It
				// therefore finds its model through the RatingBar tag instead of a captured
				// position.
				RatingBar.OnRatingBarChangeListener l = new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						Integer myPosition = (Integer) ratingBar.getTag();
						RowModel model = getModel(myPosition);
						model.rating = rating;

						LinearLayout row = (LinearLayout) ratingBar.getParent();
						TextView label = (TextView) row
								.findViewById(R.id.self_evaluation_text);
						label.setTypeface(type);
						label.setText(model.toString());

					}

				};

				holder.ratingBar.setOnRatingBarChangeListener(l);

				convertView.setTag(holder);

			}

			else {
				holder = (ViewHolder) convertView.getTag();
			}

			RowModel model = getModel(position);

			holder.text.setText(model.toString());
			// The tag must be set before setRating, because setRating fires the listener, which
			// writes the rating into whichever model the tag names. With a stale tag, a recycled
			// row would copy its old rating onto another question.
			holder.ratingBar.setTag(new Integer(position));
			holder.ratingBar.setRating(model.rating);

			return (convertView);

		}

		class ViewHolder {
			private TextView text;
			private RatingBar ratingBar;
		}
	}



	/**
	 * Pairs a question label with its current rating; 0.0 marks the question as unanswered.
	 */
	class RowModel {
		final String label;
		float rating = 0.0f;

		RowModel(String label) {
			this.label = label;

		}

		@Override
		public String toString() {
			return (label);
		}
	}

	/**
	 * Besides finishing itself, this finishes the activity held in Activity_ExecutivePresence.ep
	 * when that is set, then opens ActivityLearn with task-clearing flags.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		if (Activity_ExecutivePresence.ep != null) {
			Activity_ExecutivePresence.ep.finish();
		}
		Intent learnIntent = new Intent(getApplicationContext(), ActivityLearn.class);
		learnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		learnIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		learnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(learnIntent);

	}
	
	
	/**
	 * Posts a JSON body to a URL, passed as the first and second execute arguments, while a modal
	 * progress dialog is shown.
	 */
	class SendToServerTaskTD extends AsyncTask<String, String, String> {
		private ProgressDialog mProgressDialog = null;
		private Context mContext = null;

		SendToServerTaskTD(Context context) {
			mContext = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
		}

		@Override
		protected String doInBackground(String... params) {

			String URL = params[0];
			String json = params[1];

			// UrlRequester.post runs on the background thread, and its return value is handed
			// straight to onPostExecute.
			return UrlRequester.post(mContext, URL, json);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// The dialog is dismissed before parsing, so it closes on both success and failure.
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}

			// Catches what setSubmitEP4 does not, such as runtime errors while reading the reply,
			// and reports them with the same toast.
			try {
				setSubmitEP4(result);
				
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mContext, "Rate Request Failed", Toast.LENGTH_SHORT).show();
			}

		}

	}
}
