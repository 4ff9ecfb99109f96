/*
 * Shows a form for nominating coworkers, fills it from a details request and posts the nomination
 * with a second request. onCreateView wires the views and starts FetchNominateTask. Its result
 * goes to handleDetailsResponse, which fills the choice spinner, the employee spinner and the
 * qualities grid. Touching the employee spinner opens a reusable multi-select dialog whose buttons
 * rebuild the shared selectedEmployeeIds and selectedEmployeeNames lists. The submit button
 * validates those lists, the selected qualities and the comment before SubmitNominateTask posts
 * them. Both tasks write to the shared progressDialog field, which onPause dismisses.
 */
package com.pelvabex.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.AppCompatEditText;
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
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.adapter.NominateUserAdapter;
import com.pelvabex.activity.MyApplication;
import com.pelvabex.activity.speakup.EmployeeNamesTagAdapter;
import com.pelvabex.activity.speakup.QualitiesAdapter;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.model.SpeakUpResponseModel;
import com.pelvabex.model.SpeakupNominateDetailsResponse;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.UrlRequester;
import com.leuwint.seek.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the prompt texts from the constructor, the loaded employees and the current selection
 * between the dialog, the validation and the submit request.
 */
@SuppressLint("ValidFragment")
public class FragmentNominate extends BaseFragment {

    /**
     * Only indices 0 to 2 are read, as title, radio label and description; when null the layout's
     * own texts stay.
     */
    private JSONArray promptTexts;
    private Spinner todoSpinner, employeeSpinner;
    private AppCompatEditText commentsEditText;
    private AppCompatTextView selectedEmployeeText;
    private RecyclerView selectedEmployeesList, qualitiesList;
    private QualitiesAdapter qualitiesAdapter;
    private EmployeeNamesTagAdapter employeeTagAdapter;
    private NominateUserAdapter employeeListAdapter;
    private Dialog popupDialog;
    /**
     * Set only by a successful details response; the popup adapter and both dialog buttons read
     * and change the selection flag of these same objects.
     */
    private List<SpeakupNominateDetailsResponse.Users> employees;
    /**
     * Ids sent with the nomination; an empty list blocks submission, so the dialog's submit button
     * must fill it first.
     */
    private final List<String> selectedEmployeeIds = new ArrayList<>();
    private final List<String> selectedEmployeeNames = new ArrayList<>();
    /**
     * Set in onAttach, which runs before onCreateView, so the layout managers and adapters built
     * there get a non-null context.
     */
    private Context context;

    /**
     * Shared by both tasks: each overwrites it in onPreExecute, and whichever finishes dismisses
     * the one currently stored here.
     */
    private ProgressDialog progressDialog = null;

    @SuppressLint("ValidFragment")
    public FragmentNominate(JSONArray promptTexts) {
        // When the system re-creates the fragment it calls the no-argument constructor, so
        // promptTexts is null then and the prompt views keep their layout text.
        this.promptTexts = promptTexts;
    }

    public FragmentNominate() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Binds the views, applies the prompt texts, attaches the submit and spinner listeners and
     * starts loading the details; the returned view is filled in later by handleDetailsResponse.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_nominate, container,
                false);

        qualitiesList = (RecyclerView) view.findViewById(R.id.gridView);

        selectedEmployeeText = (AppCompatTextView) view.findViewById(R.id.selectedEmp);
        todoSpinner = (Spinner) view.findViewById(R.id.spinnerTodo);
        employeeSpinner = (Spinner) view.findViewById(R.id.spinnerEmployee);
        commentsEditText = (AppCompatEditText) view.findViewById(R.id.editTextComments);

        TextView submitBtn = (TextView) view.findViewById(R.id.textViewSubmit);
        TextView nominateTitle = (TextView) view.findViewById(R.id.textView8);
        TextView radioText = (TextView) view.findViewById(R.id.tv_radioText);
        TextView desc = (TextView) view.findViewById(R.id.tv_descText);
        selectedEmployeesList = (RecyclerView) view.findViewById(R.id.empViewList);

        // Separate manager instances are needed because a RecyclerView's layout manager can't be
        // shared; both lists show two columns.
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, 2, RecyclerView.VERTICAL, false);
        GridLayoutManager mLayoutManager2 = new GridLayoutManager(context, 2, RecyclerView.VERTICAL, false);
        selectedEmployeesList.setLayoutManager(mLayoutManager);
        qualitiesList.setLayoutManager(mLayoutManager2);
        qualitiesList.setNestedScrollingEnabled(false);
        selectedEmployeesList.setNestedScrollingEnabled(false);

        // Texts are set in order, so an array of only two entries sets the title and radio label,
        // then getString(2) throws and the description keeps its layout text.
        if(promptTexts!=null){

            try {
                nominateTitle.setText(promptTexts.getString(0));
                radioText.setText(promptTexts.getString(1));
                desc.setText(promptTexts.getString(2));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Checks connectivity at tap time; when offline only an info dialog is shown and nothing
        // is validated or sent.
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ConnectionDetector connectionDetector = new ConnectionDetector(getActivity());

                if (connectionDetector.isConnectingToInternet()) {
                    submitNomination();
                } else {

                    AlertUtility.showDialog(getActivity(), "You are not connected to Internet, Try Again", null, R.drawable.ic_info, new DismissListener() {
                        @Override
                        public void onDismiss() {

                        }
                    });
                }

            }
        });

        // Runs on every view creation, so recreating the view fetches the details again and
        // replaces the adapters.
        loadDetails();


        // Opens the dialog instead of the spinner's own dropdown; returning true consumes the
        // event so the spinner never shows its list.
        employeeSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showEmployeePopup();
                // A touch listener is only called while its view is enabled, so disabling the
                // spinner stops further touch events from reopening the dialog until a dialog
                // button enables it again.
                setEmployeeSpinnerEnabled(false);
                return true;
            }
        });


        return view;
    }

    /**
     * Parses the details JSON with Jackson and, on SUCCESS, builds all three adapters; a null
     * response returns silently with no alert.
     */
    private void handleDetailsResponse(String responseString) {
        if (responseString == null) {
            return;
        }

        ObjectMapper mapper = new ObjectMapper();
        try {
            SpeakupNominateDetailsResponse detailsResponse = mapper.readValue(responseString, SpeakupNominateDetailsResponse.class);
            String result = detailsResponse.getRESULT();
            // Any RESULT other than SUCCESS, and any parse failure below, ends in the same failure
            // dialog with the form left empty.
            if (result.equals("SUCCESS")) {

                List<SpeakUpResponseModel.Choice> choices = detailsResponse.getCHOICES();
                employees = detailsResponse.getUSERS();
                List<SpeakupNominateDetailsResponse.Quality> qualities = detailsResponse.getQUALITIES();

                // The choice spinner shows each choice through the adapter's toString of the
                // model; submitNomination later casts the selected item back to Choice.
                ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_dropdown_item_custom, choices);
                adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
                todoSpinner.setAdapter(adapter);

                // With no employees the employee spinner gets no adapter, and the popup later gets
                // the null or empty list.
                if (employees != null && employees.size() > 0) {
                    List<SpeakupNominateDetailsResponse.Users> tempList = new ArrayList<>();
                    SpeakupNominateDetailsResponse.Users firstDefaultUser = new SpeakupNominateDetailsResponse.Users();
                    firstDefaultUser.setID("");
                    firstDefaultUser.setUSERNAME("Enter employee name…");
                    tempList.addAll(employees);
                    // The placeholder with an empty ID goes in front of a copy, so the shared
                    // employees list stays without it; three employees give a spinner of four
                    // rows.
                    tempList.add(0, firstDefaultUser);
                    ArrayAdapter adapter2 = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_dropdown_item_custom, tempList);
                    employeeSpinner.setAdapter(adapter2);
                }

                // The grid's adapter keeps the quality list whose selection flags submitNomination
                // reads back.
                qualitiesAdapter = new QualitiesAdapter(context, qualities);
                qualitiesList.setAdapter(qualitiesAdapter);
            } else {
                AlertUtility.showDialog(getActivity(), "Get Speak-Up Nominate details Failed", null, R.drawable.ic_info, new DismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
            AlertUtility.showDialog(getActivity(), "Get Speak-Up Nominate details Failed", null, R.drawable.ic_info, new DismissListener() {
                @Override
                public void onDismiss() {

                }
            });
        }
    }

    /**
     * Sends the user id from the application object to the details endpoint on a background task;
     * the response comes back through FetchNominateTask to handleDetailsResponse.
     */
    private void loadDetails() {
        MyApplication app = (MyApplication) getActivity().getApplication();

        String userId = app.getUserId_2();
        String urlPath = ApiUrls.getSpeakupNominateDetailsUrl();
        String jsonData = JsonRequestBuilder.buildUserJson(userId);
        new FetchNominateTask(getActivity()).execute(urlPath, jsonData);
    }

    /**
     * Checks run in this order and stop at the first failure: choice, at least one employee,
     * at least one selected quality, non-blank comment.
     */
    private void submitNomination() {
        if (todoSpinner.getSelectedItem() == null) {
            AlertUtility.showDialog(getActivity(), "Please select what would you like to do.", null, R.drawable.ic_info, new DismissListener() {
                @Override
                public void onDismiss() {

                }
            });
            return;
        }
        if (selectedEmployeeIds != null && selectedEmployeeIds.size() == 0) {
            AlertUtility.showDialog(getActivity(), "At least one employee selection is required", null, R.drawable.ic_info, new DismissListener() {
                @Override
                public void onDismiss() {

                }
            });
            return;
        }
        // Quality ids are gathered from the adapter's list in its order, keeping only those
        // flagged as selected.
        List<String> qualities = new ArrayList<>();
        for (SpeakupNominateDetailsResponse.Quality quality : qualitiesAdapter.getQualityList()) {
            if (quality.isSelected())
                qualities.add(quality.getId());
        }
        if (qualities.isEmpty()) {
            AlertUtility.showDialog(getActivity(), "At least one quality selection is required", null, R.drawable.ic_info, new DismissListener() {
                @Override
                public void onDismiss() {

                }
            });
            return;
        }
        if (commentsEditText.getText().toString().trim().isEmpty()) {
            AlertUtility.showDialog(getActivity(), "Comments is required", null, R.drawable.ic_info, new DismissListener() {
                @Override
                public void onDismiss() {

                }
            });
            return;
        }

        // Safe to cast only because the spinner's adapter holds Choice objects and the null check
        // above has passed.
        SpeakUpResponseModel.Choice choice = (SpeakUpResponseModel.Choice) todoSpinner.getSelectedItem();

        // Multiple recipients are submitted
        String urlPath = ApiUrls.getSaveSpeakupNominateDetailsUrl();

        MyApplication app = (MyApplication) getActivity().getApplication();
        String userId = app.getUserId_2();

        // The untrimmed comment is sent, though the check above tested the trimmed text.
        String jsonData = JsonRequestBuilder.buildChoiceQualitiesJson(userId, commentsEditText.getText().toString(), choice.getId(), selectedEmployeeIds, qualities);
        new FragmentNominate.SubmitNominateTask(getActivity()).execute(urlPath, jsonData);
    }

    @Override
    public void onResume() {
        super.onResume();

        MyApplication.getApplication().trackScreenView("Nominate Fragment");

    }

    /**
     * Reads RESULT and the optional MESSAGE from the submit response and shows the message in a
     * toast either way.
     */
    private void handleSubmitResponse(String responseString) {

        if (responseString == null) {
            return;
        }

        try {
            // A missing RESULT key or non-JSON text throws here and ends in the generic failure
            // toast.
            JSONObject jObj = new JSONObject(responseString);
            String result = jObj.getString("RESULT");
            String message = null;
            if (jObj.has("MESSAGE")) {
                message = jObj.getString("MESSAGE");
            }

            if (result.equals("SUCCESS")) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                // On success the hosting activity is closed, so the form is not shown again after
                // a nomination.
                activity.finish();
            } else {
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Nomination submit failed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the full-height employee picker once; showEmployeePopup caches the dialog, so its
     * adapter keeps the employees list as it was at first open.
     */
    private Dialog createEmployeePopup() {
        try {
            final Dialog dialog = new Dialog(activity,
                    R.style.FullHeightDialog);
            dialog.setContentView(R.layout.layout_spinner_popup);
            // Not cancelable, so only the two buttons can close it, and both re-enable the
            // spinner.
            dialog.setCancelable(false);

            ListView listView = (ListView) dialog.findViewById(R.id.listView);
            final TextInputEditText searchBar = (TextInputEditText) dialog.findViewById(R.id.searchBar);

            employeeListAdapter = new NominateUserAdapter(activity, employees);

            // Multiple choice lets several employees be picked; their selection state is read back
            // from each employee's selected flag when submit is pressed.
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            listView.setAdapter(employeeListAdapter);

            searchBar.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Each edit lowercases the whole query in the default locale and hands it to
                    // the adapter's filter.
                    if (searchBar != null && searchBar.getText() != null) {
                        String text = searchBar.getText().toString().toLowerCase(Locale.getDefault());
                        employeeListAdapter.filter(text);
                    }
                }
            });

            TextView cancelBtn = (TextView) dialog.findViewById(R.id.textViewCancel);
            // Cancel drops the selection made so far: it clears both lists, hides the label and
            // resets every employee's selected flag to false.
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                        if (selectedEmployeeIds != null)
                            selectedEmployeeIds.clear();
                        if (selectedEmployeeNames != null) {
                            selectedEmployeeNames.clear();
                            selectedEmployeeText.setVisibility(View.GONE);
                        }
                        if (employeeTagAdapter != null)
                            employeeTagAdapter.notifyDataSetChanged();
                        if (employees != null) {
                            for (SpeakupNominateDetailsResponse.Users employee : employees) {
                                if (employee.isSelected()) {
                                    employee.setSelected(false);
                                    if (selectedEmployeeNames != null && selectedEmployeeNames.contains(employee.getUSERNAME())) {
                                        selectedEmployeeNames.remove(employee.getUSERNAME());
                                    }

                                }
                            }
                        }
                        // Without this the spinner would stay disabled and its touch listener
                        // would no longer open the dialog.
                        setEmployeeSpinnerEnabled(true);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            TextView submitBtn = (TextView) dialog.findViewById(R.id.textViewSubmit);
            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Clearing the search first means the next opening starts from an empty
                        // query.
                        searchBar.setText("");
                        selectedEmployeeNames.clear();
                        selectedEmployeeIds.clear();
                        if (employeeTagAdapter != null) {
                            selectedEmployeeText.setVisibility(View.GONE);
                            employeeTagAdapter.notifyDataSetChanged();
                        }
                        // Ids and names are rebuilt from the flags in list order, so the two lists
                        // stay aligned index by index.
                        if (employees != null) {
                            for (SpeakupNominateDetailsResponse.Users employee : employees) {
                                if (employee.isSelected()) {
                                    selectedEmployeeIds.add(employee.getID());
                                    selectedEmployeeNames.add(employee.getUSERNAME());
                                }
                            }
                        }
                        dialog.dismiss();
                        // With no selection the label stays hidden and the previous tag adapter is
                        // kept but has been emptied by the clear above.
                        if (selectedEmployeeNames.size() > 0) {
                            selectedEmployeeText.setVisibility(View.VISIBLE);
                            int count = selectedEmployeeNames.size();

                            // Show at most five names, then a "+N more" tag
                            if (count > 5) {

                                // With eight names, the last three are removed and "+3 more" is
                                // added, leaving six tags; the full selection stays in
                                // selectedEmployeeIds.
                                selectedEmployeeNames.subList(5, selectedEmployeeNames.size()).clear();
                                selectedEmployeeNames.add("+" + (count - 5) + " more");
                            }

                            // A fresh tag adapter is attached on each submit, over the already
                            // trimmed name list.
                            employeeTagAdapter = new EmployeeNamesTagAdapter(context, selectedEmployeeNames);
                            selectedEmployeesList.setAdapter(employeeTagAdapter);
                        }

                        setEmployeeSpinnerEnabled(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            return dialog;
        } catch (Exception e) {
            // On any error while building the dialog, null is returned, and showEmployeePopup will
            // try again on the next touch.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Enabled and clickable change together, so a disabled spinner neither reacts to taps nor
     * calls its touch listener.
     */
    private void setEmployeeSpinnerEnabled(boolean enable) {
        employeeSpinner.setEnabled(enable);
        employeeSpinner.setClickable(enable);
    }

    /**
     * Reuses the cached dialog so its list and checked rows persist between openings; the display
     * names are cleared before it is shown.
     */
    private void showEmployeePopup() {
        if (popupDialog == null) {
            popupDialog = createEmployeePopup();
        }

        if (selectedEmployeeNames != null) {
            selectedEmployeeNames.clear();
        }

        popupDialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Dismissing here keeps a progress dialog from a running task from outliving the paused
        // screen.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Posts the nomination off the UI thread and hands the raw response to handleSubmitResponse on
     * the UI thread.
     */
    class SubmitNominateTask extends AsyncTask<String, Integer, String>
    {
        private Context context = null;

        SubmitNominateTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is shown on the UI thread before the request starts and replaces
            // any reference held in the shared field.
            progressDialog = ProgressDialog.show(context,"", "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            return requestSubmit(params);
        }

        /**
         * Expects exactly two parameters in the order URL, then JSON body, as passed by
         * submitNomination.
         */
        protected String requestSubmit(String... params)
        {
            String urlPath = params[0];
            String jsonData = params[1];

            // A null result is passed on, and handleSubmitResponse then returns without any
            // message.
            return UrlRequester.post(context, urlPath, jsonData);
        }

        @Override
        protected void onPostExecute(String result) {

            handleSubmitResult(result);
        }

        /**
         * Dismisses the progress dialog before parsing, so it closes even when the handler throws;
         * any exception is only printed.
         */
        protected void handleSubmitResult(String result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            try {
                handleSubmitResponse(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the form data off the UI thread; parameters follow the same URL, then JSON body order
     * as the submit task.
     */
    class FetchNominateTask extends AsyncTask<String, Integer, String>
    {
        private Context context = null;

        FetchNominateTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(context,"", "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            return requestDetails(params);
        }

        protected String requestDetails(String... params)
        {
            String urlPath = params[0];
            String jsonData = params[1];

            // Uses the four-argument post variant with false, unlike the submit task.
            return UrlRequester.post(context, urlPath, jsonData, false);
        }

        @Override
        protected void onPostExecute(String result) {

            handleDetailsResult(result);
        }

        /**
         * Same order as the submit task: dismiss the progress dialog, then pass the result on,
         * catching anything the handler throws.
         */
        protected void handleDetailsResult(String result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            try {
                handleDetailsResponse(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
