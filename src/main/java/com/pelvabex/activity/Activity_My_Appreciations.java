/*
 * Shows how many appreciations the user received per quality as a horizontal bar chart, for the
 * past week, the past month or all time. onCreate draws right away from the local database and
 * then, if online, refreshes from the server. The background task parses and stores the response,
 * and onPostExecute redraws it. Bar heights always come from per-quality database counts in
 * getDataSet; the qualityData list only decides whether anything is drawn. getDataSet must run
 * before the axis is configured, because it resets maxVal, which setUpScreen reads to pick the
 * left-axis step. The popup menu redraws the chart for another period.
 */
package com.pelvabex.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.model.AppreciationData;
import com.pelvabex.model.AppreciationData.QualityData;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.util.AppConstants;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.UrlRequester;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;

import org.codehaus.jackson.map.ObjectMapper;

public class Activity_My_Appreciations extends BaseActivity {

    private HorizontalBarChart chart;
    private String[] qualityArray;
    /**
     * -1 means unset. getDataSet resets it on each call, so the axis step reflects the largest
     * count in the period being shown.
     */
    private int maxVal = -1;
    /**
     * Last data list loaded from the database or server; only its emptiness is checked when
     * drawing, and it is passed along when the popup redraws.
     */
    private ArrayList<QualityData> qualityData;
    private DatabaseHelper databaseHelper;
    private ProgressDialog progressDialog;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_my_appreciations;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            databaseHelper = new DatabaseHelper(this);
            chart = (HorizontalBarChart) findViewById(R.id.chart);
            ImageView imgAppreciationBack = (ImageView) findViewById(R.id.img_appreciation_back);
            imgAppreciationBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            qualityData = databaseHelper.getAppreciationData();
            // Display offline data
            if (qualityData != null && qualityData.size() > 0) {

                // Cached data is drawn with the all-time period and animated, before any network
                // call.
                setUpScreen(qualityData, AppConstants.APPRECIATION_ALL, false);
            }
            // Server call
            if (new ConnectionDetector(this).isConnectingToInternet()) {
                callAPI();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void callAPI() {
        try {
            // The blocking dialog appears only when there is nothing cached, so an offline chart
            // stays usable while it refreshes.
            if (qualityData == null || qualityData.isEmpty()) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Loading");
                progressDialog.show();
                progressDialog.setCancelable(false);
            }
            String url = ApiUrls.getMyAppreciationUrl();
            String requestJson = JsonRequestBuilder.buildUserIdentityJson(MyApplication.getUserId_2());
            // The task both saves to the database and redraws, so the cached chart is replaced
            // once the server answers.
            new SendToServerTask(this).execute(url, requestJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The isFromServer flag only controls whether the chart animates; the type picks the period
     * passed to the database counts.
     */
    private void setUpScreen(ArrayList<QualityData> qualityData, int type, boolean isFromServer) {
        if (qualityData == null || qualityData.isEmpty()) {
            return;
        }
        try {
            // Quality names come from the database rather than the list argument, so the argument
            // list never sets the bar labels.
            ArrayList<String> arrayList = databaseHelper.getAppreciationQualities();
            qualityArray = new String[0];
            if (arrayList != null && !arrayList.isEmpty()) {
                // Reversing first means the LinkedHashSet keeps the first occurrence in reversed
                // order; for example ["A","B","C","B"] becomes ["B","C","B","A"], then
                // ["B","C","A"].
                Collections.reverse(arrayList);
                qualityArray = arrayList.toArray(new String[arrayList.size()]);
                // remove duplicates
                HashSet<String> hashSet = new LinkedHashSet<>(Arrays.asList(qualityArray));
                qualityArray = hashSet.toArray(new String[hashSet.size()]);
            } else {
                // The leading empty label puts an unlabeled, zero-count bar at index 0 when no
                // qualities are stored.
                qualityArray = new String[]{"", "Leadership", "Passion", "Patience", "Inspiration", "Integrity", "Confidence"};
            }
            // getDataSet runs here, before the granularity choice below, because it sets maxVal
            // for the current period.
            BarDataSet barEntryBarDataSet = new BarDataSet(getDataSet(type), "");

            // The chart library cycles these six colors by bar index, so a seventh quality reuses
            // the first color.
            barEntryBarDataSet.setColors(Color.parseColor("#16e08a"), Color.parseColor("#e24848"), Color.parseColor("#9876d0"), Color.parseColor("#76d0c4"), Color.parseColor("#fdcb4b"), Color.parseColor("#4083ff"));

            ArrayList<IBarDataSet> bardataset = new ArrayList<>();
            bardataset.add(barEntryBarDataSet);

            BarData theData = new BarData(bardataset);
            theData.setValueTextSize(9f);
            theData.setBarWidth(0.2f);
            theData.setDrawValues(true);
            theData.setValueTextColor(Color.parseColor("#2b2b2b"));
            theData.setValueFormatter(new MyValueFormatter());
            Typeface tf = Typeface.createFromAsset(getAssets(), "helvetica-neue-medium.ttf");
            theData.setValueTypeface(tf);

            YAxis leftYAxis = chart.getAxisLeft();
            leftYAxis.setTextSize(9f);
            leftYAxis.setTextColor(Color.parseColor("#8a8a8f"));
            leftYAxis.setAxisMinimum(0f);
            leftYAxis.setGranularityEnabled(true);

            // The step grows with the largest count so labels don't crowd; for example maxVal 12
            // gives a step of 2 and 25 gives 4.
            if (maxVal <= 8) {
                leftYAxis.setGranularity(1f);
            } else if (maxVal <= 14) {
                leftYAxis.setGranularity(2f);
            } else if (maxVal <= 20) {
                leftYAxis.setGranularity(3f);
            } else {
                leftYAxis.setGranularity(4);

            }
            // One label per quality is requested, although the granularity above still sets the
            // minimum spacing.
            leftYAxis.setLabelCount(qualityArray.length);
            leftYAxis.setDrawGridLines(true);
            leftYAxis.setTypeface(tf);


            chart.getAxisRight().setDrawLabels(false);// no right labels
            chart.getAxisRight().setDrawGridLines(false);
            chart.setPinchZoom(false);
            chart.setDoubleTapToZoomEnabled(false);
            chart.setScaleEnabled(false);
            XAxis xAxis = chart.getXAxis();
            xAxis.setAxisMinimum(0f);
            // Bars sit at x = 0 to length - 1, so a maximum of length leaves room after the last
            // bar.
            xAxis.setAxisMaximum(qualityArray.length);
            xAxis.setDrawGridLines(false);
            xAxis.setDrawAxisLine(false);
            xAxis.setLabelCount(qualityArray.length);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTextSize(9f);
            xAxis.setTextColor(Color.parseColor("#000000"));
            xAxis.setTypeface(tf);
            // The formatter turns each x index back into the quality name at the same position in
            // qualityArray.
            xAxis.setValueFormatter(new MyXAxisValueFormatter(qualityArray));

            chart.setFitBars(true);
            chart.setData(theData);

            // A server refresh redraws without replaying the entry animation, so the chart does
            // not visibly restart.
            if (!isFromServer) {
                chart.animateY(1500);
            }

            Description description = new Description();
            description.setText("");
            chart.setDescription(description);
            chart.getLegend().setEnabled(true);
            Legend legend = chart.getLegend();
            // A zero form size hides the legend's color square; with the empty data set label the
            // legend draws no visible entry.
            legend.setFormSize(0f);
            legend.setXEntrySpace(0f);
            chart.invalidate();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The type codes follow the menu: 1 is past week, 2 past month, 3 all. Besides building
     * entries, this sets the total text and resets maxVal. After an exception it returns
     * whatever entries were added so far.
     */
    @SuppressLint("SetTextI18n")
    private ArrayList<BarEntry> getDataSet(int type) {
        ArrayList<BarEntry> dataSet = new ArrayList<>();
        maxVal = -1;
        try {
            // The period total is read separately from the per-quality counts, so it can differ
            // from the sum of the bars.
            long appreciationCount = databaseHelper.getAppreciationCount(type);
            TextView total = (TextView) findViewById(R.id.txt_appreciation_total);
            total.setText(appreciationCount + "");
            for (int i = 0; i < this.qualityArray.length; i++) {
                int d = databaseHelper.getAppreciationQualityCount(qualityArray[i], type);
                // The first count seeds maxVal and later counts only raise it, leaving the largest
                // count in the period.
                if (maxVal == -1) {
                    maxVal = d;
                } else if (d > maxVal) {
                    maxVal = d;
                }

                // The x value is the array index, which keeps each bar aligned with its label in
                // MyXAxisValueFormatter.
                dataSet.add(new BarEntry(i, d));

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataSet;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {

            // Only the case with no cache creates the dialog, so it can be null here.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showPopup(View v) {
        try {

            Context themedContext = new ContextThemeWrapper(this, R.style.popupMenuStyle);
            PopupMenu popup = new PopupMenu(themedContext, v);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.main_appreciation, popup.getMenu());
            // The label is updated before the redraw so it names the period the chart is about to
            // show.
            final TextView txtShowing = (TextView) findViewById(R.id.txt_appreciation_showing);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.menu_Appreciation_past_week:
                            txtShowing.setText("Past Week");
                            setUpScreen(qualityData, AppConstants.APPRECIATION_PAST_WEEK, false);
                            break;
                        case R.id.menu_Appreciation_past_month:
                            txtShowing.setText("Past Month");
                            setUpScreen(qualityData, AppConstants.APPRECIATION_PAST_MONTH, false);
                            break;
                        case R.id.menu_Appreciation_all:
                            txtShowing.setText("All");
                            setUpScreen(qualityData, AppConstants.APPRECIATION_ALL, false);
                            break;

                        default:
                            break;
                    }
                    return false;
                }
            });
            popup.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Parsing and database writes happen in doInBackground, off the UI thread; onPostExecute
     * parses the returned string again to redraw.
     */
    class SendToServerTask extends AsyncTask<String, String, String> {
        private Context mContext = null;

        SendToServerTask(Context context) {
            this.mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String url = params[0];
                String reqestJson = params[1];
                if (mContext != null) {
                    // This call passes no fourth argument, unlike the appointments screen.
                    String jsonString = UrlRequester.post(mContext, url, reqestJson);

                    if (jsonString == null || jsonString.isEmpty()) {
                        return null;
                    }
                    AppreciationData appreciationModel = new ObjectMapper().readValue(jsonString, AppreciationData.class);
                    // A non-SUCCESS result returns null, so nothing is saved and onPostExecute
                    // only dismisses the dialog.
                    if (appreciationModel == null || !"SUCCESS".equals(appreciationModel.getRESULT())) {
                        return null;
                    }
                    databaseHelper.saveAppreciationData(appreciationModel);
                    ArrayList<String> qualityList = new ArrayList<String>();
                    // The list holds one name per data entry, so repeats are expected; setUpScreen
                    // removes them when it reads the list back.
                    for (int i = 0; i < appreciationModel.getDATA().size(); i++) {
                        qualityList.add(appreciationModel.getDATA().get(i).getQuality());
                    }
                    // The qualities are stored only when the server's QUALITYLIST is non-empty,
                    // although the stored names come from DATA.
                    if (appreciationModel.getQUALITYLIST() == null || appreciationModel.getQUALITYLIST().isEmpty())
                        return jsonString;

                    //for offline.
                    databaseHelper.saveAppreciationQualities(qualityList);

                    return jsonString;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Dismissed before the result check so that a failed refresh never leaves the
                // screen blocked.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (result == null || result.isEmpty()) {
                    return;
                }
                AppreciationData appreciationModel = new ObjectMapper().readValue(result, AppreciationData.class);
                if (appreciationModel != null && "SUCCESS".equals(appreciationModel.getRESULT())) {
                    // The fresh list replaces the cached one so later popup selections use it, and
                    // the chart redraws for all time.
                    qualityData = appreciationModel.getDATA();
                    setUpScreen(qualityData, AppConstants.APPRECIATION_ALL, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    class MyValueFormatter implements IValueFormatter {

        private final DecimalFormat mFormat;

        private MyValueFormatter() {
            // Counts print as whole numbers with grouping, for example 1234 as "1,234".
            mFormat = new DecimalFormat("###,###,##0");
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                        ViewPortHandler viewPortHandler) {
            return mFormat.format(value);
        }
    }

    class MyXAxisValueFormatter implements IAxisValueFormatter {
        private final String[] mValues;

        private MyXAxisValueFormatter(String[] values) {
            this.mValues = values;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            try {
                // The float index is truncated, so 2.0 maps to mValues[2]; an index past the
                // array, such as a label requested at the axis maximum, throws and yields an empty
                // label.
                return this.mValues[(int) value];
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
    }

}
