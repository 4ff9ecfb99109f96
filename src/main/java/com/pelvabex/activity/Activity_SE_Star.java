/*
 * Shows a list of star-rating questions taken from the interactive exercise in the launching
 * intent, checks that every row is rated or marked not applicable, and submits the answers.
 * Display settings such as the star count, popup texts and whether the rating legend opens at
 * start come from a JSON string extra. On submit, the demo course path skips the network and goes
 * straight to the completion step. The normal path first posts a clear request and only on its
 * success posts the answers. Row state lives in RowModel objects, whose rating is -1 for unrated,
 * 0 for not applicable and a positive star count otherwise.
 */
package com.pelvabex.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.fragment.FragmentCourseLearnCommon;
import com.pelvabex.model.ConflictStrategy;
import com.pelvabex.model.CourseLearnInteractiveExerciseModel;
import com.pelvabex.model.SEStarAnswersModel;
import com.pelvabex.model.SEStarQuestionModel;
import com.pelvabex.model.Submit_Survey;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.UrlRequester;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *  The questions come from the conflict strategy of the interactive exercise
 *  passed in the intent and are shown as a list of rating bars.
 *
 *  The ratings are checked, stored in answer models and
 *  later converted to json, to be submitted using update module.
 * */
public class Activity_SE_Star extends BaseActivity {
    private ListView mList;
    private List<SEStarQuestionModel> evaluations;
    /**
     * Rebuilt from scratch on every submit click and read later by updateModule, so the answers
     * sent are those collected by the most recent click.
     */
    private List<SEStarAnswersModel> seStarAnswersModel = null;
    /**
     * Taken from the conflict strategy; when true the not-applicable controls are hidden and a
     * successful submit opens the result screen instead of the closing popup.
     */
    private Boolean isComputeAnswer = null;
    private String contentType, courseName, courseDisplayName, moduleName, contentId ,content_category = null;
    private int pageNumber;
    private String starsData = "", textPopup = "";
    private boolean showMatrix = true, showPopup = true;
    /**
     * Star count for every RatingBar, read from the last element of the "stars" array; it stays 0
     * when that array is absent or its last element has no "count".
     */
    private int numStars = 0;
    /**
     * Run length of equal neighbouring answers that triggers the warning popup; with the default 0
     * the counter, which starts at 1, never equals it, so no warning appears.
     */
    private int consQueCount = 0;
    private String consPopupText = "";
    /**
     * Shared by the star and not-applicable handlers, each of which resets it to 1 before
     * rescanning all rows.
     */
    private int consAnsCount = 1;
    /**
     * Once set it stays true for the life of this activity, so the consecutive-answer warning is
     * shown at most once, whichever handler reached the limit.
     */
    private boolean isPopupShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TextView submitButton = findViewById(R.id.self_evaluation_submit);
        TextView title = (TextView) findViewById(R.id.self_header);
        if(getIntent().hasExtra("courseDisplayName")) {
            courseDisplayName = getIntent().getStringExtra("courseDisplayName");
        }
        if(getIntent().hasExtra("contentLearnInteractiveExercise")) {
            CourseLearnInteractiveExerciseModel courseLearnAssessmentModel =
                    getIntent().getParcelableExtra("contentLearnInteractiveExercise");
            if (courseLearnAssessmentModel != null) {
                courseName = courseLearnAssessmentModel.getCourseName();
                moduleName = courseLearnAssessmentModel.getModuleName();
                pageNumber = courseLearnAssessmentModel.getPageNumber();
                contentType = courseLearnAssessmentModel.getContentType();
                contentId =courseLearnAssessmentModel.getContentId();
                //getting conflict strategy
                ConflictStrategy conflictStrategy = courseLearnAssessmentModel.getConflictStrategy();
                evaluations = conflictStrategy.getSeStarQuestions();
                isComputeAnswer = conflictStrategy.getComputeAnswer();
                title.setText(moduleName);
                content_category =  conflictStrategy.getContentCategory();
            }
        }
        if(getIntent().hasExtra("intent_extra_course_details")) {
            try {
                // The four getString/getInt calls below are required keys: if any is missing the
                // outer catch only prints the trace, so the stars, matrix and popup flags keep
                // their defaults and the button text is not set.
                JSONObject course_details = new JSONObject(getIntent().getStringExtra("intent_extra_course_details"));
                //get the button/CTA text
                String ctaText = course_details.getString("button_text");
                textPopup = course_details.getString("popup_text");
                consQueCount = course_details.getInt("consecutive_question_count");
                consPopupText = course_details.getString("consecutive_popup_text");

                try {
                    //get stars and create the matrix from it
                    if (course_details.has("stars") && course_details.getJSONArray("stars") != null) {
                        starsData = course_details.getJSONArray("stars").toString();
                        JSONArray array = new JSONArray(starsData);
                        // Only the last entry of the array supplies the star count; e.g. stars
                        // [{"count":1},{"count":5}] gives five stars per row.
                        if (array.length() > 0 && array.getJSONObject((array.length()-1)) != null && array.getJSONObject((array.length()-1)).has("count")) {
                            numStars = array.getJSONObject((array.length()-1)).getInt("count");
                        }
                    } else {
                        starsData = "";
                    }
                } catch (JSONException e) {
                    starsData = "";
                }

                try {
                    // show matrix?
                    if (course_details.has("show_matrix")) {
                        showMatrix = course_details.getBoolean("show_matrix");
                    } else {
                        showMatrix = true;
                    }
                } catch (JSONException e) {
                    // Reached when the value is not a boolean or a "true"/"false" string; a number
                    // is then accepted, so 0 turns the legend off, any other number keeps it on,
                    // and anything unreadable falls back to true.
                    try {
                        // show matrix given as a number?
                        if (course_details.has("show_matrix") && course_details.getInt("show_matrix") == 0) {
                            showMatrix = false;
                        } else {
                            showMatrix = true;
                        }
                    } catch (Exception ex) {
                        showMatrix = true;
                    }
                }

                try {
                    // show popup?
                    if (course_details.has("show_popup")) {
                        showPopup = course_details.getBoolean("show_popup");
                    } else {
                        showPopup = true;
                    }
                } catch (JSONException e) {
                    // Same fallback as show_matrix: a numeric 0 disables the closing popup, any
                    // other value or an unreadable one leaves it enabled.
                    try {
                        // show popup given as a number?
                        if (course_details.has("show_popup") && course_details.getInt("show_popup") == 0) {
                            showPopup = false;
                        } else {
                            showPopup = true;
                        }
                    } catch (Exception ex) {
                        showPopup = true;
                    }
                }
                //set text button
                submitButton.setText(ctaText);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (getActionBar() != null) {
            getActionBar().hide();
        }

        /*Getting Id of Listview*/
        mList = (ListView) findViewById(R.id.self_evaluation_list);
        /*Checking for Validation of Questions*/
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // The adapter exists only after getEvaluations has run with a non-empty
                    // question list, so with no questions a click does nothing.
                    if (mList != null && mList.getAdapter() != null) {
                        int size = mList.getAdapter().getCount();
                        seStarAnswersModel = new ArrayList<>();
                        //check if any ratings are empty
                        for (int i = 0; i < size; i++) {
                            RowModel model = getModel(i);
                            SEStarAnswersModel sestarAnswers = new SEStarAnswersModel();
                            // Stops at the first unrated row, scrolling to it; rows marked not
                            // applicable hold 0 and pass this check.
                            if (model.rating == -1) {
                                mList.smoothScrollToPosition(i);
                                Toast.makeText(Activity_SE_Star.this, "Rate all questions", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            sestarAnswers.setId(model.id);
                            sestarAnswers.setQuestion(model.label);
                            sestarAnswers.setGroup(model.group);
                            // Ratings are whole stars because the step size is 1, so 3.0 is sent
                            // as "3" and a not-applicable row as "0".
                            sestarAnswers.setAnswer(Integer.toString((int) model.rating));
                            seStarAnswersModel.add(sestarAnswers);
                        }
                        // The demo course path calls the completion step directly and sends
                        // nothing to the server; the other path goes through the clear and submit
                        // requests.
                        if (ActivityDemoCourse.getInstance() != null) {
                            ActivityDemoCourse.getInstance().changeIndexOfViewPager(FragmentCourseLearnCommon.getLearnIndex());
                            setSubmitSEStar();
                        } else {
                            if (Activity_CourseLearn.getInstance() != null) {
                                Activity_CourseLearn.getInstance().changeIndexOfViewPager(FragmentCourseLearnCommon.getLearnIndex());
                            }
                          // Starts the network chain: clear request, then on its success the
                          // answer submit, then the response handling in setSubmitSEStar(String).
                          clearSeStarRating();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        /**
         * show evaluation matrix
         * */
        ImageView imgHelp = (ImageView) findViewById(R.id.self_evaluation_help);
        imgHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEvaluationMatrix();
            }
        });

        // Runs before the rows exist, so the legend opens on top of an empty list when the
        // activity starts.
        if (showMatrix) {
            openEvaluationMatrix();
        }
        /*building the question rows*/

        new getEvaluations().execute();


    }

    /**
     * show evaluation matrix
     * */
    private void openEvaluationMatrix() {
        try {
            // A new dialog is built on every call, from both start-up and the help icon; it closes
            // only through its cancel image, not by touching outside.
            final Dialog dialog = new Dialog(Activity_SE_Star.this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = Activity_SE_Star.this.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.evaluation_matrix, null);
            // The legend is drawn from the same raw stars JSON that supplied the star count.
            DataUtil.displaySEMatrix(dialogView, Activity_SE_Star.this, starsData);
            final LinearLayout llnotapplicable = (LinearLayout) dialogView.findViewById(R.id.llnotapplicable);
            dialog.setContentView(dialogView);
            // The not-applicable entry of the legend is shown only when answers are not computed,
            // matching the visibility of the per-row control.
            if (isComputeAnswer) {
                llnotapplicable.setVisibility(View.GONE);
            } else {
                llnotapplicable.setVisibility(View.VISIBLE);
            }
            dialogView.findViewById(R.id.img_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clear previous SE_Star response
     */
    private void clearSeStarRating() {

        String userId = MyApplication.getUserId_2();
        String url = ApiUrls.getClearSestarResultUrl();
        // Posts the user id and course name so the server drops any earlier response before the
        // new answers are sent.
        String postJson = JsonRequestBuilder.buildCourseInteractionJson(userId, courseName, "ss");
        SendToClearSeStarModule sendToClearSeStarModule = new SendToClearSeStarModule(this);
        sendToClearSeStarModule.execute(url, postJson);
    }

    /**
     * Get the actual data-model representation of a row
     *
     * @param position The row to be looked up
     * @return The RowModel found, if it exists
     */
    private RowModel getModel(int position) {
        // Casts to RatingAdapter, so it is valid only once getEvaluations has set the adapter;
        // position indexes the question list in its original order.
        return (((RatingAdapter) mList.getAdapter()).getItem(position));
    }

    private int getModelSize() {
        return mList.getAdapter().getCount();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_se_star;
    }

    @Override
    public void onBackPressed() {
        // Besides closing itself, this also finishes the course learn screen when one is running,
        // otherwise it returns to the home screen, clearing activities above it.
        super.onBackPressed();
        finish();
        if (Activity_CourseLearn.getInstance() != null ) {
            Activity_CourseLearn.getInstance().finish();
        } else {
            Intent intent = new Intent(getApplicationContext(), ActivityHome.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    class RatingAdapter extends ArrayAdapter<RowModel> {
        RatingAdapter(ArrayList<RowModel> list) {
            super(Activity_SE_Star.this, R.layout.se_star_evaluation_items, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            // A fresh row is inflated on every call and convertView is not reused, so each row's
            // controls are rebuilt from its RowModel each time it is shown.
            View row = inflater.inflate(R.layout.se_star_evaluation_items, parent, false);

            Typeface typeface = Typeface.createFromAsset(getAssets(),
                    "helvetica-neue-medium.ttf");
            TextView label = (TextView) row.findViewById(R.id.self_evaluation_text);
            TextView fid = (TextView) row.findViewById(R.id.se_star_id);
            final ImageView ivNA = (ImageView) row.findViewById(R.id.ivNA);
            final RatingBar rb = (RatingBar) row.findViewById(R.id.self_evaluation_ratingBar);
            // All rows share the star count read at start-up; with 0 the bar shows no stars.
            rb.setNumStars(numStars);
            rb.setStepSize(1);
            if (isComputeAnswer) {
                ivNA.setVisibility(View.GONE);
            }
            // We set a listener to know every time the user
            // changes the value of one of the RatingBars
            rb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // The tag holds the row position set further down, which is how this shared
                    // listener code finds the matching RowModel.
                    Integer r = (Integer) ratingBar.getTag();
                    RowModel model = getModel(r);

                    // -2 is the value the not-applicable handler and the row restore pass to
                    // setRating, and it maps to the model value 0.
                    if (rating == -2) {
                        model.rating = 0;
                    } else if (rating > 0) {
                        model.rating = rating;
                        // Walks two levels up from the bar to the row layout, so it depends on the
                        // bar being nested one level inside the row's LinearLayout.
                        LinearLayout parent = (LinearLayout) ratingBar.getParent().getParent();
                        TextView label = (TextView) parent.findViewById(R.id.self_evaluation_text);
                        TextView id = (TextView) parent.findViewById(R.id.se_star_id);
                        label.setText(model.toString());
                        id.setText(model.id);
                        // Giving stars clears any not-applicable mark on the same row.
                        ivNA.setSelected(false);

                        // count consecutive equal ratings and warn once
                        consAnsCount = 1;
                        // Scans all neighbouring pairs and counts runs of equal positive ratings;
                        // e.g. with consQueCount 3 and ratings 4,4,4 the count reaches 2 at index
                        // 1 and 3 at index 2, showing the warning. Equal pairs that are not
                        // positive, such as two unrated rows, neither raise nor reset the count.
                        for (int i=1;i<getModelSize();i++) {
                            if (getModel(i).rating == getModel(i-1).rating) {
                                if (getModel(i).rating > 0) {
                                    consAnsCount++;
                                    if (consAnsCount == consQueCount) {
                                        if (!isPopupShown) {
                                            AlertUtility.showDialog(getContext(), consPopupText, null,
                                                    R.drawable.ic_info, new DismissListener() {
                                                        @Override
                                                        public void onDismiss() {

                                                        }
                                                    });
                                        }
                                        isPopupShown = true;
                                        break;
                                    }
                                }
                            } else {
                                consAnsCount = 1;
                            }
                        }

                    } else {
                        // A user-driven rating of 0 marks the row unrated again, so submit will
                        // stop on it.
                        model.rating = -1;
                    }
                }
            });

            ivNA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The model value is assigned after this call, so the toggle below decides the
                    // final rating regardless of what the bar listener stored.
                    rb.setRating(-2);
                    RowModel model = getModel((Integer) ivNA.getTag());

                    // Acts as a toggle: a selected mark is cleared back to unrated (-1), an
                    // unselected one marks the row not applicable (0).
                    if(ivNA.isSelected()){
                        model.rating = -1;
                    } else {
                        model.rating = 0;
                    }

                    LinearLayout parent = (LinearLayout) ivNA.getParent().getParent();
                    TextView label = (TextView) parent.findViewById(R.id.self_evaluation_text);
                    TextView id = (TextView) parent.findViewById(R.id.se_star_id);
                    label.setText(model.toString());
                    id.setText(model.id);
                    ivNA.setSelected(!ivNA.isSelected());

                    // count consecutive "not applicable" answers and warn once
                    consAnsCount = 1;
                    // Same run count as for stars, but only runs of not-applicable answers (0)
                    // count toward the limit; any differing neighbour resets it to 1.
                    for (int i=1;i<getModelSize();i++) {
                        if (getModel(i).rating == getModel(i-1).rating) {
                            if (getModel(i).rating == 0) {
                                consAnsCount++;
                                if (consAnsCount == consQueCount) {
                                    if (!isPopupShown) {
                                        AlertUtility.showDialog(getContext(), consPopupText, null,
                                                R.drawable.ic_info, new DismissListener() {
                                                    @Override
                                                    public void onDismiss() {

                                                    }
                                                });
                                    }
                                    isPopupShown = true;
                                    break;
                                }
                            }
                        } else {
                            consAnsCount = 1;
                        }
                    }
                }
            });

            RowModel model = getModel(position);

            label.setTypeface(typeface);
            label.setText(model.toString());
            fid.setText(model.id);
            // Every row has its own ImageView and RatingBar,
            // so we set its state from the model.
            rb.setTag(new Integer(position));
            ivNA.setTag(new Integer(position));

            // Restores the row from its model: 0 shows the not-applicable mark with the bar at -2,
            // any other value, including -1, is applied to the bar directly.
            if (model.rating == 0) {
                ivNA.setSelected(true);
                rb.setRating(-2);
            } else {
                ivNA.setSelected(false);
                rb.setRating(model.rating);
            }
            return (row);
        }

        class ViewHolder {
        }
    }

    /*Builds the rating rows from the questions*/
    class getEvaluations extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... arg0) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {


            // With no questions the adapter is never set, which also leaves the submit click
            // without effect.
            if (evaluations != null && evaluations.size() > 0) {
                ArrayList<RowModel> models = new ArrayList<>();
                for (SEStarQuestionModel evaluation : evaluations) {

                    models.add(new RowModel(evaluation.getId(), evaluation.getContextText(),evaluation.getGroup()));
                }
                mList.setAdapter(new RatingAdapter(models));
            }
        }


    }

/*
* This update module submits the responses to the questions after the items are picked.
* */

    private void updateModule() {
        String userId = MyApplication.getUserId_2();
        String url = ApiUrls.getSubmitSestarUrl();
        // Sends seStarAnswersModel as built by the last submit click, together with the course,
        // module, page and content identifiers read from the intent.
        String postJson = JsonRequestBuilder.buildSeStarAnswersJson(userId, courseName, moduleName, pageNumber, seStarAnswersModel,contentId);
        SendToServerTaskupdateModule sendToServerTaskupdateModule = new SendToServerTaskupdateModule(this);
        sendToServerTaskupdateModule.execute(url, postJson);

    }


    private void setSubmitSEStar() {
        // Marks the exercise visited both on the demo path and, through onSubmitSucceeded, after a
        // successful server submit, where it is called twice in a row.
        DataUtil.setCourseLearnInteractiveExerciseVisited(Activity_SE_Star.this, courseName, moduleName, pageNumber, contentType, true);
        // Computed answers go to the result screen with the course and page details needed there
        // and also mark the pre-assessment complete; otherwise the activity closes after the
        // optional popup or at once.
        if (isComputeAnswer) {
            Intent intent = new Intent(Activity_SE_Star.this, Activity_SE_Star_Result.class);
            intent.putExtra("courseName", courseName);
            intent.putExtra("interactionname", moduleName);
            intent.putExtra("courseDisplayName", courseDisplayName);
            intent.putExtra("content_category",content_category);
            intent.putExtra("pageno", pageNumber);
            intent.putExtra("contentId", contentId);
            startActivity(intent);
            DataUtil.setPreSEAssessmentComplete(Activity_SE_Star.this, courseName);
            finish();
        } else {
            if (showPopup) {
                AlertUtility.showDialog(this, textPopup, null, R.drawable.checked,
                        new DismissListener() {
                            @Override
                            public void onDismiss() {
                                finish();
                            }
                        });
            } else {
                finish();
            }
        }
    }

    private void markPreSEAssessmentComplete() {
        // Stores the same completion flag that setSubmitSEStar sets before opening the result
        // screen.
        DataUtil.setPreSEAssessmentComplete(Activity_SE_Star.this, courseName);
    }




    /**
     * Handles the submit response. Only an exact-case "SUCCESS" counts, while the clear step
     * compares ignoring case. Parse errors, including a null response, show a failure message.
     */
    private void setSubmitSEStar(String result) {
        ObjectMapper mapper = new ObjectMapper();
        try {
            // A null or unparsable response throws here and falls into the catch below.
            Submit_Survey submit_survey = mapper.readValue(result,Submit_Survey.class);
            String status = submit_survey.getRESULT();
            if (status.equals("SUCCESS")) {
                onSubmitSucceeded();
            } else {
                AlertUtility.showDialog(Activity_SE_Star.this, "SE Star Rating submit failed.", null,
                        R.drawable.ic_info, new DismissListener() {
                            @Override
                            public void onDismiss() {
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
            AlertUtility.showDialog(Activity_SE_Star.this, "SE Star Rating submit failed.", null,
                    R.drawable.ic_info, new DismissListener() {
                        @Override
                        public void onDismiss() {
                        }
                    });
        }
    }

    private void onSubmitSucceeded() {
        // Runs only after an exact "SUCCESS" from the answer submit, then continues with the same
        // completion step used by the demo path.
        DataUtil.setCourseLearnInteractiveExerciseVisited(Activity_SE_Star.this, courseName, moduleName, pageNumber, contentType, true);
        setSubmitSEStar();
    }


    class RowModel {

        final String id;
        final String label;
        final String group;
        float rating;

        RowModel(String id, String label, String group) {
            this.id = id;
            this.label = label;
            this.group = group;
            // Every row starts unrated (-1), which the submit click rejects until the user rates
            // it or marks it not applicable.
            rating = -1;
        }

        @Override
        public String toString() {
            // The adapter and both handlers use this to put the question text into the row label.
            return (label);
        }
    }

    /**
     * Async task to submit Sestar responses
     */
    class SendToServerTaskupdateModule extends AsyncTask<String, String, String> {
        final Context mContext;
        private ProgressDialog mProgressDialog = null;

        SendToServerTaskupdateModule(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog stays up until the submit response has been handled in
            // onPostExecute.
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... url) {
            // Expects exactly two arguments, the URL first and the JSON body second, as passed by
            // updateModule.
            String urlr = url[0];
            String param = url[1];
            return UrlRequester.post(mContext, urlr, param);
        }

        @Override
        protected void onPostExecute(String responcse) {
            // The response is handled before the loading dialog is dismissed, so result dialogs
            // open while it is still showing.
            setSubmitSEStar(responcse);
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Async task to clear previous SeStar response
     */
    class SendToClearSeStarModule extends AsyncTask<String, String, String> {
        final Context mContext;
        private ProgressDialog mProgressDialog = null;

        SendToClearSeStarModule(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... url) {
            // Same argument order as the submit task: URL first, JSON body second, as passed by
            // clearSeStarRating.
            String urlr = url[0];
            String param = url[1];
            return UrlRequester.post(mContext, urlr, param);
        }

        @Override
        protected void onPostExecute(String response) {
            // Stays false on a null response, a parse error, a missing RESULT key or any other
            // status, and each of these leads to the failure dialog below.
            boolean sent = false;
            try {
                // The submit request is sent only after the clear request returns RESULT SUCCESS.
                // Any other outcome shows a failure message.
                if (response != null) {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("RESULT").equalsIgnoreCase("SUCCESS")) {
                        //call UpdateModule
                        updateModule();
                        sent = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!sent) {
                AlertUtility.showDialog(Activity_SE_Star.this, "SE Star Rating submit failed.", null,
                        R.drawable.ic_info, new DismissListener() {
                            @Override
                            public void onDismiss() {
                            }
                        });
            }
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }
}
