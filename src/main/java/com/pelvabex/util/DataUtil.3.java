package com.pelvabex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;
import com.pelvabex.activity.ActivityDemoCourse;
import com.pelvabex.activity.ActivityLearn;
import com.pelvabex.activity.Activity_CourseLearn;
import com.pelvabex.activity.BaseActivity;
import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.database.PreferenceHelper;
import com.pelvabex.fragment.FragmentCourseLearnCommon;
import com.pelvabex.model.CourseBean;
import com.pelvabex.model.DownloadMediaCacheModel;
import com.pelvabex.preference.PreferenceStore;
import com.pelvabex.request.DismissListener;
import com.leuwint.seek.R;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers over the course list. The order returned by getAllCourses() decides which course
 * counts as next, current or completed.
 */
public class DataUtil {

    /**
     * Launches the first course, in database order, that is not marked completed, using request
     * code 1005. The context is cast to Activity, and for the "Demo" course to ActivityLearn, so
     * any other context throws ClassCastException.
     */
    public static void continueToNextInteraction(Context context) {
        DatabaseHelper dbHelper = getDatabaseHelper(context);
        String courseName;
        String courseDisplayName;
        List<CourseBean> courseBeens = new ArrayList<>();
        try {
            courseBeens = dbHelper.getAllCourses();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (courseBeens == null || courseBeens.size() <= 0) {
            Toast.makeText(context, "No Courses in database.", Toast.LENGTH_SHORT)
                    .show();
            ((Activity) context).finish();

        } else {
            int size = courseBeens.size();
            int i = 0;
            for (i = 0; i < size; i++) {
                CourseBean courseBean = courseBeens.get(i);
                courseName = courseBean.getCourseName();
                courseDisplayName = courseBean.getCourseDisplayName();
                // If not marked as completed
                if (!isCourseCompleted(context, courseName)) {

                    // Only the first uncompleted course reaches this check. When the daily limit
                    // applies, nothing is launched and the activity stays open behind the dialog.
                    boolean previousCourseCompletedToday = isPreviousCourseCompletedToday(context, courseName, courseBeens);

                    if (AppConstants.DAILY_LIMIT_ENABLED_FOR_INTERACTION && previousCourseCompletedToday) {
                        // Popup dialog for daily limit crossed
                        AlertUtility.showDialog(context, context.getResources().getString(R.string.message_you_are_done_for_the_day), context.getResources().getString(R.string.message_see_you_tomorrow), R.drawable.ic_info, new DismissListener() {
                            @Override
                            public void onDismiss() {
                            }
                        });
                        return;
                    }
                    // A course with a null name is skipped without a break. If every remaining
                    // course is skipped this way, i reaches size and the "all completed" branch
                    // runs.
                    if (courseName != null) {
                        // The match ignores case, so "demo" and "DEMO" also open
                        // ActivityDemoCourse. The demo always starts at module 1 and does not
                        // return home when it finishes.
                        if (courseName.equalsIgnoreCase("Demo")) {
                            Intent intent = new Intent(context, ActivityDemoCourse.class);
                            intent.putExtra("courseName", courseName);
                            intent.putExtra("courseDisplayName", courseDisplayName);
                            intent.putExtra("navigateToActivityHomeUponFinish", false);
                            intent.putExtra("navigateToActivityHomeUponFinish", false);
                            intent.putExtra("demoCourseModuleNumber", 1);
                            ((ActivityLearn) context).startActivityForResult(intent, 1005);
                        } else {
                            Intent intent = new Intent(context,
                                    Activity_CourseLearn.class);
                            intent.putExtra("courseName", courseName);
                            intent.putExtra("courseDisplayName", courseDisplayName);
                            // Only non-demo courses go back to the home screen when they finish.
                            intent.putExtra("navigateToActivityHomeUponFinish", true);

                            ((Activity) context).startActivityForResult(intent, 1005);
                        }
                        // Leaving through break keeps i below size, which stops the completion
                        // block below from running.
                        break;
                    }
                }
            }

            // i equals size only when the loop ran to the end without launching anything. That
            // happens when every course is completed or has a null name. The refresh flag is set
            // before the activity finishes.
            if (i == size) {
                Toast.makeText(context,
                        "All Courses are completed. Fetching new Courses...",
                        Toast.LENGTH_SHORT).show();
                BaseActivity.forceUpdateCourseRefresh = true;
                ((Activity) context).finish();
            }
        }
    }

    /**
     * Returns true only for a non-empty list in which every course is completed. An empty list or
     * a failed query gives false.
     */
    public static boolean isAllCoursesCompleted(Context context) {
        DatabaseHelper dbHelper = getDatabaseHelper(context);
        List<CourseBean> courseBeens = new ArrayList<CourseBean>();
        try {
            courseBeens = dbHelper.getAllCourses();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (courseBeens != null && courseBeens.size() > 0) {
            int size = courseBeens.size();
            int i = 0;
            for (i = 0; i < size; i++) {
                CourseBean courseBean = courseBeens.get(i);
                String courseName = courseBean.getCourseName();
                boolean courseCompleted = isCourseCompleted(context, courseName);
                Log.i("DataUtil", "CourseCompleted: " + courseName + "=" + courseCompleted);
                if (!courseCompleted) {
                    break;
                }
            }

            // i reaches size only when no uncompleted course caused a break.
            if (i == size) {
                Log.i("DataUtil", "isAllCoursesCompleted: " + true);
                return true;
            }
        }
        Log.i("DataUtil", "isAllCoursesCompleted: " + false);
        return false;
    }

    private static DownloadMediaCacheModel getDownloadMediaListTODelete(Context context, boolean forceDownload) {
        DownloadMediaCacheModel downloadMediaCacheModel = new DownloadMediaCacheModel();
        try {
            DatabaseHelper dbHelper = getDatabaseHelper(context);
            List<CourseBean> courseBeanList = dbHelper.getAllCourses();
            downloadMediaCacheModel = getAllMediaNamesToDelete(context, courseBeanList, forceDownload);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downloadMediaCacheModel;
    }

    /**
     * getCurrentCourse returns the last completed course in list order, and its media is collected
     * with the flag set to true.
     */
    public static DownloadMediaCacheModel getDownloadMediaListForNextCourse(Context context) {
        DownloadMediaCacheModel downloadMediaCacheModel = new DownloadMediaCacheModel();
        try {
            CourseBean currentCourse = getCurrentCourse(context);
            if (currentCourse != null) {
                downloadMediaCacheModel.addAll(getAllMediaNames(context, currentCourse, true));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downloadMediaCacheModel;
    }

    /**
     * Adds the company logo and the tab images to 'ListImagesForceDownload', together with the logo media of every course.
     *
     * @param context : Context
     */
    public static DownloadMediaCacheModel getCompanyAndModuleLogos(Context context) {
        DownloadMediaCacheModel downloadMediaCacheModel = new DownloadMediaCacheModel();
        DatabaseHelper dbHelper = getDatabaseHelper(context);
        String companyLogoFileName = null;
        // The company logo defaults to null and the tab images default to "". Both cases are
        // checked, and empty names are never queued.
        companyLogoFileName = CommonDataUtil.share_prafernce_get(context, "companyLogoFileName", null);
        String play_image = CommonDataUtil.share_prafernce_get(context, "play_image", "");
        String learn_image = CommonDataUtil.share_prafernce_get(context, "learn_image", "");
        String value_image = CommonDataUtil.share_prafernce_get(context, "value_image", "");
        String logo_with_name = CommonDataUtil.share_prafernce_get(context, "logo_with_name", "");
        if (companyLogoFileName != null && !"".equals(companyLogoFileName)) {
            downloadMediaCacheModel.listImageNameForceDownload.add(companyLogoFileName);
        }

        if (play_image != null && !play_image.isEmpty()) {
            downloadMediaCacheModel.listImageNameForceDownload.add(play_image);
        }
        if (learn_image != null && !learn_image.isEmpty()) {
            downloadMediaCacheModel.listImageNameForceDownload.add(learn_image);
        }
        if (value_image != null && !value_image.isEmpty()) {
            downloadMediaCacheModel.listImageNameForceDownload.add(value_image);
        }
        if (logo_with_name != null && !logo_with_name.isEmpty()) {
            downloadMediaCacheModel.listImageNameForceDownload.add(logo_with_name);
        }
        // If the course query fails, the company and tab images are still returned, just without
        // any course logos.
        try {
            List<CourseBean> courseBeanList = dbHelper.getAllCourses();
            for (CourseBean courseBean : courseBeanList) {
                downloadMediaCacheModel.addAll(getCourseLogoMediaNames(context, courseBean));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downloadMediaCacheModel;
    }

    /**
     * Looks the course up by name and collects its media with the flag set to false. The
     * single-argument overload uses true.
     */
    public static DownloadMediaCacheModel getDownloadMediaListForNextCourse(Context context, String coursename) {
        DownloadMediaCacheModel downloadMediaCacheModel = new DownloadMediaCacheModel();
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(context);
            CourseBean course = dbHelper.getCourseByName(coursename);
            if (course != null) {
                downloadMediaCacheModel.addAll(getAllMediaNames(context, course, false));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downloadMediaCacheModel;
    }

    /**
     * Returns the first course, in list order, that is not completed. Returns null when all are
     * completed, the list is empty or the query fails.
     */
    public static CourseBean getNextCourse(Context context) {
        DatabaseHelper dbHelper = getDatabaseHelper(context);
        String courseName;
        List<CourseBean> courseBeens = new ArrayList<CourseBean>();
        try {
            courseBeens = dbHelper.getAllCourses();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (courseBeens != null && courseBeens.size() > 0) {
            int size = courseBeens.size();
            int i = 0;
            for (i = 0; i < size; i++) {
                CourseBean courseBean = courseBeens.get(i);
                courseName = courseBean.getCourseName();

                // If not marked as completed
                if (!isCourseCompleted(context, courseName)) {
                    return courseBean;
                }
            }

            if (i == size) {
                return null;
            }
        }
        return null;
    }

    /**
     * The match is exact and case-sensitive. A null courseName throws NullPointerException here
     * once the list is non-empty.
     */
    public static CourseBean getCourseByName(Context context, String courseName) {
        DatabaseHelper dbHelper = getDatabaseHelper(context);
        List<CourseBean> courseBeens = new ArrayList<>();
        try {
            courseBeens = dbHelper.getAllCourses();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (courseBeens != null && courseBeens.size() > 0) {
            int size = courseBeens.size();
            int i = 0;
            for (i = 0; i < size; i++) {
                CourseBean courseBean = courseBeens.get(i);
                String name = courseBean.getCourseName();
                if (courseName.equals(name)) {
                    return courseBean;
                }
            }

            if (i == size) {
                return null;
            }
        }
        return null;
    }

    /**
     * Keeps overwriting the result, so this returns the last completed course in list order, not
     * the first uncompleted one. Returns null when no course is completed or the list is empty.
     */
    public static CourseBean getCurrentCourse(Context context) {
        DatabaseHelper dbHelper = getDatabaseHelper(context);
        String courseName;
        List<CourseBean> courseBeens = new ArrayList<CourseBean>();
        try {
            courseBeens = dbHelper.getAllCourses();
        } catch (Exception e) {
            e.printStackTrace();
        }
        CourseBean courseBeanComplete = null;
        if (courseBeens != null && courseBeens.size() > 0) {
            int size = courseBeens.size();
            int i = 0;
            for (i = 0; i < size; i++) {
                CourseBean courseBean = courseBeens.get(i);
                courseName = courseBean.getCourseName();
                Log.d("&&&&&&&& ", " complete --- " + courseName);
                if (isCourseCompleted(context, courseName)) {
                    courseBeanComplete = courseBean;
                }
            }
            return courseBeanComplete;
        }
        return null;
    }

    /**
     * Return the last completed interaction(and it's details) of the given course
     *
     * @return could be null
     */
    private static JSONObject getLastCompletedInteraction(Context context, CourseBean courseBean) {
        // The preference file name and the key inside it are both courseKeys.getCourseKeyDone().
        // When nothing is stored, index 0 is used, which returns the first interaction.
        String courseName = courseBean.getCourseName();
        String courseDisplayName = courseBean.getCourseDisplayName();

        FragmentCourseLearnCommon.CourseKeys courseKeys = new FragmentCourseLearnCommon.CourseKeys(courseName,
                courseDisplayName);
        SharedPreferences preferences = context.getSharedPreferences(
                courseKeys.getCourseKeyDone(), Context.MODE_PRIVATE);

        // What is Last played interaction for current Course?
        int lastPlayIndex = preferences.getInt(courseKeys.getCourseKeyDone(), 0);

        JSONArray jArrayCourseDetails = courseBean.getCourseDetails();

        if (jArrayCourseDetails != null && jArrayCourseDetails.length() > 0) {
            JSONObject interaction = null;
            try {
                // An index at or beyond the number of details gives null instead of an exception.
                // A negative index throws inside the try and also gives null.
                if (jArrayCourseDetails.length() > lastPlayIndex) {
                    interaction = jArrayCourseDetails.getJSONObject(lastPlayIndex);
                }
            } catch (Exception e) {
                interaction = null;
                e.printStackTrace();
            }
            if (interaction != null) {
                return interaction;
            }
        }

        return null;
    }

    public static String getLastCompletedInteractionName(Context context,
                                                          CourseBean courseBean) {
        JSONObject interaction = getLastCompletedInteraction(context,
                courseBean);
        if (interaction != null) {
            String lastCompletedInteractionName = null;
            try {
                // A missing "modulename" key throws JSONException and yields null.
                lastCompletedInteractionName = interaction
                        .getString("modulename");
            } catch (Exception e) {
                lastCompletedInteractionName = null;
                e.printStackTrace();
            }
            return lastCompletedInteractionName;
        }
        return null;
    }

    /**
     * @param context
     * @return last play date
     */
    public static String getLastPlayedDisplayString(Context context) {
        // "DateOne" is stored as dd/MM/yy h:mm aa. The default is a sentinel meaning "never
        // played", and it makes this method return null. Parsing and formatting use the default
        // locale.
        SharedPreferences preferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String oldTime = preferences.getString("DateOne", "00/00/00 00:00 AM");
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy h:mm aa");

        if (!oldTime.equals("00/00/00 00:00 AM")) {
            String dateFromString = null;
            // For `date` and `time` we are parsing the date to two part

            try {
                Date formattedDate = sdf.parse(oldTime);
                // The hh pattern pads the hour. For example, a stored "05/03/24 9:07 PM" read on
                // the same day gives "<label> Today, 09:07 PM". Read one day later it says
                // "Yesterday,". Any older date keeps "05/03/24".
                String time = new SimpleDateFormat("hh:mm a").format(formattedDate);
                Date currentdate = new Date();
                Date yesterDate = new DateTime(currentdate).minusDays(1).toDate();

                // For `date` format as dd/MM/yy
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy");
                dateFromString = dateFormat.format(formattedDate);
                String todayDate = dateFormat.format(currentdate);
                String yesterday = dateFormat.format(yesterDate);

                if (dateFromString.equals(todayDate)) {
                    dateFromString = "Today,";
                } else if (dateFromString.equals(yesterday)) {
                    dateFromString = "Yesterday,";
                }

                return context.getResources().getString(R.string.menu_play_last_played) + " " + dateFromString + " " + time;

            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    public static void deleteMediaFilesForAllCourses(Context context) {
        Log.i("DataUtil", "deleteMediaFilesForAllCourses");
        // The download flag is cleared before any file is removed.
        PreferenceStore.getInstance(context).setBoolean("MyPrefsDownloadMedia", false);

        // Only courses whose names contain neither "demo" nor "customer excellence" are included.
        // The force-download list, which holds the company logo, is not passed to
        // deleteDownloadedFiles, so the logo survives.
        DownloadMediaCacheModel downloadMediaCacheModel = DataUtil.getDownloadMediaListTODelete(context, false);
        List<String> listImageNames = downloadMediaCacheModel.listImageName;
        List<String> listVideoNames = downloadMediaCacheModel.listVideoName;
        List<String> listAudioNames = downloadMediaCacheModel.listAudioName;
        deleteDownloadedFiles(listImageNames, BaseActivity.localImageDirPath);
        deleteDownloadedFiles(listVideoNames, BaseActivity.localVideoDirPath);
        deleteDownloadedFiles(listAudioNames, BaseActivity.localAudioDirPath);
    }

    public static void deleteMediaFilesForCompletedCourses(Context context) {
        Log.i("DataUtil", "deleteMediaFilesForCompletedCourses");
        // Both downloaded-course markers are removed before the files go, so they are gone even if
        // the deletion below stops partway.
        new PreferenceHelper(context).remove2("downloadedCourse");
        new PreferenceHelper(context).remove2("demoDownloadedCourse");
        DownloadMediaCacheModel downloadMediaCacheModel = new DownloadMediaCacheModel();
        List<String> listImageNames = downloadMediaCacheModel.listImageName;
        List<String> listImageNamesForceDownload = downloadMediaCacheModel.listImageNameForceDownload;
        List<String> listVideoNames = downloadMediaCacheModel.listVideoName;
        List<String> listAudioNames = downloadMediaCacheModel.listAudioName;
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        try {
            List<CourseBean> courseBeanList = dbHelper.getAllCourses();
            for (CourseBean courseBean : courseBeanList) {
                if (isCourseCompleted(context, courseBean.getCourseName())) {
                    downloadMediaCacheModel.addAll(getAllMediaNames(context, courseBean, false));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unlike deleteMediaFilesForAllCourses, this also deletes the force-download images of the
        // completed courses.
        deleteDownloadedFiles(listImageNamesForceDownload, BaseActivity.localImageDirPath);
        deleteDownloadedFiles(listImageNames, BaseActivity.localImageDirPath);
        deleteDownloadedFiles(listVideoNames, BaseActivity.localVideoDirPath);
        deleteDownloadedFiles(listAudioNames, BaseActivity.localAudioDirPath);
    }

    /**
     * Only the part after the last '/' is used, so "a/b/c.mp4" deletes localDirPath/c.mp4. A name
     * with no '/' is used whole. Null, empty and the literal text "null" are skipped. Missing
     * files are ignored, and the result of delete() is only logged.
     */
    private static void deleteDownloadedFiles(List<String> listFiles, String localDirPath) {
        for (String mediaPath : listFiles) {
            if (mediaPath != null && !mediaPath.isEmpty() && !mediaPath.equalsIgnoreCase("null")) {
                int startindex = mediaPath.lastIndexOf('/');
                String fileName = null;
                fileName = mediaPath.substring(startindex + 1, mediaPath.length());
                String localPath = new File(localDirPath) + File.separator + fileName;
                File fileToDelete = new File(localPath);
                if (fileToDelete.exists()) {
                    try {
                        Log.i("DataUtil", "deleteDownloadedFiles: " + localPath);
                        Log.i("DataUtil", "deleteDownloadedFiles: " + fileToDelete.delete());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Collects the company logo and the media names of all courses except the demo
     * and "Customer Excellence" courses.
     */
    private static DownloadMediaCacheModel getAllMediaNamesToDelete(Context context, List<CourseBean> courseBeens, boolean isImageDownloaded) throws JSONException {
        DownloadMediaCacheModel downloadMediaCacheModel = new DownloadMediaCacheModel();
        List<String> listImages = downloadMediaCacheModel.listImageName;
        List<String> listImagesForceDownload = downloadMediaCacheModel.listImageNameForceDownload;
        List<String> listVideos = downloadMediaCacheModel.listVideoName;
        List<String> listAudios = downloadMediaCacheModel.listAudioName;

        String companyLogoFileName = null;
        companyLogoFileName = CommonDataUtil.share_prafernce_get(context, "companyLogoFileName", null);
        if (companyLogoFileName != null && !"".equals(companyLogoFileName)) {
            listImagesForceDownload.add(companyLogoFileName);
        }

        // The test is a case-insensitive substring match, so any course whose name contains
        // "demo", such as "Demo 2", is excluded. A null course name throws NullPointerException
        // out of this method.
        for (CourseBean courseBean : courseBeens) {
            if (!courseBean.getCourseName().toLowerCase().contains("Demo".toLowerCase()) &&
                    !courseBean.getCourseName().toLowerCase().contains("Customer Excellence".toLowerCase())) {
                downloadMediaCacheModel.addAll(getAllMediaNames(context, courseBean, isImageDownloaded));
            }

        }

        Log.e("NV", "ListImagesForceDownload Size :"+ listImagesForceDownload.size() +" >> ListImagesForceDownload:" + listImagesForceDownload.toString());
        Log.e("NV", "ListImages Size :"+ listImages.size() +" >> ListImages:" + listImages.toString());
        Log.e("NV", "ListVideo Size :"+ listVideos.size() +" >> ListVideo:" + listVideos.toString());
        Log.e("NV", "ListAudio Size :"+ listAudios.size() +" >> ListAudio:" + listAudios.toString());

        return downloadMediaCacheModel;
    }

    /**
     * Collects the company logo and the media names of all given courses.
     */
    private static DownloadMediaCacheModel getAllMediaNames(Context context, List<CourseBean> courseBeens, boolean isImageDownloaded) throws JSONException {
        DownloadMediaCacheModel downloadMediaCacheModel = new DownloadMediaCacheModel();
        List<String> listImages = downloadMediaCacheModel.listImageName;
        List<String> listImagesForceDownload = downloadMediaCacheModel.listImageNameForceDownload;
        List<String> listVideos = downloadMediaCacheModel.listVideoName;
        List<String> listAudios = downloadMediaCacheModel.listAudioName;

        String companyLogoFileName = null;
        companyLogoFileName = CommonDataUtil.share_prafernce_get(context, "companyLogoFileName", null);
        if (companyLogoFileName != null && !"".equals(companyLogoFileName)) {
            listImagesForceDownload.add(companyLogoFileName);
        }

        // Each course is collected by the CourseBean overload. The company logo is added once
        // here, before the courses.
        for (CourseBean courseBean : courseBeens) {
            downloadMediaCacheModel.addAll(getAllMediaNames(context, courseBean, isImageDownloaded));
        }

        Log.e("NV", "ListImagesForceDownload Size :"+ listImagesForceDownload.size() +" >> ListImagesForceDownload:" + listImagesForceDownload.toString());
        Log.e("NV", "ListImages Size :"+ listImages.size() +" >> ListImages:" + listImages.toString());
        Log.e("NV", "ListVideo Size :"+ listVideos.size() +" >> ListVideo:" + listVideos.toString());
        Log.e("NV", "ListAudio Size :"+ listAudios.size() +" >> ListAudio:" + listAudios.toString());

        return downloadMediaCacheModel;
    }

}
