/*
 * Collects a help request, a subject chosen in a spinner plus a typed description, and posts it to
 * the report-issue endpoint, then reports success or failure in a dialog. The submit click checks
 * connectivity, subject and description, then getHelp builds the JSON and starts SendToServerTask;
 * its background post result comes back on the UI thread to setHelp, which parses it and picks the
 * dialog. The subject field is written by the spinner listener and read by the submit click. An
 * options menu offers a contact dialog that places a phone call, requesting CALL_PHONE with
 * request code 112 when it is not yet granted. onResume refreshes the pending-task count from the
 * database on each return to the screen.
 */
package com.pelvabex.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.permission.helper.PermissionHelper;
import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.model.MyHelp;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.PermissionUtil;
import com.pelvabex.util.UrlRequester;

import org.codehaus.jackson.map.ObjectMapper;

public class Activity_Help extends BaseAppCompatActivity {
    private TextView txtRemaining,button_submit;
    private EditText issue;
    /**
     * Only feeds the remaining-characters counter, computed as 300 minus the current length; for
     * example 120 typed characters show "180 characters remaining".
     */
    private final int MAX_LENGTH=300;
    private DatabaseHelper db;
    /**
     * subject holds the displayed spinner text, not its position; strReportIssue is the trimmed
     * description captured on each submit click.
     */
    private String subject,strReportIssue;
    private PermissionHelper permissionHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Typeface boldTypeface = Typeface.createFromAsset(getAssets(), "helvetica-neue-medium.ttf");
        setBackNavigationWithTitle("", getResources().getColor(R.color.text_color_black));
        setToolbarTitle(getString(R.string.help_title));
        // Location permissions use request code 100; their results are handed to this helper from
        // onRequestPermissionsResult.
        permissionHelper = new PermissionHelper(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 100);

        button_submit=(TextView) findViewById(R.id.button_help_submit);
        txtRemaining = (TextView) findViewById(R.id.textView_HelpRemaining);
        final Spinner SpinnerMain = (Spinner) findViewById(R.id.subject_spinner);
        // The first entry is a prompt rather than a real subject; the submit check rejects it by
        // exact string match, so the two literals must stay identical.
        String[] itemsMain = new String[]{"Select One*", "Technical issue", "Any other issue"};

        ArrayAdapter<String> adapterMain = new ArrayAdapter<String>(this, R.layout.simple_spinner_dropdown_item_custom, itemsMain);
        SpinnerMain.setAdapter(adapterMain);
        FrameLayout button_pendingTask = (FrameLayout) findViewById(R.id.button_play_pending_tasks);
        FrameLayout button_Tutorial = (FrameLayout) findViewById(R.id.button_tutorial_framelayout);
        if (getActionBar() != null) {
            getActionBar().hide();
        }


        TextView txtReportIssue=(TextView)findViewById(R.id.textview_report_issue);
        txtReportIssue.setTypeface(boldTypeface);
        issue=(EditText) findViewById(R.id.editText_issue);
        TextView txtTutorial=(TextView)findViewById(R.id.button_tutorial);
        txtTutorial.setTypeface(boldTypeface);
        button_submit.setTypeface(boldTypeface);
        TextView version_txt=(TextView)findViewById(R.id.txtVersion);
        version_txt.setText("ver. 2.70-build-20201217/70");
        button_pendingTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartPendingTaskView();

            }
        });
        button_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a description of only spaces count as empty, so it is rejected
                // with the "Please enter description" toast.
                strReportIssue = issue.getText().toString().trim();

                // Connectivity is checked before the fields, so an offline user sees the internet
                // dialog even when the subject or description is missing.
                if (new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
                    if (subject.isEmpty() || subject.equals("Select One*")) {
                        Toast.makeText(getApplicationContext(), "Please select a subject", Toast.LENGTH_LONG).show();
                    } else if (!strReportIssue.isEmpty()) {
                        getHelp(strReportIssue, subject);
                    } else {
                        Toast.makeText(getApplicationContext(), "Please enter description", Toast.LENGTH_LONG).show();
                    }
                } else {
                    AlertUtility.showDialog(Activity_Help.this, "You are not connected to Internet, Try Again", null, R.drawable.ic_info, new DismissListener() {
                        @Override
                        public void onDismiss() {

                        }
                    });
                }

            }
        });
        issue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Recomputed after every edit; the count is not clamped, so typing past 300
                // characters would show a negative number.
                int diff=MAX_LENGTH-issue.getText().length();
                txtRemaining.setText(diff+" characters remaining");
                // Uses the untrimmed length, so a few spaces enable the button even though the
                // submit click will then reject the description as empty.
                if(issue.getText().length()>0)
                {
                    button_submit.setEnabled(true);

                }else{
                    button_submit.setEnabled(false);
                }
            }
        });
        SpinnerMain.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Fires on each selection, including the prompt row, whose text the submit check
                // then refuses.
                subject = (String) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        button_Tutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_contactus, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            case R.id.actionContactUs:
                // Offers the contact number with Call and Cancel; Call goes through call(), which
                // handles the permission check before dialing.
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
                alertDialogBuilder.setTitle("+910000000000");
                alertDialogBuilder
                        .setPositiveButton("Call", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                call();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).show();
                return true;
            case android.R.id.home:

                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TextView pendingTasks = (TextView) findViewById(R.id.pendingtasks);
        // The helper is created once and reused across resumes, while close runs after every count
        // read so each resume reopens it through getPendingTaskCount.
        if (db == null)
            db = new DatabaseHelper(this);
        pendingTasks.setText("" + db.getPendingTaskCount());
        if (db != null)
            db.close();
    }

    private void StartPendingTaskView() {
        Intent intent = new Intent(this, com.pelvabex.activity.ActivityPendingTasks.class);
        startActivity(intent);
    }

    /**
     * With CALL_PHONE granted the call starts at once; otherwise permission is requested with code
     * 112 and the call is placed later from onRequestPermissionsResult when the grant arrives.
     */
    private void call() {
        try {

            int phoneCallPermission = ActivityCompat.checkSelfPermission(Activity_Help.this, Manifest.permission.CALL_PHONE);
            if (phoneCallPermission == PackageManager.PERMISSION_GRANTED) {
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "+910000000000"));
                startActivity(callIntent);
            } else {
                ActivityCompat.requestPermissions(Activity_Help.this, new String[]{Manifest.permission.CALL_PHONE}, 112);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Location results (code 100) are forwarded to permissionHelper first; only code 112, the
        // call request, is handled below.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            if (permissionHelper != null) {
                permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }

            if (requestCode == 112) {
                // A grant repeats the same ACTION_CALL intent that call() would have started.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "+910000000000"));
                    startActivity(callIntent);
                } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // Each denied permission is checked for a rationale; when one should be shown,
                    // the dialog's dismissal asks for the call permission again through
                    // PermissionUtil.
                    for (int i = 0; i < permissions.length; i++) {
                        String permission = permissions[i];
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            // Below API 23 there is no rationale query, so showRationale is false
                            // and no explanation dialog is shown on denial.
                            boolean showRationale = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? shouldShowRequestPermissionRationale(permission) : false;
                            if (showRationale) {
                                android.util.Log.d("TAG", "Call Permission Not Granted");
                                AlertUtility.showDialog(Activity_Help.this, "App needs permission to access Phone Call", null, R.drawable.ic_info, new DismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        new PermissionUtil(Activity_Help.this).askCallPermission();
                                    }
                                });
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The user id comes from MyApplication and the complaint JSON is built from it, the
     * description and the subject; url and json are passed in that order because doInBackground
     * reads them as params[0] and params[1].
     */
    private void getHelp(String strText,String strSubject){
        String serverUrl;
        String userId=MyApplication.getUserId_2();
        serverUrl= ApiUrls.getReportIssueUrl();

        String strJson = JsonRequestBuilder.buildComplaintJson(userId,strText,strSubject);
        new SendToServerTask(Activity_Help.this).execute(serverUrl, strJson);
    }

    /**
     * An inner class so onPostExecute can call setHelp on the enclosing activity; the context
     * passed in is used both for the progress dialog and for the request.
     */
    class SendToServerTask extends AsyncTask<String, String, String> {
        private ProgressDialog mProgressDialog = null;
        private Context mContext;

        SendToServerTask(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the background work starts, and dismissed in
            // onPostExecute after the reply has been handled.
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0], json = params[1];

            // The blocking network post runs on the background thread; its raw response string,
            // whatever it holds, becomes the argument of onPostExecute.
            String response = UrlRequester.post(mContext, url, json);

            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            // Runs on the UI thread, so setHelp can show dialogs directly; the progress dialog is
            // closed only after it returns.
            setHelp(response);
            if(mProgressDialog.isShowing())
                mProgressDialog.dismiss();

        }
    }

    /**
     * Parses the server reply into MyHelp. A response that cannot be parsed throws, and the catch
     * prints the trace and shows "Submit Failed".
     */
    private void setHelp(String response){
        ObjectMapper objectMapper=new ObjectMapper();

        try {
            MyHelp objHelp=objectMapper.readValue(response,MyHelp.class);
            // Only an exact "SUCCESS" value counts as success; on that dialog's dismissal the user
            // is sent to ActivityHome, while any other value gets the failure dialog.
            if(objHelp.getRESULT().equals("SUCCESS")){
                AlertUtility.showDialog(Activity_Help.this, "Your issue has been reported",null,R.drawable.ic_success, new DismissListener() {
                    @Override
                    public void onDismiss() {
                        Intent intent = new Intent(getApplicationContext(),ActivityHome.class);
                        startActivity(intent);
                    }
                });
            }else{


                AlertUtility.showDialog(this, "Submit Failed",null, R.drawable.ic_negative, new DismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
            }
        }catch (Exception ex){
            ex.printStackTrace();
            AlertUtility.showDialog(Activity_Help.this, "Submit Failed",null, R.drawable.ic_negative, new DismissListener() {
                @Override
                public void onDismiss() {

                }
            });
        }
    }

    @Override
    protected int getLayoutResource() {
        // The layout id handed to BaseAppCompatActivity; the views looked up in onCreate and
        // onResume come from this layout.
        return R.layout.activity_help;
    }
}
