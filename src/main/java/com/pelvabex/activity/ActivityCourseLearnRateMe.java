/*
 * Lets the user pick colleagues to rate them for a course and then sends that request. On creation
 * it reads the course extras and fetches the user list in the background. setUsers fills the list
 * view and the autocomplete field, and preselects the reporting manager as the first entry of the
 * static listChecked and as the first chip. A dialog over the same EmployeeAdapter2 rows edits the
 * picks, and deleting a chip unselects that user. Submit checks the count, posts the rating
 * request and, on success, records completion locally before syncing and logging the module. All
 * tasks share mProgressDialog, which onDestroy closes.
 */
package com.pelvabex.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvabex.adapter.EmployeeAdapter;
import com.pelvabex.adapter.EmployeeAdapter2;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.fragment.FragmentCourseLearnCommon;
import com.pelvabex.model.CourseBean;
import com.pelvabex.model.EmployeeDetails;
import com.pelvabex.model.Model_Employee;
import com.pelvabex.model.RequestRating;
import com.pelvabex.database.PreferenceHelper;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.CommonDataUtil;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.UrlRequester;
import com.google.android.flexbox.FlexboxLayout;

import fisk.chipcloud.ChipCloud;
import fisk.chipcloud.ChipCloudConfig;
import fisk.chipcloud.ChipDeletedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.codehaus.jackson.map.ObjectMapper;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityCourseLearnRateMe extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * IDs picked for rating, kept in the same order as the chips, because chipDeleted removes by
     * chip index. Being public and static it outlives the activity, so onCreate assigns a fresh
     * list before any IDs are added.
     */
    public static ArrayList<String> listChecked = new ArrayList<>();
    /**
     * File that the submit button writes ratedatestart to; showCompletedDialog opens the same file
     * by its literal name.
     */
    private static final String MyPREFERENCES = "MyPrefs";
    private SharedPreferences sharedpreferences;
    private String interaction;
    /**
     * Name and ID of the user whose ID equals the response's REPORTINGMANAGER; both stay null when
     * no user matches. A non-null ID raises the required count by one and is always put back at
     * the head of listChecked on dialog submit.
     */
    private String reportingManager = null;
    private String reportingMangerId = null;
    /**
     * Rows shown in listview_rate_me, appended by setUsers and then sorted.
     */
    private List<Model_Employee> list;
    private ChipCloud drawableWithCloseChipCloud;
    private ListView listView;
    /**
     * Parsed user response, null until a response parses. The selected flags on its Users objects
     * are the shared selection state read by EmployeeAdapter2, the chip delete listener and the
     * dialog's Cancel and Submit handlers.
     */
    private EmployeeDetails users;
    /**
     * Built once and reused while employeeAdapter is non-null.
     */
    private Dialog employeeSelectionDialog;
    /**
     * Names and IDs from the last dialog submission, in users order; both are cleared on every
     * open, cancel and submit.
     */
    private final List<String> checkedEmployeesNames = new ArrayList<>();
    private final List<String> checkedEmployees = new ArrayList<>();
    private String courseName;
    private String courseDisplayName;
    /**
     * Set only when getEmployeePopupDialog ran after users loaded; while it is null, each open
     * builds a new dialog.
     */
    private EmployeeAdapter2 employeeAdapter;
    /**
     * Same object that getEmployeePopupDialog returns; the Cancel and Submit handlers dismiss
     * through this field.
     */
    Dialog dialog = null;
    private AutoCompleteTextView spinnerEmployee;
    private Intent intent;
    /**
     * Shared by every background task; each onPreExecute overwrites it, so onDestroy can only
     * close the latest one.
     */
    private ProgressDialog mProgressDialog = null;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_rate_me2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackNavigationWithTitle("", getResources().getColor(R.color.text_color_black));
        setToolbarTitle(getResources().getString(R.string.rate_me_header));

        // Without extras, courseName, courseDisplayName and interaction stay null rather than
        // empty.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            courseName = b.getString("courseName", "");
            courseDisplayName = b.getString("courseDisplayName", "");
            interaction = b.getString("interactionname", "");
        }
        // The submit control is a TextView with id imgSubmit, enabled here and handled by the
        // click listener below.
        TextView textView = (TextView) findViewById(R.id.imgSubmit);
        textView.setEnabled(true);

        if (getActionBar() != null) {
            getActionBar().hide();
        }

        list = new ArrayList<>();

        listView = (ListView) findViewById(R.id.listview_rate_me);
        final FlexboxLayout flexboxWithDrawableAndCloseChips = (FlexboxLayout) findViewById(R.id.flexbox_drawable_close);

        listView.setOnItemClickListener(this);
        spinnerEmployee = (AutoCompleteTextView) findViewById(R.id.spinnerEmployee);

        // Finishing any live self-assessment summary or star result screen keeps it from remaining
        // beneath this one in the back stack.
        if (Activity_Self_Assessment_Summary.getInstance() != null) {
            Activity_Self_Assessment_Summary.getInstance().finish();
        }

        if (Activity_SE_Star_Result.getInstance() != null) {
            Activity_SE_Star_Result.getInstance().finish();
        }
        // Reset before getUsers starts, so the manager ID that setUsers adds later is not wiped.
        listChecked = new ArrayList<>();
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("SEEK101", "Size:" + listChecked.size());
                // Example: a course with getRateUserCount 3 and a matched manager gives
                // ratingsDefault 3 and requiredCount 4. A count of 0, or no course found, falls
                // back to 5.
                CourseBean courseBean = DataUtil.getCourseByName(getBaseContext(), courseName);
                int ratingsDefault = 5;
                int requiredCount = 5;
                if (courseBean != null) {
                    ratingsDefault = courseBean.getRateUserCount();
                    if (ratingsDefault == 0) {
                        ratingsDefault = 5;
                    }
                    requiredCount = ratingsDefault;
                }
                // The preselected reporting manager comes on top of the required ratings
                if (reportingMangerId != null && !reportingMangerId.isEmpty()) {
                    requiredCount = ratingsDefault + 1;
                }

                // listChecked holds the manager ID too, so this requires ratingsDefault picks
                // besides the manager, and the message names only that number.
                if (listChecked.size() < requiredCount) {
                    AlertUtility.showDialog(ActivityCourseLearnRateMe.this, "Select Atleast " + (ratingsDefault) + " Employees", null, R.drawable.ic_info, new DismissListener() {
                        @Override
                        public void onDismiss() {

                        }
                    });
                } else {
                    try {
                        String date_start;
                        // The start time is stored as day/month/four-digit year with a 24-hour
                        // clock before the request is sent, so it is saved even if the request
                        // later fails.
                        DateTime dt_start = new DateTime();
                        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        date_start = DateTimeFormat.forPattern("dd/MM/yyyy HH:mm:ss").print(dt_start);
                        editor.putString("ratedatestart", date_start);
                        editor.apply();
                        rateMe();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        try {
            // The request runs on a pool thread, but its onPostExecute runs on the main thread
            // only after onCreate returns, so the chip cloud built below exists by the time
            // setUsers uses it.
            getUsers();
            // Multi-select chips in two colour pairs for checked and unchecked, each with a white
            // close mark.
            ChipCloudConfig builder = new ChipCloudConfig()
                    .selectMode(ChipCloud.SelectMode.multi)
                    .checkedChipColor(Color.parseColor("#4083ff")).checkedTextColor(Color.parseColor("#ffffff"))
                    .uncheckedChipColor(Color.parseColor("#39c89e")).uncheckedTextColor(Color.parseColor("#ffffff"))
                    .showClose(Color.parseColor("#FFFFFF"), 500L);

            drawableWithCloseChipCloud = new ChipCloud(this, flexboxWithDrawableAndCloseChips, builder);

            // Each touch opens the selection dialog and is consumed, so the autocomplete never
            // gets typed input. Disabling the field stops later touch events, such as the matching
            // release, from reaching this listener until Cancel or Submit enables it again.
            spinnerEmployee.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    setEmployeeSelection();
                    spinnerToggle(false);
                    return true;
                }

            });

            // i is the deleted chip's position. It only maps to the right ID while chips and
            // listChecked share the same order.
            drawableWithCloseChipCloud.setDeleteListener(new ChipDeletedListener() {
                @Override
                public void chipDeleted(int i, String s) {

                    // Unselects the matching user so the dialog reopens without that tick; the
                    // manager's chip can be deleted too, and dialog Submit puts the manager back.
                    for (int j = 0; j < users.getUsers().size(); j++) {
                        if (users.getUsers().get(j).getID().equals(listChecked.get(i))) {
                            users.getUsers().get(j).setSelected(false);
                        }
                    }

                    listChecked.remove(i);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is built on first open and reused once its adapter is bound, which needs users to
     * have loaded.
     */
    private void setEmployeeSelection() {

        try {
            // A null employeeAdapter means the last build ran before users loaded and got no rows,
            // so the dialog is built again.
            if (employeeSelectionDialog == null || employeeAdapter == null)
                employeeSelectionDialog = getEmployeePopupDialog();
            checkedEmployeesNames.clear();
            employeeSelectionDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getUsers() {
        try {
            // The body holds only the current user's ID. executeOnExecutor on the thread pool
            // keeps this fetch from queuing behind tasks started with plain execute.
            String urlUserId = MyApplication.getUserId_2();
            String requestUrl = ApiUrls.getUsersUrl();
            String requestJson = JsonRequestBuilder.buildIdOnlyJson(urlUserId);
            new SendToServerTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestUrl, requestJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUsers(String response) {

        // A null response falls back to the cached es_details preference; an empty cache returns
        // at once, which also skips hiding the keyboard.
        if (response == null) {
            PreferenceHelper preferenceHelper = new PreferenceHelper(this);
            response = preferenceHelper.getString("es_details");
            if (response.isEmpty()) return;
        }

        ObjectMapper objectMapper = new ObjectMapper();
        try {
            // A parse failure, or a null RESULT, goes to the catch and shows the load error.
            users = objectMapper.readValue(response, EmployeeDetails.class);

            if (users.getRESULT().equals("SUCCESS")) {
                String userRevId = null;
                String name;
                String department;
                String email;
                String designation;
                String reportingManagerName = null;
                // The same response is read again with org.json by index. The loop is bounded by
                // users' size and assumes USERS has the same order, so index i refers to the same
                // user in both.
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.optJSONArray("USERS");
                for (int i = 0, count = users.getUsers().size(); i < count; i++) {
                    JSONObject iObj = jsonArray.getJSONObject(i);
                    // optString yields an empty string for missing keys, so a row is still added
                    // with blank fields.
                    userRevId = iObj.optString("ID");
                    name = iObj.optString("USERNAME");
                    department = iObj.optString("DEPARTMENT");
                    email = iObj.optString("EMAIL");
                    designation = iObj.optString("DESIGNATION");
                    list.add(new Model_Employee(name, department, email, userRevId, designation));

                    // REPORTINGMANAGER is a top-level key checked on every row. Empty values and
                    // the literal text null are skipped, so no user is preselected then.
                    if (jsonObject.has("REPORTINGMANAGER") &&
                            !jsonObject.optString("REPORTINGMANAGER").isEmpty() &&
                            !jsonObject.optString("REPORTINGMANAGER").equals("null")) {

                        // On a match the manager is preselected, marked as not needing a checkbox,
                        // and added to listChecked before any other ID.
                        if (jsonObject.getString("REPORTINGMANAGER").equals(userRevId)) {
                            reportingMangerId = userRevId;
                            listChecked.add(userRevId);
                            users.getUsers().get(i).setSelected(true);
                            users.getUsers().get(i).setCheckBoxRequired(false);
                            reportingManagerName = name;
                        }
                    }
                }

                // Only the list-view rows are sorted, with Model_Employee as comparator; users,
                // the autocomplete and the dialog keep server order.
                Collections.sort(list, new Model_Employee());
                EmployeeAdapter employeeListAdapter = new EmployeeAdapter(this, list);
                List<String> arrayList = new ArrayList<>();
                for (int i = 0; i < users.getUsers().size(); i++) {
                    arrayList.add(users.getUsers().get(i).getUSERNAME());
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, arrayList);
                spinnerEmployee.setAdapter(adapter);
                listView.setAdapter(employeeListAdapter);
                // The manager ID is the only one this method adds to listChecked, so its chip
                // becomes the first chip, matching its first position there.
                if (reportingManagerName != null) {
                    reportingManager = reportingManagerName;
                    drawableWithCloseChipCloud.addChip(reportingManager);
                }
            } else {
                AlertUtility.showDialog(this, "Unable to load data please try again", null, R.drawable.ic_info, new DismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            AlertUtility.showDialog(this, "Unable to load data please try again", null, R.drawable.ic_info, new DismissListener() {
                @Override
                public void onDismiss() {

                }
            });
        }

        try {
            // Hides any soft keyboard left open by the focused view once loading ends.
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registered on listview_rate_me in onCreate, but the handler is empty, so tapping a row there
     * does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    private void rateMe() {
        try {
            // The body carries every ID in listChecked, including the manager's, plus the course
            // name, interaction and course ID, which is 0 when the course is not found locally.
            String urlUserId = MyApplication.getUserId_2();
            String requestUrl = ApiUrls.getRateMeUrl();
            String requestJson;
            CourseBean courseBean = DataUtil.getCourseByName(this, courseName);
            if (courseBean != null) {
                requestJson = JsonRequestBuilder.buildCourseUsersJson(urlUserId, listChecked, courseName, interaction, courseBean.getCourseID());
                new SendToServerTaskRateMe(this).execute(requestUrl, requestJson);
            } else {
                requestJson = JsonRequestBuilder.buildCourseUsersJson(urlUserId, listChecked, courseName, interaction, 0);
                new SendToServerTaskRateMe(this).execute(requestUrl, requestJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setRateMe() {
        try {
            // Two success dialogs are chained: the second opens only after the first is dismissed,
            // and only after that is the next screen chosen.
            AlertUtility.showDialog(this, "Your feedback will be collated and available in the summary section over the next 15 days", "", R.drawable.ic_success, new DismissListener() {
                @Override
                public void onDismiss() {
                    AlertUtility.showDialog(ActivityCourseLearnRateMe.this, "Assessment Completed", null, R.drawable.ic_success, new DismissListener() {
                        @Override
                        public void onDismiss() {
                            // The demo-course check runs again when the second dialog closes. A
                            // live instance is finished and restarted with
                            // navigateToActivityHomeUponFinish false; otherwise ActivityLearn
                            // opens.
                            if (ActivityDemoCourse.getInstance() != null) {
                                ActivityDemoCourse.getInstance().finish();
                                intent = new Intent(ActivityCourseLearnRateMe.this, ActivityDemoCourse.class);
                                intent.putExtra("courseName", courseName);
                                intent.putExtra("courseDisplayName", courseDisplayName);
                                intent.putExtra("navigateToActivityHomeUponFinish", false);
                                startActivityForResult(intent, 1005);
                                finish();
                            } else {
                                intent = new Intent(ActivityCourseLearnRateMe.this, ActivityLearn.class);
                                intent.putExtra("courseName", courseName);
                                intent.putExtra("courseDisplayName", courseDisplayName);
                                startActivityForResult(intent, 1007);
                                finish();
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setRateMe(String result) {

        // A parse failure and a non-SUCCESS RESULT both show Rate Request Failed and leave the
        // user on this screen to try again.
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            RequestRating requestRating = objectMapper.readValue(result, RequestRating.class);
            if (requestRating.getRESULT().equals("SUCCESS")) {
                // While ActivityDemoCourse is alive, the no-argument setRateMe() shows its
                // dialogs and records nothing.
                if (ActivityDemoCourse.getInstance() != null) {
                    setRateMe();
                } else {
                    showCompletedDialog();
                }
            } else {
                AlertUtility.showDialog(this, "Rate Request Failed", null, R.drawable.ic_negative, new DismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            AlertUtility.showDialog(this, "Rate Request Failed", null, R.drawable.ic_negative, new DismissListener() {
                @Override
                public void onDismiss() {

                }
            });
        }
    }

    private void showCompletedDialog() {
        try {
            // Nothing is recorded until this dialog is dismissed. Its handler writes the
            // completion keys, marks the feedback request done and then starts updateModule.
            AlertUtility.showDialog(this, "Your feedback will be collated and available in the summary section over the next 15 days", "", R.drawable.ic_success, new DismissListener() {
                @Override
                public void onDismiss() {
                    SharedPreferences sharedPreferences = getSharedPreferences("contentLearningDone", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // Marks the lesson value CS9 in contentLearningDone.
                    editor.putString("Lesson", "CS9");
                    editor.apply();

                    // This timestamp uses a two-digit year, unlike the four-digit ratedatestart,
                    // and is saved under the course's first-date key in MyPrefs.
                    SimpleDateFormat dateFormat2 = new SimpleDateFormat("dd/MM/yy HH:mm:ss", Locale.getDefault());
                    String date_2 = dateFormat2.format(new Date());
                    FragmentCourseLearnCommon.CourseKeys courseKeys = new FragmentCourseLearnCommon.NamedCourseKeys(courseName, courseDisplayName);
                    // The done counter lives in a preferences file named by the course's done key
                    // and is stored under that same key. For example, a stored 2 becomes 3, and a
                    // missing key counts as 0, so it becomes 1.
                    SharedPreferences sp = getSharedPreferences(courseKeys.getCourseKeyDone(), MODE_PRIVATE);
                    int i = sp.getInt(courseKeys.getCourseKeyDone(), 0);
                    sp.edit().putInt(courseKeys.getCourseKeyDone(), i + 1).apply();
                    SharedPreferences prfs3 = getSharedPreferences("MyPrefs", MODE_PRIVATE);
                    SharedPreferences.Editor editor3 = prfs3.edit();
                    editor3.putString(courseKeys.getCourseKeyDateOne(), date_2);
                    editor3.apply();

                    DataUtil.setFeedbackRequestComplete(ActivityCourseLearnRateMe.this, courseName);
                    updateModule();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateModule() {
        try {
            // When CommonDataUtil.isDateForwarded is false, offline data is synced and the module
            // is logged. Otherwise only a notice is shown, after which this screen closes and
            // ActivityLearn opens without either step.
            if (!CommonDataUtil.isDateForwarded(this)) {
                new SyncOfflineData(this).execute();
            } else {
                AlertUtility.showDialog(this, getResources().getString(R.string.user_forwarded_date_title), getResources().getString(R.string.user_forwarded_date), R.drawable.ic_info, new DismissListener() {
                    @Override
                    public void onDismiss() {
                        finish();
                        Intent openLearnScreen = new Intent(getApplicationContext(), ActivityLearn.class);
                        // FLAG_ACTIVITY_CLEAR_TOP brings an existing ActivityLearn in the task to
                        // the front and closes the activities above it.
                        openLearnScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(openLearnScreen);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            finish();
            if (ActivityConflictStrategies.cs != null) {
                ActivityConflictStrategies.cs.finish();
            }
            Intent openHomeScreen = new Intent(getApplicationContext(), ActivityHome.class);
            openHomeScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(openHomeScreen);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the module activity log, started only by SyncOfflineData after its sync finishes.
     */
    class SendToServerTaskupdateModule extends AsyncTask<String, String, String> {

        final Context mContext;

        SendToServerTaskupdateModule(Context c){
            mContext = c;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stored in the shared activity field so onDestroy can close it.
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }
        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            String data = params[1];

            return UrlRequester.post(mContext, url, data);

        }

        @Override
        protected void onPostExecute(String response) {
            try {
                // The response is not read: Assessment Completed is shown whatever the post
                // returned, including null. The progress dialog is dismissed after this is queued.
                AlertUtility.showDialog(ActivityCourseLearnRateMe.this, "Assessment Completed", null, R.drawable.ic_success, new DismissListener() {
                    @Override
                    public void onDismiss() {
                        // With the demo course alive it is restarted as in setRateMe; otherwise
                        // the summary and star result screens are closed along with this one.
                        if (ActivityDemoCourse.getInstance() != null) {
                            ActivityDemoCourse.getInstance().finish();
                            intent = new Intent(ActivityCourseLearnRateMe.this, ActivityDemoCourse.class);
                            intent.putExtra("courseName", courseName);
                            intent.putExtra("courseDisplayName", courseDisplayName);
                            intent.putExtra("navigateToActivityHomeUponFinish", false);
                            startActivityForResult(intent, 1005);
                            finish();
                        } else {

                            if (Activity_Self_Assessment_Summary.getInstance() != null) {
                                Activity_Self_Assessment_Summary.getInstance().finish();
                            }
                            if (Activity_SE_Star_Result.getInstance() != null) {
                                Activity_SE_Star_Result.getInstance().finish();
                            }
                            finish();
                        }
                    }
                });


                // isDestroyed guards against dismissing a dialog whose window belonged to an
                // activity already torn down.
                if (!isDestroyed() && mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Cancel and Submit call this with true to undo the disabling done when the field was touched.
     */
    private void spinnerToggle(boolean enable){
        try{
            spinnerEmployee.setEnabled(enable);
            spinnerEmployee.setClickable(enable);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Builds the full-height selection dialog over users' own Users objects, so ticks change the
     * shared selected flags directly and Cancel and Submit then reconcile listChecked with them.
     */
    private Dialog getEmployeePopupDialog() {
        try {
            dialog = new Dialog(this, R.style.FullHeightDialog);
            dialog.setContentView(R.layout.layout_spinner_popup);
            // Not cancelable, so the dialog closes only through Cancel or Submit, both of which
            // enable the autocomplete again.
            dialog.setCancelable(false);

            final ListView listView = (ListView) dialog.findViewById(R.id.listView);
            final TextInputEditText searchBar = (TextInputEditText) dialog.findViewById(R.id.searchBar);

            TextView textViewTitle = (TextView) dialog.findViewById(R.id.textViewTitle);
            textViewTitle.setText(R.string.emp_selection_popup_title);

            // With users not yet loaded the list stays empty and employeeAdapter null, which makes
            // the next open rebuild the dialog.
            if (users != null && users.getUsers() != null) {
                employeeAdapter = new EmployeeAdapter2(this, users.getUsers());
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                listView.setAdapter(employeeAdapter);
            }

            searchBar.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The query is lowercased with the default locale before
                    // EmployeeAdapter2.filter receives it.
                    if (searchBar != null && employeeAdapter != null) {
                        String text = searchBar.getText().toString().toLowerCase(Locale.getDefault());
                        employeeAdapter.filter(text);
                    }
                }
            });

            TextView textViewCancel = (TextView) dialog.findViewById(R.id.textViewCancel);
            textViewCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                    checkedEmployees.clear();
                    checkedEmployeesNames.clear();

                    // Each user's selected flag is reset to whether listChecked holds its ID,
                    // undoing ticks made since the last submit. For example, ticking A and
                    // cancelling clears A again, and unticking a chipped user B restores B.
                    if (users != null) {
                        for (EmployeeDetails.Users user : users.getUsers()) {
                            if (user.isSelected() != listChecked.contains(user.getID())) {
                                user.setSelected(listChecked.contains(user.getID()));
                                if (checkedEmployeesNames.contains(user.getUSERNAME())) {
                                    checkedEmployeesNames.remove(user.getUSERNAME().toString());
                                }
                            }
                        }
                    }
                    spinnerToggle(true);
                }
            });

            TextView textViewSubmit = (TextView) dialog.findViewById(R.id.textViewSubmit);
            textViewSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing the search sends an empty query to filter through the watcher
                    // before the dialog closes.
                    searchBar.setText("");
                    checkedEmployeesNames.clear();
                    checkedEmployees.clear();
                    // Read before listChecked is cleared, to learn whether the manager's chip
                    // still exists; deleting it removed the ID from listChecked.
                    boolean managerChipShown = reportingMangerId != null && listChecked.contains(reportingMangerId);
                    // listChecked is rebuilt with the manager first, then each selected user in
                    // users order. For example, manager M with A and B ticked gives M, A, B.
                    // equalsIgnoreCase skips the manager's row, and with a null manager ID it
                    // never matches.
                    listChecked.clear();
                    if (reportingMangerId != null){
                        listChecked.add(reportingMangerId);
                    }
                    List<String> desigChecked = new ArrayList<>();
                    if (users != null) for (EmployeeDetails.Users user : users.getUsers()) {
                        if (user.isSelected()) {
                            if (user.getID().equalsIgnoreCase(reportingMangerId)){
                                continue;
                            }
                            listChecked.add(user.getID());
                            checkedEmployees.add(user.getID());
                            checkedEmployeesNames.add(user.getUSERNAME());
                            desigChecked.add(user.getDESIGNATION());
                        }
                    }

                    // The manager chip, when not already shown, is added before the others so the
                    // chips follow the order of listChecked.
                    if (reportingManager != null && !managerChipShown) {
                        drawableWithCloseChipCloud.addChip(reportingManager);
                    }
                    // Passes the names, designations and IDs gathered above, each list in the same
                    // users order.
                    drawableWithCloseChipCloud.a(checkedEmployeesNames, desigChecked, checkedEmployees);
                    dialog.dismiss();
                    spinnerToggle(true);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return dialog;
    }
    /**
     * Runs DataUtil.syncDataToServer off the main thread, then starts the module log post, so
     * logging always follows the sync.
     */
    class SyncOfflineData extends AsyncTask<String, String, String> {
        /**
         * This field shadows the activity's mProgressDialog; onPreExecute also stores the dialog
         * in the outer one so onDestroy sees it.
         */
        private ProgressDialog mProgressDialog = null;
        final Context mContext;

        SyncOfflineData(Context c) {
            mContext = c;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
            // Publishing the dialog to the outer field also means a later task that overwrites
            // that field no longer leaves this one reachable from onDestroy.
            ActivityCourseLearnRateMe.this.mProgressDialog = mProgressDialog;
        }

        @Override
        protected String doInBackground(String... params) {

            DataUtil.syncDataToServer(mContext);
            // The result is always null; onPostExecute does not read it.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {

                // This task's own dialog is dismissed before the next task shows its own progress
                // dialog.
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                String urlUserId = MyApplication.getUserId_2();
                String requestUrl = ApiUrls.getSubmitModuleUrl();
                // The activity log body holds the user ID, course name and interaction read in
                // onCreate.
                String requestJson = JsonRequestBuilder.buildActivityLogJson(urlUserId, courseName, interaction);
                new SendToServerTaskupdateModule(ActivityCourseLearnRateMe.this).execute(requestUrl, requestJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a progress dialog still showing when the activity is destroyed, so its window
        // does not outlive the activity.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

    /**
     * Posts the rating request through plain execute, so it runs on AsyncTask's serial executor.
     */
    class SendToServerTaskRateMe extends AsyncTask<String, String, String> {

        private Context mContext;

        SendToServerTaskRateMe(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            String data = params[1];

            return UrlRequester.post(mContext, url, data);

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before setRateMe so the result dialogs do not appear beneath the spinner.
            if (!isDestroyed() && mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            try {
                setRateMe(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the user list. The extra false passed to UrlRequester.post is the only difference
     * from the other tasks' posts.
     */
    class SendToServerTask extends AsyncTask<String, String, String> {

        private Context mContext;

        SendToServerTask(Context c) {
            mContext = c;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            String data = params[1];

            return UrlRequester.post(mContext, url, data, false);

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // setUsers runs before the progress dialog is dismissed, so the lists and manager
                // chip are in place when the spinner goes away.
                setUsers(result);
                mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
                if (!isDestroyed() && mProgressDialog != null
                        && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
