/*
 * Runs a self-rating screen of fifteen statements, loaded from the SelfEvaluation.json asset into
 * a list of rating bars. It totals the ratings into five conflict-style scores and uploads the
 * outcome. A background task fills the list, and each row's rating lives in a RowModel that the
 * adapter updates as its bar changes. The submit-ratings click reads those models into the value
 * fields and the predominantStyle preference. The done click records completion in shared
 * preferences; once its dialog is dismissed, a chain runs (offline sync, an activity-log post,
 * then the style-profile post) whose SUCCESS reply closes the screen.
 */
package com.pelvabex.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.model.SelfEvaluation;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.CommonDataUtil;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.ReusableComponents;
import com.pelvabex.util.UrlRequester;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * This api is for the User Self Evaluation. Here User rates his own personality
 * by using rating bar.
 * And based on this user's score in each personality is calculated. Finally
 * user dominant personality is displayed.
 */
public class ActivitySelfEvaluation extends BaseActivity {

    /**
     * Statement texts parsed from the asset, one per list row, in file order; row position doubles
     * as the question index used by the scoring code.
     */
    private String[] evaluations;
    private ListView mList;
    private LinearLayout listLayout;
    private ScrollView resultLayout;

    /**
     * Per-question ratings grouped three per style, copied from the row models on each
     * submit-ratings click and truncated to int, so a half-star rating of 3.5 counts as 3 and 0.5
     * counts as 0 (unrated).
     */
    private int sharkRatingOne, sharkRatingTwo, sharkRatingThree;
    private int owlRatingOne, owlRatingTwo, owlRatingThree;
    private int foxRatingOne, foxRatingTwo, foxRatingThree;
    private int teddyBearRatingOne, teddyBearRatingTwo, teddyBearRatingThree;
    private int turtleRatingOne, turtleRatingTwo, turtleRatingThree;


    /**
     * Style totals: value1 competing (shark), value2 collaborating (owl), value3 avoiding
     * (turtle), value4 accommodating (teddy bear), value5 compromising (fox). They stay null until
     * the submit-ratings click fills them, and selfEvaluation later sends them to the server.
     */
    private Integer value1, value2, value3, value4, value5;
    /**
     * Shared-preferences file holding EvaluationDone, LearnDateOne, the style1 to style5 keys and
     * predominantStyle; setSelfEvaluation opens the same file by its literal name.
     */
    private static final String MyPREFERENCES = "MyPrefs";

    private Typeface type;

    @Override
    protected int getLayoutResource() {

        return R.layout.activity_self_evaluation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultLayout = (ScrollView) findViewById(R.id.resultlayout);
        final TextView done = (TextView) findViewById(R.id.button_done_submit);
        listLayout = (LinearLayout) findViewById(R.id.listlayout);

        // Loaded once here for the dialogs and result labels; the adapter loads its own copy on
        // every getView call.
        type = Typeface.createFromAsset(getAssets(), "helvetica-neue-medium.ttf");
        //for showing TKI matrix
        final Dialog dialog = new Dialog(ActivitySelfEvaluation.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = getLayoutInflater();
        View convertView = inflater.inflate(R.layout.evaluation_matrix, null);
        // The inflated matrix view is handed to DataUtil.displaySEMatrix before it becomes the
        // dialog content.
        DataUtil.displaySEMatrix(convertView, ActivitySelfEvaluation.this, null);
        final TextView check = (TextView) findViewById(R.id.self_evaluation_submit);
        dialog.setContentView(convertView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // EvaluationDone is written immediately on the click, before the completion dialog
                // appears, and again when that dialog is dismissed.
                SharedPreferences sharedPreferences = getSharedPreferences(MyPREFERENCES,
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor;
                editor = sharedPreferences.edit();
                editor.putBoolean("EvaluationDone", true);
                editor.commit();

                final Dialog dialog = new Dialog(ActivitySelfEvaluation.this);
                // Outside touches cannot close the dialog, so it ends through the OK button or the
                // back key; both trigger the dismiss listener below.
                dialog.setCanceledOnTouchOutside(false);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                LayoutInflater inflater = getLayoutInflater();
                View convertView = inflater.inflate(R.layout.wrong_answer_layout, null);
                dialog.setContentView(convertView);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                ImageView img = (ImageView) convertView.findViewById(R.id.ic_toast);
                TextView perfect = (TextView) convertView.findViewById(R.id.wrong_tv1);
                perfect.setTypeface(type);
                // Title text is the current lesson name from the shared ReusableComponents
                // instance followed by "  Completed ".
                perfect.setText(ReusableComponents.getInstance().gLessonName + "  Completed ");
                img.setImageResource(R.drawable.ic_success);
                TextView s = (TextView) convertView.findViewById(R.id.wrong_tv2);
                s.setVisibility(View.GONE);

                convertView.findViewById(R.id.okimgplaywrngans).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                // All completion bookkeeping and the upload chain run only after the dialog
                // closes, not when the done button is pressed.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Completion time is stored as text with a two-digit year, day first, and
                        // a 24-hour clock.
                        SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
                        Date date = new Date();
                        String completedAt= dateformat.format(date);

                        SharedPreferences AnscontentLearningDonePref = getSharedPreferences("contentLearningDone", Context.MODE_PRIVATE);
                        // Progress counter is read before anything in this listener writes to the
                        // same file, so the comparison below uses the stored value.
                        int c = AnscontentLearningDonePref.getInt("contentLearningDone", 0);

                        // storing the last lesson name in the preference
                        AnscontentLearningDonePref.edit().putString("Lesson", ReusableComponents.getInstance().gLessonName).commit();

                        // LearnFlag gets FlagValue "yes" a few steps later, marking that learning
                        // took place.
                        SharedPreferences player1pref = getSharedPreferences("LearnFlag", Context.MODE_PRIVATE);

                        //store date and time of learning
                        SharedPreferences sharedPreferences;
                        SharedPreferences.Editor editor;
                        sharedPreferences = getSharedPreferences(MyPREFERENCES,
                                Context.MODE_PRIVATE);
                        editor = sharedPreferences.edit();
                        editor.putString("LearnDateOne", completedAt);
                        editor.putBoolean("EvaluationDone", true);
                        editor.commit();

                        player1pref.edit().putString("FlagValue", "yes").commit();

                        // Overwrites the Lesson value written just above, so the stored Lesson
                        // always ends up as "CS8".
                        SharedPreferences.Editor editor1 = getSharedPreferences("contentLearningDone", Context.MODE_PRIVATE).edit();
                        editor1.putString("Lesson", "CS8");
                        editor1.commit();
                        SharedPreferences contentLearningDonePref = getSharedPreferences("contentLearningDone", Context.MODE_PRIVATE);
                        // Uses the third character of the lesson name as the module number, so
                        // "CS8" yields 8; the name must have a digit at that position.
                        int completedModule = Integer.parseInt(ReusableComponents.getInstance().gLessonName.substring(2, 3));



                        // Progress only moves up by one. With c = 0 it becomes 1 whatever the
                        // module number; with c = 3 and module 8 it becomes 4; with c = 8 and
                        // module 8 it stays 8.
                        if (c == 0) {
                            contentLearningDonePref.edit().putInt("contentLearningDone", c + 1).commit();
                        } else {
                            if (completedModule > c) {
                                contentLearningDonePref.edit().putInt("contentLearningDone", c + 1).commit();
                            }
                        }
                      // Starts the upload chain: offline sync, then the activity-log post, then
                      // the style-profile post.
                      updateModule();
                    }
                });
            }
        });
        //for hiding the matrix
        TextView ok = (TextView) convertView.findViewById(R.id.evaluation_matrix_btn_OK);
        // Dismissal here only hides the startup matrix; it triggers nothing else.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();


        // Hide the action bar.
        if (getActionBar() != null) {
            getActionBar().hide();
        }

        //Start pending task view
        FrameLayout pendingTasks = (FrameLayout) findViewById(R.id.self_evaluation_button_value_pending_tasks);
        // Pending-task badge area opens the pending task view through the inherited
        // StartPendingTaskView.
        pendingTasks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartPendingTaskView();
            }
        });

        mList = (ListView) findViewById(R.id.self_evaluation_list);

        // for showing the rating of the user
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView competing = (TextView) findViewById(R.id.tv_competing_result);
                competing.setTypeface(type);

                TextView collaborating = (TextView) findViewById(R.id.tv_collaborating_result);
                collaborating.setTypeface(type);

                TextView avoiding = (TextView) findViewById(R.id.tv_avoiding_result);
                avoiding.setTypeface(type);

                TextView accommodating = (TextView) findViewById(R.id.tv_accommodation_result);
                accommodating.setTypeface(type);

                TextView compromising = (TextView) findViewById(R.id.tv_compromising_result);
                compromising.setTypeface(type);


                int counter = ((RatingAdapter) mList.getAdapter()).getCount();
                // Totals are computed only once the background task has set an adapter with rows;
                // the indexes below assume at least fifteen rows, in the asset's order.
                if (counter > 0) {

                    // Each style sums three fixed question positions: shark 0, 4, 6; owl 3, 8, 7;
                    // turtle 5, 9, 14; teddy bear 2, 11, 13; fox 1, 10, 12. Together they cover
                    // positions 0 to 14 exactly once.
                    sharkRatingOne = (int) getModel(0).rating;
                    sharkRatingTwo = (int) getModel(4).rating;
                    sharkRatingThree = (int) getModel(6).rating;

                    value1 = sharkRatingOne + sharkRatingTwo + sharkRatingThree;
                    competing.setText("" + String.valueOf(value1));
                    owlRatingOne = (int) getModel(3).rating;
                    owlRatingTwo = (int) getModel(8).rating;
                    owlRatingThree = (int) getModel(7).rating;

                    value2 = owlRatingOne + owlRatingTwo + owlRatingThree;
                    collaborating.setText("" + String.valueOf(value2));

                    turtleRatingOne = (int) getModel(5).rating;
                    turtleRatingTwo = (int) getModel(9).rating;
                    turtleRatingThree = (int) getModel(14).rating;

                    value3 = turtleRatingOne + turtleRatingTwo + turtleRatingThree;
                    avoiding.setText("" + String.valueOf(value3));

                    teddyBearRatingOne = (int) getModel(2).rating;
                    teddyBearRatingTwo = (int) getModel(11).rating;
                    teddyBearRatingThree = (int) getModel(13).rating;

                    value4 = teddyBearRatingOne + teddyBearRatingTwo + teddyBearRatingThree;
                    accommodating.setText("" + String.valueOf(value4));

                    foxRatingOne = (int) getModel(1).rating;
                    foxRatingTwo = (int) getModel(10).rating;
                    foxRatingThree = (int) getModel(12).rating;

                    value5 = foxRatingOne + foxRatingTwo + foxRatingThree;
                    compromising.setText("" + String.valueOf(value5));

                      /*
                       * Getting the greatest number.
                       */

                    Integer highest = value1;

                    if (value2 > highest) highest = value2;
                    if (value3 > highest) highest = value3;
                    if (value4 > highest) highest = value4;
                    if (value5 > highest) highest = value5;

                    TextView dominant = (TextView) findViewById(R.id.tv_dominant);
                    String finalstr = "";
                    SharedPreferences sharedPreferences = getSharedPreferences(MyPREFERENCES,
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor;
                    editor = sharedPreferences.edit();

                    // Clearing all five style keys first stops a style from an earlier submit
                    // surviving into this one.
                    editor.remove("style1").remove("style2").remove("style3").remove("style4").remove("style5").commit();
                    // Integer.equals compares values, so tied totals all match. For example, shark
                    // 12, owl 12 and the rest lower store "Shark ," and "Owl ," only.
                    if (highest.equals(value1)) {
                        editor.putString("style1", "Shark ,");
                        editor.commit();
                    }
                    if (highest.equals(value2)) {
                        editor.putString("style2", "Owl ,");
                        editor.commit();
                    }
                    if (highest.equals(value3)) {
                        editor.putString("style3", "Turtle ,");
                        editor.commit();
                    }
                    if (highest.equals(value4)) {
                        editor.putString("style4", "Teddy Bear ,");
                        editor.commit();
                    }
                    if (highest.equals(value5)) {
                        editor.putString("style5", "Fox ,");
                        editor.commit();
                    }
                    String style1 = sharedPreferences.getString("style1", "");
                    String style2 = sharedPreferences.getString("style2", "");
                    String style3 = sharedPreferences.getString("style3", "");
                    String style4 = sharedPreferences.getString("style4", "");
                    String style5 = sharedPreferences.getString("style5", "");

                    // Concatenation follows key order, not score order, giving "Shark ,Owl ," for
                    // the tie example above.
                    finalstr = finalstr + style1;

                    finalstr = finalstr + style2;
                    finalstr = finalstr + style3;
                    finalstr = finalstr + style4;
                    finalstr = finalstr + style5;


                    // At least one style always equals the highest, so the string always ends with
                    // a comma here. Removing it gives "Shark ,Owl " (the space before each comma
                    // stays), which is saved as predominantStyle for the upload.
                    if (finalstr.endsWith(",")) {
                        finalstr = finalstr.substring(0, finalstr.length() - 1);

                        SharedPreferences.Editor editor1 = sharedPreferences.edit();
                        editor1.putString("predominantStyle", finalstr);
                        editor1.commit();
                    }


                    dominant.setTypeface(type);
                    dominant.setText("My predominant style : " + finalstr);
                }

                // The non-short-circuit & evaluates every term. Before any rows load, all fields
                // are still 0, so the check fails and the toast is shown.
                boolean allQuestionsRated = (sharkRatingOne > 0) & (foxRatingOne > 0)
                        & (teddyBearRatingOne > 0) & (owlRatingOne > 0)
                        & (sharkRatingTwo > 0) & (turtleRatingOne > 0)
                        & (sharkRatingThree > 0) & (foxRatingTwo > 0)
                        & (owlRatingTwo > 0) & (turtleRatingTwo > 0)
                        & (teddyBearRatingTwo > 0) & (owlRatingThree > 0)
                        & (foxRatingThree > 0) & (teddyBearRatingThree > 0)
                        & (turtleRatingThree > 0);

                // The result panel replaces the list only when all fifteen ratings are at least 1;
                // otherwise the totals are still stored but the list stays visible.
                if (allQuestionsRated) {
                    listLayout.setVisibility(View.GONE);
                    resultLayout.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getApplicationContext(), "Rate all questions", Toast.LENGTH_SHORT).show();
                }

            }
        });

        //self evaluation matrix
        ImageView help = (ImageView) findViewById(R.id.self_evaluation_help);
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Help icon rebuilds the same matrix dialog each time; unlike the startup copy,
                // its OK label gets the custom typeface.
                final Dialog dialog = new Dialog(ActivitySelfEvaluation.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LayoutInflater inflater = getLayoutInflater();
                View convertView = inflater.inflate(R.layout.evaluation_matrix, null);
                DataUtil.displaySEMatrix(convertView, ActivitySelfEvaluation.this, null);
                dialog.setContentView(convertView);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                TextView ok = (TextView) convertView.findViewById(R.id.evaluation_matrix_btn_OK);
                ok.setTypeface(type);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        //to get options from json
        new getEvaluations().execute();
    }

    /**
     * Resumes the Activity
     */
    @Override
    protected void onResume() {
        // Pending task count is re-read from the database on every resume, so the badge reflects
        // tasks changed in other screens.
        super.onResume();
        // This api for getting the pending task count
        TextView cat_value = (TextView) findViewById(R.id.pendingtasks);
        SharedPreferences sp = getSharedPreferences(MyPREFERENCES,
                Context.MODE_PRIVATE);
        // Helper is opened and closed within this call, so no database handle outlives onResume.
        DatabaseHelper dbh = new DatabaseHelper(this);
        int pendingTaskCount = dbh.getPendingTaskCount();
        cat_value.setText(pendingTaskCount + "");
        dbh.close();
    }

    /**
     * Reads the whole asset into one string; any failure, including a missing asset, returns null.
     */
    private String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("SelfEvaluation.json");
            // The buffer is sized from available() and filled in full, then decoded as UTF-8. Any
            // failure returns null.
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
     * Parses the asset text as a JSON array of strings on a background thread and publishes it
     * through the evaluations field, which onPostExecute then reads on the main thread.
     */
    class getEvaluations extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            String jsonString = loadJSONFromAsset();
            try {
                JSONArray json = new JSONArray(jsonString);
                // Array is sized before the loop, so a JSONException partway through leaves later
                // slots null.
                evaluations = new String[json.length()];
                //get single question and options from array list
                for (int i = 0; i < json.length(); i++) {
                    String question = json.getString(i);
                    evaluations[i] = question;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Adapter is set only for a non-empty result; otherwise the list keeps no adapter.
            if (evaluations != null && evaluations.length > 0) {
                ArrayList<RowModel> model = new ArrayList<ActivitySelfEvaluation.RowModel>();
                for (String question : evaluations) {
                    model.add(new RowModel(question));
                }
                mList.setAdapter(new RatingAdapter(model));
            }
        }

    }

    /**
     * Looks up the row model through the current adapter, so it is valid only after onPostExecute
     * has set it.
     */
    private RowModel getModel(int position) {
        return (((RatingAdapter) mList.getAdapter()).getItem(position));
    }

    class RatingAdapter extends ArrayAdapter<RowModel> {

        RatingAdapter(ArrayList<RowModel> list) {
            super(ActivitySelfEvaluation.this, R.layout.self_evaluation_items, list);
        }

        /**
         * Rows are recycled: the view holder and rating listener are created once per inflated
         * row, and the position tag is refreshed on every bind.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Typeface type = Typeface.createFromAsset(getAssets(), "helvetica-neue-medium.ttf");
            View row = convertView;
            ViewHolder holder = null;
            if (row == null) {
                LayoutInflater inflater = getLayoutInflater();
                row = inflater.inflate(R.layout.self_evaluation_items, parent, false);
                holder = new ViewHolder();
                holder.text = (TextView) row.findViewById(R.id.self_evaluation_text);
                holder.ratingBar = (RatingBar) row.findViewById(R.id.self_evaluation_ratingBar);

                OnRatingBarChangeListener l = new OnRatingBarChangeListener() {

                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating,
                                                boolean fromUser) {
                        // Reads the position from the tag rather than capturing it, because a
                        // recycled row's bar is reused for a different position after each bind.
                        Integer myPosition = (Integer) ratingBar.getTag();
                        RowModel model = getModel(myPosition);
                        // Stores the bar's value in the model so it survives scrolling and feeds
                        // the scoring click.
                        model.rating = rating;
                        LinearLayout ll = (LinearLayout) ratingBar.getParent();
                        TextView text = (TextView) ll.findViewById(R.id.self_evaluation_text);
                        text.setText(model.toString());
                    }
                };
                holder.ratingBar.setOnRatingBarChangeListener(l);

                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }

            RowModel model = getModel(position);
            holder.text.setTypeface(type);
            holder.text.setText(model.toString());
            // Tag is set before setRating because setRating fires the listener, which must resolve
            // the row's current position.
            holder.ratingBar.setTag(new Integer(position));
            holder.ratingBar.setRating(model.rating);

            return row;
        }

        class ViewHolder {
            private TextView text;
            private RatingBar ratingBar;
        }
    }

    /**
     * Holds one statement and its rating; the rating starts at 0, which the scoring click treats
     * as unanswered.
     */
    class RowModel {
        final String label;

        float rating = 0.0f;

        RowModel(String label) {
            this.label = label;
        }

        public String toString() {
            return (label);
        }
    }

    /**
     * Closes this screen and returns to the home screen
     */
    @Override
    public void onBackPressed() {
        // Finishes this screen and, through its static cs reference, the conflict strategies
        // screen if one is set, then brings the home screen up with CLEAR_TOP.
        super.onBackPressed();
        finish();
        if (ActivityConflictStrategies.cs != null) {
            ActivityConflictStrategies.cs.finish();
        }
        Intent i = new Intent(getApplicationContext(),
                ActivityHome.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
    /**
     * Posts the activity-log JSON with a progress dialog; the reply is ignored, and selfEvaluation
     * runs whatever the post returned.
     */
    class SendToServerTaskupdateModule extends AsyncTask<String, String, String> {
        private ProgressDialog mProgressDialog = null;
        final Context mContext;

        SendToServerTaskupdateModule(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Expects the URL at index 0 and the request body at index 1.
            String url = arg0[0];
            String data = arg0[1];
            String text = UrlRequester.post(mContext, url, data);
            return text;
        }

        @Override
        protected void onPostExecute(String result) {
                selfEvaluation();
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }
    /**
     * Runs DataUtil.syncDataToServer in the background, then posts the module completion log for
     * lesson CS8 of "Conflict Strategies". Errors while building that post are only printed, which
     * ends the chain.
     */
    class SyncOfflineData extends AsyncTask<String, String, String> {
        private ProgressDialog mProgressDialog = null;
        final Context mContext;

        SyncOfflineData(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            DataUtil.syncDataToServer(mContext);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                String userId= MyApplication.getUserId_2();
                String url= ApiUrls.getSubmitModuleUrl();
                String data= JsonRequestBuilder.buildActivityLogJson(userId,"Conflict Strategies","CS8");
              // A new task is started from onPostExecute, so the log post begins only after the
              // sync finishes.
              new SendToServerTaskupdateModule(mContext).execute(url,data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * When CommonDataUtil reports a forwarded date, nothing is uploaded: an alert is shown, and
     * dismissing it closes this screen and opens ActivityLearn with CLEAR_TOP.
     */
    private void updateModule() {
        if (!CommonDataUtil.isDateForwarded(this)) {
            new SyncOfflineData(this).execute();
        }else {
            AlertUtility.showDialog(ActivitySelfEvaluation.this,
                    getResources().getString(R.string.user_forwarded_date_title),
                    getResources().getString(R.string.user_forwarded_date),
                    R.drawable.ic_info,
                    new DismissListener() {
                        @Override
                        public void onDismiss() {
                            finish();
                            Intent intent = new Intent(getApplicationContext(), ActivityLearn.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });

        }

    }
    /**
     * Uploads the style totals and predominant style; value1 to value5 must already be set by the
     * submit-ratings click.
     */
    private void selfEvaluation() {
        String userId=MyApplication.getUserId_2();
        SharedPreferences styleStrgePref = getSharedPreferences(MyPREFERENCES,
                Context.MODE_PRIVATE);
        String dominantStyle = styleStrgePref.getString("predominantStyle","");
        String url= ApiUrls.getSaveSelfEvalUrl();
        // Arguments are passed in the order avoiding, competing, accommodating, compromising,
        // collaborating, followed by the stored predominant style string.
        String data= JsonRequestBuilder.buildStyleProfileJson(userId,value3.toString(),value1.toString(),value4.toString(),value5.toString(),value2.toString(),dominantStyle);
        new SendToServerTaskSelfEvaluation(ActivitySelfEvaluation.this).execute(url,data);
    }
    /**
     * Posts the style-profile JSON behind a progress dialog and hands the reply text to
     * setSelfEvaluation.
     */
    class SendToServerTaskSelfEvaluation extends AsyncTask<String, String, String> {
        private Context mContext = null;
        private ProgressDialog mProgressDialog=null;

        SendToServerTaskSelfEvaluation(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... arg0) {
            String url = arg0[0];
            String data = arg0[1];
            String text = UrlRequester.post(mContext, url, data);
            return text;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            try {
                // The dialog is dismissed after parsing, so it stays up while the activity may
                // already be finishing on success.
                setSelfEvaluation(result);
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Maps the reply onto SelfEvaluation with Jackson; only a RESULT of "SUCCESS" closes the
     * screen and navigates, any other result shows a toast, and a parse IOException is only
     * printed.
     */
    private void setSelfEvaluation(String responseText) {
        ObjectMapper mapper = new ObjectMapper();
        SelfEvaluation selfEvaluation;
        try {
            selfEvaluation = mapper.readValue(responseText, SelfEvaluation.class);
            String result = selfEvaluation.getRESULT();
            if (result.equals("SUCCESS")) {
                finish();
                if (ActivityConflictStrategies.cs != null) {
                    ActivityConflictStrategies.cs.finish();
                }
               // When DataUtil reports the "Conflict Strategies" course complete, the result
               // screen opens; otherwise visitedLearnTut is set to "yes" and home opens.
               if (DataUtil.isCourseCompleted(ActivitySelfEvaluation.this, "Conflict Strategies")) {
                    Intent intent = new Intent(getApplicationContext(), ActivityResult.class);
                    startActivity(intent);
                } else {
                    // Record that the learn tutorial was visited
                    SharedPreferences prefs = getSharedPreferences("MyPrefs",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor;
                    editor = prefs.edit();
                    editor.putString("visitedLearnTut", "yes");
                    editor.commit();
                    Intent intent = new Intent(getApplicationContext(), ActivityHome.class);
                    startActivity(intent);

                }
            }
            else {
                Toast.makeText(this, "Rate Request Failed", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
