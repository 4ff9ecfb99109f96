/*
 * Shows the user's QR code, the scan counts and, on request, a dialog listing who scanned it.
 * onCreate encodes the "jsonData" extra as a 600 by 600 QR bitmap with the launcher icon drawn in
 * its centre, and shows the maximum and total counts from shared preferences; onResume refreshes
 * the total each time the screen returns. The scan button opens Activity_QR_Code_Scan. When the
 * device is online, the history link posts the user id through SendToServerTaskQRScanHistory and
 * opens the history dialog plus a blank progress dialog. setSubmitQRScanResult later fills that
 * dialog's list and closes the progress dialog.
 */
package com.pelvabex.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.model.Model_QRScanHistory;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.CommonDataUtil;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.UrlRequester;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_QR_Code extends BaseActivity implements View.OnClickListener {

    private TextView btn_scan_qr;
    private TextView totalQRcount;
    /**
     * Latest "totalScannedCount" from preferences, kept as a string; the value "0" hides the
     * history link.
     */
    private String totalQRscannedCount;
    private TextView scanHistory;
    /**
     * Rows for the history dialog; cleared and refilled on each successful response, and the
     * backing list of the adapter set on mList.
     */
    private final ArrayList<Model_QRScanHistory> listresult = new ArrayList<>();
    /**
     * Blank progress dialog opened by the history click and dismissed in setSubmitQRScanResult;
     * inside the task class a field of the same name shadows it.
     */
    private ProgressDialog mProgressDialog = null;
    /**
     * List view inside the most recently opened history dialog, assigned in onClick before any
     * request result can be delivered.
     */
    private ListView mList;
    private ConnectionDetector network;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackNavigationWithTitle("", getResources().getColor(R.color.text_color_black));
        setToolbarTitle("QR Code");


        network = new ConnectionDetector(getApplicationContext());
        final Intent intent = getIntent();
        String textVal = intent.getStringExtra("jsonData");
        final String totalScannedQRCOunt = CommonDataUtil.share_prafernce_get(this, "maxScannedCount", "0");
        totalQRscannedCount = CommonDataUtil.share_prafernce_get(this,"totalScannedCount", "0");
        final String totalQRcountFromIntent = intent.getStringExtra("totaqrscancount");
        ImageView imageView = (ImageView) findViewById(R.id.qr_code);
        btn_scan_qr = (TextView)findViewById(R.id.btn_scan_qr);
        totalQRcount = (TextView)findViewById(R.id.totalQRcount);
        TextView maxQrCount = (TextView)findViewById(R.id.maxQRCount);
        scanHistory = (TextView)findViewById(R.id.scan_history);

        maxQrCount.setText(totalScannedQRCOunt);

        // Shows the count passed by the caller, but onResume runs right after onCreate and
        // replaces it with the stored total.
        totalQRcount.setText(totalQRcountFromIntent);

        // A missing preference also reads as "0" through the default value, so the history link is
        // hidden then as well.
        if(totalQRscannedCount!=null&& totalQRscannedCount.equals("0"))
            scanHistory.setVisibility(View.GONE);


        MultiFormatWriter writer = new MultiFormatWriter();

        try {
            // zxing builds a module matrix of at least 600 by 600 pixels, and BarcodeEncoder
            // paints it black on white into a bitmap of the same size.
            BitMatrix bitMatrix = writer.encode(textVal, BarcodeFormat.QR_CODE, 600, 600);
            Bitmap qrCode = new BarcodeEncoder().createBitmap(bitMatrix);
            Bitmap app = BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher);
            qrCode = mergeBitmaps(app, qrCode);
            imageView.setImageBitmap(qrCode);
        } catch (Exception e) { // the scanner reopens this screen with a count only, and no data to encode
            e.printStackTrace();
        }


        btn_scan_qr.setOnClickListener(this);
        scanHistory.setOnClickListener(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so the total updated by the scan screen shows when the user
        // returns here.
        totalQRscannedCount =  CommonDataUtil.share_prafernce_get(this,"totalScannedCount", "0");
        totalQRcount.setText(totalQRscannedCount);
    }

    /**
     * Returns a new bitmap the size of foreground: foreground is copied at the origin, then
     * background is drawn centred on top. For a 600-pixel code and a 144-pixel icon, the left and
     * top offsets are (600 - 144) / 2 = 228; an icon larger than the code gets negative offsets
     * and is clipped.
     */
    private Bitmap mergeBitmaps(Bitmap background, Bitmap foreground) {

        Bitmap bitmap = Bitmap.createBitmap(
                foreground.getWidth(),
                foreground.getHeight(),
                foreground.getConfig());

        Canvas canvas = new Canvas(bitmap);

        final int canvasWidth = canvas.getWidth();
        final int canvasHeight = canvas.getHeight();

        canvas.drawBitmap(foreground, new Matrix(), null);
        canvas.drawBitmap(
                background,
                (canvasWidth - background.getWidth()) / 2,
                (canvasHeight - background.getHeight()) / 2,
                null);

        return bitmap;
    }

    /**
     * Both views share this activity as their listener, and the identity comparison tells them
     * apart.
     */
    @Override public void onClick(View view) {
        if(view == btn_scan_qr){
            Intent i = new Intent(this, Activity_QR_Code_Scan.class);
            startActivity(i);
        } else if(view == scanHistory){

            if (network.isConnectingToInternet()) {
                // The request's result is posted to the main thread, which is busy running this
                // method, so the dialog, mList and mProgressDialog below are all set before
                // setSubmitQRScanResult can run.
                getQRScanHistory();

                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LayoutInflater inflater = LayoutInflater.from(this);
                View v = inflater.inflate(R.layout.show_qr_scann_history, null);
                dialog.setContentView(v);
                // getWindow can return null; the transparent window lets only the inflated
                // layout's own background show.
                if (dialog.getWindow() != null)
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                mList = (ListView) v.findViewById(R.id.scannedEmpHistory);
                v.findViewById(R.id.closepopup)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                dialog.show();
                // Shown on top of the task's own Loading dialog; setSubmitQRScanResult dismisses
                // this one.
                mProgressDialog = ProgressDialog.show(this, "", "");
            }
            else {
                // When offline, only this alert is shown: no request is sent and no history dialog
                // opens.
                AlertUtility.showDialog(this, "Try Again",
                        "You are not connected to Internet",
                        R.drawable.ic_info,
                        new DismissListener() {
                            @Override
                            public void onDismiss() {
                            }
                        });
            }

        }
    }

    /**
     * Adapter for the history rows, each showing the scanner's name, date label, time and
     * department.
     */
    private class QRScanHistoryAdapter extends ArrayAdapter<Model_QRScanHistory> {

        QRScanHistoryAdapter(ArrayList<Model_QRScanHistory> list) {
            super(Activity_QR_Code.this, R.layout.emp_scan_history_item, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;

            // Inflates a fresh row and caches its four TextViews in a holder; recycled rows reuse
            // the holder stored in the view's tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.emp_scan_history_item, parent, false);
                holder = new ViewHolder();
                holder.scanEmp_name = (TextView) convertView.findViewById(R.id.tv_scan_qr_name);
                holder.scan_date = (TextView) convertView.findViewById(R.id.tv_date);
                holder.scan_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.scan_dept = (TextView) convertView.findViewById(R.id.tv_scan_qr_dept);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // getModel reads through mList's current adapter, which is this adapter once
            // setSubmitQRScanResult has set it.
            Model_QRScanHistory model = getModel(position);

            holder.scanEmp_name.setText(model.getScanName());
            holder.scan_date.setText(model.getScanDate());
            holder.scan_time.setText(model.getScanTime());
            holder.scan_dept.setText(model.getScanDept());

            return convertView;
        }

        class ViewHolder {
            private TextView scanEmp_name, scan_date,scan_time, scan_dept;
        }
    }

    /**
     * Casts mList's adapter, so this only works after setSubmitQRScanResult has set a
     * QRScanHistoryAdapter on the list.
     */
    private Model_QRScanHistory getModel(int position) {
        return ((QRScanHistoryAdapter) mList.getAdapter()).getItem(position);
    }

    private void getQRScanHistory() {
        String USER_ID = MyApplication.getUserId_2();
        String URL = ApiUrls.getProfileQrcodeDetailsUrl();
        String jsonRequest = JsonRequestBuilder.buildUserOnlyJson(USER_ID);
        SendToServerTaskQRScanHistory mTaskQRScanHistory = new SendToServerTaskQRScanHistory(Activity_QR_Code.this);
        // Parameters are passed as URL first and JSON body second, the order doInBackground reads
        // them in.
        mTaskQRScanHistory.execute(URL, jsonRequest);
    }

    class SendToServerTaskQRScanHistory extends AsyncTask<String, String, String> {
        final Context mContext;
        /**
         * Separate Loading dialog that shadows the activity's field; only this task's
         * onPostExecute dismisses it.
         */
        private ProgressDialog mProgressDialog = null;


        private SendToServerTaskQRScanHistory(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            String jsonString = params[1];

            // Runs off the main thread and hands the raw response string unchanged to
            // onPostExecute.
            return UrlRequester.post(mContext, url, jsonString);
        }

        @Override
        protected void onPostExecute(String result) {
            // The response is parsed on the main thread before the task closes its own Loading
            // dialog.
            setSubmitQRScanResult(result);

            if (mProgressDialog != null && mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        }
    }

    private void setSubmitQRScanResult(String response) {

        try {
            JSONObject jsonObject = new JSONObject(response);
            // A RESULT other than SUCCESS shows the failure alert; a missing key or a response
            // that is not JSON throws and reaches the same alert through the catch below.
            if (jsonObject.getString("RESULT").equals("SUCCESS")) {

                JSONArray jsonArray = jsonObject.getJSONArray("PROFILEQRDETAILS");


                listresult.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject scanObject = (JSONObject) jsonArray.get(i);

                    String scannedName = scanObject.getString("SCANNEDUSERNAME");
                    String scannedDate = scanObject.getString("SCANNEDDATE");
                    String scanDept = scanObject.getString("SCANNEDUSERDEPT");
                    // Server times are parsed as "yyyy-MM-dd HH:mm:ss" in the device's default
                    // time zone.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    Date serverDate = new Date();
                    Date todaydate = new Date();
                    Date yesterdayLocalDate = new DateTime(todaydate).minusDays(1).toDate();

                    // An empty or unparseable date leaves serverDate at the current time, so that
                    // row shows as Today with the current time.
                    if (!scannedDate.isEmpty())
                        try {
                            serverDate = simpleDateFormat.parse(scannedDate);
                        } catch (ParseException e1) {
                           e1.printStackTrace();
                        }
                    SimpleDateFormat formatter = new SimpleDateFormat("d", Locale.ENGLISH);
                    int date = Integer.parseInt(formatter.format(serverDate));
                    SimpleDateFormat monthYearFormat = new SimpleDateFormat(" MMM, yyyy", Locale.ENGLISH);
                    SimpleDateFormat simpleDateFormatTime = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                    SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss a",Locale.ENGLISH);
                    // todayDate holds the scan's day, not the current one; comparing the
                    // dd-MM-yyyy strings checks the calendar day only and ignores the time.
                    String todayDate = simpleDateFormatTime.format(serverDate);
                    String time = timeFormat.format(serverDate);
                    String currentDate = simpleDateFormatTime.format(todaydate);
                    String yesterdayDate = simpleDateFormatTime.format(yesterdayLocalDate);
                    // Default label is the ordinal day followed by " MMM, yyyy", so day 3 gives
                    // "3rd" then the month abbreviation and year; it is replaced by Today or
                    // Yesterday when the scan's day equals the current day or the day before.
                    String finalDate = ordinal(date).concat(monthYearFormat.format(serverDate));
                    if (todayDate.equals(currentDate)) {
                        finalDate = "Today";
                    }
                    else if(todayDate.equals(yesterdayDate)){
                        finalDate = "Yesterday";
                    }


                    Model_QRScanHistory model = new Model_QRScanHistory(scannedName, finalDate,time, scanDept);
                    listresult.add(model);
                }

                QRScanHistoryAdapter adapter = new QRScanHistoryAdapter(listresult);
                mList.setAdapter(adapter);

                // Closes the blank dialog from onClick on success; the check after the try covers
                // the failure paths as well.
                mProgressDialog.dismiss();
            } else {
                AlertUtility.showDialog(this, "Failed to get ScanHistory result",
                        null, R.drawable.ic_negative,
                        new DismissListener() {
                            @Override
                            public void onDismiss() {
                            }
                        });

            }
        } catch (Exception e) {
            e.printStackTrace();
            AlertUtility.showDialog(this, "Failed to get ScanHistory result",
                    null, R.drawable.ic_negative,
                    new DismissListener() {
                        @Override
                        public void onDismiss() {
                        }
                    });
        }
        // the blank progress dialog from onClick must not stay up after a failed request
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
    /**
     * Appends the English ordinal suffix: 1 gives "1st", 22 gives "22nd" and 104 gives "104th".
     * Numbers whose last two digits are 11, 12 or 13 take "th", so 112 gives "112th".
     */
    private String ordinal(int i) {
        String[] suffixes = new String[]{"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"};
        switch (i % 100) {
            case 11:
            case 12:
            case 13:
                // suffixes[0] is "th", used for the teen exceptions.
                return String.valueOf(i)+suffixes[0];
            default:
                return String.valueOf(i)+suffixes[i % 10];

        }
    }


    @Override
    protected int getLayoutResource() {
        return R.layout.activity_read_qr;
    }
}
