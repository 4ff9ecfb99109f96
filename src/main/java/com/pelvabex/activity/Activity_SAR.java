/*
 * Collects star ratings for two groups of questions taken from the exercise passed in the intent,
 * and submits them. The first group's rows show first. Its submit button checks that every row is
 * rated and builds the shared answer list, then takes one of two paths: if a demo course screen
 * exists it opens the SE star result screen directly, and otherwise it moves on to the second
 * group. The second submit appends that group's ratings to the same list and starts a chain of two
 * background posts: a clear request, then, only after that reports SUCCESS, the submission of all
 * answers. A successful submission marks the exercise visited and opens the result screen with the
 * answers, while each failure shows a dialog and leaves the user on the second step.
 */
package com.pelvabex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.fragment.FragmentCourseLearnCommon;
import com.pelvabex.model.CourseLearnInteractiveExerciseModel;
import com.pelvabex.model.Model_Responsiveness;
import com.pelvabex.model.SARAnswersModel;
import com.pelvabex.model.SARQuestionGroupModel;
import com.pelvabex.model.SARQuestionModel;
import com.pelvabex.model.Submit_Survey;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.UrlRequester;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

public class Activity_SAR extends BaseActivity {
    private ListView assertiveness_list;
    private ListView responsiveness_list;
    private TextView assertiveness_submit;
    private TextView responsiveness_submit;
    private String moduleName;
    private String courseName;
    private int pageNumber;
    private String contentType;
    private String contentId;
    private String courseDisplayName;
    TextView self_header;
    /**
     * Question groups from the intent's exercise. Index 0 fills the first list and index 1 the
     * second, and their group names become the toolbar titles.
     */
    private List<SARQuestionGroupModel> evaluationsGroup;
    /**
     * Holds the answers for both steps in order: the first list's rows, then the second's. It is
     * rebuilt on each tap of the first submit button and is read by updateModule and output.
     */
    private List<SARAnswersModel> sarAnswersModel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        assertiveness_list = (ListView) findViewById(R.id.assertiveness_list);
        responsiveness_list = (ListView) findViewById(R.id.responsiveness_list);
        assertiveness_submit = (TextView) findViewById(R.id.assertiveness_submit);
        responsiveness_submit = (TextView) findViewById(R.id.responsiveness_submit);
        if (getIntent().hasExtra("courseDisplayName")) {
            courseDisplayName = getIntent().getStringExtra("courseDisplayName");
        }
        // Without this extra, or with a null model, evaluationsGroup stays null and both loader
        // tasks leave the lists without adapters.
        if (getIntent().hasExtra("contentLearnInteractiveExercise")) {
            CourseLearnInteractiveExerciseModel learnInteractiveExerciseModel = getIntent().getParcelableExtra("contentLearnInteractiveExercise");
            if (learnInteractiveExerciseModel != null) {
                courseName = learnInteractiveExerciseModel.getCourseName();
                moduleName = learnInteractiveExerciseModel.getModuleName();
                pageNumber = learnInteractiveExerciseModel.getPageNumber();
                contentType = learnInteractiveExerciseModel.getContentType();
                contentId = learnInteractiveExerciseModel.getContentId();
                evaluationsGroup = learnInteractiveExerciseModel.getConflictStrategy().getSarQuestionGroup();

                setToolbarTitle(evaluationsGroup.get(0).getGroup());
            }
        }
        if (null != getActionBar()) getActionBar().hide();
        assertiveness_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count comes from the adapter that getAssertiveness installs.
                int listCount = assertiveness_list.getAdapter().getCount();
                sarAnswersModel = new ArrayList<SARAnswersModel>();
                if (sarAnswersModel.size() > 0) {
                    sarAnswersModel.clear();
                }
                // Each row becomes one answer. A rating of 0 means unrated, because RowModel
                // starts at 0.0f and only the rating bar listener changes it. Example: with three
                // rows and the second one unrated, the list holds only the first answer, a toast
                // appears, and the user stays on this step.
                for (int i = 0; i < listCount; i++) {
                    RowModel model = getModel(i);
                    SARAnswersModel answersModel = new SARAnswersModel();
                    if (model.rating == 0.0) {
                        Toast.makeText(Activity_SAR.this, "Rate all questions", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    answersModel.setId(model.id);
                    answersModel.setQuestion(model.label);
                    answersModel.setGroup(model.group);
                    // The answer is stored as text, so a rating of 4.0f is saved as "4.0".
                    answersModel.setAnswer(Float.toString(model.rating));
                    sarAnswersModel.add(answersModel);
                }
                // If a demo course instance exists, its pager moves and the result screen opens
                // with no second step and no server call. Otherwise the course-learn pager moves
                // and the second list is shown.
                if (null != ActivityDemoCourse.getInstance()) {
                    ActivityDemoCourse.getInstance().changeIndexOfViewPager(FragmentCourseLearnCommon.getLearnIndex());
                    setSubmitSAR();
                } else {
                    Activity_CourseLearn.getInstance().changeIndexOfViewPager(FragmentCourseLearnCommon.getLearnIndex());
                    nextSARGroup();
                }

            }
        });
        responsiveness_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int listCount = responsiveness_list.getAdapter().getCount();
                // Answers are appended to the list built in the first step, so the submission
                // carries both groups. Answers appended by an earlier tap are dropped first.
                sarAnswersModel.subList(assertiveness_list.getAdapter().getCount(), sarAnswersModel.size()).clear();
                // Example: with 5 rows in the first list and 3 answers left by an earlier tap, the
                // size is 8, so subList(5, 8) is cleared, leaving 5 before this loop appends
                // again.
                for (int i = 0; i < listCount; i++) {
                    Model_Responsiveness model = getResponsivemodel(i);
                    SARAnswersModel answersModel = new SARAnswersModel();
                    if (model.getRating() == 0.0) {
                        Toast.makeText(Activity_SAR.this, "Rate all questions", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    answersModel.setId(model.getId());
                    answersModel.setQuestion(model.getLabel());
                    answersModel.setGroup(model.getGroup());
                    answersModel.setAnswer(Float.toString(model.getRating()));
                    sarAnswersModel.add(answersModel);
                }
                // Reached only when every row of the second list is rated. Starts the server
                // chain: clear first, then submit.
                clearSARRating();
            }
        });
        new getAssertiveness().execute();
    }

    /**
     * Swaps which list and button are visible and titles the toolbar with the second group's name.
     * The second list is filled by getResponsiveness.
     */
    private void nextSARGroup() {
        assertiveness_list.setVisibility(View.GONE);
        assertiveness_submit.setVisibility(View.GONE);
        responsiveness_list.setVisibility(View.VISIBLE);
        responsiveness_submit.setVisibility(View.VISIBLE);
        setToolbarTitle(evaluationsGroup.get(1).getGroup());
        new getResponsiveness().execute();
    }

    /**
     * Posts a clear request for this user and course with the event value "ss". The answers are
     * submitted only when that request succeeds.
     */
    private void clearSARRating() {
        String user_id = MyApplication.getUserId_2();
        String url = ApiUrls.getClearSarResultUrl();
        String json = JsonRequestBuilder.buildCourseEventJson(user_id, courseName, "ss");
        new SendToClearSARModule(this).execute(url, json);
    }

    /**
     * The cast relies on the first list's adapter being the RatingAdapter set in getAssertiveness.
     * Both getView and the rating listener read rows through here.
     */
    private RowModel getModel(int position) {
        return (((RatingAdapter) assertiveness_list.getAdapter()).getItem(position));
    }

    private Model_Responsiveness getResponsivemodel(int position) {
        return (((RatingResponsivenessAdapter) responsiveness_list.getAdapter()).getItem(position));
    }
    /**
     * Leaves the exercise by ending this screen, plus the course-learn screen when one exists.
     * Otherwise it goes home with FLAG_ACTIVITY_CLEAR_TOP, which clears any activities stacked
     * above an existing ActivityHome in the task.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        if (null != Activity_CourseLearn.getInstance()) {
            Activity_CourseLearn.getInstance().finish();
        } else {
            Intent in = new Intent(getApplicationContext(), ActivityHome.class);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(in);
        }
    }

    /**
     * One row of the first list. rating is the only field the UI writes back, and keeping it in
     * the model means a rating survives when its row view is recycled.
     */
    class RowModel {
        final String id;
        final String label;
        final String group;
        final String label1;
        float rating = 0.0f;

        RowModel(String id, String label, String group, String label1) {
            this.id = id;
            this.label = label;
            this.group = group;
            this.label1 = label1;
        }

        /**
         * The label doubles as the question text shown in the row.
         */
        public String toString() {
            return (label);
        }

        String contentText2() {
            return label1;
        }
    }

    /**
     * Binds each RowModel to a recycled row, showing the question text, second text and id, and
     * stores the row's position in the rating bar's tag.
     */
    class RatingAdapter extends ArrayAdapter<RowModel> {
        RatingAdapter(ArrayList<RowModel> list) {
            super(Activity_SAR.this, R.layout.sar_evaluation_items, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            ViewHolder holder;
            // The font is loaded from assets on every getView call, for new and recycled rows
            // alike.
            Typeface font = Typeface.createFromAsset(getAssets(), "helvetica-neue-medium.ttf");
            if (row == null) {
                LayoutInflater inflater = getLayoutInflater();
                row = inflater.inflate(R.layout.sar_evaluation_items, parent, false);
                holder = new ViewHolder();
                holder.text = (TextView) row.findViewById(R.id.self_evaluation_text);
                holder.label2 = (TextView) row.findViewById(R.id.self_evaluation_text1);
                holder.se_star_id = (TextView) row.findViewById(R.id.se_star_id);
                holder.ratingBar = (RatingBar) row.findViewById(R.id.self_evaluation_ratingBar);
                // The listener is made once per inflated row but reads the position from the bar's
                // tag, so a recycled row writes the rating to the model of the position it shows
                // now.
                RatingBar.OnRatingBarChangeListener listener = new RatingBar.OnRatingBarChangeListener() {
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        Integer myPosition = (Integer) ratingBar.getTag();
                        RowModel model1 = getModel(myPosition);
                        model1.rating = rating;
                        // The cast requires the rating bar's direct parent in sar_evaluation_items
                        // to be a LinearLayout that holds the three text views.
                        LinearLayout parent = (LinearLayout) ratingBar.getParent();
                        TextView text = (TextView) parent.findViewById(R.id.self_evaluation_text);
                        TextView label2 = (TextView) parent.findViewById(R.id.self_evaluation_text1);
                        TextView id = (TextView) parent.findViewById(R.id.se_star_id);
                        text.setText(model1.toString());
                        label2.setText(model1.contentText2());
                        id.setText(model1.id);
                    }
                };
                holder.ratingBar.setOnRatingBarChangeListener(listener);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }
            RowModel model = getModel(position);
            holder.text.setTypeface(font);
            holder.text.setText(model.toString());
            holder.label2.setText(model.contentText2());
            holder.se_star_id.setText(model.id);
            // The tag is set before setRating because setRating can invoke the change listener.
            // The tag must already name this position, so the model's own rating is written back
            // to it rather than into the row's previous model.
            holder.ratingBar.setTag(new Integer(position));
            holder.ratingBar.setRating(model.rating);

            return row;
        }

        class ViewHolder {
            private TextView text;
            private TextView label2;
            private TextView se_star_id;
            private RatingBar ratingBar;
        }
    }

    /**
     * Works like RatingAdapter for the second list, reading and writing Model_Responsiveness
     * through its getters and setRating.
     */
    class RatingResponsivenessAdapter extends ArrayAdapter<Model_Responsiveness> {
        RatingResponsivenessAdapter(ArrayList<Model_Responsiveness> list) {
            super(Activity_SAR.this, R.layout.sar_evaluation_items, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            ViewHolder holder;
            Typeface font = Typeface.createFromAsset(getAssets(), "helvetica-neue-medium.ttf");
            if (row == null) {
                LayoutInflater inflater = getLayoutInflater();
                row = inflater.inflate(R.layout.sar_evaluation_items, parent, false);
                holder = new ViewHolder();
                holder.text = (TextView) row.findViewById(R.id.self_evaluation_text);
                holder.label2 = (TextView) row.findViewById(R.id.self_evaluation_text1);
                holder.se_star_id = (TextView) row.findViewById(R.id.se_star_id);
                holder.ratingBar = (RatingBar) row.findViewById(R.id.self_evaluation_ratingBar);
                RatingBar.OnRatingBarChangeListener listener = new RatingBar.OnRatingBarChangeListener() {
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        // The position comes from the tag here too, so recycled rows update the
                        // model they currently show.
                        Integer myPosition = (Integer) ratingBar.getTag();
                        Model_Responsiveness model1 = getResponsivemodel(myPosition);
                        model1.setRating(rating);
                        LinearLayout parent = (LinearLayout) ratingBar.getParent();
                        TextView text = (TextView) parent.findViewById(R.id.self_evaluation_text);
                        TextView label2 = (TextView) parent.findViewById(R.id.self_evaluation_text1);
                        TextView id = (TextView) parent.findViewById(R.id.se_star_id);
                        text.setText(model1.getLabel());
                        label2.setText(model1.getLabel2());
                        id.setText(model1.getId());
                    }
                };
                holder.ratingBar.setOnRatingBarChangeListener(listener);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }
            Model_Responsiveness model = getResponsivemodel(position);
            holder.text.setTypeface(font);
            holder.text.setText(model.getLabel());
            holder.label2.setText(model.getLabel2());
            holder.se_star_id.setText(model.getId());
            // As in the first adapter, the tag goes before setRating so any listener call lands on
            // this position's model.
            holder.ratingBar.setTag(new Integer(position));
            holder.ratingBar.setRating(model.getRating());
            return row;
        }

        class ViewHolder {
            private TextView text;
            private TextView label2;
            private TextView se_star_id;
            private RatingBar ratingBar;
        }
    }

    /**
     * Posts both groups' answers with the course, module, page number and content id. The reply
     * goes to setSubmitSAR(String).
     */
    private void updateModule() {
        String user_id = MyApplication.getUserId_2();
        String url = ApiUrls.getSubmitSarUrl();
        String json = JsonRequestBuilder.buildSarAnswersJson(user_id, courseName, moduleName, pageNumber, sarAnswersModel,contentId);
        new SendToServerTaskupdateModule(this).execute(url, json);
    }

    /**
     * Demo path: nothing is submitted. This screen finishes and opens Activity_SE_Star_Result with
     * the course, module, page and content extras.
     */
    private void setSubmitSAR() {
        finish();
        Intent i = new Intent(Activity_SAR.this, Activity_SE_Star_Result.class);
        i.putExtra("courseDisplayName", courseDisplayName);
        i.putExtra("courseName", courseName);
        i.putExtra("interactionname", moduleName);
        i.putExtra("pageno", pageNumber);
        i.putExtra("contentId", contentId);
        startActivity(i);
    }

    /**
     * Parses the reply with Jackson into Submit_Survey. Only an exact, case-sensitive "SUCCESS"
     * reaches output, unlike the clear step, which ignores case.
     */
    private void setSubmitSAR(String resultTxt) {
        ObjectMapper mapper = new ObjectMapper();
        Submit_Survey submitSurvey;
        try {
            submitSurvey = mapper.readValue(resultTxt, Submit_Survey.class);
            String result = submitSurvey.getRESULT();
            if (result.equals("SUCCESS")) {
                output();
            } else {
                AlertUtility.showDialog(Activity_SAR.this, "SE Star Rating submit failed.", null, R.drawable.ic_info, new DismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
            }
        } catch (IOException e) {
            // A response that cannot be parsed leads to the same path as a failed result.
            e.printStackTrace();
            AlertUtility.showDialog(Activity_SAR.this, "SE Star Rating submit failed.", null, R.drawable.ic_info, new DismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
    }

    /**
     * Marks the exercise visited locally, finishes this screen, and opens the result screen with
     * the answer list passed as a Serializable extra.
     */
    private void output() {
        DataUtil.setCourseLearnInteractiveExerciseVisited(this,courseName,moduleName,pageNumber,contentType,true);
        this.finish();
        Intent in = new Intent(this,Activity_SAR_Result.class);
        in.putExtra("courseName",courseName);
        in.putExtra("interactionname",moduleName);
        in.putExtra("pageno",pageNumber);
        in.putExtra("answerarray",(Serializable)sarAnswersModel);
        startActivity(in);
    }
    /**
     * doInBackground does no work, so the list is built in onPostExecute on the UI thread after
     * the calling code returns.
     */
    class getResponsiveness extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (null != evaluationsGroup && evaluationsGroup.size() > 0) {
                ArrayList<Model_Responsiveness> data = new ArrayList<>();
                // The second question group fills the second list.
                SARQuestionGroupModel questionGroupModel = evaluationsGroup.get(1);
                List<SARQuestionModel> questionModelList = questionGroupModel.getQuestions();
                Model_Responsiveness model;
                for (SARQuestionModel questionModel : questionModelList) {
                    model = new Model_Responsiveness(questionModel.getId(), questionModel.getContextText(), questionModel.getGroup(), questionModel.getContextText2());
                    data.add(model);
                }
                responsiveness_list.setAdapter(new RatingResponsivenessAdapter(data));
            }
        }


    }

    /**
     * Fills the first list from question group 0. It is started at the end of onCreate.
     */
    class getAssertiveness extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (null != evaluationsGroup && evaluationsGroup.size() > 0) {
                ArrayList<RowModel> data = new ArrayList<>();
                SARQuestionGroupModel questionGroupModel = evaluationsGroup.get(0);
                List<SARQuestionModel> questionModelList = questionGroupModel.getQuestions();
                RowModel model;
                for (SARQuestionModel questionModel : questionModelList) {
                    model = new RowModel(questionModel.getId(), questionModel.getContextText(), questionModel.getGroup(), questionModel.getContextText2());
                    data.add(model);
                }
                assertiveness_list.setAdapter(new RatingAdapter(data));
            }
        }
    }

    /**
     * Posts the clear request and, when it succeeds, starts the answer submission. It keeps its
     * own progress dialog, separate from the activity.
     */
    class SendToClearSARModule extends AsyncTask<String, String, String> {
        final private Context mContext;
        private ProgressDialog mProgressDialog = null;

        SendToClearSARModule(Context context) {
            this.mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            return UrlRequester.post(mContext, params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String resultTxt) {
            // The flag routes every non-success outcome (an exception, a missing RESULT, or any
            // other result) to a single failure dialog.
            boolean sent = false;
            try {
                JSONObject responseJson = new JSONObject(resultTxt);
                // getString throws if RESULT is missing, and then nothing is submitted. Any result
                // other than SUCCESS also stops here, with a failure message.
                String result = responseJson.getString("RESULT");
                if (result.equalsIgnoreCase("SUCCESS")) {
                    updateModule();
                    sent = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!sent) {
                AlertUtility.showDialog(Activity_SAR.this, "SE Star Rating submit failed.", null, R.drawable.ic_info, new DismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
            }

            // The dismissal happens after updateModule has started the next task, which shows its
            // own dialog.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }


    /**
     * Posts the answers and hands the reply to setSubmitSAR(String) before dismissing its dialog.
     */
    class SendToServerTaskupdateModule extends AsyncTask<String, String, String> {
        final private Context mContext;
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
            String content = UrlRequester.post(mContext, params[0], params[1]);
            return content;
        }

        @Override
        protected void onPostExecute(String resultTxt) {
            // On success, output finishes the activity before the dialog below is dismissed.
            setSubmitSAR(resultTxt);
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_sar;
    }

}
