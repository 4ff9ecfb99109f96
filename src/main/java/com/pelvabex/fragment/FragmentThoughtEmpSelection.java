/*
 * Shows a notification's thought content and lets the user write a comment, pick employees from a
 * searchable multi-select popup, and send both to the server. When the view is created, it can
 * load a notification history record from the local database, using a primary key passed in the
 * arguments. It then shows that record's text or media, starts an employee fetch, and marks the
 * record viewed on first open. The fetched user list is shared between the spinner, whose touch
 * only opens the popup, and the popup, whose Submit copies checked users into selectedIds and the
 * display list selectedUsernames. A successful submission logs the action and removes the local
 * record, its pending tasks and its reminder.
 */
package com.pelvabex.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.adapter.NominateUserAdapter;
import com.pelvabex.activity.BaseActivity;
import com.pelvabex.activity.ImageViewDownloadable;
import com.pelvabex.activity.MyApplication;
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
import com.leuwint.seek.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

public class FragmentThoughtEmpSelection extends BaseFragment {

    private TextView thoughtTitleView;
    private FrameLayout videoThumbnailWrap;
    private ImageView playVideoIcon;
    private TextView videoPlayButton;
    private EditText commentInput;
    private ImageViewDownloadable videoPostImage;
    private ImageViewDownloadable uploadImageView;
    private LinearLayout employeeSectionLayout;
    private Spinner employeeSpinner;
    private Dialog employeePopup;
    private NominateUserAdapter employeeFilterAdapter;
    private EmployeeNamesTagAdapter selectedNamesAdapter;
    private AppCompatTextView selectedEmployeeText;
    private RecyclerView selectedEmployeeList;
    /**
     * Users returned by the employee request; null until that request succeeds. The popup adapter
     * is built over this same list, so checked state set in the popup lives on these objects.
     */
    private List<SpeakupNominateDetailsResponse.Users> employees;

    /**
     * Assigned only when a history record is looked up, so it is non-null whenever
     * notificationHistory is non-null.
     */
    private DatabaseHelper notificationDb;
    private NotificationHistoryModel notificationHistory = null;
    private String notificationId = null;
    /**
     * Stays 0, and notificationId stays null, when no history record was loaded; submitThought
     * sends these values as they are.
     */
    private int messageId = 0;
    private String notificationType;
    private String notificationMessage;
    private String mediaDirPath = null;
    private String downloadUrl = null;
    private NotificationReminderHelper reminderHelper = null;

    /**
     * Names shown as tags under the spinner. After a popup Submit this list may be cut to five
     * names plus a "+N more" entry, so it is for display only.
     */
    private final List<String> selectedUsernames = new ArrayList<>();
    /**
     * IDs of every checked user, never truncated; this is the list sent with the comment.
     */
    private final List<String> selectedIds = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_thought_emp_selection, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        employeeSectionLayout = view.findViewById(R.id.llEmpSec);
        reminderHelper = new NotificationReminderHelper(getActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.getString("thoughtTitle", "");
        }
        selectedEmployeeText = view.findViewById(R.id.selectedEmp);
        selectedEmployeeList = view.findViewById(R.id.empViewList);
        employeeSpinner = view.findViewById(R.id.spinnerEmployee);
        playVideoIcon = view.findViewById(R.id.ic_play_video);
        uploadImageView = view.findViewById(R.id.upload_imageView);
        videoThumbnailWrap = view.findViewById(R.id.video_thumbnail_wrap);
        thoughtTitleView = view.findViewById(R.id.thoughtitle);
        TextView submitButton = view.findViewById(R.id.btn_submit);
        commentInput = view.findViewById(R.id.et_comment);
        videoPlayButton = view.findViewById(R.id.video_play_button);
        videoPostImage = view.findViewById(R.id.buttonVideo_post);

        // Selected-name tags are laid out three per row; nested scrolling is off so the list
        // scrolls with its parent.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        selectedEmployeeList.setLayoutManager(layoutManager);
        selectedEmployeeList.setNestedScrollingEnabled(false);

        // A missing key or a value of 0 or less skips the database lookup, leaving all
        // notification fields at their defaults.
        if (bundle != null && bundle.containsKey("NOTIFICATION_HISTORY_ID_PK")) {
            long notificationHistoryId = bundle.getLong("NOTIFICATION_HISTORY_ID_PK", 0);
            if (notificationHistoryId > 0) {
                // Any failure while reading or displaying the record is caught here, so the rest
                // of setup, including the employee fetch and the listeners, still runs.
                try {
                    notificationDb = new DatabaseHelper(getActivity());
                    notificationHistory = notificationDb.getNotificationHistoryById(notificationHistoryId);
                    if (notificationHistory != null) {
                        notificationId = notificationHistory.getNotificationId();
                        messageId = notificationHistory.getMessageId();
                        notificationType = notificationHistory.getNotificationType();
                        notificationMessage = notificationHistory.getNotificationMessage();

                        // For plain-text thoughts the message goes into the title view and the
                        // video area is hidden. displayNotificationMedia may still change these
                        // views based on the record's JSON.
                        if ("thoughttext".equals(notificationType)) {
                            thoughtTitleView.setVisibility(View.VISIBLE);
                            thoughtTitleView.setText(notificationMessage);
                            videoThumbnailWrap.setVisibility(View.GONE);
                        } else {
                            thoughtTitleView.setVisibility(View.GONE);
                        }

                        displayNotificationMedia();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The request runs asynchronously; the spinner and popup have no data until
        // handleEmployeesResponse runs on the UI thread.
        loadEmployees();

        // Returning true consumes the touch, so the spinner's own dropdown never opens. The
        // spinner is disabled until the popup's Cancel or Submit enables it again.
        employeeSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                showEmployeePopup();
                setSpinnerEnabled(false);
                return true;
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed text must be non-empty, but submitThought sends the untrimmed text.
                if (!commentInput.getText().toString().trim().isEmpty()) {
                    submitThought();
                } else {
                    Toast.makeText(getActivity(), "Please enter comment.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // viewedOn is set only when it is still null, so the "V" action is logged on the first
        // open of a record and not on later opens.
        if (notificationHistory != null && notificationHistory.getViewedOn() == null) {
            notificationHistory.setViewedOn(new Date());
            notificationDb.updateNotificationHistory(notificationHistory);
            logNotificationAction(notificationId, "V", null);
        }
    }

    /**
     * Builds the multi-select dialog once per fragment, over the current employees list. It
     * returns null when there is no activity, the list is null or empty, or construction throws.
     */
    private Dialog buildEmployeePopup() {
        try {
            if (getActivity() != null && employees != null && employees.size() > 0) {
                final Dialog dialog = new Dialog(getActivity(), R.style.FullHeightDialog);
                dialog.setContentView(R.layout.layout_spinner_popup);
                // The dialog cannot be dismissed by back or an outside tap; only Cancel or Submit
                // close it, and both re-enable the spinner.
                dialog.setCancelable(false);
                ListView listView = dialog.findViewById(R.id.listView);
                final TextInputEditText searchBar = dialog.findViewById(R.id.searchBar);
                TextView titleText = dialog.findViewById(R.id.textViewTitle);
                titleText.setText(R.string.emp_selection_popup_title);

                employeeFilterAdapter = new NominateUserAdapter(getActivity(), employees);
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                listView.setAdapter(employeeFilterAdapter);

                searchBar.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    // The filter runs on the whole lower-cased search text after every edit, using
                    // the device's default locale.
                    @Override
                    public void afterTextChanged(Editable editable) {
                        String text = searchBar.getText().toString().toLowerCase(Locale.getDefault());
                        employeeFilterAdapter.filter(text);
                    }
                });

                TextView cancelButton = dialog.findViewById(R.id.textViewCancel);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel discards the current selection: both lists are emptied, the tag
                        // view is refreshed, and every user's checked flag is reset. The next
                        // opening therefore starts with nothing checked.
                        dialog.dismiss();
                        if (selectedIds != null) {
                            selectedIds.clear();
                        }
                        if (selectedUsernames != null) {
                            selectedUsernames.clear();
                            selectedEmployeeText.setVisibility(View.GONE);
                        }
                        if (selectedNamesAdapter != null) {
                            selectedNamesAdapter.notifyDataSetChanged();
                        }

                        for (SpeakupNominateDetailsResponse.Users user : employees) {
                            if (user.isSelected()) {
                                user.setSelected(false);
                                if (selectedUsernames != null && selectedUsernames.contains(user.getUSERNAME())) {
                                    selectedUsernames.remove(user.getUSERNAME());
                                }
                            }
                        }
                        setSpinnerEnabled(true);
                    }
                });
                TextView submitButton = dialog.findViewById(R.id.textViewSubmit);
                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing the search text before reading selections lets the filter
                        // reset. Checked state is read from the user objects, not from the visible
                        // rows, so users hidden by a search are still counted.
                        searchBar.setText("");
                        selectedUsernames.clear();
                        selectedIds.clear();
                        if (selectedNamesAdapter != null) {
                            selectedEmployeeText.setVisibility(View.GONE);
                            employeeSectionLayout.setVisibility(View.GONE);
                            selectedNamesAdapter.notifyDataSetChanged();
                        }

                        // Rebuilds both lists from scratch in list order, so IDs and names line up
                        // index by index before any truncation.
                        for (SpeakupNominateDetailsResponse.Users user : employees) {
                            if (user.isSelected()) {
                                selectedIds.add(user.getID());
                                selectedUsernames.add(user.getUSERNAME());
                            }
                        }
                        dialog.dismiss();
                        // With no checked users the tag area stays hidden. Otherwise a new tag
                        // adapter is set over the display list.
                        if (selectedUsernames.size() > 0) {
                            selectedEmployeeText.setVisibility(View.VISIBLE);
                            employeeSectionLayout.setVisibility(View.VISIBLE);
                            int totalCount = selectedUsernames.size();
                            // For example, 8 checked users keep the first 5 names and add "+3
                            // more", giving 6 tags, while selectedIds still holds all 8 IDs.
                            if (totalCount > 5) {
                                int overflowCount = totalCount - 5;
                                selectedUsernames.subList(5, selectedUsernames.size()).clear();
                                selectedUsernames.add("+" + overflowCount + " more");
                            }
                            selectedNamesAdapter = new EmployeeNamesTagAdapter(getActivity(), selectedUsernames);
                            selectedEmployeeList.setAdapter(selectedNamesAdapter);
                        }
                        setSpinnerEnabled(true);
                    }
                });
                return dialog;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Posts a JSON body carrying only the current user's ID to the users endpoint. The reply goes
     * to handleEmployeesResponse.
     */
    private void loadEmployees() {
        String userId = MyApplication.getUserId_2();
        String apiUrl = ApiUrls.getUsersUrl();
        String jsonParam = JsonRequestBuilder.buildIdOnlyJson(userId);
        new LoadEmployeesTask(getActivity()).execute(new String[]{apiUrl, jsonParam});
    }

    /**
     * Logs a notification action in the background without a progress dialog; the server reply is
     * not inspected. It is used for "V" when first viewed and for "R" with the comment after a
     * successful submit.
     */
    private void logNotificationAction(String id, String action, String comment) {
        String apiUrl = ApiUrls.getUpdateNotificationUrl();
        String jsonParam = JsonRequestBuilder.buildIdTypeAnswerJson(id, action, comment);
        new ThoughtLogTask(getActivity()).execute(new String[]{apiUrl, jsonParam});
    }

    /**
     * The body combines the loaded notification's message ID, notification ID and type with the
     * current user, the raw comment text and every selected ID.
     */
    private void submitThought() {
        String userId = MyApplication.getUserId_2();
        String apiUrl = ApiUrls.getSubmitThoughtEmployeeSelectionUrl();
        String jsonParam = JsonRequestBuilder.buildThoughtUsersJson(messageId, userId, notificationId, commentInput.getText().toString(), notificationType, selectedIds);
        new SubmitThoughtTask(getActivity()).execute(new String[]{apiUrl, jsonParam});
    }

    /**
     * A null response returns without feedback. A parse failure is printed and likewise shows
     * nothing.
     */
    private void handleEmployeesResponse(String response) {
        if (response == null) {
            return;
        }

        ObjectMapper objectMapper = new ObjectMapper();
        try {
            SpeakupNominateDetailsResponse nominateDetails = objectMapper.readValue(response, SpeakupNominateDetailsResponse.class);
            if (nominateDetails.getRESULT().equals("SUCCESS")) {
                List choices = nominateDetails.getCHOICES();
                employees = nominateDetails.getUSERS();
                ArrayAdapter spinnerAdapter = new ArrayAdapter(getActivity(), R.layout.simple_spinner_dropdown_item_custom, choices);
                spinnerAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
                // The spinner list is a copy of the users with a placeholder entry, whose ID is
                // empty, at index 0.
                if (employees != null && employees.size() > 0) {
                    List<SpeakupNominateDetailsResponse.Users> spinnerDataList = new ArrayList<>();
                    SpeakupNominateDetailsResponse.Users firstItem = new SpeakupNominateDetailsResponse.Users();
                    firstItem.setID("");
                    firstItem.setUSERNAME("Enter employee name…");
                    spinnerDataList.addAll(employees);
                    spinnerDataList.add(0, firstItem);

                    // The "Other" entry, with ID "-1", is added to employees after the spinner
                    // copy is made. It therefore appears at the top of the popup list but not in
                    // the spinner.
                    SpeakupNominateDetailsResponse.Users otherUser = new SpeakupNominateDetailsResponse.Users();
                    otherUser.setID("-1");
                    otherUser.setUSERNAME("Other");
                    otherUser.setEMAIL("");
                    employees.add(0, otherUser);

                    ArrayAdapter employeeAdapter = new ArrayAdapter<SpeakupNominateDetailsResponse.Users>(getActivity(), R.layout.simple_spinner_dropdown_item_custom, spinnerDataList);
                    employeeSpinner.setAdapter(employeeAdapter);
                }
            } else {
                // Any RESULT other than exactly "SUCCESS" shows a failure dialog whose dismissal
                // does nothing.
                AlertUtility.showDialog(getActivity(), "Get Employee details Failed", null, R.drawable.ic_info, new DismissListener() {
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
     * Enable or disable the spinner view
     *
     * @param val
     */
    private void setSpinnerEnabled(boolean val) {
        // Both flags are set together so the spinner neither reacts nor looks active while the
        // popup is open.
        employeeSpinner.setEnabled(val);
        employeeSpinner.setClickable(val);
    }

    /**
     * shows employee popup
     */
    private void showEmployeePopup() {
        // Does nothing until employees has loaded. The first call caches the built dialog, and
        // later calls reuse it with its existing adapter and checked state.
        try {
            if (employees != null) {
                if (employeePopup == null) {
                    employeePopup = buildEmployeePopup();
                }
                // The display names are cleared before each showing; selectedIds keep their values
                // until Cancel or Submit rebuilds them.
                if (selectedUsernames != null) {
                    selectedUsernames.clear();
                }
                employeePopup.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads DOWNLOADURL and CONTENTTYPE from the record's stored JSON. A missing key or bad JSON
     * throws, is caught at the bottom, and leaves the media views as they were.
     */
    private void displayNotificationMedia() {
        if (notificationHistory == null) {
            return;
        }
        String notificationJson = notificationHistory.getNotificationJson();
        try {
            final JSONObject jsonResponse = new JSONObject(notificationJson);
            downloadUrl = jsonResponse.getString("DOWNLOADURL");
            String mediaType = jsonResponse.getString("CONTENTTYPE");

            // An empty URL hides the image view and shows no media. Otherwise the content type
            // picks which view is shown.
            if (!downloadUrl.isEmpty()) {
                mediaDirPath = BaseActivity.localNotificationsMediaDirPath;
                // "I" loads the image through the downloadable view using the notifications media
                // directory. "A" shows a button that opens the audio player.
                if ("I".equals(mediaType)) {
                    uploadImageView.setImageForDisplay(downloadUrl, mediaDirPath);
                    uploadImageView.setVisibility(View.VISIBLE);
                } else if ("A".equals(mediaType)) {
                    videoPlayButton.setVisibility(View.VISIBLE);
                    videoPlayButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openAudioPlayer(downloadUrl, mediaDirPath);
                        }
                    });
                } else if ("V".equals(mediaType)) {
                    try {
                        String fileName = DataUtil.getFileNameFromUrl(downloadUrl);
                        Bitmap thumbNail = DataUtil.createVideoThumbNail(mediaDirPath + File.separator + fileName, getActivity());
                        videoThumbnailWrap.setVisibility(View.VISIBLE);
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(thumbNail);
                        videoPostImage.setBackgroundDrawable(bitmapDrawable);
                        playVideoIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                openLocalVideoPlayer(downloadUrl, mediaDirPath, false);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    thoughtTitleView.setText(notificationMessage);
                    thoughtTitleView.setVisibility(View.VISIBLE);
                }
            } else {
                uploadImageView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raw AsyncTask. execute receives the String array as its varargs array, so the cast back to
     * String[] in doInBackground succeeds.
     */
    class LoadEmployeesTask extends AsyncTask {
        private Context context = null;
        private ProgressDialog progressDialog = null;

        LoadEmployeesTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A blocking progress dialog is shown on the UI thread before the request and
            // dismissed once the result arrives.
            progressDialog = ProgressDialog.show(context, "", "Loading...");
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return requestEmployees((String[]) params);
        }

        @Override
        protected void onPostExecute(Object object) {
            handleEmployeesResult((String) object);
        }

        protected String requestEmployees(String... params) {
            String apiUrl = params[0];
            String jsonParam = params[1];
            // Runs on the background thread and returns the response body, which may be null,
            // handed on to onPostExecute.
            return UrlRequester.post(context, apiUrl, jsonParam, false);
        }

        protected void handleEmployeesResult(String response) {
            super.onPostExecute(response);
            // The dialog is dismissed before parsing, so a parsing error cannot leave it on
            // screen.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            try {
                handleEmployeesResponse(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fire-and-forget logger for notification actions; it has no UI and its result is ignored.
     */
    class ThoughtLogTask extends AsyncTask {
        private Context context = null;

        ThoughtLogTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return postThoughtLog((String[]) params);
        }

        @Override
        protected void onPostExecute(Object object) {
            // Runs on the UI thread and only forwards to the default post-execute, so the server
            // reply is dropped.
            onThoughtLogResult((String) object);
        }

        protected String postThoughtLog(String... params) {
            String apiUrl = params[0];
            String jsonParam = params[1];
            return UrlRequester.post(context, apiUrl, jsonParam);
        }

        protected void onThoughtLogResult(String response) {
            super.onPostExecute(response);
        }
    }

    /**
     * Params are {url, jsonBody}. The "R" action with the comment is logged once the submission
     * succeeds.
     */
    class SubmitThoughtTask extends AsyncTask {
        private Context context = null;
        private ProgressDialog progressDialog = null;

        SubmitThoughtTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Keeps the user from acting while the submission is in flight; it is dismissed first
            // thing in handleSubmitResult.
            progressDialog = ProgressDialog.show(context, "", "Loading...");
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return requestSubmission((String[]) params);
        }

        @Override
        protected void onPostExecute(Object object) {
            handleSubmitResult((String) object);
        }

        protected String requestSubmission(String... params) {
            String apiUrl = params[0];
            String jsonParam = params[1];
            return UrlRequester.post(context, apiUrl, jsonParam, false);
        }

        protected void handleSubmitResult(String response) {
            super.onPostExecute(response);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A response that cannot be parsed as JSON falls through to the catch, which shows
                // the generic retry dialog.
                final JSONObject jsonResponse = new JSONObject(response);
                // On success any loaded local record is fully retired: pending "ThoughtSelection"
                // tasks are removed, respondedOn is set, the reminder is cancelled by the history
                // primary key, and then the history row is updated and deleted.
                if (jsonResponse.optString("RESULT").equalsIgnoreCase("SUCCESS")) {
                    // optString returns an empty string for a missing RESULT, so the check cannot
                    // throw; the comparison ignores case.
                    logNotificationAction(notificationId, "R", commentInput.getText().toString());
                    if (notificationHistory != null) {
                        // A fresh helper is created because notificationDb is non-null only when a
                        // record was loaded earlier.
                        notificationDb = new DatabaseHelper(getActivity());
                        notificationDb.deletePendingTasksByUserAndModule(notificationHistory.getNotificationId(), "ThoughtSelection");
                        notificationHistory.setRespondedOn(new Date());
                        reminderHelper.cancelPushNotificationReminderByNotificationId_PK(notificationHistory.getId());
                        notificationDb.updateNotificationHistory(notificationHistory);
                        notificationDb.deleteNotificationHistoryById(notificationHistory.getId());
                    }
                    // Shows the server's success MESSAGE. Dismissing it finishes the host activity
                    // and then runs the redirect helper; failures there are only printed.
                    AlertUtility.showDialog(getActivity(), jsonResponse.optString("MESSAGE"), null, R.drawable.ic_success, new DismissListener() {
                        @Override
                        public void onDismiss() {
                            try {
                                getActivity().finish();
                                DataUtil.redirectToLearnIfNotCompleted(getActivity());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // A non-success result shows the server's MESSAGE and keeps the screen open,
                    // so the user can edit and submit again.
                    AlertUtility.showDialog(getActivity(), jsonResponse.optString("MESSAGE"), null, R.drawable.ic_negative, new DismissListener() {
                        @Override
                        public void onDismiss() {
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                AlertUtility.showDialog(getActivity(), "Comment could not be submitted. Please try again.", null, R.drawable.ic_negative, new DismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
            }
        }
    }
}
