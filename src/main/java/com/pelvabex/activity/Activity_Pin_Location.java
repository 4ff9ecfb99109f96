/*
 * Shows the user's pinned-location history from the server and lets them pin the coordinates
 * passed in or clear all history. onCreate parses the coordinates from string extras. The pin
 * button reverse-geocodes them into an address shown in a popup, and the popup's confirm button
 * posts the address and remarks, then reloads the history. Each server call runs in its own
 * AsyncTask inner class, whose onPostExecute hands the response back to an activity method on the
 * UI thread. History rows are rebuilt into listresult, the list behind the adapter, and tapping a
 * row opens the detail screen with that row's GUID and address.
 */
package com.pelvabex.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.model.Model_LocationHistory;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.UrlRequester;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_Pin_Location extends BaseActivity implements View.OnClickListener {

    /**
     * Used only to tag the debug log of the geocoder result.
     */
    private static final String TAG = "Activity_Pin_Location";
    private ListView pin_list;
    private LinearLayout ll_pin_list, ll_pin_empty;
    private TextView btn_pin_location, pin_address;
    private EditText pin_remarks;
    /**
     * Parsed from intent extras in onCreate; getLocationAddress geocodes them and
     * submitPinLocationDetail sends them as strings.
     */
    private Double latitude, longitude;
    /**
     * Shown by onClick just before getLocationAddress runs; getLocationAddress dismisses it first.
     */
    private ProgressDialog progressDialog;
    private ConnectionDetector network;
    /**
     * Stays null until onCreateOptionsMenu runs, which is why setLocationHistoryResult checks it
     * before changing its visibility.
     */
    private MenuItem clearHistory;
    /**
     * Shared scratch field: both the row click handler and the adapter's getView overwrite it with
     * the model at their position, so its value only holds right after it is assigned.
     */
    private Model_LocationHistory model;
    /**
     * Backing list of the history adapter; setLocationHistoryResult refills it and sets a new
     * adapter over it.
     */
    private final ArrayList<Model_LocationHistory> listresult = new ArrayList<>();

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_pin_location;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackNavigationWithTitle("", getResources().getColor(R.color.text_color_black));
        setToolbarTitle("History");
        final Intent intent = getIntent();
        // Both values are parsed with Double.valueOf, which throws NumberFormatException on
        // non-numeric text and NullPointerException when an extra is absent, so the launching
        // screen must pass both.
        final String lattitude = intent.getStringExtra("lattitude");
        final String longitude = intent.getStringExtra("longitude");
        latitude = Double.valueOf(lattitude);
        this.longitude = Double.valueOf(longitude);

        btn_pin_location = findViewById(R.id.btn_pin_location);
        ll_pin_list = findViewById(R.id.ll_pin_list);
        ll_pin_empty = findViewById(R.id.ll_pin_empty);
        pin_list = findViewById(R.id.pin_list);

        btn_pin_location.setOnClickListener(this);
        network = new ConnectionDetector(getApplicationContext());

        getLocationHistory();

        pin_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, final View arg1, final int arg2, final long arg3) {
                // Looks up the tapped row through the adapter; the GUID lets the detail screen
                // request that pin's entries, and the address becomes its header.
                model = getModel(arg2);
                final String GUID = model.getPinLocationGUID();
                final String address = model.getPinLocationName();
                final Intent intent = new Intent(Activity_Pin_Location.this, Activity_Pin_Location_Detail.class);
                intent.putExtra("GUID", GUID);
                intent.putExtra("address", address);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the history whenever the screen returns to the foreground, for example coming
        // back from the detail screen.
        getLocationHistory();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_location, menu);
        // Kept so that history results can hide this item when the list is empty and show it
        // otherwise.
        clearHistory = menu.findItem(R.id.actionClearLocationHistory);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.actionClearLocationHistory) {
            // Builds a confirmation dialog that can't be cancelled and has two buttons; only the
            // submit button triggers deleteLocationHistory, after it dismisses the dialog.
            final Dialog alertDialog = new Dialog(this, R.style.FullHeightDialog);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            final View view = LayoutInflater.from(this).inflate(R.layout.dialog_with_two_button, null);
            alertDialog.setContentView(view);
            if (alertDialog.getWindow() != null) {
                // Clears the window's default background so that only the inflated layout draws.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            }

            final ImageView imageView = view.findViewById(R.id.imageViewMessage);
            final TextView title = view.findViewById(R.id.textViewTitle);
            final TextView message = view.findViewById(R.id.textViewMessage);
            final View submit = view.findViewById(R.id.textViewSubmit);
            final View cancel = view.findViewById(R.id.textViewCancel);

            imageView.setBackgroundResource(R.drawable.ic_qr_negative);
            title.setText("Are you sure you want to clear all location history?");
            // The title carries the whole question, so the message view is hidden.
            message.setVisibility(View.GONE);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    alertDialog.dismiss();
                    deleteLocationHistory();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(final View v) {
        if (v == btn_pin_location) {
            // The connectivity check comes before any progress dialog or geocoding, so nothing
            // else appears while offline; the alert's dismiss listener does nothing.
            if (!network.isConnectingToInternet()) {
                AlertUtility.showDialog(this, "Try Again", "You are not connected to Internet", R.drawable.ic_info, new DismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
            } else {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Fetching Location.....");
                progressDialog.setCancelable(false);
                progressDialog.show();
                getLocationAddress();
            }
        }
    }

    /**
     * Reverse-geocodes latitude and longitude into at most one address inside the pin popup. If
     * there is no result, the popup shows a retry message and disables the pin button. An
     * IOException is only logged, which leaves the address view at its layout text and the button
     * enabled. pin_address and pin_remarks are assigned here because submitPinLocationDetail reads
     * them later.
     */
    private void getLocationAddress() {
        progressDialog.dismiss();
        final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
        dialog.setContentView(R.layout.pin_popup);
        dialog.setCancelable(false);

        pin_address = dialog.findViewById(R.id.pin_address);
        final TextView date = dialog.findViewById(R.id.pin_date);
        final TextView btn_pin = dialog.findViewById(R.id.btn_pin);
        pin_remarks = dialog.findViewById(R.id.pin_remarks);
        final LinearLayout ll_cancel = dialog.findViewById(R.id.ll_cancel);

        try {
            final Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            final List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);

            Log.d(TAG, "getLocationAddress: " + addresses);

            if (addresses == null || addresses.isEmpty()) {
                pin_address.setText("NO Location Detail Fetch ! Please Try Again");
                btn_pin.setEnabled(false);
            } else {
                // Only the first address line of the single result is shown, and that text is what
                // gets submitted.
                final String address = addresses.get(0).getAddressLine(0);
                pin_address.setText(address);
            }
        } catch (final IOException e) {
            e.printStackTrace();
        }

        btn_pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                submitPinLocationDetail();
                dialog.dismiss();
            }
        });

        ll_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
            }
        });

        final Date currentTime = new Date();
        final SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a");
        final String time = dateFormat.format(currentTime);
        // The day of the month is formatted on its own so ordinal can add a suffix. sdfMonth's
        // pattern starts with a space, so day 2 gives "2nd" followed by " <full month>, <year>",
        // then "; " and the 12-hour time.
        final int day = Integer.parseInt(new SimpleDateFormat("d").format(currentTime));
        final SimpleDateFormat sdfMonth = new SimpleDateFormat(" MMMM, yyyy");
        final String currentDate = ordinal(day).concat(sdfMonth.format(currentTime));
        date.setText(currentDate + "; " + time);

        dialog.show();
    }

    /**
     * Sends the coordinates, the address text as it is currently displayed and the typed remarks,
     * so getLocationAddress must have run first to assign both views.
     */
    private void submitPinLocationDetail() {
        final String url = ApiUrls.getSubmitLocationUrl();
        final String jsonString = JsonRequestBuilder.buildLocationReportJson(String.valueOf(latitude), String.valueOf(longitude), pin_address.getText().toString(), pin_remarks.getText().toString());
        new Activity_Pin_Location.SendToServerTaskPinLocation(this).execute(url, jsonString);
    }

    private Model_LocationHistory getModel(final int position) {
        // The cast is valid only after setLocationHistoryResult has set an adapter; row clicks and
        // getView only happen once one exists.
        return ((Activity_Pin_Location.LocationHistoryAdapter) pin_list.getAdapter()).getItem(position);
    }

    // get all location history from the server.
    private void getLocationHistory() {
        final String userId = MyApplication.getUserId_2();
        final String url = ApiUrls.getLocationHistoryUrl();
        final String jsonString = JsonRequestBuilder.buildUserOnlyJson(userId);
        new Activity_Pin_Location.SendToServerTaskLocationHistory(this).execute(url, jsonString);
    }

    /**
     * Expects a JSON array of objects with LOCATION, DATE and GUID; getString throws if a key is
     * absent. An empty array switches to the empty view, hides the clear item and returns with
     * listresult left as it was. A non-empty array clears listresult and switches to the list view
     * only when the list already held rows. On the first load the layout's own visibility stays.
     * Any failure is caught and reported with a toast.
     */
    private void setLocationHistoryResult(final String result) {
        try {
            final JSONArray jarray = new JSONArray(result);
            if (jarray.length() == 0) {
                ll_pin_empty.setVisibility(View.VISIBLE);
                ll_pin_list.setVisibility(View.GONE);
                if (clearHistory != null) {
                    clearHistory.setVisible(false);
                }
                return;
            } else if (listresult.size() > 0) {
                listresult.clear();
                ll_pin_empty.setVisibility(View.GONE);
                ll_pin_list.setVisibility(View.VISIBLE);
                if (clearHistory != null) {
                    clearHistory.setVisible(true);
                }
            }

            for (int i = 0; i < jarray.length(); i++) {
                final JSONObject object = (JSONObject) jarray.get(i);
                final String location = object.getString("LOCATION");
                final String date = object.getString("DATE");
                final String GUID = object.getString("GUID");

                final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                // parsedDate defaults to now, so an empty or unparsable DATE is shown as "Today"
                // with the current time.
                Date parsedDate = new Date();
                final Date currentDate = new Date();
                // Joda DateTime subtracts one calendar day to give the comparison date for
                // "Yesterday".
                final Date yesterdayDate = new DateTime(currentDate).minusDays(1).toDate();
                try {
                    if (!date.isEmpty()) {
                        parsedDate = format.parse(date);
                    }
                } catch (final ParseException e) {
                    e.printStackTrace();
                }
                // For day 3 this gives "3rd", then " <abbreviated month>, <year>" from sdfMonth;
                // the time always uses the 12-hour "hh:mm:ss a" form.
                final int day = Integer.parseInt(new SimpleDateFormat("d", Locale.ENGLISH).format(parsedDate));
                final SimpleDateFormat sdfMonth = new SimpleDateFormat(" MMM, yyyy", Locale.ENGLISH);
                final SimpleDateFormat currentFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss a", Locale.ENGLISH);
                final String parsedDateString = currentFormat.format(parsedDate);
                final String returnDateTime = timeFormat.format(parsedDate);
                final String currentDateString = currentFormat.format(currentDate);
                final String yesterdayDateString = currentFormat.format(yesterdayDate);
                String returnDate = ordinal(day).concat(sdfMonth.format(parsedDate));
                // The dates are compared as dd-MM-yyyy strings, so the time of day is ignored; an
                // entry from earlier today still reads "Today".
                if (parsedDateString.equals(currentDateString)) {
                    returnDate = "Today";
                } else if (parsedDateString.equals(yesterdayDateString)) {
                    returnDate = "Yesterday";
                }

                listresult.add(new Model_LocationHistory(location, returnDate, returnDateTime, GUID));
                // Each pass wraps the same listresult in a new adapter, so after the last pass the
                // list shows every parsed row.
                final LocationHistoryAdapter adapter = new LocationHistoryAdapter(listresult);
                pin_list.setAdapter(adapter);
            }
        } catch (final Exception e) {
            e.printStackTrace();
            Toast.makeText(Activity_Pin_Location.this, "Unable to load location history", Toast.LENGTH_SHORT).show();
        }
    }

    /* Delete Location History */
    private void deleteLocationHistory() {
        // Sends the same user-only payload as the history request, but to the delete URL.
        final String userId = MyApplication.getUserId_2();
        final String url = ApiUrls.getDeleteLocationHistoryUrl();
        final String jsonString = JsonRequestBuilder.buildUserOnlyJson(userId);
        new Activity_Pin_Location.SendToServerTaskDeleteLocationHistory(this).execute(url, jsonString);
    }

    /**
     * Expects a JSON object whose RESULT equals "SUCCESS" exactly; this check is case-sensitive,
     * unlike the pin-submit check. On success the list reloads only after the success dialog is
     * dismissed. Any other value shows a failure dialog, and a parse error is only logged.
     */
    private void setDeleteLocationHistoryResult(final String result) {
        try {
            final JSONObject object = new JSONObject(result);
            final String msg = object.getString("RESULT");
            if (msg.equals("SUCCESS")) {
                AlertUtility.showDialog(this, "Your location history cleared successfully", null, R.drawable.ic_success, new DismissListener() {
                    @Override
                    public void onDismiss() {
                        getLocationHistory();
                    }
                });
            } else {
                AlertUtility.showDialog(this, "Failed to delete location history", null, R.drawable.ic_negative, new DismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a day number into its ordinal form. When i % 100 is 11 to 13 the suffix is always "th"
     * (11th, 12th, 13th). Otherwise the last digit picks it: 1 gives st, 2 gives nd, 3 gives rd,
     * and 0 or 4 to 9 give th, so 21 becomes "21st" and 22 becomes "22nd".
     */
    private String ordinal(final int i) {
        final String[] sufixes = new String[]{"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"};
        switch (i % 100) {
            case 11:
            case 12:
            case 13:
                return String.valueOf(i) + "th";
            default:
                return String.valueOf(i) + sufixes[i % 10];
        }
    }

    /**
     * Posts params[0] as the URL and params[1] as the JSON body off the UI thread, behind a
     * "Loading..." dialog. onPostExecute runs on the UI thread, so it can rebuild the list before
     * dismissing the dialog.
     */
    class SendToServerTaskLocationHistory extends AsyncTask<String, String, String> {

        final Context mContext;
        private ProgressDialog mProgressDialog = null;

        SendToServerTaskLocationHistory(final Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(final String... params) {
            final String url = params[0];
            final String jsonString = params[1];
            return UrlRequester.post(mContext, url, jsonString);
        }

        @Override
        protected void onPostExecute(final String result) {
            setLocationHistoryResult(result);
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Same flow as the history task, but hands the response to setDeleteLocationHistoryResult.
     */
    class SendToServerTaskDeleteLocationHistory extends AsyncTask<String, String, String> {

        final Context mContext;
        private ProgressDialog mProgressDialog = null;

        SendToServerTaskDeleteLocationHistory(final Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(final String... params) {
            final String url = params[0];
            final String jsonString = params[1];
            return UrlRequester.post(mContext, url, jsonString);
        }

        @Override
        protected void onPostExecute(final String result) {
            setDeleteLocationHistoryResult(result);
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Posts a new pin, then reads RESULT with optString, so a missing key becomes an empty string
     * and counts as failure. The comparison ignores case. On success it reloads the history and
     * shows the list; otherwise it shows the empty view and hides the clear item.
     */
    class SendToServerTaskPinLocation extends AsyncTask<String, String, String> {

        final Context mContext;
        private ProgressDialog mProgressDialog = null;

        SendToServerTaskPinLocation(final Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(final String... params) {
            final String url = params[0];
            final String jsonString = params[1];
            return UrlRequester.post(mContext, url, jsonString);
        }

        @Override
        protected void onPostExecute(final String result) {
            // The dialog is dismissed before the result is handled, unlike the other two tasks.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            try {
                final JSONObject object = new JSONObject(result);
                final String reportLocationResult = object.optString("RESULT");
                if (reportLocationResult.equalsIgnoreCase("SUCCESS")) {
                    getLocationHistory();
                    ll_pin_list.setVisibility(View.VISIBLE);
                    clearHistory.setVisible(true);
                    ll_pin_empty.setVisibility(View.GONE);
                } else {
                    ll_pin_empty.setVisibility(View.VISIBLE);
                    clearHistory.setVisible(false);
                }
            } catch (final Exception e) {
                // Any exception while handling the result, such as an unparsable response, is only
                // logged.
                e.printStackTrace();
            }
        }
    }

    // inflate the layout and get the elements.
    private class LocationHistoryAdapter extends ArrayAdapter<Model_LocationHistory> {

        /**
         * Shows one pin_location_list row for each entry in the given list.
         */
        LocationHistoryAdapter(final ArrayList<Model_LocationHistory> list) {
            super(Activity_Pin_Location.this, R.layout.pin_location_list, list);
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            final ViewHolder viewHolder;
            View mView = convertView;
            // Holder pattern: only new rows are inflated and have their text views looked up;
            // recycled rows take their holder back from the view tag.
            if (mView == null) {
                mView = getLayoutInflater().inflate(R.layout.pin_location_list, parent, false);
                viewHolder = new ViewHolder();

                viewHolder.pin_location_address = mView.findViewById(R.id.pin_location_address);
                viewHolder.pin_location_date = mView.findViewById(R.id.tv_date);
                viewHolder.pin_location_time = mView.findViewById(R.id.tv_time);
                mView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) mView.getTag();
            }
            // Writes the activity's shared model field, not a local variable.
            model = getModel(position);
            viewHolder.pin_location_address.setText(model.getPinLocationName());
            // The date text ends in ", " so that the separate time view reads as its continuation.
            viewHolder.pin_location_date.setText(model.getPinLocationDate() + ", ");
            viewHolder.pin_location_time.setText(model.getPinLocationTime());

            return mView;
        }

        class ViewHolder {
            private TextView pin_location_address, pin_location_date, pin_location_time;
        }
    }
}
