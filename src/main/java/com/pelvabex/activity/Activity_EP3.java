/*
 * Shows a list of rating questions loaded from a bundled JSON asset, each with a star bar, and on
 * submit saves their average to shared preferences and closes. onCreate wires the views and starts
 * getEvaluations, whose onPostExecute fills mList with a RatingAdapter over RowModel objects. Each
 * rating bar's listener writes its value back into the RowModel at the row's tagged position, and
 * the submit handler reads the first fifteen models through getModel. Back press finishes this
 * screen and returns to ActivityLearn. Posting to the server goes through selfEvaluation and the
 * AsyncTask classes at the end of the file.
 */
package com.pelvabex.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.model.SelfEvaluation;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.UrlRequester;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;

public class Activity_EP3 extends BaseActivity {
	/**
	 * Read only by selfEvaluation, which passes them as text into the request JSON.
	 */
	private Integer value1, value2, value3, value4, value5;
	private final String TAG = this.getClass().getSimpleName();
	private ListView mList;
	private String[] evaluations;
	/**
	 * Filled from the first fifteen rows on each submit; a rating is truncated to an int before
	 * the zero check and the average.
	 */
	private int rating1, rating2, rating3, rating4, rating5, rating6, rating7, rating8, rating9, rating10, rating11, rating12, rating13, rating14, rating15;
	private Typeface type;
	
	/**
	 * Name of the preferences file where a finished submit stores the isVisitedEP3 flag and
	 * ep3Average.
	 */
	private static final String MyPREFERENCES = "MyPrefs";

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One typeface loaded here is reused for the header, the buttons, the help dialog and
		// every row label.
		type = Typeface.createFromAsset(getAssets(),"helvetica-neue-medium.ttf");
		
		 FrameLayout button_value = (FrameLayout) findViewById(R.id.self_evaluation_button_value_pending_tasks);
		 
		 // The pending-tasks button is hidden on this screen, though onResume still updates the
		 // count text.
		 button_value.setVisibility(View.INVISIBLE);
		 
		
		 TextView assertiveness = (TextView)findViewById(R.id.self_header);
		 assertiveness.setTypeface(type);
		 assertiveness.setText("ASSERTIVENESS");
		
		 TextView submit_button = (TextView)findViewById(R.id.button_done_submit);
		 submit_button.setTypeface(type);
		 
		getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		final Dialog alertDialog1 = new Dialog(Activity_EP3.this);
		alertDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Until getEvaluations has set the adapter, this button only shows the "Rate all
		// questions" toast.
		final TextView submitBtn = (TextView)findViewById(R.id.self_evaluation_submit);
		// get actionbar
		ActionBar actionBar = getActionBar();
		// hide action bar
		if (actionBar != null) {
			actionBar.hide();
		}
		// prepare list of rows
		mList = (ListView) findViewById(R.id.self_evaluation_list);
		
		
		// listen events
       submitBtn.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
        	  
        	  // Returns early unless the adapter is set and holds at least 15 rows. The float rating is
        	  // truncated, so a half star of 3.5 counts as 3.
        	  if (mList.getAdapter() == null || mList.getAdapter().getCount() < 15) {
        		  Toast.makeText(getApplicationContext(),"Rate all questions" , Toast.LENGTH_SHORT).show();
        		  return;
        	  }
        	  rating1 = (int)getModel(0).rating; 
        	  rating2 = (int)getModel(1).rating; 
        	  rating3 = (int)getModel(2).rating; 
        	  rating4 = (int)getModel(3).rating; 
        	  rating5 = (int)getModel(4).rating; 
        	  rating6 = (int)getModel(5).rating; 
        	  rating7 = (int)getModel(6).rating; 
        	  rating8 = (int)getModel(7).rating; 
        	  rating9 = (int)getModel(8).rating; 
        	  rating10 = (int)getModel(9).rating; 
        	  rating11 = (int)getModel(10).rating; 
        	  rating12 = (int)getModel(11).rating; 
        	  rating13 = (int)getModel(12).rating; 
        	  rating14 = (int)getModel(13).rating; 
        	  rating15 = (int)getModel(14).rating;
        	  
        	  
        	  
        	  // This flag is true only when all 15 ratings are above zero, so
        	  // submission goes through only when nothing is unrated. The single & evaluates every
        	  // term.
        	  boolean allRated = ((rating1 > 0) & (rating2 > 0) & (rating3 > 0) & (rating4 > 0) & (rating5 > 0) & 
        			                 (rating6 > 0) & (rating7 > 0) & (rating8 > 0) & (rating9 > 0) & (rating10 > 0) & 
        			                 (rating11 > 0) & (rating12 > 0) & (rating13 > 0) & (rating14 > 0) & (rating15 > 0));
        	  
        	  if (allRated){
        		  
              // Dividing by 15.0 keeps the fraction: fourteen 4s and one 5 give 61 / 15.0 =
              // 4.0667, where integer division would give 4.
              double avg = (rating1+ rating2+ rating3+ rating4+ rating5+ rating6+ rating7+
        		  rating8 +rating9 +  rating10 + rating11  + rating12+ rating13+ rating14+ rating15)/15.0;

              
              
              //To store the values in preferences
 		          SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
 		          Editor editor = sharedpreferences.edit();
 		          // commit writes synchronously, so both keys are on disk before finish runs. The
 		          // average is stored as its decimal text, not as a float.
 		          editor.putString("isVisitedEP3","yes");
 		          editor.putString("ep3Average",String.valueOf(avg));
 		          editor.commit();

              
            		  Activity_EP3.this.finish();
        		  
        	  } else {
        		  Toast.makeText(getApplicationContext(),"Rate all questions" , Toast.LENGTH_SHORT).show(); 
        	  }
        	  
        	 
         }
       });
    
     
		
		 final ImageView sm_help = (ImageView)findViewById(R.id.self_evaluation_help);
		 // While invisible the icon receives no taps, so the matrix dialog below opens only if the
		 // icon is made visible.
		 sm_help.setVisibility(View.INVISIBLE);
		 sm_help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//To display the evaluation matrix in a dialog
				final Dialog alertDialog = new Dialog(Activity_EP3.this);
		        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        
		        View layout = getLayoutInflater().inflate(R.layout.evaluation_matrix, null);
		        DataUtil.displaySEMatrix(layout,Activity_EP3.this, null);
		        
		        alertDialog.setContentView(layout);
		        // A transparent window background lets the inflated layout's own look show instead
		        // of the default dialog frame.
		        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		        TextView submitBtn = (TextView)layout.findViewById(R.id.evaluation_matrix_btn_OK);
		        submitBtn.setTypeface(type);
		        
		        
		        submitBtn.setOnClickListener(new View.OnClickListener() {
		            public void onClick(View v) {
		            	alertDialog.dismiss();
		            }
		        });
		        
		        
		        alertDialog.show();
		 
			}
		});
         
         
         // Loads the questions off the UI thread; the list stays empty until onPostExecute sets
         // the adapter.
         new getEvaluations().execute();
		
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		//Database function in Resume
		TextView tasks_remaining = (TextView)findViewById(R.id.pendingtasks);
		// Runs on every resume, so the count is read again after returning from another screen;
		// the helper is closed once the count is read.
		DatabaseHelper db = new DatabaseHelper(this);
	    int count = db.getPendingTaskCount();
	    tasks_remaining.setText(""+count);
	    db.close();
	}

	/**
	 * Reads the whole asset into a buffer sized by available() and decodes it as UTF-8. Returns
	 * null if opening or reading throws.
	 */
	private String loadJSONFromAsset() {
		String json = null;
		try {

			InputStream is = getAssets().open("EP_SelfEvaluation-1.json");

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
     * doInBackground parses the asset into the evaluations field, and onPostExecute, on the UI
     * thread, turns it into list rows. A JSONException is printed and leaves evaluations as it
     * was.
     */
    class getEvaluations extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... params) {
        	 String jsonstr = loadJSONFromAsset();
             try {
                JSONArray rootArray = new JSONArray(jsonstr);
            	evaluations = new String[rootArray.length()];
                 for(int i = 0; i < rootArray.length(); i++){
	                 evaluations[i] = rootArray.getString(i);
                 }

             } catch (JSONException e) {
                e.printStackTrace();
             }
             return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // With no entries no adapter is set, so submit keeps rejecting with the toast.
            if (evaluations != null && evaluations.length > 0) {
            	ArrayList<RowModel> list = new ArrayList<RowModel>();
                for (String s : evaluations) {
                    list.add(new RowModel(s));
                }

                RatingAdapter adapter = new RatingAdapter(list);
                mList.setAdapter(adapter);

            }

        }
    }

	/**
	 * Casts the list's adapter to RatingAdapter, so call this only after onPostExecute has set it
	 * and with a position below its count.
	 */
	private RowModel getModel(int position) {
		return (((RatingAdapter) mList.getAdapter()).getItem(position));
	}

	/**
	 * One question row: the label text and its current rating. A rating of 0 means unrated, which
	 * the submit check rejects.
	 */
	class RowModel {
		final String label;
		float rating = 0F;

		RowModel(String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}

	}

	class RatingAdapter extends ArrayAdapter<RowModel> {
		RatingAdapter(ArrayList<RowModel> list) {
			super(Activity_EP3.this, R.layout.self_evaluation_items, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new row gets a ViewHolder and one listener, and a reused row
			// gets its holder back from the view tag.
			View row = convertView;
			ViewHolder holder;

			if (row == null) {
				LayoutInflater inflater = getLayoutInflater();
				row = inflater.inflate(R.layout.self_evaluation_items,
						parent, false);

				holder = new ViewHolder();
				holder.text = (TextView) row.findViewById(R.id.self_evaluation_text);
				holder.ratingBar = (RatingBar) row.findViewById(R.id.self_evaluation_ratingBar);
				row.setTag(holder);

				OnRatingBarChangeListener l = new OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						// The listener is created once per inflated row. It finds its model
						// through the position tag set on each bind, so a recycled row writes to
						// the row it now shows.
						Integer myPosition = (Integer) ratingBar.getTag();
						RowModel model = getModel(myPosition);
						// Storing the value in the model keeps it when the row scrolls away and is
						// recycled, and lets submit read it.
						model.rating = rating;
						LinearLayout parentRow = (LinearLayout) ratingBar.getParent();
						TextView textViewTotal = (TextView) parentRow.findViewById(R.id.self_evaluation_text);
						textViewTotal.setTypeface(type);
						textViewTotal.setText(model.toString());

					}
				};

				holder.ratingBar.setOnRatingBarChangeListener(l);


			} else {
				holder = (ViewHolder) row.getTag();
			}

			RowModel model = getModel(position);
			holder.text.setText(model.toString());

			// The tag must be set before setRating, because setRating fires the listener, which
			// reads the tag. In the other order a new row would unbox a null tag, and a recycled
			// row would write this rating into the model of the position it showed before.
			holder.ratingBar.setTag(new Integer(position));
			holder.ratingBar.setRating(model.rating);

			return row;
		}

		class ViewHolder {
			private RatingBar ratingBar;
			private TextView text;
		}

	}

	/**
	 * Closes this screen and the ExecutivePresence instance if one is held. It then opens
	 * ActivityLearn with CLEAR_TOP, which removes activities above an existing ActivityLearn.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		if(Activity_ExecutivePresence.ep != null){
			Activity_ExecutivePresence.ep.finish();
		}
		
		
		Intent intent = new Intent(getApplicationContext(),ActivityLearn.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Builds a style-profile JSON from the user id, the value fields and the stored
	 * predominantStyle (empty if absent), then posts it. The reply is handled by
	 * setSelfEvaluation.
	 */
	private void selfEvaluation() {
		String userId = MyApplication.getUserId_2();
		SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

		String style = sharedpreferences.getString("predominantStyle","");

		String url = ApiUrls.getSaveSelfEvalUrl();
		String jsonObj = JsonRequestBuilder.buildStyleProfileJson(userId,value3.toString(),value1.toString(),value4.toString(),value5.toString(),value2.toString(),style);
		new SendToServerTaskSelfEvaluation(this).execute(url,jsonObj);
	}

	/**
	 * Maps the server reply onto SelfEvaluation with Jackson. Any RESULT other than "SUCCESS"
	 * shows an info dialog whose dismiss does nothing. A reply that fails to parse is printed and
	 * ignored.
	 */
	private void setSelfEvaluation(String jsonStr) {
		ObjectMapper mapper = new ObjectMapper();
		try {
            SelfEvaluation selfEvaluation = mapper.readValue(jsonStr, SelfEvaluation.class);
            String status = selfEvaluation.getRESULT();
            if (!status.equals("SUCCESS")) {
                AlertUtility.showDialog(this, "Rate Request Failed", null, R.drawable.ic_info, new DismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
	}

	@Override
	protected int getLayoutResource() {
		// onCreate looks up its views right after super.onCreate, so this layout must be the
		// content view by then.
		return R.layout.activity_self_evaluation;
	}
	
	//task to post the self evaluation to the server
	class SendToServerTaskSelfEvaluation extends AsyncTask<String, String, String> {
		/**
		 * Context handed to UrlRequester.post for the request.
		 */
		private Context mContext = null;

		SendToServerTaskSelfEvaluation(Context context) {
			mContext = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Params must come in the order url, json, as selfEvaluation passes them to execute.
			String url = params[0];
			String json = params[1];
			return	UrlRequester.post(mContext,url,json);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// Exceptions from handling the reply are caught and printed, so a bad response
				// does not crash the screen.
				setSelfEvaluation(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
		/**
		 * Posts a JSON body to a URL like the task above, but onPostExecute drops the result.
		 */
		class SendToServerTaskupdateModule extends AsyncTask<String, String, String> {
			final Context mContext;

			SendToServerTaskupdateModule(Context context) {
				mContext = context;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
				
			}

			@Override
			protected String doInBackground(String... params) {
				String url = params[0];
				String json = params[1];
				return	UrlRequester.post(mContext,url,json);

			}

			@Override
			protected void onPostExecute(String result) {
			}

		}
	
           
}
