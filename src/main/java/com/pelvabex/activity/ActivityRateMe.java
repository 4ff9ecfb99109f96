/*
 * A screen that loads the server's user list, lets the user filter it as they type, and submits a
 * chosen set of 5 to 20 user ids for rating. onCreate wires the search box and submit button, then
 * fetches users through SendToServerTask, whose reply setUsers parses into list and shows. A valid
 * submit records a start time and posts listChecked through SendToServerTaskRateMe. A SUCCESS
 * reply makes setRateMe store a flag and call updateModule, which runs SyncOfflineData and then
 * SendToServerTaskupdateModule, strictly in that order. listChecked is static, so its contents
 * outlive any one instance of the screen.
 */
package com.pelvabex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvabex.adapter.EmployeeAdapter;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.model.CourseBean;
import com.pelvabex.model.EmployeeDetails;
import com.pelvabex.model.Model_Employee;
import com.pelvabex.model.RequestRating;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.CommonDataUtil;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.ReusableComponents;
import com.pelvabex.util.UrlRequester;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.map.ObjectMapper;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered in onCreate as the list's own item click listener.
 */
public class ActivityRateMe extends BaseActivity implements AdapterView.OnItemClickListener{
	TextView textHeader;
	private EditText mEditTextrate_me_search;
	Typeface type;
	private ListView listView;
	private ImageView btn_close;
	ArrayAdapter<Model_Employee> adapter;
	public ProgressDialog userProgressDialog = null;
	/**
	 * Full, sorted user list from the server; the search filter only reads it to build subsets, so
	 * clearing the search restores every entry.
	 */
	private List<Model_Employee> list;
	/**
	 * Ids of the selected employees; its size alone decides whether submit proceeds. Being static
	 * and final, the list object is shared by every instance and is never replaced.
	 */
	public static final ArrayList<String> listChecked = new ArrayList<String>();
    private SharedPreferences sharedpreferences;
	/**
	 * Preference file holding the rate start time, the "rate" flag and "positionConflict".
	 */
	private static final String MyPREFERENCES = "MyPrefs";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final TextView imgSubmit= (TextView)findViewById(R.id.imgSubmit);
		imgSubmit.setEnabled(true);

		if(getActionBar() != null)
			getActionBar().hide();
		
		Typeface.createFromAsset(getAssets(), "helvetica-neue-medium.ttf");
		 
		// Must exist before getUsers runs, because setUsers appends to it rather than assigning
		// it.
		list=new ArrayList<Model_Employee>();
		
		listView = (ListView) findViewById (R.id.listview_rate_me);
		listView.setOnItemClickListener(this);
		mEditTextrate_me_search = (EditText)findViewById(R.id.edittext_rate_me_search);
		this.mEditTextrate_me_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			// Runs on every keystroke and replaces the adapter with a fresh subset of list.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				// filter employees by name or department prefix
				List<Model_Employee> temp= new ArrayList<Model_Employee>();
			
				 // Keeps an entry when its name or its department starts with the typed text,
				 // ignoring case: "an" keeps a name "Anna" and a department "Analytics". Empty
				 // text matches everything, because startsWith("") is true.
				 for(int i=0;i<list.size();i++)
				    {
				        if(list.get(i).getName().toLowerCase().startsWith(s.toString().toLowerCase()) || list.get(i).getDepartment().toLowerCase().startsWith(s.toString().toLowerCase()))
				            temp.add(list.get(i));
				    }
				
				 // The new adapter wraps temp only, so list itself is never narrowed by filtering.
				 EmployeeAdapter adapter = new EmployeeAdapter(ActivityRateMe.this,temp);
				     listView.setAdapter(adapter);
				
				
			}
		});
		
		
		 
		 
		 
		 imgSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Log.i("SEEK101", "Size:" + listChecked.size());

                // Accepted range is 5 to 20 selections inclusive: 4 shows the first alert, 21 the
                // second, and 5 or 20 go on to submit.
                if (listChecked.size() <=4) {
                    AlertUtility.showDialog(ActivityRateMe.this, "Select Atleast 5 Employees", null, R.drawable.ic_info, new DismissListener() {
                        @Override
                        public void onDismiss() {

                        }
                    });
                } else if(listChecked.size() >20) {
                    AlertUtility.showDialog(ActivityRateMe.this, "Select Only 20 Employees", null, R.drawable.ic_info, new DismissListener() {
                        @Override
                        public void onDismiss() {

                        }
                    });
                } else {
                    
                	//start rateme
            		DateTime date_rate_me_start = new DateTime();
            		
            		// The start time is written on every valid submit, before connectivity is
            		// checked, so it is overwritten even when nothing is sent. It is stored as
            		// day/month/year with 24-hour time.
            		sharedpreferences=getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE); 
        			SharedPreferences.Editor editorRateme=sharedpreferences.edit();
        			
        			//store the rate me start time in pref
        			editorRateme.putString("ratedatestart", DateTimeFormat.forPattern("dd/MM/yyyy HH:mm:ss").print(date_rate_me_start));
        			// commit() writes synchronously, so the value is on disk before the request
        			// starts.
        			editorRateme.commit();
        			  
        			
        			
        			ConnectionDetector conn =new ConnectionDetector(getApplicationContext());
        			 // A second connectivity check, separate from the one at load; when offline
        			 // only an alert is shown and listChecked is left as it was.
        			 if(conn.isConnectingToInternet()){
                         //Internet Connection is Present
        					rateMe();
                         
                     }
        			 else
        			 {
        				 AlertUtility.showDialog(ActivityRateMe.this, "You are not connected to Internet, Try Again", null, R.drawable.ic_info, new DismissListener() {
                             @Override
                             public void onDismiss() {

                             }
                         });
        			 }
        			 

                }
            }


            
        });
		 // isConnectedOrConnecting also accepts a network that is still being set up. With no
		 // active network, showEndDialog sends the user back instead of loading.
		 ConnectivityManager conn = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo networkInfo = conn.getActiveNetworkInfo();
	        if (networkInfo != null && networkInfo.isConnectedOrConnecting())
		       {
	        		getUsers();	
	     
		       }
	        else
	        {
	        	showEndDialog();
	        }
		 
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // The row views come from tags stored under these ids, so the casts only succeed if the
        // adapter set those tags on each row.
        TextView name = (TextView) view.getTag(R.id.textview_rate_me_list_item_employee_name);
        TextView department = (TextView) view.getTag(R.id.textview_rate_me_list_item_department);
        CheckBox checkBox = (CheckBox) view.getTag(R.id.checkbox_rate_me_list_item);
		
	}
	
	@Override
	protected int getLayoutResource(){
			return R.layout.activity_rate_me2;
	}
	
	/**
	 * Posts a JSON body holding only the current user's id; the reply reaches setUsers through
	 * SendToServerTask.onPostExecute.
	 */
	private void getUsers(){
		String userId = ((MyApplication)getApplication()).getUserId_2();
		String url = ApiUrls.getUsersUrl();
		String json = JsonRequestBuilder.buildIdOnlyJson(userId);
		
		new SendToServerTask(this).execute(url, json);
	}
	

	/**
	 * Shows a blocking progress dialog on the UI thread, posts in the background, then fills the
	 * list and dismisses the dialog.
	 */
	class SendToServerTask extends AsyncTask<String, String, String> {
		private Context mContext = null;
		private ProgressDialog mProgressDialog;
		
		SendToServerTask(Context c){
			mContext = c;
		}
		
		@Override
	    protected void onPreExecute()
		{
			
	        super.onPreExecute();
        	 mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");

	    }

		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			String jsonParams = params[1];
			// Runs off the UI thread; the raw reply string is handed unchanged to onPostExecute.
			String result = UrlRequester.post(mContext, url, jsonParams, false);
			return result;
		}
		

		@Override
		protected void onPostExecute(String returnedJson) {
			super.onPostExecute(returnedJson);

			// The list is filled before the dialog closes, so the user never sees an empty list
			// once loading has ended.
			ActivityRateMe.this.setUsers(returnedJson);
			
			// The listener is attached before dismiss() so it fires for this dismissal. HIDE_IMPLICIT_ONLY
			// hides the keyboard the search field may have raised.
			mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ActivityRateMe.this.mEditTextrate_me_search.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
            });

			// The isShowing check avoids dismissing a dialog that is already gone.
			if (mProgressDialog.isShowing()) {
	            mProgressDialog.dismiss();

	        }

		}

	}
	/**
	 * Parsed users are appended to `list`, then sorted and shown. Any parse or JSON exception is
	 * printed and a load failure alert is shown.
	 */
	private void setUsers(String result) {
		ObjectMapper mapper = new ObjectMapper();
		try {
			// The reply is parsed twice: Jackson maps it to EmployeeDetails for RESULT and the
			// user count, then org.json reads the same string for the fields.
			EmployeeDetails data = mapper.readValue(result, EmployeeDetails.class);
			if (data.getRESULT().equals("SUCCESS")) {
				 final JSONObject jObj = new JSONObject(result);
				 final JSONArray usersArray = jObj.optJSONArray("USERS");
				// The loop count comes from the Jackson parse, so USERS must hold at least that
				// many objects. A missing array leaves usersArray null, and the exception goes to
				// the catch below.
				int j =data.getUsers().size();
				for(int i =0;i<j;i++)
				{
				final JSONObject userObject = usersArray.getJSONObject(i);
				// optString returns "" for a missing key, so absent fields become empty strings
				// instead of failing.
				String id=userObject.optString("ID").toString();
				String name=userObject.optString("USERNAME").toString();
				String department=userObject.optString("DEPARTMENT").toString();
				String email=userObject.optString("EMAIL").toString();
				// Appends without clearing, so entries already in list stay.
				list.add(new Model_Employee(name,department,email,id));
				}
				
				// A Model_Employee instance acts as the comparator, so the display order is
				// whatever that class defines.
				Collections.sort(list,  new Model_Employee());
				
				// set the listview adapter
				EmployeeAdapter adapter = new EmployeeAdapter(ActivityRateMe.this, list);
				listView.setAdapter(adapter); 	
			} else {
				 
				AlertUtility.showDialog(this, "Unable to load data please try again", null, R.drawable.ic_info, new DismissListener() {
	                    @Override
	                    public void onDismiss() {

	                    }
	                });
			}

		}

		catch (Exception e) {
			// Catches every exception from either parse, including JSON errors and a null RESULT,
			// and reports them with the same alert used for a non-SUCCESS reply.
			e.printStackTrace();
			AlertUtility.showDialog(this, "Unable to load data please try again", null, R.drawable.ic_info, new DismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
		}
	}

	
	
	
	
	/**
	 * The course id is looked up by name; when no course matches, 0 is sent in its place, and the
	 * request is otherwise identical.
	 */
	private void rateMe() {
		String userId = ((MyApplication)getApplication()).getUserId_2();
		String url = ApiUrls.getRateMeUrl();
		
		CourseBean course = DataUtil.getCourseByName(this, "Conflict Strategies");
		
		if(course != null){
			String jsonRequestBody = JsonRequestBuilder.buildCourseUsersJson(userId,listChecked,"Conflict Strategies", null, course.getCourseID());
			new SendToServerTaskRateMe(this).execute(url, jsonRequestBody);
			
		} else {
			String jsonRequestBody = JsonRequestBuilder.buildCourseUsersJson(userId,listChecked,"Conflict Strategies", null, 0);
			new SendToServerTaskRateMe(this).execute(url, jsonRequestBody);
		}	
	}
	
	
	/**
	 * Posts the selected employees for rating and passes the response to setRateMe. Exceptions
	 * from parsing are printed and reported with a failure alert.
	 */
	class SendToServerTaskRateMe extends AsyncTask<String, String, String> {
		private Context mContext = null;
		private ProgressDialog mProgressDialog = null;
		SendToServerTaskRateMe(Context c){
			mContext = c;
		}
		
		@Override
	    protected void onPreExecute()
		{
	        super.onPreExecute();
	        mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
	    }
		
		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			String jsonParams = params[1];
			// Uses the post overload without the boolean flag that getUsers passes.
			String result = UrlRequester.post(mContext, url, jsonParams);
			return result;
		}

		@Override
		protected void onPostExecute(String returnedJson) {
			super.onPostExecute(returnedJson);
			// The dialog is closed before parsing, so any alert from setRateMe appears with
			// nothing behind it.
			if (mProgressDialog.isShowing()) {
	            mProgressDialog.dismiss();

	        }
			// This broader catch handles runtime failures that setRateMe's IOException catch lets
			// through, such as a null RESULT.
			try{
				setRateMe(returnedJson);
			}catch(Exception e){
				e.printStackTrace();
				AlertUtility.showDialog(ActivityRateMe.this, "Rate Request Failed", null, R.drawable.ic_negative, new DismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
			}
		}
		
	}
	
	/**
	 * On SUCCESS this stores rate="yes" and then starts the module update. Any other RESULT, or an
	 * unreadable reply, shows a failure alert; only IOException is caught here.
	 */
	private void setRateMe(String result) {
		ObjectMapper mapper = new ObjectMapper();
		try {
			RequestRating data = mapper.readValue(result, RequestRating.class);
			if (data.getRESULT().equals("SUCCESS")) {
					// The flag is saved before updateModule, so it stays set even if the later
					// sync or submit fails.
					SharedPreferences.Editor editorRatemeSuucess=getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();
					editorRatemeSuucess.putString("rate", "yes");
					editorRatemeSuucess.commit();
				
				updateModule();
			} else {
				
				AlertUtility.showDialog(this, "Rate Request Failed", null, R.drawable.ic_negative, new DismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
			}
		} catch (IOException e) {
			e.printStackTrace();
			AlertUtility.showDialog(this, "Rate Request Failed", null, R.drawable.ic_negative, new DismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
		}
	}

	/**
	 * Every step runs from the alert's dismiss callback, after the user closes the completion
	 * message.
	 */
	private void showCompletedDialog() {

    	AlertUtility.showDialog(this, getResources().getString(R.string.message_completed), "", R.drawable.ic_success, new DismissListener() {
            @Override
            public void onDismiss() {
              //store the last finished lesson in preference
            	
            	SharedPreferences settings = getSharedPreferences("contentLearningDone", Context.MODE_PRIVATE);
        		// Records "CS9" as the last finished lesson in the contentLearningDone file.
        		SharedPreferences.Editor editorConflictQuiz = settings.edit();
        		editorConflictQuiz.putString("Lesson", "CS9");
        		editorConflictQuiz.commit();
            	
            	DataUtil.setCourseComplete(ActivityRateMe.this, "Conflict Strategies");
        		SharedPreferences settingslesson = getSharedPreferences("contentLearningDone", Context.MODE_PRIVATE);
    			int savedProgress = settingslesson.getInt("contentLearningDone", 0);
    			SharedPreferences settingslessonPosition = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
    			int saveLesson = settingslessonPosition.getInt("positionConflict", 0);
    			
    			// Reads the lesson name held on the ReusableComponents singleton.
    			String getCurrentLesson = ReusableComponents.getInstance().gLessonName;
    			// trailing number of the lesson name
            	Pattern p = Pattern.compile("\\d+$");
            	Matcher m = p.matcher(getCurrentLesson);
            	String match;
            	// Takes the trailing digits of the name, so "Lesson 7" gives "7". A name with no
            	// trailing digits gives "", and parseInt then throws NumberFormatException.
            	if(m.find()){
            		match = m.group();
            	}else{
            		match = "";
            	}
            	
            	int  lesson = Integer.parseInt(match);
            	
    			// The progress counter rises by one when it is 0 or when the lesson number is
    			// higher than it. With saved 3 and lesson 5 it becomes 4; with saved 5 and lesson
    			// 5 it stays 5.
    			if(savedProgress == 0)
    				settingslesson.edit().putInt("contentLearningDone", savedProgress + 1).commit();
    			else if(lesson > savedProgress)
    			   settingslesson.edit().putInt("contentLearningDone", savedProgress + 1).commit();
                finish();
                if(ActivityConflictStrategies.cs != null) {
                    ActivityConflictStrategies.cs.finish();
                    
                }
                // Because setCourseComplete ran above, this check chooses the result screen
                // whenever that call recorded the course as done.
                if(DataUtil.isCourseCompleted(ActivityRateMe.this, "Conflict Strategies")) {
                    Intent intent = new Intent(getApplicationContext(), ActivityResult.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getApplicationContext(), ActivityConflictStrategies.class);
                    startActivity(intent);
                }
            }
        });
    }
	public void showAlert(){
		AlertUtility.showDialog(ActivityRateMe.this, getString(R.string.message_task), getString(R.string.message_your_feedback_summary), R.drawable.ic_info, new DismissListener() {
			@Override
			public void onDismiss() {

			}
		});
	}
	
	private void showEndDialog() {

    	// Shown when the user list cannot be loaded at start. Dismissing it closes any open course
    	// screen and starts a new one with CLEAR_TOP.
    	AlertUtility.showDialog(this, getResources().getString(R.string.no_internet), "", R.drawable.ic_info, new DismissListener() {
            @Override
            public void onDismiss() {

                if(ActivityConflictStrategies.cs != null) {
                    ActivityConflictStrategies.cs.finish();
                }
                Intent intent = new Intent(getApplicationContext(), ActivityConflictStrategies.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }
	
	private void updateModule() {
		try {
			// Syncs only when CommonDataUtil does not report the device date as moved forward.
			// Otherwise an alert is shown and dismissing it returns to ActivityLearn.
			if(!CommonDataUtil.isDateForwarded(this)){
			new SyncOfflineData(getApplicationContext()).execute();
			}else{
				AlertUtility.showDialog(this, getResources().getString(R.string.user_forwarded_date_title), getResources().getString(R.string.user_forwarded_date), R.drawable.ic_info, new DismissListener() {
		            @Override
		            public void onDismiss() {
		            	finish();
		                Intent intent = new Intent(getApplicationContext(), ActivityLearn.class);
		                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		                startActivity(intent);

		            }
		        });
			}
		} catch (Exception e) {
			// Exceptions here are only printed, so the user sees no alert if the date check or
			// task start fails.
			e.printStackTrace();
		}
	}
	/**
	 * Uploads offline data in the background, then posts the module-complete log, so the log is
	 * always sent after the sync finishes.
	 */
	class SyncOfflineData extends AsyncTask<String, String, String> {
		final Context mContext;
		SyncOfflineData(Context context){
			mContext = context;
		}
		
		@Override
	    protected void onPreExecute()
		{
	        super.onPreExecute();
	    }

		@Override
		protected String doInBackground(String... params) {
			DataUtil.syncDataToServer(mContext);
			return null;
		}

		@Override
		protected void onPostExecute(String returnedJson) {
			super.onPostExecute(returnedJson);
			try{
				String userId = MyApplication.getUserId_2();
				String url = ApiUrls.getSubmitModuleUrl();
				// Logs completion of lesson "CS9" of the "Conflict Strategies" course for the
				// current user.
				String jsonRequestBody = JsonRequestBuilder.buildActivityLogJson(userId, "Conflict Strategies", "CS9");
				new SendToServerTaskupdateModule(getApplicationContext()).execute(url, jsonRequestBody);

			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
	}
	/**
	 * Posts the module log in the background; onPostExecute ignores the reply, so a failed submit
	 * goes unreported.
	 */
	class SendToServerTaskupdateModule extends AsyncTask<String, String, String> {
		final Context mContext;
		SendToServerTaskupdateModule(Context context){
			mContext = context;
		}
		
		@Override
	    protected void onPreExecute()
		{
	        super.onPreExecute();
	    }

		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			String jsonParams = params[1];
			String result = UrlRequester.post(mContext, url, jsonParams);
			return result;
		}

		@Override
		protected void onPostExecute(String returnedJson) {


		}
	}
	@Override
    public void onBackPressed() {
        // super.onBackPressed() already finishes this screen. The explicit finish() follows, and
        // then the course screen is closed and home is opened with CLEAR_TOP.
        super.onBackPressed();
        finish();
        if(ActivityConflictStrategies.cs != null) {
            ActivityConflictStrategies.cs.finish();
        }
        Intent intent = new Intent(getApplicationContext(), ActivityHome.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }
}
