/*
 * Shows the entries recorded under one pinned location. The GUID and address come from the intent,
 * the address becomes the header, and one background post fetches that pin's entries. The response
 * array becomes rows in listresult, the list behind the adapter, with each date labelled Today,
 * Yesterday or an ordinal day with abbreviated month and year, as on the history screen.
 */
package com.pelvabex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.model.Model_Pin_Location_Detail;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.util.UrlRequester;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_Pin_Location_Detail extends BaseActivity {

    private ListView pin_list;
    /**
     * Read from the intent in onCreate and sent with the user id in the detail request.
     */
    private String GUID;
    private final ArrayList<Model_Pin_Location_Detail> listresult = new ArrayList<>();

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_pin_location_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackNavigationWithTitle("", getResources().getColor(R.color.text_color_black));
        setToolbarTitle("Location Detail");

        final Intent intent = getIntent();
        GUID = intent.getStringExtra("GUID");
        final String address = intent.getStringExtra("address");

        pin_list = findViewById(R.id.pin_list_detail);
        final TextView pin_Address = findViewById(R.id.pin_location_address);
        // Removes the separator lines between rows.
        pin_list.setDivider(null);
        pin_Address.setText(address);

        getPinLocationDetail();
    }

    private Model_Pin_Location_Detail getModel(final int position) {
        // The cast is valid only once setLocationHistoryDetailResult has set an adapter.
        return ((Activity_Pin_Location_Detail.PinLocationDetailAdapter) pin_list.getAdapter()).getItem(position);
    }

    private void getPinLocationDetail() {
        final String userId = MyApplication.getUserId_2();
        final String url = ApiUrls.getLocationHistoryDetailsGuidUrl();
        // The payload combines the user id with the pin's GUID, so only that pin's entries come
        // back.
        final String jsonString = JsonRequestBuilder.buildGuidJson(userId, GUID);
        new Activity_Pin_Location_Detail.SendToServerTaskLocationHistory(this).execute(url, jsonString);
    }

    /**
     * Expects a JSON array of objects with CREATEDAT and REMARKS; getString throws if a key is
     * missing, and the catch below shows a toast. listresult is cleared before each parse. The
     * adapter is only set inside the loop, so an empty array leaves the adapter unchanged, and on
     * a first load none is set.
     */
    private void setLocationHistoryDetailResult(final String result) {
        try {
            final JSONArray jarray = new JSONArray(result);
            listresult.clear();

            for (int i = 0; i < jarray.length(); i++) {
                final JSONObject object = (JSONObject) jarray.get(i);
                // createdAt holds the CREATEDAT timestamp. It is parsed with the same 24-hour
                // pattern, and an empty or unparsable value falls back to now, shown as "Today".
                final String createdAt = object.getString("CREATEDAT");
                final String remarks = object.getString("REMARKS");

                final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                Date parsedDate = new Date();
                final Date currentDate = new Date();
                // Joda DateTime subtracts one calendar day; the comparison below uses dd-MM-yyyy
                // strings, so time of day doesn't matter.
                final Date yesterdayDate = new DateTime(currentDate).minusDays(1).toDate();
                try {
                    if (!createdAt.isEmpty()) {
                        parsedDate = format.parse(createdAt);
                    }
                } catch (final ParseException e) {
                    e.printStackTrace();
                }
                // For day 22 this gives "22nd", then " <abbreviated month>, <year>"; "Today" or
                // "Yesterday" replace it when the calendar date matches.
                final int day = Integer.parseInt(new SimpleDateFormat("d", Locale.ENGLISH).format(parsedDate));
                final SimpleDateFormat sdfMonth = new SimpleDateFormat(" MMM, yyyy", Locale.ENGLISH);
                final SimpleDateFormat currentFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss a", Locale.ENGLISH);
                final String parsedDateString = currentFormat.format(parsedDate);
                final String returnDateTime = timeFormat.format(parsedDate);
                final String currentDateString = currentFormat.format(currentDate);
                final String yesterdayDateString = currentFormat.format(yesterdayDate);
                String returnDate = ordinal(day).concat(sdfMonth.format(parsedDate));
                if (parsedDateString.equals(currentDateString)) {
                    returnDate = "Today";
                } else if (parsedDateString.equals(yesterdayDateString)) {
                    returnDate = "Yesterday";
                }

                // The first constructor argument is null here, so each row carries only the
                // remarks, date label and time.
                listresult.add(new Model_Pin_Location_Detail(null, remarks, returnDate, returnDateTime));
                final PinLocationDetailAdapter adapter = new Activity_Pin_Location_Detail.PinLocationDetailAdapter(listresult);
                // Each pass sets a new adapter over the same listresult, so after the last pass
                // the list shows all rows.
                pin_list.setAdapter(adapter);
            }
        } catch (final Exception e) {
            e.printStackTrace();
            Toast.makeText(Activity_Pin_Location_Detail.this, "Unable to load location details", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same suffix rule as on the history screen: 11 to 13 take "th", otherwise the last digit
     * decides, so 1 becomes "1st", 13 becomes "13th" and 23 becomes "23rd".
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
     * "Loading..." dialog. The result is handled on the UI thread before the dialog is dismissed.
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
            setLocationHistoryDetailResult(result);
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    // inflate the layout and get the elements.
    private class PinLocationDetailAdapter extends ArrayAdapter<Model_Pin_Location_Detail> {

        /**
         * Shows one pin_location_detail row for each entry in the given list.
         */
        PinLocationDetailAdapter(final ArrayList<Model_Pin_Location_Detail> list) {
            super(Activity_Pin_Location_Detail.this, R.layout.pin_location_detail, list);
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            final ViewHolder viewHolder;
            View mView = convertView;
            // Holder pattern: only new rows are inflated; recycled rows take their cached views
            // back from the tag.
            if (mView == null) {
                mView = getLayoutInflater().inflate(R.layout.pin_location_detail, parent, false);
                viewHolder = new ViewHolder();

                viewHolder.pin_location_date = mView.findViewById(R.id.pin_location_date);
                viewHolder.pin_location_remarks = mView.findViewById(R.id.pin_location_remarks);
                mView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) mView.getTag();
            }
            final Model_Pin_Location_Detail model = getModel(position);
            // Date label and time share one view, joined by ", ", for example "Yesterday, "
            // followed by the 12-hour time.
            viewHolder.pin_location_date.setText(model.getPinLocationDate() + ", " + model.getPinLocationTime());
            viewHolder.pin_location_remarks.setText(model.getPinLocationRemarks());

            return mView;
        }

        class ViewHolder {
            private TextView pin_location_date, pin_location_remarks;
        }
    }
}
