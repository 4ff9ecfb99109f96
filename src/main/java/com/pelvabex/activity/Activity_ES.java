/*
 * Shows an interactive course exercise (text, optional image, video thumbnail and audio button)
 * and lets the user pick colleagues and post a comment with them to the server. onStart reads the
 * exercise model from the intent and starts an AsyncTask that fetches the user list. Its result
 * fills the spinner and the users list behind a multi-select search dialog. Touching the spinner
 * opens that dialog, and its submit button copies the selected users' IDs into checkedEmployees
 * and shows up to five name tags. The screen's submit button posts the exercise fields, the
 * comment and those IDs, and on SUCCESS the exercise is marked visited and the screen closes.
 */
package com.pelvabex.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvabex.adapter.NominateUserAdapter;
import com.pelvabex.activity.speakup.EmployeeNamesTagAdapter;
import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.database.PreferenceHelper;
import com.pelvabex.fragment.FragmentCourseLearnCommon;
import com.pelvabex.model.ConflictStrategy;
import com.pelvabex.model.CourseLearnInteractiveExerciseModel;
import com.pelvabex.model.EmployeeDetails;
import com.pelvabex.model.NotificationHistoryModel;
import com.pelvabex.model.SpeakupNominateDetailsResponse;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.NotificationReminderHelper;
import com.pelvabex.util.UrlRequester;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

public class Activity_ES extends BaseActivity {
    String fileName;
    Bitmap bitmap;
    String message;
    String answer;
    String type;
    Context context;
    long notificationID_PK = 0;
    NotificationHistoryModel notificationHistoryModel = null;
    DatabaseHelper db;
    String notificationId = null;
    String downloadUrl = null;
    NotificationReminderHelper notificationReminderHelper = null;
    private EditText et_comment;
    private String contectDesc;
    private String title;
    private String courseName;
    private String moduleName;
    private String contentType;
    private String contentId;
    private String contentTitle;
    private int pageNumber;
    private Spinner spinnerEmployee;
    private AppCompatTextView selectedEmp;
    private EmployeeNamesTagAdapter adapter;
    private Dialog employeeSelectionDialog;
    private NominateUserAdapter employeeAdapter;
    /**
     * Names shown as tags under the spinner; after the dialog's submit it may be cut to five names
     * plus a "+N more" entry, so it can differ in size from checkedEmployees.
     */
    private final List<String> checkedEmployeesNames = new ArrayList<>();
    /**
     * IDs of every user selected in the dialog, sent as-is by submitEmployeeSelectionDetails;
     * filled only by the dialog's submit button and emptied by its cancel button.
     */
    private final List<String> checkedEmployees = new ArrayList<>();
    /**
     * Replaced on each successful fetch; the same list instance backs the dialog's
     * NominateUserAdapter and carries each user's selected flag.
     */
    private List<SpeakupNominateDetailsResponse.Users> users;
    private ConnectionDetector network;
    /**
     * Shared by both AsyncTasks and onDestroy; each task's onPreExecute overwrites it, so only the
     * most recently shown progress dialog can be dismissed through it.
     */
    private ProgressDialog mProgressDialog;
    private RecyclerView empViewList;
    private String audio;
    private String video;
    private EmployeeDetails user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            title = extras.getString("thoughtTitle", "Upload Image");
        }
        setToolbarTitle(title);
        selectedEmp = (AppCompatTextView) findViewById(R.id.selectedEmp);
        empViewList = (RecyclerView) findViewById(R.id.empViewList);
        spinnerEmployee = (Spinner) findViewById(R.id.spinnerEmployee);
        // Three columns, so the selected-name tags wrap in rows of three; nested scrolling is
        // turned off so the grid scrolls with its parent.
        GridLayoutManager gridLayoutManager =
                new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        empViewList.setLayoutManager(gridLayoutManager);
        empViewList.setNestedScrollingEnabled(false);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_es;
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            final ImageView playVideoIcon = (ImageView) findViewById(R.id.ic_play_video);
            final ImageViewDownloadable uploadImageView = (ImageViewDownloadable) findViewById(R.id.upload_imageView);
            ImageViewDownloadable videoBackground = (ImageViewDownloadable) findViewById(R.id.img_video_background);
            FrameLayout videoThumbnailWrap = (FrameLayout) findViewById(R.id.video_thumbnail_wrap);
            TextView thoughtTitle = (TextView) findViewById(R.id.thoughtitle);
            TextView submit_button = (TextView) findViewById(R.id.btn_submit);
            et_comment = (EditText) findViewById(R.id.et_comment);

            final TextView videoPlayButton = (TextView) findViewById(R.id.video_play_button);

            // Without this extra every course field stays null (pageNumber 0), and the toolbar
            // title and description below are set to null.
            if (getIntent().hasExtra("contentLearnInteractiveExercise")) {
                CourseLearnInteractiveExerciseModel model = getIntent().getParcelableExtra("contentLearnInteractiveExercise");
                if (model != null) {
                    courseName = model.getCourseName();
                    moduleName = model.getModuleName();
                    pageNumber = model.getPageNumber();
                    contentType = model.getContentType();
                    contentId = model.getContentId();

                    ConflictStrategy conflictStrategy = model.getConflictStrategy();
                    contentTitle = conflictStrategy.getQuestion();
                    contectDesc = conflictStrategy.getContentDesc();
                    String imageString = conflictStrategy.getImage();

                    video = conflictStrategy.getVideo();
                    audio = conflictStrategy.getAudio();

                    // Each media view is shown only when its field in the conflict strategy is
                    // non-null and hidden otherwise.
                    if (imageString != null) {
                        uploadImageView.setVisibility(View.VISIBLE);
                        DataUtil.setImageForCourseLearnInteractions(this, uploadImageView, imageString);
                    } else {
                        uploadImageView.setVisibility(View.GONE);
                    }

                    if (video != null) {
                        videoThumbnailWrap.setVisibility(View.VISIBLE);
                        // The thumbnail is made from a file in the local video directory, named
                        // from the URL, while the play icon passes the remote URL to the video
                        // dialog.
                        String fileName = DataUtil.getFileNameFromUrl(DataUtil.getFileNameFromUrl(video));
                        String path = localVideoDirPath + File.separator + fileName;
                        Bitmap thumb = DataUtil.createVideoThumbNail(path, this);
                        videoBackground.setBackgroundDrawable(new BitmapDrawable(thumb));
                        playVideoIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DataUtil.showVideoDialog(Activity_ES.this, video);
                            }
                        });
                    } else {
                        videoThumbnailWrap.setVisibility(View.GONE);
                    }

                    // Despite its name, this button starts the audio player for the exercise's
                    // audio file.
                    if (audio != null) {
                        videoPlayButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startAudioPlayer(audio, localAudioDirPath);
                            }
                        });
                        videoPlayButton.setVisibility(View.VISIBLE);
                    } else {
                        videoPlayButton.setVisibility(View.GONE);
                    }
                }
            }

            setToolbarTitle(contentTitle);
            thoughtTitle.setText(contectDesc);

            // Each start fetches the user list again; the result goes through
            // SendToServerTaskGetEmployeeSelectionDetails to setSpeakupNominateDetails.
            getEmployeeSelectionDetails();

            spinnerEmployee.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Activity_ES.this.setEmployeeSelection();
                    spinnerToggle(false);
                    // Consuming the event keeps the spinner's own dropdown from opening, so
                    // choices are made only in the dialog.
                    return true;
                }
            });

            if (network == null) {
                network = new ConnectionDetector(Activity_ES.this);
            }

            submit_button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    submitEmployeeSelectionDetails();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the multi-select dialog over the current users list. It is not cancelable, so only
     * its cancel or submit button closes it, and both re-enable the spinner.
     */
    private Dialog getEmployeePopupDialog() {
        final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
        dialog.setContentView(R.layout.layout_spinner_popup);
        dialog.setCancelable(false);
        ListView listView = (ListView) dialog.findViewById(R.id.listView);
        final TextInputEditText searchBar = (TextInputEditText) dialog.findViewById(R.id.searchBar);
        TextView title = (TextView) dialog.findViewById(R.id.textViewTitle);
        title.setText(R.string.emp_selection_popup_title);
        // The adapter is given the users list itself, so the selected flags it holds are the ones
        // the submit button reads below.
        employeeAdapter = new NominateUserAdapter(activity, users);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(employeeAdapter);
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The query is lowercased with the default locale before being passed to the
                // adapter's filter on every edit.
                String text = searchBar.getText().toString().toLowerCase(Locale.getDefault());
                employeeAdapter.filter(text);
            }
        });

        TextView cancel = (TextView) dialog.findViewById(R.id.textViewCancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Cancel drops every selection: both lists are emptied, the tag grid is refreshed
                // over the now empty names list and every user's selected flag is cleared.
                checkedEmployees.clear();
                checkedEmployeesNames.clear();
                selectedEmp.setVisibility(View.GONE);
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                if (users != null && users.size() > 0) {
                    for (SpeakupNominateDetailsResponse.Users user : users) {
                        if (user.isSelected()) {
                            user.setSelected(false);
                            if (checkedEmployeesNames.contains(user.getUSERNAME())) {
                                checkedEmployeesNames.remove(user.getUSERNAME());
                            }
                        }
                    }
                }
                spinnerToggle(true);
            }
        });

        TextView submit = (TextView) dialog.findViewById(R.id.textViewSubmit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the search text fires the watcher above with an empty query before the
                // selections are read.
                searchBar.setText("");
                checkedEmployeesNames.clear();
                checkedEmployees.clear();
                if (adapter != null) {
                    selectedEmp.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }
                // Both lists are rebuilt from the users' selected flags. The "Other" entry added
                // in setSpeakupNominateDetails is in this list, so choosing it adds ID "-1".
                if (users != null && users.size() > 0) {
                    for (SpeakupNominateDetailsResponse.Users user : users) {
                        if (user.isSelected()) {
                            checkedEmployees.add(user.getID());
                            checkedEmployeesNames.add(user.getUSERNAME());
                        }
                    }
                }
                dialog.dismiss();

                if (checkedEmployeesNames.size() > 0) {
                    selectedEmp.setVisibility(View.VISIBLE);

                    int size = checkedEmployeesNames.size();
                    // Only the displayed names are cut. With 8 selected users, names 6 to 8 are
                    // removed and "+3 more" is appended, giving 6 tags, while checkedEmployees
                    // keeps all 8 IDs.
                    if (size > 5) {
                        checkedEmployeesNames.subList(5, checkedEmployeesNames.size()).clear();
                        checkedEmployeesNames.add("+" + (size - 5) + " more");
                    }
                    // A new tag adapter is set each time; the cancel button refreshes this adapter
                    // rather than replacing it.
                    adapter = new EmployeeNamesTagAdapter(Activity_ES.this, checkedEmployeesNames);
                    empViewList.setAdapter(adapter);
                }
                spinnerToggle(true);
            }
        });
        return dialog;
    }

    /**
     * Sends only the current user's ID to the users endpoint; the reply is parsed on the main
     * thread in setSpeakupNominateDetails.
     */
    private void getEmployeeSelectionDetails() {
        String employeeId = MyApplication.getUserId_2();
        String requestUrl = ApiUrls.getUsersUrl();
        String requestData = JsonRequestBuilder.buildIdOnlyJson(employeeId);
        new SendToServerTaskGetEmployeeSelectionDetails(Activity_ES.this).execute(requestUrl, requestData);
    }

    /**
     * Posts the exercise fields from onStart, the comment text and the selected IDs; the reply is
     * handled by setSubmitEmployeeSelection.
     */
    private void submitEmployeeSelectionDetails() {
        String employeeId = MyApplication.getUserId_2();
        String requestUrl = ApiUrls.getSubmitContentEmployeeSelectionUrl();
        String requestData = JsonRequestBuilder.buildContentUsersJson(employeeId,
                courseName, contentType, moduleName, pageNumber, et_comment.getText().toString(), contentId, checkedEmployees);
        new SendToServerTaskSubmitThoughtEmpSelection(Activity_ES.this).execute(requestUrl, requestData);
    }

    /**
     * Parses the user-list reply with Jackson. A null reply, such as a failed request, falls back
     * to the "es_details" preference and stops if that is empty.
     */
    private void setSpeakupNominateDetails(String response) {
        if (response == null) {
            response = new PreferenceHelper(Activity_ES.this).getString("es_details");
            if (response.isEmpty()) {
                return;
            }
        }
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            SpeakupNominateDetailsResponse speakupNominateDetailsResponse =
                    objectMapper.readValue(response, SpeakupNominateDetailsResponse.class);
            // Any RESULT other than "SUCCESS" shows an alert and leaves the users list, spinner
            // and dialog unchanged.
            if (speakupNominateDetailsResponse.getRESULT().equals("SUCCESS")) {
                List<SpeakupNominateDetailsResponse.Choice> choicesList = speakupNominateDetailsResponse.getCHOICES();
                this.users = speakupNominateDetailsResponse.getUSERS();
                // Dropping the old dialog makes setEmployeeSelection build a new one over the new
                // users list on the next touch.
                if (employeeSelectionDialog != null) {
                    employeeSelectionDialog.dismiss();
                    employeeSelectionDialog = null;
                    spinnerToggle(true);
                }
                ArrayAdapter<SpeakupNominateDetailsResponse.Choice> choiceItem =
                        new ArrayAdapter<>(this, R.layout.simple_spinner_dropdown_item_custom, choicesList);
                choiceItem.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
                // Two lists are kept here. The spinner gets a copy with a placeholder at index 0,
                // while the dialog's list gets an "Other" entry at index 0; the copy is taken
                // first, so "Other" never appears in the spinner.
                if (this.users != null && users.size() > 0) {
                    final List<SpeakupNominateDetailsResponse.Users> userList = new ArrayList<>();
                    // The placeholder has an empty ID and is only the spinner's first shown item.
                    SpeakupNominateDetailsResponse.Users value = new SpeakupNominateDetailsResponse.Users();
                    value.setID("");
                    value.setUSERNAME("Enter employee name…");
                    userList.addAll(this.users);
                    userList.add(0, value);

                    SpeakupNominateDetailsResponse.Users others = new SpeakupNominateDetailsResponse.Users();
                    others.setID("-1");
                    others.setUSERNAME("Other");
                    others.setEMAIL("");
                    // This adds to the list parsed just above, so each successful fetch yields
                    // exactly one "Other" entry.
                    this.users.add(0, others);

                    ArrayAdapter<SpeakupNominateDetailsResponse.Users> adapter =
                            new ArrayAdapter<>(this, R.layout.simple_spinner_dropdown_item_custom, userList);

                    spinnerEmployee.setAdapter(adapter);
                }
            } else {
                AlertUtility.showDialog(this, "Get Employee details Failed", null, R.drawable.ic_info, new DismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Enabled and clickable are switched together; the spinner is off while the dialog is open and
     * back on after cancel, submit or a new user list.
     */
    private void spinnerToggle(boolean b) {
        spinnerEmployee.setEnabled(b);
        spinnerEmployee.setClickable(b);
    }

    /**
     * The dialog is created on first use and reused until a new user list arrives. Users' selected flags
     * therefore carry over between openings.
     */
    private void setEmployeeSelection() {
        if (employeeSelectionDialog == null) {
            employeeSelectionDialog = getEmployeePopupDialog();
        }
        // Only the display names are cleared before showing; the IDs from the last submit stay
        // until the dialog's submit or cancel rebuilds them.
        checkedEmployeesNames.clear();
        employeeSelectionDialog.show();
    }

    private void setSubmitEmployeeSelection(String response) {
        // The course host's pager is moved to the learn index before the reply is checked, so this
        // happens on failure or a null reply too. The demo host takes priority when both exist.
        if (ActivityDemoCourse.getInstance() != null) {
            ActivityDemoCourse.getInstance().changeIndexOfViewPager(FragmentCourseLearnCommon.getLearnIndex());
        } else if (Activity_CourseLearn.getInstance() != null) {
            Activity_CourseLearn.getInstance().changeIndexOfViewPager(FragmentCourseLearnCommon.getLearnIndex());
        }
        // A null reply from a failed request shows nothing and keeps the screen open.
        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // On SUCCESS the exercise is recorded as visited for this course, module, page and
                // content type, and the screen closes with a slide animation; otherwise the
                // server's MESSAGE is shown.
                if (jsonObject.getString("RESULT").equals("SUCCESS")) {
                    DataUtil.setCourseLearnInteractiveExerciseVisited(
                            this, courseName, moduleName, pageNumber, contentType, true);
                    finish();
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                } else {
                    AlertUtility.showDialog(this, jsonObject.getString("MESSAGE"), null, R.drawable.ic_negative, new DismissListener() {
                        @Override
                        public void onDismiss() {
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Leaving by back also closes the course-learn host and brings ActivityLearn forward with
     * CLEAR_TOP, so the user returns to the learn screen rather than to the course pager.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            finish();

            // These checks are independent, so when both hosts exist the demo host shows its
            // methodology and the course-learn host is finished.
            if (ActivityDemoCourse.getInstance() != null) {
                ActivityDemoCourse.getInstance().showSeekMethodology();
            }
            if (Activity_CourseLearn.getInstance() != null) {
                Activity_CourseLearn.getInstance().finish();
            }
            Intent i = new Intent(this.getApplicationContext(), ActivityLearn.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismissing a still-showing progress dialog here keeps its window from outliving the activity
     * when the screen closes during a request.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An inner class, so it reads and writes the activity's fields directly. It shows a progress
     * dialog, posts the request off the main thread and hands the raw reply, possibly null, to
     * setSpeakupNominateDetails.
     */
    class SendToServerTaskGetEmployeeSelectionDetails extends AsyncTask<String, String, String> {
        private Context mContext;

        SendToServerTaskGetEmployeeSelectionDetails(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //Starts animation
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            String link = params[0];
            String data = params[1];
            return UrlRequester.post(mContext, link, data, false);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // isDestroyed guards against dismissing a dialog of a destroyed activity; parsing
                // still runs and any exception from it is only printed.
                if (!Activity_ES.this.isDestroyed() && mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                setSpeakupNominateDetails(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow as the fetch task but for the submit request; the reply is handled before the
     * progress dialog is dismissed, so it is dismissed even after a success has called finish.
     */
    class SendToServerTaskSubmitThoughtEmpSelection extends AsyncTask<String, String, String> {
        private Context mContext;

        SendToServerTaskSubmitThoughtEmpSelection(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            //Starts animation
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            String link = params[0];
            String data = params[1];
            return UrlRequester.post(mContext, link, data, false);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // This may finish the activity; the dismissal that follows and the one in onDestroy
            // both guard on isShowing.
            setSubmitEmployeeSelection(result);
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }
}
