/*
 * Shows a thought notification, which can be text, image, audio or video, taken from a local
 * notification history row. It also lets the user pick employees from a server-supplied list and
 * submit a comment about them. onCreate loads the row by the id in the intent, marks it viewed and
 * starts the user-list fetch, and onStart draws the media described by the row's stored JSON. The
 * fetched users list is shared by the multi-select popup and by the submit request: the popup's
 * Submit copies selected IDs into checkedEmployees, and the request sends those IDs with the
 * comment. Each server call runs on its own AsyncTask, and a successful submit reports status "R"
 * and removes the local pending task, reminder and history row.
 */
package com.pelvabex.activity;

import android.app.Dialog;
import android.app.PendingIntent;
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
import android.widget.Toast;

import com.pelvabex.adapter.NominateUserAdapter;
import com.pelvabex.activity.speakup.EmployeeNamesTagAdapter;
import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.model.NotificationHistoryModel;
import com.pelvabex.model.SpeakupNominateDetailsResponse;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.NotificationReminderHelper;
import com.pelvabex.util.UrlRequester;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

/**
 * Uses BaseActivity for the toolbar helpers, the audio and video players, the media folder path
 * and the layout hook in getLayoutResource.
 */
public class Activity_Thought_Emp_Selection extends BaseActivity {

    /**
     * Backs the popup ListView. It is created only when the popup is built, and the popup is built
     * once and then cached.
     */
    private NominateUserAdapter employeeAdapter;
    /**
     * Shows the chosen names as tags in empViewList. It stays null until the first popup Submit
     * that has at least one selection, and each later such Submit replaces it.
     */
    private EmployeeNamesTagAdapter adapter;
    /**
     * Built lazily on the first spinner touch and then reused, so the users' selected flags carry
     * over between openings.
     */
    private Dialog employeeSelectionDialog;
    private DatabaseHelper db;
    private NotificationHistoryModel notificationHistoryModel = null;
    /**
     * Set from the server response, with an extra "Other" entry (ID "-1") inserted at index 0.
     * Each item's isSelected flag is the real selection state that Submit and Cancel read.
     */
    private List<SpeakupNominateDetailsResponse.Users> users;
    private TextView video_play_button,upload_title;
    /**
     * Shared by the fetch and submit tasks, so it holds only the most recently shown loading
     * dialog.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Taken from the history row. It stays null when no row was loaded and is then sent as-is with
     * status updates and the submit.
     */
    private String notificationId = null;
    private Spinner spinnerEmployee;
    private ImageViewDownloadable thoughtImageView,imgPlaceholder;
    /**
     * The history row's message id, or 0 when no row was loaded. It is sent as the thought id on
     * submit.
     */
    private int thoughtId = 0;
    /**
     * Set in setupTheViewFromJson and read later by the play listeners at click time.
     */
    private String folderName = null;
    private String downloadUrl = null;
    private ImageView ic_play_video;
    private FrameLayout video_thumbnail_wrap;
    private NotificationReminderHelper notificationReminderHelper = null;
    private EditText et_comment;
    private RecyclerView empViewList;
    private AppCompatTextView selectedEmp;
    /**
     * Display list for the tag view. It can be cut to five names plus a "+N more" entry, so it
     * need not match checkedEmployees one to one.
     */
    private final List<String> checkedEmployeesNames = new ArrayList<>();
    /**
     * User IDs sent on submit. The popup's Submit rebuilds it from the users' selected flags, and
     * Cancel clears it.
     */
    private final List<String> checkedEmployees = new ArrayList<>();
    /**
     * type comes from the history row; it picks the text-only layout in onCreate and is sent with
     * the submit. message fills upload_title.
     */
    private String title, type,message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notificationReminderHelper = new NotificationReminderHelper(this);

        // With no extras, title stays null.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            title = mBundle.getString("thoughtTitle", "");
        }
        setBackNavigationWithTitle("", getResources().getColor(R.color.text_color_black));
        // The condition reduces to title != null, so any bundle title, even an empty one, is used.
        // "Upload Image" appears only when the intent had no extras. A non-empty history title set
        // below overrides either.
        if ((title != null && !title.equals("")) || title != null) {
            setToolbarTitle(title);
        } else {
            setToolbarTitle("Upload Image");

        }

        selectedEmp = findViewById(R.id.selectedEmp);
        empViewList = findViewById(R.id.empViewList);
        spinnerEmployee = findViewById(R.id.spinnerEmployee);
        ic_play_video =findViewById(R.id.ic_play_video);
        thoughtImageView = findViewById(R.id.upload_imageView);
        imgPlaceholder = findViewById(R.id.image_background);
        video_thumbnail_wrap = findViewById(R.id.video_thumbnail_wrap);
        upload_title = findViewById(R.id.thoughtitle);
        TextView btn_submit = findViewById(R.id.btn_submit);
        et_comment=findViewById(R.id.et_comment);
        // The tag grid uses three columns. Nested scrolling is off so the grid scrolls with its
        // parent.
        video_play_button = findViewById(R.id.video_play_button); GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3,
                GridLayoutManager.VERTICAL, false);
        empViewList.setLayoutManager(gridLayoutManager);
        empViewList.setNestedScrollingEnabled(false);

        Intent intent = getIntent();
        PendingIntent.getBroadcast(this, 0, intent, 0);

        // A missing id or an id of 0 or less leaves notificationHistoryModel null. That turns
        // setupTheViewFromJson into a no-op and skips the viewed update below.
        if (intent.hasExtra("NOTIFICATION_HISTORY_ID_PK")) {
            long id = intent.getLongExtra("NOTIFICATION_HISTORY_ID_PK", 0);
            if (id > 0) {
                try {
                    // db is only assigned here and on a successful submit. The viewed update below
                    // runs only when a row was loaded, which also means db was set here.
                    db = new DatabaseHelper(this);
                    notificationHistoryModel = db.getNotificationHistoryById(id);
                    if (notificationHistoryModel != null) {
                        notificationId = notificationHistoryModel.getNotificationId();
                        if (notificationHistoryModel.getNotificationTitle() != null && notificationHistoryModel.getNotificationTitle().length() > 0) {
                            setToolbarTitle(notificationHistoryModel.getNotificationTitle());
                        }
                        this.thoughtId = notificationHistoryModel.getMessageId();
                        this.type = notificationHistoryModel.getNotificationType();
                        this.message=notificationHistoryModel.getNotificationMessage();
                        // The "thoughttext" type shows the message and hides the video frame.
                        // Other types hide the title here, but setupTheViewFromJson can show it
                        // again for an unmatched content type.
                        if ("thoughttext".equals(this.type)){
                            upload_title.setVisibility(View.VISIBLE);
                            upload_title.setText(message);
                            video_thumbnail_wrap.setVisibility(View.GONE);
                        }else {
                            upload_title.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        try {
            // The fetch is asynchronous. users stays null until the response is handled in the
            // fetch task's onPostExecute.
            getEmployeeSelectionDetails();
            // Touching the spinner opens the multi-select employee dialog instead of the dropdown
            spinnerEmployee.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes the touch, so the spinner's own dropdown never
                    // opens. The spinner stays disabled until the popup's Cancel or Submit enables
                    // it again.
                    setEmployeeSelection();
                    spinnerToggle(false);
                    return true;
                }
            });

            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the comment is checked here, so a submit can carry an empty employee
                    // list.
                    if (!et_comment.getText().toString().trim().isEmpty()){
                        submitEmployeeSelectionDetails();
                    }else
                        Toast.makeText(Activity_Thought_Emp_Selection.this, "Please enter comment.", Toast.LENGTH_SHORT).show();

                }
            });

            // viewedOn is null only the first time the row is opened. The date is then stored
            // locally and status "V" is sent with no comment, and later openings skip this block.
            if (notificationHistoryModel != null && notificationHistoryModel.getViewedOn() == null) {
                Date date = new Date();
                notificationHistoryModel.setViewedOn(date);
                db.updateNotificationHistory(notificationHistoryModel);
                updateNotificationStatus(this.notificationId, "V", null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // After the default back handling, finish() is called and
        // DataUtil.navigateAfterPendingTaskCompleted routes the user onward. Any exception from
        // these calls is only logged.
        super.onBackPressed();
        try {
            finish();
            DataUtil.navigateAfterPendingTaskCompleted(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Runs on every start, including returns from the audio or video player, so the media
            // views are bound again each time.
            setupTheViewFromJson();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * When users is null, the dialog is returned with no content view or listeners. Otherwise it
     * is not cancelable, so only its Cancel and Submit texts close it.
     */
    private Dialog getEmployeePopupDialog() {
        final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
        try {
            if (users != null) {
                dialog.setContentView(R.layout.layout_spinner_popup);
                dialog.setCancelable(false);

                ListView listView = dialog.findViewById(R.id.listView);

                TextInputEditText searchBar = dialog.findViewById(R.id.searchBar);

                TextView title = dialog.findViewById(R.id.textViewTitle);
                title.setText(R.string.emp_selection_popup_title);

                employeeAdapter = new NominateUserAdapter(activity, users);
                // The list allows multiple choices, but Cancel and Submit read each user's
                // isSelected flag rather than the ListView's checked positions.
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
                        // The query is lower-cased with the default locale before filtering, so
                        // typing "Ra" filters with "ra".
                        String text = searchBar.getText().toString().toLowerCase(Locale.getDefault());
                        employeeAdapter.filter(text);
                    }
                });

                TextView textCancel = dialog.findViewById(R.id.textViewCancel);
                textCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel drops the whole selection: it clears both lists, hides the tag
                        // view and unselects every user, so the next opening starts empty.
                        dialog.dismiss();
                        checkedEmployees.clear();
                        checkedEmployeesNames.clear();
                        selectedEmp.setVisibility(View.GONE);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        if (users != null) {
                            for (SpeakupNominateDetailsResponse.Users item : users) {
                                if (item != null) {
                                    if (item.isSelected()) {
                                        item.setSelected(false);
                                        if (checkedEmployeesNames.contains(item.getUSERNAME())) {
                                            checkedEmployeesNames.remove(item.getUSERNAME());
                                        }
                                    }
                                }
                            }
                            // Re-enables the spinner that the touch handler disabled. This only
                            // happens when users is not null.
                            spinnerToggle(true);
                        }

                    }
                });

                TextView textSubmit = dialog.findViewById(R.id.textViewSubmit);
                textSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing the search text fires afterTextChanged with "", which resets
                        // the adapter filter before the dialog is next shown.
                        searchBar.setText("");
                        checkedEmployeesNames.clear();
                        checkedEmployees.clear();
                        if (adapter != null) {
                            selectedEmp.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        }
                        if (users != null) {
                            // Rebuilds both lists from the selected flags in users order, so IDs
                            // and names line up by index before any truncation.
                            for (SpeakupNominateDetailsResponse.Users item : users) {
                                if (item != null) {
                                    if (item.isSelected()) {
                                        checkedEmployees.add(item.getID());
                                        checkedEmployeesNames.add(item.getUSERNAME());
                                    }
                                }
                            }
                            dialog.dismiss();
                            if (checkedEmployeesNames.size() > 0){
                                selectedEmp.setVisibility(View.VISIBLE);
                                int  size = checkedEmployeesNames.size();
                                // Show at most five names, followed by a "+N more" tag
                                if (size > 5){
                                    // With 8 names, the first five are kept, the other three are
                                    // removed and "+3 more" is appended, giving 6 tags.
                                    // checkedEmployees still holds all 8 IDs.
                                    checkedEmployeesNames.subList(5,checkedEmployeesNames.size()).clear();
                                    checkedEmployeesNames.add("+"+(size-5)+" more");
                                }
                                adapter = new EmployeeNamesTagAdapter(getBaseContext(), checkedEmployeesNames);
                                empViewList.setAdapter(adapter);
                            }
                            spinnerToggle(true);
                        }

                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return dialog;
    }

    private void getEmployeeSelectionDetails() {
        try {
            // Posts a JSON body holding only the user id. The response is parsed on the UI thread
            // by setSpeakupNominateDetails.
            String userId = MyApplication.getUserId_2();
            String url = ApiUrls.getUsersUrl();
            String param = JsonRequestBuilder.buildIdOnlyJson(userId);
            new SendToServerTaskGetEmployeeSelectionDetails(this).execute(url, param);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fire-and-forget: the task ignores the server reply. "V" is sent when a row is first viewed,
     * and "R" is sent with the comment after a successful submit.
     */
    private void updateNotificationStatus(final String notificationId, final String status, final String comments) {
        try {
            String url = ApiUrls.getUpdateNotificationUrl();
            String param = JsonRequestBuilder.buildIdTypeAnswerJson(notificationId, status, comments);
            new SendToServerTaskUpdateNotificationStatus(this).execute(url, param);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void submitEmployeeSelectionDetails() {
        try {
            String userId = MyApplication.getUserId_2();
            String url = ApiUrls.getSubmitThoughtEmployeeSelectionUrl();
            // The payload holds the thought id, user id, notification id, raw comment text, type
            // and the selected IDs.
            String param = JsonRequestBuilder.buildThoughtUsersJson(Integer.valueOf(this.thoughtId), userId,this.notificationId,et_comment.getText().toString(),this.type,checkedEmployees);
            new SendToServerTaskSubmitThoughtEmpSelection(this).execute(url, param);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setSpeakupNominateDetails(String json) {
        // A null response returns without any alert, leaving users null.
        if (json == null) {
            return;
        }
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            SpeakupNominateDetailsResponse speakupNominateDetailsResponse = objectMapper.readValue(json, SpeakupNominateDetailsResponse.class);
            // A null RESULT throws inside the try and is only logged, with no alert shown.
            if (speakupNominateDetailsResponse.getRESULT().equals("SUCCESS")) {
                List choices = speakupNominateDetailsResponse.getCHOICES();
                users = speakupNominateDetailsResponse.getUSERS();
                ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.simple_spinner_dropdown_item_custom, choices);
                adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
                if (users != null && users.size() > 0) {
                    // The spinner gets its own list, with a placeholder entry (empty ID) first and
                    // then the server users, so the closed spinner shows the placeholder text.
                    List<SpeakupNominateDetailsResponse.Users> mCustomList = new ArrayList<>();
                    SpeakupNominateDetailsResponse.Users noneUser = new SpeakupNominateDetailsResponse.Users();
                    noneUser.setID("");
                    noneUser.setUSERNAME("Enter employee name\u2026");
                    mCustomList.addAll(users);
                    mCustomList.add(0, noneUser);

                    SpeakupNominateDetailsResponse.Users other = new SpeakupNominateDetailsResponse.Users();
                    other.setID("-1");
                    other.setUSERNAME("Other");
                    other.setEMAIL("");

                    // "Other" is added to users after mCustomList was copied, so only the popup
                    // shows it. For example, 3 server users give 4 spinner entries (placeholder
                    // plus 3) and 4 popup entries (Other plus 3).
                    users.add(0, other);
                    ArrayAdapter<SpeakupNominateDetailsResponse.Users> empAdapter = new ArrayAdapter<>(this,
                            R.layout.simple_spinner_dropdown_item_custom, mCustomList);
                    spinnerEmployee.setAdapter(empAdapter);
                }
            } else {
                // The empty dismiss handler leaves the screen open with no users loaded.
                AlertUtility.showDialog(this, "Get Employee details Failed", null, R.drawable.ic_info, new DismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void spinnerToggle(boolean isEnabled) {
        try {
            // Enabled and clickable are set together.
            spinnerEmployee.setEnabled(isEnabled);
            spinnerEmployee.setClickable(isEnabled);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setEmployeeSelection() {
        try {
            if (employeeSelectionDialog == null) {
                employeeSelectionDialog = getEmployeePopupDialog();
            }
            // Only the display names are cleared here. checkedEmployees keeps its IDs until the
            // popup's Submit or Cancel rebuilds or clears it.
            checkedEmployeesNames.clear();
            employeeSelectionDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setupTheViewFromJson() {
        if (notificationHistoryModel == null) {
            return;
        }
        // A null or malformed JSON, or a missing DOWNLOADURL or CONTENTTYPE key, throws. The
        // exception is only logged, leaving the views as laid out.
        String json = notificationHistoryModel.getNotificationJson();
        try {
            JSONObject jsonObject = new JSONObject(json);
            this.downloadUrl = jsonObject.getString("DOWNLOADURL");
            String contentType = jsonObject.getString("CONTENTTYPE");
            // An empty URL hides the image view and skips every content-type branch.
            if (!this.downloadUrl.isEmpty()) {
                this.folderName = BaseActivity.localNotificationsMediaDirPath;
                // "I" loads the image from the URL into the notifications media folder. "A" shows
                // an audio button, "V" shows a video thumbnail, and any other value shows the
                // message text.
                if ("I".equals(contentType)) {
                    this.thoughtImageView.setImageForDisplay(this.downloadUrl, this.folderName);
                    this.thoughtImageView.setVisibility(View.VISIBLE);
                } else if ("A".equals(contentType)) {
                    video_play_button.setVisibility(View.VISIBLE);
                    video_play_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startAudioPlayer(downloadUrl, folderName);
                        }
                    });
                } else if ("V".equals(contentType)) {
                    String fileName = DataUtil.getFileNameFromUrl(downloadUrl);
                    // The thumbnail comes from the locally stored copy at folderName plus the
                    // URL's file name. If createVideoThumbNail returns null, the placeholder
                    // background is left unchanged.
                    Bitmap bitmap = DataUtil.createVideoThumbNail(folderName + File.separator + fileName, this);
                    video_thumbnail_wrap.setVisibility(View.VISIBLE);
                    if (bitmap != null) {
                        BitmapDrawable background = new BitmapDrawable(bitmap);
                        imgPlaceholder.setBackgroundDrawable(background);
                    }

                    ic_play_video.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startVideoView(downloadUrl, folderName);
                        }
                    });
                }else{
                    upload_title.setText(message);
                    upload_title.setVisibility(View.VISIBLE);
                }


            } else {
                this.thoughtImageView.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any loading dialog still showing as the activity is destroyed.
        if (this.mProgressDialog != null) {
            this.mProgressDialog.dismiss();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_thought_emp_selection;
    }

    /**
     * Sends a status update with the three-argument UrlRequester.post. onPostExecute does nothing
     * with the reply.
     */
    class SendToServerTaskUpdateNotificationStatus extends AsyncTask<String, String, String> {
        private Context mContext;

        SendToServerTaskUpdateNotificationStatus(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // params follow the execute(url, param) order: URL first, then the JSON body.
            String urlName = params[0];
            String param1 = params[1];
            return UrlRequester.post(mContext, urlName, param1);
        }

        @Override
        protected void onPostExecute(String jsonResult) {
            super.onPostExecute(jsonResult);

        }
    }

    class SendToServerTaskGetEmployeeSelectionDetails extends AsyncTask<String, String, String> {
        private Context mContext;

        private SendToServerTaskGetEmployeeSelectionDetails(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the request. The dialog is stored in the shared
            // mProgressDialog field.
            mProgressDialog = ProgressDialog.show(mContext, "",
                    "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            String urlName = params[0];
            String param1 = params[1];
            return UrlRequester.post(mContext, urlName, param1, false);
        }

        @Override
        protected void onPostExecute(String jsonResult) {
            super.onPostExecute(jsonResult);
            // Dismisses only if the dialog is still showing. onDestroy may already have dismissed
            // it.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            try {
                // Runs on the UI thread, so it can bind the spinner adapter directly.
                setSpeakupNominateDetails(jsonResult);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    class SendToServerTaskSubmitThoughtEmpSelection extends AsyncTask<String, String, String> {
        private Context mContext;

        private SendToServerTaskSubmitThoughtEmpSelection(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces the shared mProgressDialog with this submit's loading dialog.
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {

            String urlName = params[0];
            String param1 = params[1];
            // The reply is returned as-is, including null, for onPostExecute to parse.
            String jsonResult = UrlRequester.post(mContext, urlName, param1, false);

            return jsonResult;
        }

        @Override
        protected void onPostExecute(String jsonResult) {
            super.onPostExecute(jsonResult);
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            try {
                JSONObject jsonObject = new JSONObject(jsonResult);
                // optString gives "" for a missing RESULT, so that counts as failure. A null or
                // non-JSON response throws and shows a failure alert.
                if (jsonObject.optString("RESULT").equalsIgnoreCase("SUCCESS")) {
                    // The comment text is read again here, after the request, for the "R" status
                    // update.
                    updateNotificationStatus(notificationId, "R", et_comment.getText().toString());
                    // A fresh helper is created because db is null when no history row was loaded
                    // in onCreate.
                    db = new DatabaseHelper(Activity_Thought_Emp_Selection.this);
                    // On success, the pending task, the scheduled reminder and any loaded history
                    // row are all removed locally. respondedOn is written just before the row is
                    // deleted.
                    if (notificationHistoryModel != null) {
                        db.deletePendingTasksByUserAndModule(notificationHistoryModel.getNotificationId(), "ThoughtSelection");
                        notificationHistoryModel.setRespondedOn(new Date());
                        notificationReminderHelper.cancelPushNotificationReminderByNotificationId_PK(notificationHistoryModel.getId());
                        db.updateNotificationHistory(notificationHistoryModel);
                        db.deleteNotificationHistoryById(notificationHistoryModel.getId());
                    }
                    // On dismissing the success alert, the activity closes and the user is
                    // redirected onward.
                    AlertUtility.showDialog(Activity_Thought_Emp_Selection.this, jsonObject.optString("MESSAGE"), null, R.drawable.ic_success, new DismissListener() {
                        @Override
                        public void onDismiss() {
                            finish();
                            DataUtil.afterPushRedirectToLearnInteraction(Activity_Thought_Emp_Selection.this);
                        }
                    });
                } else {
                    // The server's failure message is shown and the screen stays open, so the
                    // comment and selection remain for a retry.
                    AlertUtility.showDialog(Activity_Thought_Emp_Selection.this, jsonObject.optString("MESSAGE"), null, R.drawable.ic_negative, new DismissListener() {
                        @Override
                        public void onDismiss() {
                        }
                    });
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                AlertUtility.showDialog(Activity_Thought_Emp_Selection.this, "Comment could not be submitted. Please try again.", null, R.drawable.ic_negative, new DismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
            }

        }
    }
}
