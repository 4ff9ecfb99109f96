/*
 * Shows the user's points leaderboard: on creation it posts the user reference to the leaderboard
 * endpoint, and the JSON reply arriving in onSuccess fills point totals, level labels, the
 * progress bar and a level-tinted background. The reply's ISCHALLENGE flag decides whether the
 * pager shows challenge slabs or levels, and the page it opens on comes from the shared static
 * FIRST_PAGE. When the reply carries a day-wise report, a background task stores it through
 * DatabaseHelper and then draws the past-month pie and line charts from stored data. The popup
 * menu redraws those charts for the past week or month, and the how-to-get-points list kept from
 * the reply fills a dialog opened from its text link.
 */
package com.pelvabex.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.adapter.LeaderBoardPagerAdapter;
import com.pelvabex.callback.ResponseCallback;
import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.model.LeaderBoardData;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.service.PostRequest;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.AppConstants;
import com.pelvabex.util.CommonDataUtil;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.DataUtil;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for Leader Board Screen
 */

public class ActivityLeaderBoard extends BaseAppCompatActivity implements View.OnClickListener, ResponseCallback {

    /**
     * Created in initializeVariables and read by getLeaderBoardDetails, so it is null until that
     * has run.
     */
    ConnectionDetector connectionDetector;
    /**
     * Stays null until a successful reply carries HOWTOGETPOINTS; until then tapping the how-to
     * link does nothing.
     */
    JSONArray howToGetPointsList;
    /**
     * AsyncToDB saves the day-wise report through this helper on a background thread, and
     * displayCharts and displayLineChart read totals and rows from it for period 1 or 2.
     */
    DatabaseHelper databaseHelper;
    public static int count = 5;
    public ViewPager pager;

    /**
     * Static, so the values outlive this activity and are shared by every instance. LEVEL_NO is
     * overwritten on each successful reply, while FIRST_PAGE keeps its previous value when the
     * reply lacks CURRENTLEVELNO or CURRENTSLAB. A nonzero FIRST_PAGE is 1-based, because
     * setViewPagerForProgressiveDays subtracts one.
     */
    public static int LEVEL_NO, FIRST_PAGE;
    /**
     * Assigned anew each time setViewPagerForProgressiveDays runs; null until a reply has built
     * the pager.
     */
    public LeaderBoardPagerAdapter adapter;
    /**
     * Set from ISCHALLENGE: 1 shows challenge slabs and any other value shows levels. The value is
     * also handed to the pager adapter.
     */
    int isChallenge;

    /**
     * Read by setStatusAndNavigationBarColor and truncated to an int for the progress bar, so 67.8
     * shows as 67; it stays 0 until a reply sets it.
     */
    double currentLevelProgressPercentage;

    /**
     * Receives the level gradient in setStatusAndNavigationBarColor, together with the toolbar and
     * the bottom layout.
     */
    View viewBackground;
    /**
     * Holds the raw body of the last leaderboard reply, set in onSuccess before it is parsed.
     */
    String response;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getResources().getString(R.string.leaderboard_screen_title));
        // This must run before setStatusAndNavigationBarColor and getLeaderBoardDetails, because they use viewBackground, pager and
        // connectionDetector, which are assigned here.
        initializeVariables();
        // The stored level (default 1) colours the screen before the server replies. It is
        // recoloured by the setStatusAndNavigationBarColor call in setLeaderBoardDetails with the level from the response.
        int levelNo = CommonDataUtil.share_prafernce_get_int(this, "leaderboardLevelNo", 1);
        setStatusAndNavigationBarColor(levelNo);
        // The request completes asynchronously; everything that depends on the reply runs later
        // from onSuccess.
        getLeaderBoardDetails();
    }

    /**
     * Builds the horizontal pager over either the levels array or the challenge slab array. The
     * page margin is minus half the screen width, computed with integer division: a width of 1080
     * gives 1080 / 4 * 2 = 540 and a margin of -540, so pages overlap and neighbouring items show
     * beside the current one. The adapter is also registered as the page change listener, and the
     * progress it receives is 0 for challenge slabs.
     */
    private void setViewPagerForProgressiveDays(JSONArray allLevelsData, float currentLevelProgressPercentage) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int offset = width / 4 * 2;
        pager.setPageMargin(-offset);
        adapter = new LeaderBoardPagerAdapter(this, getSupportFragmentManager(), allLevelsData, isChallenge, currentLevelProgressPercentage);
        pager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        pager.addOnPageChangeListener(adapter);
        // FIRST_PAGE holds a 1-based level or slab number, so level 3 opens page index 2; a value
        // of 0 opens the first page rather than index -1.
        if (FIRST_PAGE != 0) {
            pager.setCurrentItem(FIRST_PAGE - 1, true);
        } else {
            pager.setCurrentItem(FIRST_PAGE, true);
        }
        // Keeps up to three pages on each side of the current one alive, so swiping across a few
        // levels does not rebuild their fragments.
        pager.setOffscreenPageLimit(3);
    }

    /**
     * Method is used to get leader board details
     */
    private void getLeaderBoardDetails() {
        // Online, it posts the user reference to the leaderboard URL tagged
        // get-leaderboard-details-new, and the reply comes back through onSuccess, whose switch
        // must use the same tag. Offline, it shows a toast plus a dialog whose dismissal finishes
        // the activity, so the screen closes instead of staying empty.
        if (connectionDetector.isConnectingToInternet()) {
            String userRef = MyApplication.getUserId_2();
            String url = ApiUrls.getLeaderboardDetailsNewUrl();
            String urlParams = JsonRequestBuilder.buildUserRefJson(userRef);
            new PostRequest(ActivityLeaderBoard.this, this, url, urlParams, false, "get-leaderboard-details-new", null, "Loading", true);
        } else {
            String errorMsg = "You are not connected to Internet, Try Again";
            Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
            AlertUtility.showDialog(this, errorMsg, null, R.drawable.ic_info, new DismissListener() {
                @Override
                public void onDismiss() {
                    finish();
                }
            });
        }
    }




    /**
     * Both click listeners point at this activity, so onClick dispatches on the view id. The
     * databaseHelper created here is later used both from the AsyncToDB background thread and from
     * the chart methods.
     */
    private void initializeVariables() {
        TextView howToGetSp = (TextView) findViewById(R.id.txt_how_to_get_sp);
        ImageView imgBack = (ImageView) findViewById(R.id.img_back_arrow);
        pager = (ViewPager) findViewById(R.id.view_pager_leader_board);
        viewBackground = findViewById(R.id.view_background_leader_board);
        connectionDetector = new ConnectionDetector(ActivityLeaderBoard.this);
        databaseHelper = new DatabaseHelper(ActivityLeaderBoard.this);


        howToGetSp.setOnClickListener(this);
        imgBack.setOnClickListener(this);
    }


    /**
     * ON-CLICK LISTENERS of back arrow and "how to get points" text
     */
    @Override
    public void onClick(View v) {
        // Ids other than the two handled fall through the switch and do nothing.
        int id = v.getId();
        switch (id) {
            case R.id.img_back_arrow:
                onBackPressed();
                break;
            case R.id.txt_how_to_get_sp:
                displayHowToGetPoints();
                break;

        }
    }

    /**
     * @param successMsg Success message from server
     * @param tag        Tag by which the request was identified
     */
    @Override
    public void onSuccess(String successMsg, String tag) {
        try {
            // A null or empty body is ignored, leaving the screen in whatever state onCreate drew.
            if (successMsg == null || successMsg.isEmpty()) {
                return;
            }
            // Only the leaderboard tag is handled, and replies with any other tag are dropped.
            // Parsing exceptions are printed and swallowed at two levels, so none propagates out
            // of this callback.
            switch (tag) {
                case "get-leaderboard-details-new":

                    try {
                        response = successMsg;
                        //Updating UI
                        setLeaderBoardDetails(successMsg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method is used to parse leader board details and display them in the View
     */
    private void setLeaderBoardDetails(String successMsg) {
        // Parses the leaderboard reply, fills the header views, then picks challenge or level mode
        // for the pager. A missing key or a non-numeric value throws and the outer catch only
        // prints it, so views filled before that point keep their new values while the rest stay
        // as they were.
        TextView lifeTimePoints = (TextView) findViewById(R.id.txt_leader_board_lifetime_sp);
        TextView redeemablePoints = (TextView) findViewById(R.id.txt_leader_board_redeemable_sp);
        TextView neededNextLevel = (TextView) findViewById(R.id.txt_leader_board_next_level_points);
        TextView txtPerforming = (TextView) findViewById(R.id.txt_leader_board_performing);
        TextView txtCurrentLevel = (TextView) findViewById(R.id.txt_leader_board_current_level);
        TextView txtNextLevel = (TextView) findViewById(R.id.txt_leader_board_next_level);
        TextView txtMinCount = (TextView) findViewById(R.id.txt_leader_board_min_count);
        TextView txtMaxCount = (TextView) findViewById(R.id.txt_leader_board_max_count);
        TextView txtMiddleCount = (TextView) findViewById(R.id.txt_leader_board_middle_count);
        LinearLayout linearPointsRequired = (LinearLayout) findViewById(R.id.linear_leader_board_points_required_next_level);

        if (successMsg == null) {
            return;
        }
        try {
            JSONObject jsonData = new JSONObject(successMsg);
            Log.d("JSONResponse", "setLeaderboardDetails: " + successMsg);
            // A RESULT other than SUCCESS shows a short toast; a missing RESULT key throws and
            // ends in the catch with no toast.
            if (jsonData.getString("RESULT").equals("SUCCESS")) {
                //Getting details
                Double lifetimePoints = Double.parseDouble(jsonData.getString("LIFETIMEPOINTS"));
                // The points are read with getString and then parsed, so the server may send them
                // quoted or as plain numbers. Flooring drops the fraction before formatting:
                // 12345.9 becomes 12345 and shows as 12,345.
                lifetimePoints = Math.floor(lifetimePoints);

                Double redeemablePointsData = Double.parseDouble(jsonData.getString("REEDEMABLEPOINTS"));
                redeemablePointsData = Math.floor(redeemablePointsData);

                Double nextLevelPoints = Double.parseDouble(jsonData.getString("REQUIREDPOINTSFORNEXTLEVEL"));
                nextLevelPoints = Math.floor(nextLevelPoints);
                // This is stored before the setStatusAndNavigationBarColor(LEVEL_NO) call, because setStatusAndNavigationBarColor
                // reads this field to set the progress bar. During onCreate it is still 0, so the
                // bar starts empty.
                currentLevelProgressPercentage = jsonData.getDouble("CURRENTLEVELPROGRESSPERCENTAGE");
                // Groups thousands and shows no decimals; the floored values have no fraction left
                // to round.
                DecimalFormat numberFormat = new DecimalFormat("#,###,###");
                // A whole-number percentile; getInt throws if the key is missing, which aborts the
                // rest of the update.
                int percentage = jsonData.getInt("PERCENTILE");
                isChallenge = jsonData.getInt("ISCHALLENGE");
                // Stored in the static field before the recolour below, and reused as an index
                // into LEVELS and for the next-level lookup.
                LEVEL_NO = jsonData.getInt("CURRENTLEVELNO");
                setStatusAndNavigationBarColor(LEVEL_NO);
                //if level no is 5
                //Next level points should be invisible
                if (LEVEL_NO == 5) {
                    linearPointsRequired.setVisibility(View.GONE);
                } else {
                    linearPointsRequired.setVisibility(View.VISIBLE);
                }
                //Displaying points
                lifeTimePoints.setText(numberFormat.format(lifetimePoints));
                neededNextLevel.setText(numberFormat.format(nextLevelPoints));
                redeemablePoints.setText(numberFormat.format(redeemablePointsData));
                // The percentile sits between two string resources: 72 gives the first text, then
                // "72 % ", then the second text.
                txtPerforming.setText(getResources().getString(R.string.leader_board_performing_1) + percentage + " % " + getResources().getString(R.string.leader_board_performing_2));
                //Storing day wise report to db
                if (jsonData.has("DAYWISEREPORT")) {
                    JSONArray dayWiseReport = jsonData.getJSONArray("DAYWISEREPORT");
                    if (dayWiseReport != null && dayWiseReport.length() > 0) {
                        // The whole body, not just the array, goes to AsyncToDB, which maps it
                        // onto LeaderBoardData. The charts are drawn only when that task finishes,
                        // so with no day-wise report they stay empty until the popup menu redraws
                        // them from stored data.
                        new AsyncToDB().execute(successMsg);
                    }
                }

                if (jsonData.has("LEVELDETAILS")) {
                    //Displaying level details
                    JSONObject jsonObjectLevelDetails = jsonData.getJSONObject("LEVELDETAILS");
                    if (jsonObjectLevelDetails != null) {
                        if (jsonObjectLevelDetails.has("CURRENTLEVELNAME")) {
                            txtCurrentLevel.setText("" + jsonObjectLevelDetails.getString("CURRENTLEVELNAME"));
                        }
                        if (jsonObjectLevelDetails.has("LEVELS")) {
                            JSONArray jsonArrayLevels = jsonObjectLevelDetails.getJSONArray("LEVELS");
                            //Decreasing current level no to get current level data from jsonarray
                            if (LEVEL_NO != 0) {
                                // LEVELS is read as 0-based while CURRENTLEVELNO is 1-based, so
                                // level 2 reads LEVELS[1]. Level 0 skips the min and max labels,
                                // and a level beyond the array length throws and stops the update.
                                JSONObject jsonObjectMinAndMax = jsonArrayLevels.getJSONObject(LEVEL_NO - 1);
                                txtMinCount.setText("" + jsonObjectMinAndMax.getInt("MINPOINTS"));
                                // When MAXPOINTS equals the value compared here, the maximum label
                                // shows the infinity sign and the middle label is blanked instead
                                // of showing a midpoint.
                                if (jsonObjectMinAndMax.getInt("MAXPOINTS") == 9999999) {
                                    txtMaxCount.setText("\u221E");
                                    txtMiddleCount.setText("");
                                } else {
                                    txtMaxCount.setText("" + jsonObjectMinAndMax.getInt("MAXPOINTS"));
                                    // The midpoint uses integer division. MIN 1000 and MAX 2500
                                    // give (2500 - 1000) / 2 = 750 and a middle label of 1750; MIN
                                    // 0 and MAX 999 give 499.
                                    int max_min_difference = (jsonObjectMinAndMax.getInt("MAXPOINTS") - jsonObjectMinAndMax.getInt("MINPOINTS")) / 2;
                                    txtMiddleCount.setText("" + (jsonObjectMinAndMax.getInt("MINPOINTS") + max_min_difference));
                                }

                            }
                            // The entry after the current level sits at index LEVEL_NO, so level 2
                            // names LEVELS[2]. When LEVEL_NO reaches the array length no entry is
                            // left, and the next-level label keeps its old text.
                            if (LEVEL_NO < jsonArrayLevels.length()) {
                                JSONObject jsonObjectNextLevel = (JSONObject) jsonArrayLevels.get(LEVEL_NO);
                                txtNextLevel.setText(jsonObjectNextLevel.getString("LEVELNAME"));
                            }
                        }
                    }
                }

                // This inner catch lets a malformed list be skipped without stopping the pager
                // setup that follows.
                try {
                    if (jsonData.has("HOWTOGETPOINTS")) {
                        howToGetPointsList = jsonData.getJSONArray("HOWTOGETPOINTS");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // ISCHALLENGE 1 fills the pager with challenge slabs; any other value fills it
                // with levels.
                if (isChallenge == 1) {
                    displayProgressiveDays(jsonData);
                } else {
                    displayLevels(jsonData);
                }

            } else {
                String errorMsg = "Get Leaderboard details Failed";
                Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Level mode hides the challenge title and streak, sets the no-challenge footer, and opens the
     * pager on CURRENTLEVELNO from LEVELDETAILS, passing the current level progress to the
     * adapter. An empty or missing LEVELS array leaves the pager without a new adapter.
     */
    private void displayLevels(JSONObject jsonData) {
        TextView challengeTitle = (TextView) findViewById(R.id.txt_leader_board_challenge_title);
        TextView currentStreak = (TextView) findViewById(R.id.txt_leader_board_current_streak);
        TextView bottomMessage = (TextView) findViewById(R.id.txt_leader_board_progressive_bottom);
        bottomMessage.setText(getResources().getString(R.string.leader_board_text_no_challenge));
        challengeTitle.setVisibility(View.GONE);
        currentStreak.setVisibility(View.GONE);
        try {
            if (jsonData.has("LEVELDETAILS")) {
                JSONObject levelDetails = jsonData.getJSONObject("LEVELDETAILS");
                if (levelDetails != null) {
                    if (levelDetails.has("CURRENTLEVELNO")) {
                        // This reads CURRENTLEVELNO from inside LEVELDETAILS, not the top-level
                        // key used for LEVEL_NO; if the key is absent, FIRST_PAGE keeps its
                        // previous static value.
                        FIRST_PAGE = levelDetails.getInt("CURRENTLEVELNO");
                    }
                    if (levelDetails.has("LEVELS")) {
                        JSONArray allLevelsData = levelDetails.getJSONArray("LEVELS");
                        if (allLevelsData != null && allLevelsData.length() > 0) {
                            setViewPagerForProgressiveDays(allLevelsData, (float) currentLevelProgressPercentage);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Challenge mode shows the challenge title and streak, sets the challenge footer, and opens
     * the pager on CURRENTSLAB over the SLAB array. The adapter receives 0 as progress, so level
     * progress does not reach the pages in this mode.
     */
    private void displayProgressiveDays(JSONObject jsonData) {
        TextView challengeTitle = (TextView) findViewById(R.id.txt_leader_board_challenge_title);
        TextView currentStreak = (TextView) findViewById(R.id.txt_leader_board_current_streak);
        TextView bottomMessage = (TextView) findViewById(R.id.txt_leader_board_progressive_bottom);
        bottomMessage.setText(getResources().getString(R.string.leader_board_text_challenge));
        challengeTitle.setVisibility(View.VISIBLE);
        currentStreak.setVisibility(View.VISIBLE);
        try {
            if (jsonData.has("CHALLENGEDETAILS")) {
                JSONObject challengeDetails = jsonData.getJSONObject("CHALLENGEDETAILS");
                if (challengeDetails != null) {
                    // getString throws when CHALLENGENAME is absent, which skips the streak, slab
                    // and pager setup below.
                    String challengeTitleData = challengeDetails.getString("CHALLENGENAME");
                    if (challengeTitleData != null && !challengeTitleData.isEmpty()) {
                        challengeTitle.setText(challengeTitleData);
                    }

                    if (challengeDetails.has("CURRENTSTREAK")) {
                        // Shown as, for example, Current Streak - 4.
                        currentStreak.setText("Current Streak - " + challengeDetails.getInt("CURRENTSTREAK"));
                    }

                    if (challengeDetails.has("CURRENTSLAB")) {
                        // CURRENTSLAB is treated as 1-based like the level number, so slab 1 opens
                        // page 0.
                        FIRST_PAGE = challengeDetails.getInt("CURRENTSLAB");
                    }

                    if (challengeDetails.has("SLAB")) {
                        JSONArray slab = challengeDetails.getJSONArray("SLAB");
                        if (slab != null && slab.length() > 0) {
                            setViewPagerForProgressiveDays(slab, 0);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Async task to execute db operations in background
     */
    public class AsyncToDB extends AsyncTask<String, String, String> {
        /**
         * Runs off the UI thread: Jackson maps the whole reply body onto LeaderBoardData, and
         * DatabaseHelper saves it. Failures are printed and swallowed, and null is returned either
         * way.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                String successMsg = params[0];
                if (successMsg == null || successMsg.isEmpty()) {
                    return null;
                }
                //Updating daywise report in db
                LeaderBoardData data = new ObjectMapper().readValue(successMsg, LeaderBoardData.class);
                if (data != null) {
                    databaseHelper.saveLeaderBoardData(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread after the save attempt, even a failed one, and draws the
         * past-month charts, so they are drawn only once the new day-wise rows have been written.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            displayCharts(2);
        }
    }

    /**
     * Method shows a dialog listing the ways to get points
     */
    public void displayHowToGetPoints() {
        // Does nothing until a reply has filled howToGetPointsList. Each call inflates a fresh
        // dialog with one row per list entry, numbered from 1, and the rows alternate between two
        // background shades starting at the even index.
        try {
            if (howToGetPointsList != null) {
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivityLeaderBoard.this);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (inflater != null) {
                    View alertLayout = inflater.inflate(R.layout.layout_how_to_get_sp, null);
                    alertDialog.setView(alertLayout);
                    // The dialog is created before the rows are added, but the rows go into the
                    // inflated layout it already holds, so they still appear when it is shown.
                    final AlertDialog dialog = alertDialog.create();

                    ImageView imgClose = (ImageView) alertLayout.findViewById(R.id.img_how_to_get_sp_close);

                    //Adding onclick listener to imgClose
                    imgClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    LinearLayout linearHowToGetSP = (LinearLayout) alertLayout.findViewById(R.id.linear_how_to_get_sp);
                    for (int i = 0; i < howToGetPointsList.length(); i++) {
                        View howToGetSPItem = inflater.inflate(R.layout.layout_text_view_get_sp, null);
                        LinearLayout linearTxtGetSp = (LinearLayout) howToGetSPItem.findViewById(R.id.linear_txt_view_get_sp);
                        if (i % 2 == 0) {
                            linearTxtGetSp.setBackgroundColor(Color.parseColor("#fafafa"));
                        } else {
                            linearTxtGetSp.setBackgroundColor(Color.parseColor("#ffffff"));
                        }
                        TextView howToGetSpCount = (TextView) howToGetSPItem.findViewById(R.id.txt_how_to_get_sp_count);
                        TextView howToGetSpMessage = (TextView) howToGetSPItem.findViewById(R.id.txt_how_to_get_sp_msg);
                        howToGetSpCount.setText("" + (i + 1));
                        // Each entry is shown in its string form, so non-string items in the array
                        // still display.
                        howToGetSpMessage.setText("" + howToGetPointsList.get(i));
                        linearHowToGetSP.addView(howToGetSPItem);
                    }
                    dialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to show popup menu
     *
     * @param view view the popup menu is anchored to
     */
    public void showPopup(View view) {
        // Opens the period menu themed by popupMenuStyle. Choosing an item updates the drop-down
        // label and redraws both charts from stored data for period 1 (past week) or 2 (past
        // month). Returning false leaves the click unconsumed.
        try {
            Context wrapper = new ContextThemeWrapper(ActivityLeaderBoard.this, R.style.popupMenuStyle);
            PopupMenu popup = new PopupMenu(wrapper, view);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.main_leader_board, popup.getMenu());
            final TextView txtDropDown = (TextView) findViewById(R.id.txt_drop_down);
            //registering popup with OnMenuItemClickListener
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.menu_leader_board_past_week:
                            txtDropDown.setText("Past Week");
                            displayCharts(1);
                            break;
                        case R.id.menu_leader_board_past_month:
                            txtDropDown.setText("Past Month");
                            displayCharts(2);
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
     * Method displays charts for leader board points for weekly and monthly
     *
     * @param period is used to identify whether the chart to be displayed is for weekly
     *               or monthly (1 - Weekly, 2 - Monthly)
     */
    private void displayCharts(int period) {
        // Fills the earned total and the three percentage labels, then draws the pie from the
        // three per-category point sums. Only positive sums become slices, in the order Value,
        // Play, Learn, and a colour set is picked by which sums are zero. For example, value 0,
        // play 40 and learn 60 give the slices Play and Learn and the set COLORFUL_COLORS_PL.
        DecimalFormat numberFormat = new DecimalFormat("#,###,###");
        //PERIOD = 1 - WEEKLY - 2 - MONTHLY
        PieChart mChart = (PieChart) findViewById(R.id.pie_chat_leader_board);
        TextView txtEarned = (TextView) findViewById(R.id.txt_leader_board_earned);
        TextView txtPlayValue = (TextView) findViewById(R.id.txt_leader_board_play_value);
        TextView txtLearnValue = (TextView) findViewById(R.id.txt_leader_board_learn_value);
        TextView txtValue = (TextView) findViewById(R.id.txt_leader_board_value);

        long earned = databaseHelper.getLeaderBoardPointsTotal(period);
        float value_points = DataUtil.getPointsDataForPLV(AppConstants.VALUE, period, this);
        float play_points = DataUtil.getPointsDataForPLV(AppConstants.PLAY, period, this);
        float learn_points = DataUtil.getPointsDataForPLV(AppConstants.LEARN, period, this);

        txtEarned.setText(numberFormat.format(earned));
        txtPlayValue.setText(DataUtil.getPercentDataForPLV(AppConstants.PLAY, period, this));
        txtLearnValue.setText(DataUtil.getPercentDataForPLV(AppConstants.LEARN, period, this));
        txtValue.setText(DataUtil.getPercentDataForPLV(AppConstants.VALUE, period, this));
        boolean noPointsAvailable = false;
        //If value points, play points and learn points are 0 then clear the pie chart
        if (value_points == 0 && play_points == 0 && learn_points == 0) {
            // With all three sums at 0 the pie is cleared, and the flag makes displayLineChart
            // clear the line chart too, even when stored rows exist.
            mChart.clear();
            noPointsAvailable = true;
        } else {
            List<PieEntry> entries = new ArrayList<>();
            if (value_points > 0) {
                entries.add(new PieEntry(value_points, "Value"));
            }
            if (play_points > 0) {
                entries.add(new PieEntry(play_points, "Play"));
            }
            if (learn_points > 0) {
                entries.add(new PieEntry(learn_points, "Learn"));
            }

            PieDataSet dataSet = new PieDataSet(entries, "");
            PieData data = new PieData(dataSet);
            data.setValueTextSize(14f);
            data.setValueTypeface(Typeface.create("firasans_medium", Typeface.BOLD));
            // CustomFormatter prints each slice value with an Sp suffix and blanks zeros.
            data.setValueFormatter(new CustomFormatter());
            dataSet.setUsingSliceColorAsValueLineColor(true);
            dataSet.setValueLineWidth(3f);
            dataSet.setValueLineVariableLength(true);
            // Values sit outside their slices on connector lines coloured like the slice; entry
            // labels are turned off further down, so these values are the only text around the
            // pie.
            dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
            dataSet.setValueTextColor(Color.parseColor("#333333"));
            dataSet.setValueLinePart1OffsetPercentage(80.f);
            dataSet.setValueLinePart1Length((float) 1);
            dataSet.setValueLinePart2Length((float) 1);
            dataSet.setSelectionShift(5.0f);

            if (value_points == 0 && play_points == 0)
                dataSet.setColors(AppConstants.COLORFUL_COLORS_L);
            else if (value_points == 0 && learn_points == 0)
                dataSet.setColors(AppConstants.COLORFUL_COLORS_P);
            else if (play_points == 0 && learn_points == 0)
                dataSet.setColors(AppConstants.COLORFUL_COLORS_V);
            else if (value_points == 0)
                dataSet.setColors(AppConstants.COLORFUL_COLORS_PL);
            else if (play_points == 0)
                dataSet.setColors(AppConstants.COLORFUL_COLORS_VL);
            else if (learn_points == 0)
                dataSet.setColors(AppConstants.COLORFUL_COLORS_VP);
            else
                dataSet.setColors(AppConstants.COLORFUL_COLORS_VPL);

            // The data is set before the styling calls below, and invalidate at the end redraws
            // the chart with both.
            mChart.setData(data);


            mChart.setDrawEntryLabels(false);
            mChart.setDescription(null);
            mChart.setHoleRadius(50f);
            mChart.setRotationEnabled(true);

            // Adds 15 above and 19 below the pie, around the outside value labels.
            mChart.setExtraOffsets(0, 15, 0, 19);

            mChart.setCenterText("Sp");
            mChart.setCenterTextColor(Color.parseColor("#333333"));
            mChart.setCenterTextSize(18f);
            mChart.setCenterTextTypeface(Typeface.create("firasans_medium", Typeface.BOLD));


            //Adding animation to Pie Chart
            mChart.animateXY(500, 500);

            //Hiding legend
            Legend legend = mChart.getLegend();
            legend.setEnabled(false);

            mChart.invalidate();
        }


        //Method to display line chart
        displayLineChart(period, noPointsAvailable);

    }

    /**
     * Draws three lines, play, learn and value, from the stored chart rows for the period. An
     * empty row list or the noPointsAvailable flag clears the chart and hides the axis captions.
     * The x caption becomes GONE while the y caption becomes INVISIBLE, so the y caption keeps its
     * space in the layout.
     */
    private void displayLineChart(int period, boolean noPointsAvailable) {
        try {
            LineChart mChart = (LineChart) findViewById(R.id.line_chart_leader_board);
            TextView txtXLabel = (TextView) findViewById(R.id.txt_leader_board_x_line_chart);
            TextView txtYLabel = (TextView) findViewById(R.id.txt_leader_board_y_line_chart);

            List<Entry> play = new ArrayList<>();
            List<Entry> learn = new ArrayList<>();
            List<Entry> value = new ArrayList<>();
            ArrayList<LeaderBoardData.LeaderBoardChartData> leaderBoardLineChartData = databaseHelper.getLeaderBoardChartData(period);
            if (leaderBoardLineChartData.isEmpty() || noPointsAvailable) {
                mChart.clear();
                txtXLabel.setVisibility(View.GONE);
                txtYLabel.setVisibility(View.INVISIBLE);
            } else {
                txtXLabel.setVisibility(View.VISIBLE);
                txtYLabel.setVisibility(View.VISIBLE);
                // Each row adds one point to all three lists at x = i, so x runs from 0 to n-1 by
                // row position; row 3 puts its play, learn and value sums at x = 3.
                for (int i = 0; i < leaderBoardLineChartData.size(); i++) {
                    //Adding play points entry, also when it is 0
                    if (leaderBoardLineChartData.get(i).getPLAYPOINTS() != 0 || leaderBoardLineChartData.get(i).getPLAYPOINTS() == 0) {
                        play.add(new Entry(i, leaderBoardLineChartData.get(i).getPLAYPOINTS()));
                    }
                    //Adding learn points entry, also when it is 0
                    if (leaderBoardLineChartData.get(i).getLEARNPOINTS() != 0 || leaderBoardLineChartData.get(i).getLEARNPOINTS() == 0) {
                        learn.add(new Entry(i, leaderBoardLineChartData.get(i).getLEARNPOINTS()));
                    }
                    //Adding value points entry, also when it is 0
                    if (leaderBoardLineChartData.get(i).getVALUEPOINTS() != 0 || leaderBoardLineChartData.get(i).getVALUEPOINTS() == 0) {
                        value.add(new Entry(i, leaderBoardLineChartData.get(i).getVALUEPOINTS()));
                    }
                }

                // The datasets are ordered play, learn, value, each with its own fixed colour on
                // the left axis. Points and value labels are hidden, so only the lines show.
                LineDataSet data_1 = new LineDataSet(play, "");
                data_1.setAxisDependency(YAxis.AxisDependency.LEFT);
                data_1.setLineWidth(3f);
                data_1.setColor(Color.parseColor("#ff9786"));
                data_1.setDrawCircles(false);
                data_1.setDrawValues(false);

                LineDataSet data_2 = new LineDataSet(learn, "");
                data_2.setAxisDependency(YAxis.AxisDependency.LEFT);
                data_2.setLineWidth(3f);
                data_2.setColor(Color.parseColor("#89a6ff"));
                data_2.setDrawCircles(false);
                data_2.setDrawValues(false);


                LineDataSet data_3 = new LineDataSet(value, "");
                data_3.setAxisDependency(YAxis.AxisDependency.LEFT);
                data_3.setLineWidth(3f);
                data_3.setColor(Color.parseColor("#ffb469"));
                data_3.setDrawCircles(false);
                data_3.setDrawValues(false);

                List<ILineDataSet> dataSets = new ArrayList<>();
                dataSets.add(data_1);
                dataSets.add(data_2);
                dataSets.add(data_3);

                LineData data = new LineData(dataSets);
                mChart.setData(data);

                //Adding properties to X- Axis
                XAxis xAxis = mChart.getXAxis();
                //To show all data points on X-axis
                xAxis.setGranularity(1f);
                xAxis.setDrawAxisLine(false);
                xAxis.setDrawLabels(true);
                xAxis.setDrawGridLines(false);
                xAxis.setAxisLineColor(Color.DKGRAY);
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setTextSize(10f);
                xAxis.setTextColor(Color.parseColor("#333333"));
                xAxis.setTypeface(Typeface.create("firasans_medium", Typeface.NORMAL));

                //Adding properties to y-axis
                YAxis yAxis = mChart.getAxisLeft();
                yAxis.setDrawAxisLine(false);
                yAxis.setDrawGridLines(true);
                yAxis.setZeroLineColor(Color.DKGRAY);
                yAxis.setDrawZeroLine(true);
                yAxis.setZeroLineWidth(0.75f);
                yAxis.setAxisLineWidth(0.6f);
                yAxis.setTextSize(10f);
                yAxis.setTextColor(Color.parseColor("#333333"));
                yAxis.setTypeface(Typeface.create("firasans_medium", Typeface.NORMAL));

                // Granularity 1 keeps y labels on whole points, just as the x granularity keeps x
                // labels on whole row indexes.
                yAxis.setGranularity(1f);

                //Removing right Y-axis
                YAxis rightAxis = mChart.getAxisRight();
                // The right axis is fully hidden, so all three sets read against the left axis.
                rightAxis.setDrawLabels(false);
                rightAxis.setDrawGridLines(false);
                rightAxis.setDrawAxisLine(false);

                //Disabling Chart Description
                mChart.setDescription(null);

                //Disabling Pinch Zoom
                mChart.setPinchZoom(false);

                // With touch off, the chart ignores drags, taps and zoom gestures.
                mChart.setTouchEnabled(false);

                mChart.setClickable(false);

                //Removing Legend
                Legend legend = mChart.getLegend();
                legend.setEnabled(false);

                //Refresh
                mChart.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the pie value labels: 0 becomes an empty string, and anything else is grouped and
     * suffixed, so 1250.4 gives 1,250 Sp under a comma-grouping locale.
     */
    public class CustomFormatter implements IValueFormatter {
        private DecimalFormat mFormat;

        CustomFormatter() {
            mFormat = new DecimalFormat("#,###,###");
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            if (value == 0) {
                return "";
            }
            return mFormat.format(value) + " Sp";
        }
    }


    @Override
    protected int getLayoutResource() {
        return R.layout.activity_new_leaderboard;
    }

    /**
     * Only delegates; the back arrow reaches this method through onClick.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Tints the toolbar, the background view, the bottom layout and the window with the gradient
     * drawable named after the level, and picks the progress drawable by the same number: level 3
     * looks up level_3_gradient and progress_drawable_3. A lookup result of 0 means no such
     * resource, so both fall back to background_gradient_home_page. The progress comes from
     * currentLevelProgressPercentage, so the caller must store it first.
     */
    private void setStatusAndNavigationBarColor(int level) {
        try {
            ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar_leader_border);
            LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.linear_leader_board_bottom);
            Window window = activity.getWindow();
            int drawable = DataUtil.getResourceIdFromName(ActivityLeaderBoard.this, "level_" + level + "_gradient", "drawable");
            if (drawable == 0) {
                drawable = R.drawable.background_gradient_home_page;
            }
            toolbar.setBackgroundResource(drawable);
            viewBackground.setBackgroundResource(drawable);
            Drawable background = activity.getResources().getDrawable(drawable);
            bottomLayout.setBackgroundResource(drawable);
            // Letting the window draw the system bar backgrounds, with a transparent status bar,
            // makes the window's gradient background show behind the status bar.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(background);
            int progressDrawable = DataUtil.getResourceIdFromName(this, "progress_drawable_" + level, "drawable");
            if (progressDrawable == 0)
                progressDrawable = R.drawable.background_gradient_home_page;
            progressBar.setProgressDrawable(getResources().getDrawable(progressDrawable));
            progressBar.setProgress((int) currentLevelProgressPercentage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
