/*
 * Shows an exercise in which each question row is answered by picking an employee from a dropdown,
 * then posts the picks to a server. onCreate reads the questions from the intent's parcelable
 * extra and starts a users request. When that request completes, setUsers fills listUsers and
 * getEvaluations builds the RowModel list and its adapter, so the rows appear only after the users
 * call returns. Each row's chosen employee is kept in its RowModel, and the submit handler turns
 * those into STEAnswersModel entries. updateModule advances the parent course pager and posts the
 * answers, and setSubmitSTE reads the reply and closes the screen on success.
 */
package com.pelvabex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvabex.adapter.EmployeeDropdownAdapter;
import com.pelvabex.fragment.FragmentCourseLearnCommon;
import com.pelvabex.model.ConflictStrategy;
import com.pelvabex.model.CourseLearnInteractiveExerciseModel;
import com.pelvabex.model.EmployeeDetails;
import com.pelvabex.model.Model_Employee;
import com.pelvabex.model.STEAnswersModel;
import com.pelvabex.model.STEQuestionModel;
import com.pelvabex.model.Submit_Survey;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.UrlRequester;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_STE extends BaseActivity {

    /**
     * Question list taken from the ConflictStrategy; it stays null when the extra is absent, and
     * then getEvaluations sets no adapter.
     */
    private List<STEQuestionModel> evaluations;
    /**
     * Filled only by setUsers, and the same list object is handed to every row's dropdown adapter.
     */
    private final List<Model_Employee> listUsers = new ArrayList<Model_Employee>();
    /**
     * Null until the first submit tap, which rebuilds it from the current rows.
     */
    private List<STEAnswersModel> steAnswersModel =null;
    private String courseName,moduleName,contentType,contentId;
    private int pageNumber;
    private ListView mList;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActionBar() != null)
            getActionBar().hide();

        TextView submit = findViewById(R.id.self_evaluation_submit);
        TextView txtHeader = findViewById(R.id.self_header);
        mList = findViewById(R.id.self_evaluation_list);

        // Without this extra, no users request starts and no adapter is ever set, so submit taps
        // return early.
        if (getIntent().hasExtra("contentLearnInteractiveExercise")) {
            CourseLearnInteractiveExerciseModel steModel = getIntent().getParcelableExtra("contentLearnInteractiveExercise");
            if (steModel != null){
                courseName = steModel.getCourseName();
                moduleName = steModel.getModuleName();
                pageNumber = steModel.getPageNumber();
                contentType = steModel.getContentType();
                contentId = steModel.getContentId();
                ConflictStrategy q = steModel.getConflictStrategy();
                evaluations = q.getsTeQuestion();
                txtHeader.setText(q.getQuestion());
                // Called only after the fields above are set, because its completion builds the
                // list from evaluations.
                getUsers();
            }

        }

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter stays null until the users request finishes and getEvaluations runs,
                // so a tap before then does nothing.
                if (mList.getAdapter() == null)
                    return;
                int size=mList.getAdapter().getCount();

                // A fresh list on each tap, so a resubmit after a failed post sends each current
                // selection once rather than appending duplicates.
                steAnswersModel = new ArrayList<>();
                for (int i = 0; i < size; i++) {

                    RowModel row = getModel(i);
                    STEAnswersModel ste = new STEAnswersModel();
                    ste.setId(row.id);
                    ste.setQuestion(row.label);
                    ste.setGroup(row.group);
                    // A row with no picked employee is still sent, with an empty answer, so the
                    // answer count always matches the row count.
                    if (row.user!=null)
                    ste.setAnswer(row.user.getUser_id());
                    else
                    ste.setAnswer("");

                    steAnswersModel.add(ste);

                }

                updateModule();
            }
        });
    }


    /**
     * The cast holds because getEvaluations is the only place that sets the list adapter, and it
     * always sets a RatingAdapter.
     */
    private RowModel getModel(int position) {
        return (((RatingAdapter) mList.getAdapter()).getItem(position));
    }

    private void getUsers(){
        String userId = MyApplication.getUserId_2();
        String url = ApiUrls.getUsersUrl();
        String json = JsonRequestBuilder.buildIdOnlyJson(userId);

        new SendToServerTaskForGetUsers(Activity_STE.this).execute(url,json);
    }

    /**
     * Parses the reply twice: Jackson gives RESULT and the user count, and org.json reads each
     * user's fields. Any exception, including an unreadable or null result, is caught and printed,
     * and listUsers keeps whatever it already held.
     */
    private void setUsers(String result){
        ObjectMapper mapper = new ObjectMapper();
        try{
            EmployeeDetails model = mapper.readValue(result, EmployeeDetails.class);
            if(model.getRESULT().equals("SUCCESS")){

                JSONObject jsonObject_users = new JSONObject(result);
                JSONArray jsonArray_users = jsonObject_users.optJSONArray("USERS");

                int size = model.getUsers().size();
                JSONObject obj;


                // The loop length comes from the Jackson model, but the items are read by index
                // from the raw USERS array.
                for (int i = 0; i <size; i++) {
                    obj = jsonArray_users.getJSONObject(i);
                    // optString returns an empty string for a missing key, so absent fields become
                    // "" instead of throwing.
                    String id= obj.optString("ID").toString();
                    String name= obj.optString("USERNAME").toString();
                    String department = obj.optString("DEPARTMENT").toString();
                    String email= obj.optString("EMAIL").toString();

                    listUsers.add(new Model_Employee(name,department,email,id));
                }
                Log.i("SEEK101", "List Size:" + listUsers.size());
            }else {
                AlertUtility.showDialog(Activity_STE.this,
                        "Unable to load data please try again",
                        null,
                        R.drawable.ic_info,
                        new DismissListener() {
                            @Override
                            public void onDismiss() {

                            }
                        });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, this closes the course-learn screen if an instance
        // exists; otherwise it opens home with CLEAR_TOP so the activities above it are cleared.
        super.onBackPressed();
        finish();
        if (Activity_CourseLearn.getInstance()!=null)
            Activity_CourseLearn.getInstance().finish();
        else{
            Intent intent = new Intent(getApplicationContext(), ActivityHome.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * One question row. id, label and group are fixed at construction; user is the employee picked
     * in the dropdown and stays null until a pick is made.
     */
    class RowModel{
        final String id;
        final String label;
        final String group;

        Model_Employee user;

        RowModel(String id,String label,String group) {
            this.id=id;
            this.label=label;
            this.group=group;

        }

        @Override
        public String toString() {
            return label;
        }

    }
    class RatingAdapter extends ArrayAdapter<RowModel> {


        RatingAdapter(ArrayList<RowModel> rows) {
            super(Activity_STE.this, R.layout.ste_items, rows);
        }




        /**
         * Uses the view holder pattern. Listeners are attached only when a new view is inflated,
         * and they find their row through the index tag, so a recycled view reads and writes the
         * row it currently shows.
         */
        public View getView(final int i, View convertView, ViewGroup parent) {

            Typeface typeface_medium = Typeface.createFromAsset(getAssets(), "helvetica-neue-medium.ttf");
            final ViewHolder holder;

            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.ste_items, parent, false);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.txt_ste_text);
                holder.group = (TextView) convertView.findViewById(R.id.txt_ste_group);
                holder.ste_id = (TextView) convertView.findViewById(R.id.txt_ste_id);
                holder.autoCompleteTextView = (AutoCompleteTextView) convertView.findViewById(R.id.autoTextComplete);
                // A threshold of 1 starts filtering after a single typed character.
                holder.autoCompleteTextView.setThreshold(1);
                // Dropdown width is 90% of the screen width, truncated to an int; a 1080 px wide
                // screen gives 972.
                int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.90);

                EmployeeDropdownAdapter dropdownAdapter = new EmployeeDropdownAdapter(getContext(), listUsers);
                // Row index is written here and again on every bind below, so a reused view
                // follows its current position.
                holder.autoCompleteTextView.setTag(R.string.tag_key_item_index, i);
                holder.autoCompleteTextView.setAdapter(dropdownAdapter);
                holder.autoCompleteTextView.setDropDownWidth(width);

                holder.autoCompleteTextView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Returning false lets the touch continue to the text field, so normal
                        // focus and cursor handling still happen after the dropdown opens.
                        holder.autoCompleteTextView.showDropDown();
                        return false;
                    }
                });

                holder.autoCompleteTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // On focus loss, if the row has no stored employee, any typed text that
                        // was never a pick is cleared, so the field shows only confirmed
                        // selections.
                        if (holder.autoCompleteTextView.hasFocus()) {
                            holder.autoCompleteTextView.showDropDown();

                        } else if (getModel((Integer) holder.autoCompleteTextView.getTag(R.string.tag_key_item_index)).user == null) {
                            holder.autoCompleteTextView.setText("");
                        }
                    }
                });
                holder.autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                        Integer selectedIndex1 = (Integer) holder.autoCompleteTextView.getTag(R.string.tag_key_item_index);
                        // The pick is stored in the RowModel, which the submit handler reads; the
                        // view's selected-item tag gets the same employee.
                        Model_Employee employee = getModel(selectedIndex1).user = (Model_Employee) adapter.getAdapter().getItem(position);

                        holder.autoCompleteTextView.setTag(R.string.tag_key_selected_item, employee);
                    }
                });

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            RowModel model = getModel(i);
            holder.autoCompleteTextView.setTag(R.string.tag_key_item_index, i);
            // Restores the text from the row's stored user, using the dropdown filter's
            // conversion. The false flag skips filtering, so rebinding a recycled view does not
            // open the dropdown; rows with no pick show empty text.
            holder.autoCompleteTextView.setText(model.user == null ? "" : ((EmployeeDropdownAdapter) holder.autoCompleteTextView.getAdapter()).getFilter().convertResultToString(model.user), false);

            holder.text.setTypeface(typeface_medium);
            holder.text.setText(model.label);

            holder.group.setText(model.group);
            // Shown numbers are 1-based, so position 0 displays "1".
            holder.ste_id.setText(Integer.toString(i + 1));
            return (convertView);
        }

        class ViewHolder {


            private TextView text;
            private TextView group;
            private TextView ste_id;
            private AutoCompleteTextView autoCompleteTextView;

        }

    }

    /**
     * The background step does nothing; the work happens in onPostExecute on the UI thread, which
     * builds one RowModel per question and sets the adapter. A null or empty question list leaves
     * the list without an adapter.
     */
    class getEvaluations extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            if (evaluations != null) {
                if (evaluations.size() > 0) {

                    ArrayList<RowModel> models = new ArrayList<>();
                    for(STEQuestionModel wm : evaluations){
                        models.add(new RowModel(wm.getId(), wm.getContextText(), wm.getGroup()));
                    }

                    RatingAdapter adapter = new RatingAdapter(models);
                    mList.setAdapter(adapter);

                }
            }
        }
    }

    private void updateModule() {

        // The parent pager advances before the answers are posted, whatever the reply turns out to
        // be. The demo course is checked first, then the regular course-learn screen.
        if (ActivityDemoCourse.getInstance() != null)
            ActivityDemoCourse.getInstance().changeIndexOfViewPager(FragmentCourseLearnCommon.getLearnIndex());
        else if (Activity_CourseLearn.getInstance() != null)
            Activity_CourseLearn.getInstance().changeIndexOfViewPager(FragmentCourseLearnCommon.getLearnIndex());

        String userId = MyApplication.getUserId_2();
        String url = ApiUrls.getSubmitSteUrl();
        // Combines the fields set in onCreate with the answers just built by the submit handler.
        String json = JsonRequestBuilder.buildSteAnswersJson(userId, courseName, moduleName, pageNumber,steAnswersModel,contentId);

        new SendToServerTaskupdateModule(Activity_STE.this).execute(url, json);
    }


    // closes the exercise without checking the server result
    private void setSubmitSTE() {
        finish();
    }

    // called when response is received
    private void setSubmitSTE(String json) {
        // In the demo course, the screen closes without parsing the reply and without marking the
        // page visited.
        if (ActivityDemoCourse.getInstance() != null) {
            setSubmitSTE();
            return;
        }

        ObjectMapper mapper = new ObjectMapper();
        try {
            Submit_Survey model = mapper.readValue(json, Submit_Survey.class);

            // Only SUCCESS marks the page visited and closes; any other result, like an unreadable
            // reply, shows the dialog below and keeps the exercise open for another submit.
            if (model.getRESULT().equals("SUCCESS")) {
                next();
                return;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached when RESULT is not SUCCESS or when parsing throws an IOException.
        AlertUtility.showDialog(Activity_STE.this,
                "Trust Exercise submit failed.",
                null,
                R.drawable.ic_info,
                new DismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
    }



    class SendToServerTaskupdateModule extends AsyncTask<String, String, String> {
        /**
         * Shown in onPreExecute and dismissed in onPostExecute after the reply has been handled.
         */
        private ProgressDialog mProgressDialog=null;

        final Context mContext;

        SendToServerTaskupdateModule(Context context) {
            mContext = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            String json = params[1];

            return UrlRequester.post(mContext, url, json);
        }

        @Override
        protected void onPostExecute(String result) {
            // The reply is handled before the progress dialog is dismissed, so the dismissal comes
            // after any finish or failure dialog.
            setSubmitSTE(result);
            if (mProgressDialog != null && mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_ste;
    }

    private void next() {

        // Stores the visited flag for this course, module, page and content type through DataUtil,
        // then closes the screen.
        DataUtil.setCourseLearnInteractiveExerciseVisited(this, courseName, moduleName, pageNumber, contentType, true);
        finish();
    }


    private class SendToServerTaskForGetUsers extends AsyncTask<String, String, String> {
        private Context mContext = null;
        private ProgressDialog mProgressDialog;

        SendToServerTaskForGetUsers(Context context){
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.show(mContext, "","Loading...");
        }
        @Override
        protected String doInBackground(String... params) {
            String url         =   params[0];
            String input_json  =   params[1];
            return UrlRequester.post(mContext, url, input_json,false);
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // setUsers runs first, so listUsers is filled before any row adapter is created.
            // getEvaluations runs even when loading failed, so the rows still appear, just with
            // empty dropdowns.
            setUsers(result);
            new getEvaluations().execute();
            if(mProgressDialog!=null&&mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        }
    }
}
