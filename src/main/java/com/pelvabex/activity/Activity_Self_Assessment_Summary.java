/*
 * Shows a learner's self-assessment results for one course across four levels, and lets them
 * retake it or submit the pre-assessment. onCreate reads the course and module from the intent
 * extras, binds the level views and requests a summary through
 * SendToServerTaskGetSelfAssessmentSummary. setSelfAssementSummary renders the response, or falls
 * back to locally stored counts when the response is null. The pre/post toggle rewrites the shared
 * moduleName field and fetches again, and the retake button branches on that same field.
 * Submitting the pre-assessment is a fixed chain: SyncOfflineData pushes offline data, then
 * SendToServerTaskupdateModule posts the module, then setUpdateModule either reports failure or
 * calls endProcess.
 */
package com.pelvabex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvabex.database.PreferenceHelper;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.fragment.FragmentCourseLearnCommon;
import com.pelvabex.model.CourseBean;
import com.pelvabex.model.updateModule;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.CommonDataUtil;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.HuddlePreferenceManager;
import com.pelvabex.util.UrlRequester;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Summary screen for one course's self-assessment: renders per-level attempted and correct counts,
 * marks the cleared level, and drives the retake and pre-assessment submission flows.
 */
public class Activity_Self_Assessment_Summary extends BaseActivity {

    /**
     * Set in onCreate and returned by getInstance, so it refers to the most recently created
     * summary screen until that screen is destroyed.
     */
    private static Activity_Self_Assessment_Summary instance;
    private String courseName;
    /**
     * Screen name from the extras that picks where the retake button goes once feedback is
     * complete. Only "Activity_CourseLearn" opens another screen; every other value, including
     * empty, just closes this one.
     */
    private String redirectPageOnDoneClick;
    private Intent intent;
    /**
     * The four *_clear views mark the cleared level, the *_attempt views show attempted counts and
     * the *_correct views show correct counts, each indexed by level 1 to 4.
     */
    private TextView level1_clear;
    private TextView level2_clear;
    private TextView level3_clear;
    private TextView level4_clear;
    private TextView level1_attempt;
    private TextView level2_attempt;
    private TextView level3_attempt;
    private TextView level4_attempt;
    private TextView level1_correct;
    private TextView level2_correct;
    private TextView level3_correct;
    private TextView level4_correct;
    private TextView assessment_date;
    private String courseDisplayName;
    private HuddlePreferenceManager mHuddlePreferenceManager;
    /**
     * Minimum number of peers named in the feedback prompt. Stays 5 unless the course supplies a
     * non-zero count.
     */
    int rateUserCount = 5;
    /**
     * Current assessment type. It is set from the extras and overwritten by the pre/post toggle,
     * and it decides both the retake branch and the module name sent on submission.
     */
    private String moduleName;
    /**
     * From the extras; when true and the pre-assessment was already submitted, the pre/post toggle
     * is shown.
     */
    boolean displayPrePost = false;

    public static Activity_Self_Assessment_Summary getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reference is cleared only if it still points to this screen, so destroying an older
        // screen does not wipe the reference held by a newer one.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;
        mHuddlePreferenceManager = new HuddlePreferenceManager(this);
        // When the intent has no extras, every field below keeps its default and moduleName stays
        // null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            courseName = extras.getString("courseName", "");
            courseDisplayName = extras.getString("courseDisplayName", "");
            moduleName = extras.getString("interactionname", "");
            redirectPageOnDoneClick = extras.getString("redirectPageOnDoneClick", "");
            displayPrePost =  extras.getBoolean("intent_extra_display_pre_post",false);

        }

        try {

            // Looks up the course's peer-rating count. For example, a course reporting 0 leaves
            // rateUserCount at 5, and one reporting 3 sets it to 3. Any lookup failure is logged
            // and the default is kept.
            if (courseName != null) {
                CourseBean courseBean = DataUtil.getCourseByName(getBaseContext(), courseName);
                if (courseBean != null) {
                    rateUserCount = courseBean.getRateUserCount();
                    if (rateUserCount == 0) {
                        rateUserCount = 5;
                    }

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        setBackNavigationWithTitle("", getResources().getColor(R.color.text_color_black));
        setToolbarTitle(courseDisplayName);

        level1_clear = (TextView) findViewById(R.id.level1_clear);
        level2_clear = (TextView) findViewById(R.id.level2_clear);
        level3_clear = (TextView) findViewById(R.id.level3_clear);
        level4_clear = (TextView) findViewById(R.id.level4_clear);
        level1_attempt = (TextView) findViewById(R.id.level1_attempt);
        level2_attempt = (TextView) findViewById(R.id.level2_attempt);
        level3_attempt = (TextView) findViewById(R.id.level3_attempt);
        level4_attempt = (TextView) findViewById(R.id.level4_attempt);
        level1_correct = (TextView) findViewById(R.id.level1_correct);
        level2_correct = (TextView) findViewById(R.id.level2_correct);
        level3_correct = (TextView) findViewById(R.id.level3_correct);
        level4_correct = (TextView) findViewById(R.id.level4_correct);
        assessment_date = (TextView) findViewById(R.id.date_assessment);

        final LinearLayout linear_self_pre_post = (LinearLayout) findViewById(R.id.linear_self_pre_post_assessment);
        final TextView btn_pre_assessment = (TextView) findViewById(R.id.btn_pre_assessment);
        final TextView btn_post_assessment = (TextView) findViewById(R.id.btn_assessment);
        TextView button_retake = (TextView) findViewById(R.id.button_retake);
        // Once the course's feedback request is complete, the local assessment progress is reset
        // to zeros each time this screen is created.
        if(DataUtil.isFeedbackRequestCompleted(this,courseName)) {
            clearAssessmentData();
        }

        button_retake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any module other than the pre-assessment (matched ignoring case) first requires
                // completed peer feedback before the user can leave toward the course.
                if(!moduleName.equalsIgnoreCase("PREASSESSMENT")) {
                    if (DataUtil.isFeedbackRequestCompleted(Activity_Self_Assessment_Summary.this, courseName)) {
                        // Only this redirect value opens the course screen. It passes the course
                        // name, the display name and a flag telling that screen not to return home
                        // when it finishes.
                        if ("Activity_CourseLearn".equals(redirectPageOnDoneClick)) {

                            intent = new Intent(Activity_Self_Assessment_Summary.this, Activity_CourseLearn.class);
                            intent.putExtra("courseName", courseName);
                            intent.putExtra("courseDisplayName", courseDisplayName);

                            intent.putExtra("navigateToActivityHomeUponFinish", false);
                            startActivityForResult(intent, 1005);
                            finish();
                        } else if ("ActivityCourseLearnRateMe".equals(redirectPageOnDoneClick)) {
                            finish();
                        } else if ("Activity_Course_Summary_Selection".equals(redirectPageOnDoneClick)) {
                            finish();
                            Log.d("errorTracing", "onDismiss: summery ended 3");
                        } else {
                            finish();
                            Log.d("errorTracing", "onDismiss: summery ended 4");
                        }
                    } else {
                        // Without completed feedback, the prompt names the course and the minimum
                        // peer count. Dismissing it opens the rate-me screen for the same course
                        // and module, then closes this one.
                        AlertUtility.showDialog(Activity_Self_Assessment_Summary.this, null, "Feedback is an essential part of effective learning. SEEK feedback from your Peers on how they’d rate you on " + courseDisplayName + ". Choose a minimum of " + rateUserCount + " people", R.drawable.ic_success, new DismissListener() {
                            @Override
                            public void onDismiss() {
                                intent = new Intent(Activity_Self_Assessment_Summary.this, ActivityCourseLearnRateMe.class);
                                intent.putExtra("courseName", courseName);
                                intent.putExtra("courseDisplayName", courseDisplayName);
                                intent.putExtra("interactionname", moduleName);
                                startActivity(intent);
                                finish();
                                Log.d("errorTracing", "onDismiss: summery ended");
                            }
                        });
                    }
                } else {
                    // Pre-assessment not yet submitted: record the attempt locally, then start the
                    // sync-and-submit chain. If it was already submitted, the screen simply
                    // closes.
                    if(!DataUtil.isPreAssessmentModuleSubmitted(Activity_Self_Assessment_Summary.this,courseName)){
                        String currentDateTimeString = new SimpleDateFormat("dd/MM/yy HH:mm:ss", Locale.getDefault()).format(new Date());
                        FragmentCourseLearnCommon.CourseHostCallbacks courseKeys = new FragmentCourseLearnCommon.CourseKeys(courseName, courseDisplayName);
                        // The preference file and the key inside it share the same course-specific
                        // name.
                        SharedPreferences courseShared = getSharedPreferences(courseKeys.getCourseKeyDone(), Context.MODE_PRIVATE);
                        // Increments the course's completion counter, e.g. a stored 0 (or no value
                        // yet) becomes 1.
                        int currentValue = courseShared.getInt(courseKeys.getCourseKeyDone(), 0);
                        courseShared.edit().putInt(courseKeys.getCourseKeyDone(), currentValue + 1).apply();

                        SharedPreferences preferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        // Stores the submission time, formatted "dd/MM/yy HH:mm:ss", under a
                        // course-specific key in the shared "MyPrefs" file.
                        editor.putString(courseKeys.getCourseKeyDateOne(), currentDateTimeString);
                        editor.apply();
                        updateModule();
                    } else {
                        finish();
                    }
                }
            }
        });

        btn_post_assessment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Highlights the post-assessment tab, un-highlights the pre-assessment tab, and
                // switches moduleName so the retake button follows the post-assessment branch.
                btn_post_assessment.setBackgroundColor(getResources().getColor(R.color.btn_color_green));
                btn_post_assessment.setTextColor(Color.WHITE);
                btn_pre_assessment.setBackgroundResource(R.color.transparent);
                btn_pre_assessment.setTextColor(getResources().getColor(R.color.btn_color_green));
                moduleName = "assessment";
                getSelfAssessmentSummary("assessment");
            }
        });

        btn_pre_assessment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirror of the post-assessment handler: highlights this tab and switches
                // moduleName to "PREASSESSMENT" before fetching that summary.
                btn_pre_assessment.setBackgroundColor(getResources().getColor(R.color.btn_color_green));
                btn_pre_assessment.setTextColor(Color.WHITE);
                btn_post_assessment.setBackgroundResource(R.color.transparent);
                btn_post_assessment.setTextColor(getResources().getColor(R.color.btn_color_green));
                moduleName = "PREASSESSMENT";
                getSelfAssessmentSummary("PREASSESSMENT");
            }
        });
        // The toggle appears only when the pre-assessment was submitted and the caller asked for
        // it, and the screen then opens on the pre-assessment summary. Otherwise the module from
        // the extras is used, with an empty or missing one falling back to "assessment".
        if(DataUtil.isPreAssessmentModuleSubmitted(this,courseName) && displayPrePost) {
            linear_self_pre_post.setVisibility(View.VISIBLE);
            moduleName = "PREASSESSMENT";
            getSelfAssessmentSummary("PREASSESSMENT");
        } else {
            linear_self_pre_post.setVisibility(View.GONE);
            if(moduleName!= null && !moduleName.isEmpty()) {
                getSelfAssessmentSummary(moduleName);
            }else {

                getSelfAssessmentSummary("assessment");

            }
        }

    }


    /**
     * Starts the submission chain only when CommonDataUtil reports that the device date is not
     * forwarded. Otherwise the user is told about the date, and dismissing the message returns
     * them to ActivityLearn with the activities above it cleared.
     */
    private void updateModule() {
        try {
            if (!CommonDataUtil.isDateForwarded(this)) {
                new SyncOfflineData(this).execute();
            } else {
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
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Resets local progress: three four-element lists of zeros for summary, correct and wrong
     * counts, current level 1, a question count of 0 and an empty question list. The offline
     * fallback in setSelfAssementSummary reads indexes 0 to 3 of two of these lists, so each list
     * must keep four entries.
     */
    private void clearAssessmentData(){
        ArrayList<Integer> listAssessmentSummary = new ArrayList<>();
        for(int i=0; i<4;i++){
            listAssessmentSummary.add(0);
        }

        PreferenceHelper pf = new PreferenceHelper(this);
        pf.putIntList("assessmentSummaryData",listAssessmentSummary);

        ArrayList<Integer> listCorrectAssessmentSummary = new ArrayList<>();
        for(int i=0; i<4;i++){
            listCorrectAssessmentSummary.add(0);
        }

        pf = new PreferenceHelper(this);
        pf.putIntList("assessmentCorrectData",listCorrectAssessmentSummary);
        ArrayList<Integer> listWrongAssessmentSummary = new ArrayList<>();
        for(int i=0; i<4;i++){
            listWrongAssessmentSummary.add(0);
        }

        pf = new PreferenceHelper(this);
        pf.putIntList("assessmentWrongData",listWrongAssessmentSummary);

        mHuddlePreferenceManager.savePreferences("preference_assessment_current_level",1);
        mHuddlePreferenceManager.savePreferences("preference_assessment_current_level_question_count",0);
        mHuddlePreferenceManager.setList("assessment_question_list",new ArrayList<>());

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds the request body from the user id, the course and the given type, then posts it on
     * the thread-pool executor. Because each call starts a separate task, switching tabs can have
     * several requests in flight at once.
     */
    private void getSelfAssessmentSummary(String type){
        final String userId = MyApplication.getUserId_2();
        final String url = ApiUrls.getSelfAssessmentSummaryUrl();

        final String jsonData = JsonRequestBuilder.buildCourseRecordJson(userId,courseName, type);
        new SendToServerTaskGetSelfAssessmentSummary(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, jsonData);

    }

    /**
     * Renders a summary response. All count views are emptied and all level markers reset to
     * unhighlighted grey first, so each call replaces whatever an earlier response showed.
     */
    private void setSelfAssementSummary(String result){

        level1_attempt.setText("");
        level2_attempt.setText("");
        level3_attempt.setText("");
        level4_attempt.setText("");
        level1_correct.setText("");
        level2_correct.setText("");
        level3_correct.setText("");
        level4_correct.setText("");
        level1_clear.setBackgroundResource(0) ;
        level2_clear.setBackgroundResource(0) ;
        level3_clear.setBackgroundResource(0) ;
        level4_clear.setBackgroundResource(0) ;
        level1_clear.setTextColor(Color.parseColor("#6a6a6a"));
        level2_clear.setTextColor(Color.parseColor("#6a6a6a"));
        level3_clear.setTextColor(Color.parseColor("#6a6a6a"));
        level4_clear.setTextColor(Color.parseColor("#6a6a6a"));

        // No server response: show the locally stored progress
        if (result == null) {
            // The counts are built by appending list values to empty strings. For example, a
            // stored attempted list of [3, 0, 0, 0] shows "3" for level 1 and "0" for levels 2 to
            // 4.
            String level1="";
            String level2="";
            String level3="";
            String level4="";
            String level1Correct="";
            String level2Correct="";
            String level3Correct="";
            String level4Correct="";
            PreferenceHelper prefHelper = new PreferenceHelper(this);
            ArrayList list = prefHelper.getIntList("assessmentSummaryData");
            ArrayList listCorrect = prefHelper.getIntList("assessmentCorrectData");
            level1 +=list.get(0);
            level2 +=list.get(1);
            level3 +=list.get(2);
            level4 +=list.get(3);
            level1Correct += listCorrect.get(0);
            level2Correct += listCorrect.get(1);
            level3Correct += listCorrect.get(2);
            level4Correct += listCorrect.get(3);

            level1_attempt.setText(level1);
            level2_attempt.setText(level2);
            level3_attempt.setText(level3);
            level4_attempt.setText(level4);
            level1_correct.setText(level1Correct);
            level2_correct.setText(level2Correct);
            level3_correct.setText(level3Correct);
            level4_correct.setText(level4Correct);

            // Offline, the date shown is today's date, not a stored assessment date.
            Date currentTime = new Date();
            SimpleDateFormat format =  new SimpleDateFormat("dd/MM/yyyy");
            String currentDate = format.format(currentTime);
            assessment_date.setText(currentDate);

            // Highlights the locally stored current level; values outside 1 to 4 highlight
            // nothing.
            int currentLevel = prefHelper.getInt("currentLevel");

            switch (currentLevel) {
                case 1:
                    level1_clear.setBackgroundResource(R.drawable.ic_round) ;
                    level1_clear.setTextColor(getResources().getColor(R.color.white));

                    break;
                case 2:
                    level2_clear.setBackgroundResource(R.drawable.ic_round) ;
                    level2_clear.setTextColor(getResources().getColor(R.color.white));

                    break;
                case 3:
                    level3_clear.setBackgroundResource(R.drawable.ic_round) ;
                    level3_clear.setTextColor(getResources().getColor(R.color.white));

                    break;
                case 4:
                    level4_clear.setBackgroundResource(R.drawable.ic_round) ;
                    level4_clear.setTextColor(getResources().getColor(R.color.white));

                    break;
                default:
                    break;
            }

            return;
        }
        try {
            String status = "";
            String LEVELCLEARED = "";
            String LEVELCLEAREDDATE = "";
            JSONObject jsonObject = new JSONObject(result);
            // Expects a RESULT field. LEVELCLEARED and LEVELCLEAREDDATE are read only on
            // "SUCCESS", so for any other result LEVELCLEARED stays empty and the switch below
            // highlights nothing.
            status = jsonObject.getString("RESULT");
                if(status.equals("SUCCESS")){
                    LEVELCLEARED = jsonObject.getString("LEVELCLEARED");
                    LEVELCLEAREDDATE = jsonObject.getString("LEVELCLEAREDDATE");
                    // The server date arrives as "yyyy-MM-dd HH:mm:ss" and is shown as
                    // "dd/MM/yyyy". If parsing fails, the current date already held in date is
                    // shown instead.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date();
                    try {
                        date = format.parse(LEVELCLEAREDDATE);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    SimpleDateFormat format1 = new SimpleDateFormat("dd/MM/yyyy");
                    String dateString = format1.format(date);
                    assessment_date.setText(dateString);
                }
                // Highlights the one cleared level, e.g. "3" fills the level-3 marker and turns
                // its text white.
                switch (LEVELCLEARED) {
                    case "1":
                        level1_clear.setBackgroundResource(R.drawable.ic_round) ;
                        level1_clear.setTextColor(getResources().getColor(R.color.white));

                        break;
                    case "2":
                        level2_clear.setBackgroundResource(R.drawable.ic_round) ;
                        level2_clear.setTextColor(getResources().getColor(R.color.white));
                        break;
                    case "3":
                        level3_clear.setBackgroundResource(R.drawable.ic_round) ;
                        level3_clear.setTextColor(getResources().getColor(R.color.white));
                        break;
                    case "4":
                        level4_clear.setBackgroundResource(R.drawable.ic_round) ;
                        level4_clear.setTextColor(getResources().getColor(R.color.white));
                        break;
                    default:
                        break;
                }
                if(status.equals("SUCCESS")){

                    // Each LEVELDETAILS entry fills one row by its LEVEL value. For example,
                    // {LEVEL "2", ATTEMPTED "7", CORRECT "5"} sets level 2 to 7 and 5. Levels
                    // outside 1 to 4 are skipped, and levels with no entry stay blank.
                    JSONArray data = jsonObject.getJSONArray("LEVELDETAILS");
                    for(int i = 0; i < data.length(); i++){
                        JSONObject level_details = (JSONObject) data.get(i);
                        String level = level_details.getString("LEVEL");
                        String attempted = level_details.getString("ATTEMPTED");
                        String correct = level_details.getString("CORRECT");
                        switch (level) {
                            case "1":
                                level1_attempt.setText(attempted);
                                level1_correct.setText(correct);
                                break;
                            case "2":
                                level2_attempt.setText(attempted);
                                level2_correct.setText(correct);
                                break;
                            case "3":
                                level3_attempt.setText(attempted);
                                level3_correct.setText(correct);
                                break;
                            case "4":
                                level4_attempt.setText(attempted);
                                level4_correct.setText(correct);
                                break;
                            default:
                                break;
                        }
                    }
                }else {
                    // A non-SUCCESS result shows a failure dialog whose dismissal does nothing, so
                    // the screen stays open. Any parse error, including a missing field, is only
                    // logged, leaving what was rendered so far.
                    AlertUtility.showDialog(this, "Failed to get self assessment summary", null, R.drawable.ic_negative, new DismissListener() {
                        @Override
                        public void onDismiss() {

                        }
                    });
                }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_selfassessment_summary;
    }

    @Override
    public void  onBackPressed(){
        super.onBackPressed();
        finish();
    }


    /**
     * A non-SUCCESS result shows the server message, or a generic one, and closes the screen. A
     * response that cannot be parsed, including a null one, shows the generic message and closes
     * the screen without marking the pre-assessment as submitted.
     */
    private void setUpdateModule(String resultJson) {
        final ObjectMapper mapper = new ObjectMapper();
        try {
            // Maps the response onto updateModule with Jackson. Any mapping failure lands in the
            // catch below.
            updateModule result = mapper.readValue(resultJson, updateModule.class);
            if (!result.getRESULT().equals("SUCCESS")) {
                AlertUtility.showDialog(this, result.getMESSAGE() != null ? result.getMESSAGE() : "Module submission failed try again", null, R.drawable.ic_negative, new DismissListener() {
                    @Override
                    public void onDismiss() {
                        finish();
                    }
                });
            } else {
                endProcess();
            }
        } catch (Exception e) {
           e.printStackTrace();
            AlertUtility.showDialog(this, "Module submission failed try again", null, R.drawable.ic_negative, new DismissListener() {
                @Override
                public void onDismiss() {
                    finish();
                }
            });
        }

    }

    /**
     * Success path of the submission chain: records that this course's pre-assessment was
     * submitted, which turns later retake taps into a plain close, then returns to ActivityLearn
     * with the activities above it cleared.
     */
    private void endProcess()
    {
        try{
            DataUtil.setPreAssessmentModuleSubmitted(this,courseName);
            finish();
            Intent intent = new Intent(getApplicationContext(), ActivityLearn.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Final step of the submission chain, started by SyncOfflineData. It posts the module on a
     * background thread behind a blocking progress dialog and hands the raw response to
     * setUpdateModule.
     */
    class SendToServerTaskupdateModule extends AsyncTask<String, String, String> {
        final Context mContext;
        private ProgressDialog mProgressDialog = null;


        SendToServerTaskupdateModule(Context context) {
            this.mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            final String url = params[0];
            final String jsonData = params[1];
            String responseJson = UrlRequester.post(mContext, url, jsonData);
            return responseJson;
        }

        @Override
        protected void onPostExecute(String responseJson) {
            super.onPostExecute(responseJson);
            try {
                // The response is handled before the dialog is dismissed. An exception from either
                // step is only logged.
                setUpdateModule(responseJson);
                if (mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Fetches the summary for one assessment type. The URL and JSON body arrive as params[0] and
     * params[1], and the raw response, possibly null, goes to setSelfAssementSummary.
     */
    class SendToServerTaskGetSelfAssessmentSummary extends AsyncTask<String, String, String> {
        private Context mContext = null;
        private ProgressDialog mProgressDialog = null;


        SendToServerTaskGetSelfAssessmentSummary(Context context) {
            this.mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            final String url = params[0];
            final String jsonData = params[1];
            String responseJson = UrlRequester.post(mContext, url, jsonData,false);
            return responseJson;
        }

        @Override
        protected void onPostExecute(String responseJson) {
            super.onPostExecute(responseJson);
            // The dialog is dismissed before rendering so that a rendering exception cannot leave
            // it showing.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            try {
                setSelfAssementSummary(responseJson);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * First step of the submission chain. It syncs offline data on a background thread, and only
     * after that finishes posts the module, so the server has the synced data before the
     * submission arrives.
     */
    class SyncOfflineData extends AsyncTask<String, String, String> {
        final Context mContext;
        private ProgressDialog mProgressDialog = null;

        SyncOfflineData(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            // Always returns null; the sync outcome is not passed on, and the submission runs
            // whether or not the sync succeeded.
            DataUtil.syncDataToServer(mContext);
            return null;
        }

        @Override
        protected void onPostExecute(String serverResponseJson) {
            super.onPostExecute(serverResponseJson);
            try {
                if (mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                final String userId = MyApplication.getUserId_2();
                final String url = ApiUrls.getSubmitModuleUrl();
                // Reads moduleName when the sync finishes rather than when the chain started, so
                // the module name sent is whatever that field holds at that moment.
                final String jsonData = JsonRequestBuilder.buildActivityLogJson(userId, courseName,moduleName);
                new SendToServerTaskupdateModule(Activity_Self_Assessment_Summary.this).execute(url, jsonData);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
