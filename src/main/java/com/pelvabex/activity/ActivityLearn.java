/*
 * Builds the learning screen from the local database: a grid of course tiles, a header naming the
 * next or current course and its module, and a badge showing the pending task count. Each resume
 * refreshes the badge, rebuilds the grid and header, and, while CommonDataUtil.isDateForwarded
 * reports true, fetches the server time in a background task behind a blocking progress dialog. A
 * tile tap goes to onClick, which checks the download list, completion, the daily limit and
 * previous-course completion. proceedAfterCourseDownloadMediaCompleted then opens a course,
 * summary or assessment screen, or shows an alert. Progress comes from SharedPreferences counters
 * and each course's JSON module array.
 */
package com.pelvabex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.database.PreferenceHelper;
import com.pelvabex.preference.PreferenceStore;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.model.CourseBean;
import com.pelvabex.service.DownloadService;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.AppConstants;
import com.pelvabex.util.CommonDataUtil;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.ImageUtil;
import com.pelvabex.util.UrlRequester;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

/**
 * Serves as the click listener for every course tile; each tile's tag carries its course name.
 */
public class ActivityLearn extends BaseAppCompatActivity implements View.OnClickListener {

    private static final String TAG = "ActivityLearn";
    /**
     * Name of the SharedPreferences file holding each course's DateOne and DateTwo timestamps,
     * read by getCurrentModuleInteractionName.
     */
    private static final String MyPREFERENCES = "MyPrefs";
    /**
     * Reloaded from the database on each grid build. onClick and
     * proceedAfterCourseDownloadMediaCompleted pass it to DataUtil to find the course before the
     * tapped one, so the list from the last resume decides which course counts as previous.
     */
    private List<CourseBean> courseList = new ArrayList<>();
    /**
     * Set in onClick to the course DataUtil reports as next, then compared with the tapped name to
     * decide whether the daily-limit checks apply there.
     */
    private CourseBean courseBean;
    /**
     * Created in initializeViews and again in onResume if still null, so the count query in
     * onResume has a helper.
     */
    private DatabaseHelper db = null;
    private GridLayout learn_grid_layout;
    /**
     * Holds the tag of the last tapped tile; the helper methods receive the name as a parameter
     * rather than reading this field.
     */
    private String courseName = "";
    /**
     * Reused for several navigation intents; some branches declare a local Intent instead.
     */
    private Intent intent;
    /**
     * Shared with SendToServerTaskStatusCheck, whose onPostExecute dismisses it; onResume checks
     * isShowing so a second resume does not open another dialog over a running fetch.
     */
    private ProgressDialog progressDialog = null;
    private TextView textViewCourseName;
    private TextView textViewIneractionNumber;
    private ImageView imageViewPlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActionBar() != null) {
            getActionBar().hide();
        }

        // Status bar colour can only be set from Lollipop on. The translucent flag is cleared and
        // drawing of bar backgrounds enabled, because setStatusBarColor has no visible effect
        // without them.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.btn_color_green));
        }

        // Records in PreferenceStore that this screen has been opened, under isVisitedLearnScreen.
        PreferenceStore.getInstance(this).setBoolean("isVisitedLearnScreen", true);
        initializeViews();
    }

    /**
     * Looks up the views once, blanks the header texts until initializeCourseGrid fills them, and
     * creates the database helper; it runs from onCreate, so onResume can rely on these fields.
     */
    private void initializeViews() {
        learn_grid_layout = (GridLayout) findViewById(R.id.learn_grid_layout);
        textViewCourseName = (TextView) findViewById(R.id.textViewCourseName);
        textViewIneractionNumber = (TextView) findViewById(R.id.textViewIneractionNumber);
        imageViewPlay = (ImageView) findViewById(R.id.imageViewPlay);
        initializeEventListeners();
        textViewCourseName.setText("");
        textViewIneractionNumber.setText("");
        db = new DatabaseHelper(this);
    }

    private void initializeEventListeners() {
        // The on-screen back link goes through onBackPressed so it behaves like the system back
        // key.
        findViewById(R.id.ic_back_linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Has no item handling of its own; every item goes to the superclass.
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the pending tasks list only when the date is not forwarded; otherwise shows an info
     * dialog whose dismiss callback does nothing.
     */
    private void startPendingTaskView() {
        if (!CommonDataUtil.isDateForwarded(this)) {
            intent = new Intent(ActivityLearn.this, ActivityPendingTasks.class);
            startActivity(intent);
        } else {
            AlertUtility.showDialog(this, getResources().getString(R.string.user_forwarded_date_title), getResources().getString(R.string.user_forwarded_date), R.drawable.ic_info, new DismissListener() {
                @Override
                public void onDismiss() {

                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pending-task badge, refreshed on every resume from the database count.
        final TextView pendingTasks = (TextView) findViewById(R.id.pendingtasks);
        // Recreates the helper if it is missing, because the count query below needs it.
        if (db == null) {
            db = new DatabaseHelper(this);
        }
        // A forwarded date triggers a server time fetch. The isShowing check keeps repeated
        // resumes from stacking dialogs, and the dialog is not cancelable, so the user waits until
        // onPostExecute dismisses it.
        if (CommonDataUtil.isDateForwarded(ActivityLearn.this)
                && (progressDialog == null || !progressDialog.isShowing())) {
            progressDialog = new ProgressDialog(ActivityLearn.this);
            progressDialog.setMessage("Loading..");
            progressDialog.setCancelable(false);
            progressDialog.show();
            String serverDatetimeUrl = ApiUrls.getServerDatetimeUrl();
            new SendToServerTaskStatusCheck(this).execute(serverDatetimeUrl);
        }

        // A positive count is shown on the badge; zero hides it with GONE, so it takes no layout
        // space.
        int pendingTaskCount = db.getPendingTaskCount();
        if (db != null && pendingTaskCount > 0) {
            pendingTasks.setText("" + pendingTaskCount);
            pendingTasks.setVisibility(View.VISIBLE);
        } else {
            pendingTasks.setVisibility(View.GONE);
        }

        // Listeners are set on every resume, each replacing the previous one, so they do not pile
        // up. The play button continues to the next interaction unless the date is forwarded.
        imageViewPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonDataUtil.isDateForwarded(ActivityLearn.this)) {
                    DataUtil.continueToNextInteraction(ActivityLearn.this);
                } else {
                    AlertUtility.showDialog(ActivityLearn.this, getResources().getString(R.string.user_forwarded_date_title), getResources().getString(R.string.user_forwarded_date), R.drawable.ic_info, new DismissListener() {
                        @Override
                        public void onDismiss() {

                        }
                    });
                }
            }
        });

        findViewById(R.id.button_menu_pending_tasks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPendingTaskView();
            }
        });

        // Runs last so the grid and header reflect progress made in screens opened from here,
        // since returning from them calls onResume again.
        initializeCourseGrid();
    }

    /**
     * Clears the grid and refills it with one tile per database course, then fills the header. An
     * exception anywhere is caught at the end, leaving any tiles added so far in place.
     */
    private void initializeCourseGrid() {
        try {
            courseList = db.getAllCourses();
            // Removing the old tiles first keeps repeated resumes from adding duplicates.
            learn_grid_layout.removeAllViews();
            if (courseList != null && courseList.size() > 0) {
                int courseListSize = courseList.size();
                courseList.get(0).getCourseName();
                float screenDensity = this.getResources().getDisplayMetrics().density;
                Display display = getWindowManager().getDefaultDisplay();
                // Screen width in dp: for example, 1080 pixels at density 3 gives 360.
                int screenSize = (int) (display.getWidth() / screenDensity);
                Log.i("AL", "totalColumns:  : " + learn_grid_layout.getColumnCount());
                Log.i("AL", "screenSize: sw : " + screenSize);
                Log.i("AL", "screenDensity: : " + screenDensity);
                // Fetched once before the loop and used to decide each tile's highlight.
                CourseBean nextCourse = DataUtil.getNextCourse(this);
                for (int i = 0; i < courseListSize; i++) {
                    boolean enabled = false;
                    boolean highLight = false;
                    CourseBean courseBean = courseList.get(i);
                    String courseName1 = courseBean.getCourseName();
                    String courseDisplayName = courseBean.getCourseDisplayName();
                    // The first course is always enabled; later courses are enabled only once
                    // DataUtil reports them completed.
                    enabled = i == 0 || DataUtil.isCourseCompleted(this, courseName1);
                    // A highlight needs a next course to exist; then both the first tile and the
                    // tile whose name matches it, ignoring case, are highlighted.
                    highLight = nextCourse != null && (i == 0 || (nextCourse.getCourseName().equalsIgnoreCase(courseName1)));
                    View inflate = this.getLayoutInflater().inflate(R.layout
                            .item_learn, null);
                    RelativeLayout btnCouse = (RelativeLayout) inflate.findViewById(R.id
                            .btn_couse_start);
                    ImageView circleImageView = (ImageView) inflate.findViewById(R.id
                            .img_course);
                    TextView txtCourseName = (TextView) inflate.findViewById(R.id.txt_course_name);
                    txtCourseName.setText(courseDisplayName);

                    Bitmap bitmapCourseImageOriginal = null;
                    String courseLogoForDisplay = courseBean.getCourseLogoForDisplay();
                    Log.i(TAG, "initializeCourseGrid: " + courseLogoForDisplay);
                    // A null or empty logo leaves the bitmap null, which triggers the launcher
                    // icon fallback below.
                    if (courseLogoForDisplay != null && !courseLogoForDisplay.isEmpty()) {
                        String courseLogoForDisplayRealImageName = DataUtil.getFileNameFromUrl(courseLogoForDisplay);
                        // A drawable resource named after the logo file means the image ships with
                        // the app; a zero id means the image is read from the local image folder
                        // instead.
                        int drawableId = DataUtil.getResourceIdFromName(this, courseLogoForDisplayRealImageName, "drawable");
                        BitmapFactory.Options o1 = new BitmapFactory.Options();
                        // inScaled false decodes at the source pixel size without density scaling,
                        // so the width and height used for the aspect ratio below are the image's
                        // own.
                        o1.inScaled = false;
                        if (drawableId > 0) {
                            //it's a deafult one
                            bitmapCourseImageOriginal = BitmapFactory.decodeResource(this.getResources(), drawableId, o1);
                        } else {
                            //it's a new one
                            String fileName = BaseActivity.localImageDirPath + File.separator + courseLogoForDisplayRealImageName;
                            bitmapCourseImageOriginal = BitmapFactory.decodeFile(fileName, o1);
                        }
                    }
                    // Covers both a missing logo and a failed decode. The launcher icon is cast to
                    // BitmapDrawable, so it must be a bitmap resource.
                    if (bitmapCourseImageOriginal == null) {
                        Log.i(TAG, "initializeCourseGrid: bitmapCourseImageOriginal=null, so fallback to ic_launcher image");
                        BitmapDrawable drawable = (BitmapDrawable) this.getResources().getDrawable(R.mipmap.ic_launcher);
                        bitmapCourseImageOriginal = drawable.getBitmap();
                        Log.i(TAG, "initializeCourseGrid: bitmapCourseImageOriginal==null?" + (bitmapCourseImageOriginal == null));
                    }

                    // Names containing Customer Excellence or Demo, in any case, always show the
                    // colour image, as do enabled or highlighted tiles.
                    if (courseName1.toLowerCase().contains("Customer Excellence".toLowerCase())) {
                        circleImageView.setBackground(new BitmapDrawable(this.getResources(), bitmapCourseImageOriginal));
                    } else if (courseName1.toLowerCase().contains("Demo".toLowerCase())) {
                        circleImageView.setBackground(new BitmapDrawable(this.getResources(), bitmapCourseImageOriginal));
                    } else {
                        if (enabled || highLight) {
                            circleImageView.setBackground(new BitmapDrawable(this.getResources(), bitmapCourseImageOriginal));
                        } else {
                            // Starts as the original, so if toGrayscale throws, the tile keeps the
                            // colour image.
                            Bitmap bitmapCourseImageGreyTemp = bitmapCourseImageOriginal;
                            try {
                                bitmapCourseImageGreyTemp = ImageUtil.toGrayscale(bitmapCourseImageOriginal);
                            } catch (Exception e) {
                                // fall back to the original image
                            }
                            // With the module limit flag off, the grey copy is discarded and
                            // locked tiles also show in colour.
                            if (!AppConstants.IS_MODULE_LIMIT_ENABLED_FOR_INTERACTION) {
                                bitmapCourseImageGreyTemp = bitmapCourseImageOriginal;
                            }
                            Bitmap bitmapCourseImageGrey = bitmapCourseImageGreyTemp;
                            circleImageView.setBackground(new BitmapDrawable(this.getResources(), bitmapCourseImageGrey));
                        }
                    }

                    GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                    param.setMargins(20, 30, 20, 7);
                    int imageWidth = bitmapCourseImageOriginal.getWidth();
                    int imageHeight = bitmapCourseImageOriginal.getHeight();

                    // Column width in dp. The int division happens before the cast: 360 dp over 2
                    // columns gives 180, minus 10 gives 170. After multiplying by density 3 it is
                    // 510 pixels, and taking off 32 leaves 478 pixels.
                    float weight = (float) (screenSize / learn_grid_layout.getColumnCount()) - 10;
                    btnCouse.setLayoutParams(param);
                    float columnWeight = weight;
                    weight *= screenDensity;
                    weight -= 4 * 8;

                    int parcentageHeight = imageHeight;

                    // The height keeps the image's aspect ratio at that width, because
                    // columnWeight cancels out. For a 300 by 200 image at 478 pixels: 200/300
                    // times 478 is 318.67, rounded to 319.
                    parcentageHeight = Math.round((((float) parcentageHeight / imageWidth) * columnWeight / columnWeight) * weight);
                    int parcentageWidth = Math.round(weight);
                    RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(parcentageWidth, parcentageHeight);
                    circleImageView.setLayoutParams(p);
                    // The tag carries the course name that onClick reads back; the id is set to 0
                    // on every tile.
                    btnCouse.setId(0);
                    btnCouse.setTag(courseName1);

                    // All tiles share the activity's onClick.
                    btnCouse.setOnClickListener(this);

                    learn_grid_layout.addView(inflate);
                }

                // The header shows the next course if DataUtil reports one, else the current
                // course; both use the same module-name lookup.
                PreferenceHelper preferenceHelper = new PreferenceHelper(this);
                CourseBean courseNext = DataUtil.getNextCourse(this);
                if (courseNext != null) {
                    String courseName1 = courseNext.getCourseName();
                    String courseDisplayName = courseNext.getCourseDisplayName();
                    textViewCourseName.setText(courseDisplayName);

                    // When the progress counters yield no name, this falls back to matching the
                    // saved currentModule or the last completed interaction against the course's
                    // modules.
                    String currentModuleInterName = getCurrentModuleInteractionName(courseNext);
                    if (currentModuleInterName.isEmpty()) {
                        String interactionName = DataUtil.getLastCompletedInteractionName(this, courseNext);
                        String currentModule = preferenceHelper.getString("currentModule");
                        currentModuleInterName = checkDoesInteractionIsOfCourse(courseNext, currentModule, interactionName);
                    }
                    textViewIneractionNumber.setText(currentModuleInterName);
                    // A completed course that has a SUMMARY module shows the summary string
                    // instead of a module name.
                    if (DataUtil.isCourseCompleted(this, courseName1)) {
                        if (isSummaryPresent(courseNext)) {
                            textViewIneractionNumber.setText(R.string.summary);
                        } else {
                            textViewIneractionNumber.setText(currentModuleInterName);
                        }
                    }
                } else {
                    CourseBean courseCurrent = DataUtil.getCurrentCourse(this);
                    if (courseCurrent != null) {
                        String courseDisplayName = courseCurrent.getCourseDisplayName();
                        textViewCourseName.setText(courseDisplayName);

                        String currentModuleInterName = getCurrentModuleInteractionName(courseCurrent);
                        if (currentModuleInterName.isEmpty()) {
                            String interactionName = DataUtil.getLastCompletedInteractionName(this, courseCurrent);
                            String currentModule = preferenceHelper.getString("currentModule");
                            currentModuleInterName = checkDoesInteractionIsOfCourse(courseCurrent, currentModule, interactionName);
                        }
                        textViewIneractionNumber.setText(currentModuleInterName);
                        if (DataUtil.isCourseCompleted(this, courseCurrent.getCourseName())) {
                            if (isSummaryPresent(courseCurrent)) {
                                textViewIneractionNumber.setText(R.string.summary);
                            } else {
                                textViewIneractionNumber.setText(currentModuleInterName);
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
     * To get the current module
     */
    private String getCurrentModuleInteractionName(CourseBean course) {
        // Picks the module at index count, where count is the number recorded done, and uses count
        // minus 1 once all are done. Any exception, such as an index out of range or a date string
        // shorter than eight characters, returns an empty string, which sends initializeCourseGrid
        // to its fallback.
        try {
            String courseName = course.getCourseName();
            // Spaces are removed, so a course named Sales Basics reads keys such as
            // SalesBasicsDone and SalesBasicsDateOne.
            courseName = courseName.replace(" ", "");
            String courseDone = courseName + "Done";
            String courseDateOne = courseName + "DateOne";
            String courseDateTwo = courseName + "DateTwo";
            String cdoneCount = DataUtil.getFriendlyCourseName(courseName);
            // The done count is read from a preferences file named after the course plus Done,
            // under DataUtil's friendly name plus Done; a missing key gives 0.
            SharedPreferences sharedpreferences = getSharedPreferences(courseDone, Context.MODE_PRIVATE);
            int count = sharedpreferences.getInt(cdoneCount + "Done", 0);
            String strLastDate = null;
            String strCurrDate = null;
            SharedPreferences mSharefreferneces = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            String LastCheckedDate = mSharefreferneces.getString(courseDateTwo, null);
            // Only the first eight characters are compared, which for the default 00/00/00
            // 00:00:00 is the date part. A missing DateTwo leaves strCurrDate null, and that takes
            // the else branch below.
            String currentDate = mSharefreferneces.getString(courseDateOne, "00/00/00 00:00:00");
            strLastDate = currentDate.substring(0, 8);
            if (LastCheckedDate != null)
                strCurrDate = LastCheckedDate.substring(0, 8);
            JSONArray courseDetailsArray = course.getCourseDetails();
            String currentModuleInteractionName = "";
            if (courseDetailsArray != null) {
                if (AppConstants.DAILY_LIMIT_ENABLED_FOR_INTERACTION) {

                    // With the daily limit on and both stored dates equal, a module done today
                    // keeps pointing at the last done one (count minus 1), otherwise at the next
                    // one (count). A count of 0 uses the first module.
                    if (strCurrDate != null && strCurrDate.equals(strLastDate)) {
                        if (count > 0) {
                            boolean interactionCompletedToday = DataUtil.isInteractionCompletedToday(this, courseName);
                            if (interactionCompletedToday) {
                                JSONObject jObectIter = courseDetailsArray.getJSONObject(count - 1);
                                currentModuleInteractionName = jObectIter.getString("modulename");
                            } else {
                                JSONObject jObectIter = courseDetailsArray.getJSONObject(count);
                                currentModuleInteractionName = jObectIter.getString("modulename");
                            }
                        } else {
                            JSONObject jObectIter = courseDetailsArray.getJSONObject(0);
                            currentModuleInteractionName = jObectIter.getString("modulename");
                        }
                    } else {
                        // Otherwise the next module is used while one remains. With 5 modules and
                        // a count of 5 the index becomes 4, the last module. With count 0 and no
                        // modules the index is -1 and the JSON lookup throws.
                        if (courseDetailsArray.length() > count) {
                            JSONObject jObectIter = courseDetailsArray.getJSONObject(count);
                            currentModuleInteractionName = jObectIter.getString("modulename");
                        } else {
                            JSONObject jObectIter = courseDetailsArray.getJSONObject(count - 1);
                            currentModuleInteractionName = jObectIter.getString("modulename");
                        }
                    }

                } else {
                    // The same next-or-last rule applies when the daily limit is off.
                    if (courseDetailsArray.length() > count) {
                        JSONObject jObectIter = courseDetailsArray.getJSONObject(count);
                        currentModuleInteractionName = jObectIter.getString("modulename");
                    } else {
                        JSONObject jObectIter = courseDetailsArray.getJSONObject(count - 1);
                        currentModuleInteractionName = jObectIter.getString("modulename");
                    }
                }
            }
            return currentModuleInteractionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Check does the interaction is of that course or not
     */
    private String checkDoesInteractionIsOfCourse(CourseBean courseNext, String currentModule, String interactionName) {
        // Scans every module and keeps the last match. A match on currentModule stores the
        // module's own spelling; a match on interactionName stores interactionName as passed. For
        // modules A, B, C with currentModule b and interactionName C, i=1 gives B and i=2 replaces
        // it with C. No match, or an exception such as a null detail array, returns an empty
        // string.
        String currIteNameTemp = "";
        try {
            if (courseNext.getCourseDetails().length() > 0) {
                for (int i = 0; i < courseNext.getCourseDetails().length(); i++) {
                    JSONObject jObectIter = (JSONObject) courseNext.getCourseDetails().get(i);
                    String currIteName = jObectIter.getString("modulename");
                    if (currIteName != null && currIteName.equalsIgnoreCase(currentModule)) {
                        currIteNameTemp = currIteName;
                    } else if (currIteName != null && currIteName.equalsIgnoreCase(interactionName)) {
                        currIteNameTemp = interactionName;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currIteNameTemp;
    }

    /**
     * Returns true at the first module named SUMMARY in any case; no modules, or any exception,
     * gives false.
     */
    private boolean isSummaryPresent(CourseBean courseNext) {
        try {
            if (courseNext.getCourseDetails().length() > 0) {
                for (int i = 0; i < courseNext.getCourseDetails().length(); i++) {
                    JSONObject jObectIter = (JSONObject) courseNext.getCourseDetails().get(i);
                    String currIteName = jObectIter.getString("modulename");
                    if ("SUMMARY".equalsIgnoreCase(currIteName)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Adds the course to the demoDownloadedCourse list, so later taps go straight to
     * proceedAfterCourseDownloadMediaCompleted, and then opens the course and starts the download.
     * onClick calls this only for names not yet in the list, so entries are not repeated.
     */
    private void downloadCourse(String courseName) {
        try {
            PreferenceHelper preferenceHelper = new PreferenceHelper(this);
            ArrayList<String> courses = preferenceHelper.getStringList("demoDownloadedCourse");
            courses.add(courseName);
            preferenceHelper.putStringList("demoDownloadedCourse", courses);
            showWarningMessage(courseName);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the course screen first, then starts DownloadService with the course name as an extra.
     * If either step throws, the error is logged and the rest of the block is skipped.
     */
    private void showWarningMessage(String courseName) {
        try{
            proceedAfterCourseDownloadMediaCompleted(courseName);
            Intent serviceIntent = new Intent(ActivityLearn.this, DownloadService.class);
            serviceIntent.putExtra("courseName", courseName);
            startService(serviceIntent);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Routes a tile tap using the name stored in the tile's tag. A forwarded date blocks
     * everything with an info dialog. A name already in demoDownloadedCourse opens directly,
     * Customer Excellence or Demo names go to downloadCourse, and a completed course opens
     * directly. The next course must pass the previous-course and daily-limit checks before
     * download. Any other course goes to proceedAfterCourseDownloadMediaCompleted, which applies
     * those checks itself.
     */
    @Override
    public void onClick(View v) {
        try {
            if (!CommonDataUtil.isDateForwarded(ActivityLearn.this)) {
                courseName = (String) v.getTag();
                PreferenceHelper preferenceHelper = new PreferenceHelper(ActivityLearn.this);
                Log.d(TAG, "onClick: " + preferenceHelper.getString("downloadedCourse"));
                // Fetched fresh on each tap so it can be compared with the tapped name.
                courseBean = DataUtil.getNextCourse(this);
                boolean isCompletedInner = DataUtil.isCourseCompleted(this, courseName);
                List<String> courses = preferenceHelper.getStringList("demoDownloadedCourse");
                if (courses.contains(courseName))
                    proceedAfterCourseDownloadMediaCompleted(courseName);
                else {
                    if (courseName.toLowerCase().contains("Customer Excellence".toLowerCase())) {
                        downloadCourse(courseName);
                    } else if (courseName.toLowerCase().contains("Demo".toLowerCase())) {
                        downloadCourse(courseName);
                    } else {
                        if (isCompletedInner) {
                            proceedAfterCourseDownloadMediaCompleted(courseName);
                        } else {
                            // Exact, case-sensitive comparison with the next course's name.
                            if (courseBean != null && courseBean.getCourseName().equals(courseName)) {
                                //this is Daily limit check
                                boolean isCourseCompletedToday = DataUtil.isPreviousCourseCompletedToday(this, courseName, courseList);
                                boolean isPreviousCompleted = true;
                                // With the flag off, isPreviousCompleted stays true and the
                                // previous-course requirement is skipped.
                                if(AppConstants.DISABLE_COURSE_IF_PREVIOUS_NOT_COMPLETED){
                                    isPreviousCompleted = DataUtil.isPreviousCourseCompleted(this, courseName, courseList);
                                }
                                boolean isCompletedToday = isCourseCompletedToday;
                                // The daily limit applies only when the module limit flag is on.
                                if (!AppConstants.IS_MODULE_LIMIT_ENABLED_FOR_INTERACTION) {
                                    isCompletedToday = false;
                                }
                                // If the previous course is not completed, this branch does
                                // nothing and shows no alert.
                                if (isPreviousCompleted){
                                    if (isCompletedToday) {
                                        communicateUserWithAlert(getResources().getString(R.string.message_you_are_done_for_the_day), getResources().getString(R.string.message_see_you_tomorrow));
                                    } else {
                                        downloadCourse(courseName);
                                    }
                                }
                            } else if (courseBean == null) {
                                proceedAfterCourseDownloadMediaCompleted(courseName);
                            } else {
                                proceedAfterCourseDownloadMediaCompleted(courseName);
                            }
                        }
                    }
                }
            } else {
                AlertUtility.showDialog(this, getResources().getString(R.string.user_forwarded_date_title), getResources().getString(R.string.user_forwarded_date), R.drawable.ic_info, new DismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutResource() {
        // Layout for this screen, returned through the base class hook.
        return R.layout.activity_learn_2;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the superclass; results from the course, summary and assessment screens
        // are not read here, and onResume rebuilds the grid when those screens return.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the screen for a course or shows why it cannot. saveSeAssessData runs first on every
     * call. currentCourse is stored at the end whichever branch ran, alerts included, but the
     * return statements in the assessment branches skip that store.
     */
    private void proceedAfterCourseDownloadMediaCompleted(String courseName) {
        try {
            DataUtil.saveSeAssessData(this, courseName);
            if (courseName != null && !courseName.equals("")) {
                boolean courseCompleted = DataUtil.isCourseCompleted(this, courseName);
                CourseBean courseById = null;
                String displayName = "";
                // A failed lookup, including a null result, leaves the raw course name as the
                // display name.
                try {
                    courseById = db.getCourseByName(courseName);
                    //use the display name if the course has one, else the original course name
                    if (!StringUtil.isBlank(courseById.getCourseDisplayName())) {
                        displayName = courseById.getCourseDisplayName();
                    } else {
                        displayName = courseName;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    displayName = courseName;
                }
                // Used only for the alert text: Please Complete followed by the previous course's
                // display name, or Previous Course when there is none.
                CourseBean previousCourse = DataUtil.getPreviousCourse(courseName, courseList);
                String previousNotCompletedMessage = "Please Complete ";
                if (previousCourse != null)
                    previousNotCompletedMessage += (previousCourse != null ? previousCourse.getCourseDisplayName() : "Previous Course");
                else {
                    previousNotCompletedMessage += "Previous Course";
                }
                boolean isPreviousCompleted = true;
                if (AppConstants.DISABLE_COURSE_IF_PREVIOUS_NOT_COMPLETED) {
                    isPreviousCompleted = DataUtil.isPreviousCourseCompleted(ActivityLearn.this, courseName, courseList);

                }
                // Both checks run before routing, but only the branch for uncompleted courses uses
                // them.
                boolean isCompletedToday = DataUtil.isPreviousCourseCompletedToday(this, courseName, courseList);
                if (!AppConstants.IS_MODULE_LIMIT_ENABLED_FOR_INTERACTION) {
                    isCompletedToday = false;
                }
                // Case-insensitive substring match, so any name containing demo or customer
                // excellence opens the demo course screen and skips every completion check.
                if (courseName.toLowerCase().contains("Demo".toLowerCase())) {
                    intent = new Intent(this, ActivityDemoCourse.class);
                    intent.putExtra("courseName", courseName);
                    intent.putExtra("courseDisplayName", displayName);
                    intent.putExtra("navigateToActivityHomeUponFinish", false);
                    startActivityForResult(intent, AppConstants.REQUEST_CODE_NAVIGATION_PAGE);
                } else if (courseName.toLowerCase().contains("Customer Excellence".toLowerCase())) {
                    intent = new Intent(this, ActivityDemoCourse.class);
                    intent.putExtra("courseName", courseName);
                    intent.putExtra("courseDisplayName", displayName);
                    intent.putExtra("navigateToActivityHomeUponFinish", false);
                    startActivityForResult(intent, AppConstants.REQUEST_CODE_NAVIGATION_PAGE);
                } else {
                    switch (courseName) {
                        case "Demo":
                            intent = new Intent(this, ActivityDemoCourse.class);
                            intent.putExtra("courseName", courseName);
                            intent.putExtra("courseDisplayName", displayName);
                            intent.putExtra("navigateToActivityHomeUponFinish", false);
                            startActivityForResult(intent, AppConstants.REQUEST_CODE_NAVIGATION_PAGE);
                            break;
                        default:
                            // Completed courses skip the daily and previous-course checks. With an
                            // assessment interaction they open a summary selection screen, whose
                            // SE variant also carries a page number and content id. Otherwise the
                            // course opens with navigateToActivityHomeUponFinish false.
                            if (courseCompleted) {
                                boolean check = DataUtil.isCourseHasInteraction(courseById, "assessment");
                                if (check) {
                                    if (DataUtil.isSeAssessment(this, courseName)) {
                                        Intent intent = new Intent(this, Activity_Sestar_Summary_Selection.class);
                                        intent.putExtra("courseDisplayName", displayName);
                                        intent.putExtra("courseName", courseName);
                                        intent.putExtra("interactionname", "");
                                        intent.putExtra("pageno", DataUtil.getPageNoForSeStar(this, courseName));
                                        intent.putExtra("contentId", DataUtil.getContentIdForSeStar(this, courseName));
                                        startActivityForResult(intent, AppConstants.REQUEST_CODE_SE_ASSESSMENT_PAGE);
                                        return;
                                    }
                                    Intent intent = new Intent(this, Activity_Course_Summary_Selection.class);
                                    intent.putExtra("courseName", courseName);
                                    intent.putExtra("courseDisplayName", displayName);
                                    intent.putExtra("assessment", "");
                                    startActivityForResult(intent, AppConstants.REQUEST_CODE_ASSESSMENT_PAGE);
                                    return;
                                }
                                Intent intent = new Intent(this, Activity_CourseLearn.class);
                                intent.putExtra("courseName", courseName);
                                intent.putExtra("courseDisplayName", displayName);
                                intent.putExtra("navigateToActivityHomeUponFinish", false);
                                startActivityForResult(intent, AppConstants.REQUEST_CODE_NAVIGATION_PAGE);
                            } else {//this is for all courses other than demo
                                //check daily limit && previous course completed if we have config any
                                if (isPreviousCompleted) {
                                    if (isCompletedToday) {
                                        communicateUserWithAlert(getResources().getString(R.string.message_you_are_done_for_the_day), getResources().getString(R.string.message_see_you_tomorrow));
                                    } else {
                                        Intent intent = new Intent(this, Activity_CourseLearn.class);
                                        intent.putExtra("courseName", courseName);
                                        intent.putExtra("courseDisplayName", displayName);
                                        intent.putExtra("navigateToActivityHomeUponFinish", true);
                                        startActivityForResult(intent, AppConstants.REQUEST_CODE_NAVIGATION_PAGE);
                                    }
                                } else {
                                    communicateUserWithAlert(previousNotCompletedMessage,null);
                                }

                            }
                            break;
                    }
                }
            }
            // Stores the tapped name even when an alert was shown instead of a screen.
            PreferenceHelper preferenceHelper = new PreferenceHelper(ActivityLearn.this);
            preferenceHelper.putString2("currentCourse", courseName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows an info alert with the given title and message.
     */
    private void communicateUserWithAlert(String title, String message) {
        // The dismiss callback does nothing, so the dialog only informs. A null message goes
        // straight to AlertUtility, as the previous-course alert does.
        try {
            AlertUtility.showDialog(this, title, message, R.drawable.ic_info, new DismissListener() {
                @Override
                public void onDismiss() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches the server date and time off the main thread; on success it stores the value and
     * flags today as refreshed. onResume starts it together with the shared progress dialog.
     */
    class SendToServerTaskStatusCheck extends AsyncTask<String, String, String> {

        /**
         * Context for UrlRequester; onResume passes the activity itself.
         */
        final Context mContext;

        SendToServerTaskStatusCheck(Context context) {
            this.mContext = context;

        }

        /**
         * Runs on a background thread, uses only the first URL, and returns the raw response text
         * to onPostExecute.
         */
        protected String doInBackground(String... params) {
            String urlgiven = params[0];
            return UrlRequester.get(mContext, urlgiven);
        }


        /**
         * Runs on the main thread after the fetch completes.
         */
        protected void onPostExecute(String jsonresponse) {
            super.onPostExecute(jsonresponse);
            try {
                // Dismissed before parsing, so the non-cancelable dialog closes even if the
                // response is empty or not valid JSON.
                progressDialog.dismiss();
                if (jsonresponse != null && !jsonresponse.equals("")) {
                    JSONObject obj_outer = new JSONObject(jsonresponse);
                    // Only a RESULT of exactly SUCCESS together with a SERVERDATETIME field is
                    // stored; any other response changes nothing.
                    if (obj_outer.getString("RESULT").equals("SUCCESS")) {
                        if (obj_outer.has("SERVERDATETIME")) {
                            String serverDateTime = obj_outer.getString("SERVERDATETIME");
                            CommonDataUtil.share_preference_save(ActivityLearn.this, "serverDateTime", serverDateTime);
                            try {
                                // The flag key is the device's current date as yyyy-MM-dd followed
                                // by refreshed, so each calendar day gets its own key.
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

                                String date = dateFormat.format(new Date());
                                CommonDataUtil.share_prafernce_save_boolean(ActivityLearn.this, date + "refreshed", true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Only defers to the superclass; the back link set in initializeEventListeners also ends
        // up here.
        super.onBackPressed();
    }
}
