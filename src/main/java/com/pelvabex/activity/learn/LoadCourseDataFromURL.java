/*
 * Replaces the locally stored course data with a fresh copy from the server. loadCourse first
 * wipes the media files and database rows of the old courses, then posts the company and user ids
 * through a shared Volley queue. On a reply it saves the courses, progress flags, settings and
 * logo details, and starts the media download. Once that finishes it reports to the caller, and
 * after a successful download it tells the server the course was fetched. mainProgressDialog is
 * shared state: loadCourse shows it, and the response path, the error path and the flag-update
 * task each dismiss it.
 */
package com.pelvabex.activity.learn;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pelvabex.activity.ActivityHome;
import com.pelvabex.activity.ActivityPasswordReset;
import com.pelvabex.activity.BaseActivity;
import com.pelvabex.activity.MyApplication;
import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.model.CourseBean;
import com.pelvabex.util.CommonDataUtil;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.UrlRequester;
import com.pelvabex.util.Utilities;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadCourseDataFromURL {

    private final String TAG = this.getClass().getSimpleName();
    /**
     * Replaced with a new helper on every loadCourse call, then used by deleteCourse and by the
     * response listener that runs later.
     */
    private DatabaseHelper db;
    /**
     * Set by loadCourse, and dismissed by whichever path ends the load: success, parse failure,
     * network error, or the flag-update task's constructor.
     */
    private ProgressDialog mainProgressDialog = null;
    /**
     * Static, so every instance of this class sends requests through one queue.
     */
    private static RequestQueue sQueue = null;

    /**
     * Synchronized on the class so that two callers arriving at once cannot both see null and
     * build and start two queues; start() launches the queue's worker threads before any request
     * is added.
     */
    private static synchronized RequestQueue getQueue(Context context) {
        if (sQueue == null) {
            Cache cache = new DiskBasedCache(context.getCacheDir(), 262144);
            Network network = new BasicNetwork(new HurlStack());
            sQueue = new RequestQueue(cache, network);
            sQueue.start();
        }
        return sQueue;
    }

    /**
     * The order matters: the helper is created, the dialog is shown, and the old courses are
     * deleted before the request is sent. A failed request or a failed parse therefore leaves no
     * courses stored. The callback gets false on a network error or a parse exception, and true
     * only after the media download task reports back, whether or not the download succeeded.
     */
    public synchronized void loadCourse(final Context context, String companyId, String userId, final GetCourseCallbacks callback) {
        db = new DatabaseHelper(context);
        //showing the Progressdialog when course data processing is starting
        mainProgressDialog = ProgressDialog.show(context, "", "Loading Course Details...");
        // Deleting the media path and database before we receive the new one
        deleteCourse();

        String url = ApiUrls.getCourseUrl();
        JSONObject postData = JsonRequestBuilder.buildCompanyUserJsonObject(companyId, userId);

        Log.i(TAG, "Post Url:" + url);
        Log.i(TAG, "POST DATA:" + postData);

        //getting the Course on success and failure
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, postData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i(TAG, "In Response Method" + response.toString());
                try {
                    //coursedtl=course detail
                    JSONArray jsonArrayMODULE = response.getJSONArray("MODULE");
                    // Each getJSONArray or getString here throws JSONException if its key is
                    // missing, which jumps to the outer catch and reports false before any new
                    // data is saved.
                    JSONArray jsonArrayMODULEHISTORY = response.getJSONArray("MODULEHISTORY");
                    JSONArray jsonArrayCOMPANYLOGO = response.getJSONArray("COMPANYLOGO");
                    JSONArray jsonArrayCourses = response.getJSONArray("course");
                    JSONArray jsonArraySEStarMatrix = response.getJSONArray("SESTARMATRIX");
                    String strSEDescription = response.getString("SEEKDESCRIPTION");

                    /** reading the first COMPANYSETTINGS entry **/
                    if (response.has("COMPANYSETTINGS")) {
                        // Only the first settings entry is read; an empty array makes
                        // getJSONObject(0) throw, which ends the whole parse through the outer
                        // catch.
                        JSONArray jsonArrayCOMPANYSETTINGS = response.getJSONArray("COMPANYSETTINGS");
                        JSONObject settingDataObject = jsonArrayCOMPANYSETTINGS.getJSONObject(0);
                        SharedPreferences pref = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        // Both flags go into the same "MyPrefs" file through separate editors,
                        // each applied asynchronously; the same two values are then passed to
                        // Utilities.
                        editor.putBoolean("is_daily_limit_enabled", settingDataObject.getBoolean("isDailyLimitEnabledForInteraction")).apply();
                        context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                                .putBoolean("isModuleLimitEnabledForInteraction", settingDataObject.getBoolean("isModuleLimitEnabledForInteraction")).apply();
                        Utilities.enableDisableTheDailyLimit(settingDataObject.getBoolean("isDailyLimitEnabledForInteraction"), settingDataObject.getBoolean("isModuleLimitEnabledForInteraction"));
                    }

                    CommonDataUtil.share_preference_save(context, "seek_description", strSEDescription);
                    // The star matrix is stored as its JSON text, so readers must parse it back
                    // into an array.
                    CommonDataUtil.share_preference_save(context, "se_matrix", jsonArraySEStarMatrix.toString());

                    Log.i(TAG, "Iterating over loop");
                    // iterating through course and saving it
                    for (int i = 0; i < jsonArrayCourses.length(); i++) {
                        Log.i(TAG, "Inside loop");
                        final JSONObject jsonObjectCurrentCours = jsonArrayCourses.getJSONObject(i);

                        CourseBean cours = new CourseBean();
                        // A missing or non-numeric field throws here; courses saved in earlier
                        // iterations stay in the database while the outer catch reports false.
                        cours.setCourseID(jsonObjectCurrentCours.getInt("courseid"));
                        cours.setCourseName(jsonObjectCurrentCours.getString("coursename"));
                        cours.setCourseDisplayName(jsonObjectCurrentCours.getString("coursedisplayname"));
                        cours.setCourseOrder(jsonObjectCurrentCours.getInt("courseorder"));
                        cours.setCourseDetails(jsonObjectCurrentCours.getJSONArray("coursedtl"));
                        cours.setCourseLogoDetails(jsonObjectCurrentCours.getJSONArray("courselogodtl"));
                        cours.setRateUserCount(jsonObjectCurrentCours.getInt("rateUserCount"));

                        // The course is saved before its progress is restored from the MODULE
                        // array, so the restore step runs against a course that is already stored.
                        db.saveCourse(cours);
                        DataUtil.restoreUserProgressForCourse(context, jsonArrayMODULE, cours);
                    }

                    try {
                        // Re-read from the database after all saves, so this list holds the
                        // courses just written by the loop above.
                        List<CourseBean> courseBeen = db.getAllCourses();

                        for (int i = 0; i < jsonArrayMODULE.length(); i++) {
                            JSONObject jsonObjectMODULEData = jsonArrayMODULE.getJSONObject(i);
                            if (jsonObjectMODULEData != null) {
                                // Missing keys throw JSONException, and any exception in this
                                // block (including a date ParseException) is swallowed by the
                                // catch below, which skips every remaining MODULE entry but lets
                                // the rest of the response be processed.
                                String strModuleName = jsonObjectMODULEData.getString("MODULENAME");
                                String strInteractionType = jsonObjectMODULEData.getString("INTERACTION");
                                String strCourseCompleteDate = jsonObjectMODULEData.getString("DATE");

                                // Called for every module entry, before its interaction type is
                                // checked.
                                DataUtil.saveSeAssessData(context, strModuleName);

                                //Save course status complete
                                if (strInteractionType != null && !strInteractionType.isEmpty() && strInteractionType.equalsIgnoreCase("Summary") && strModuleName != null && !strModuleName.isEmpty()) {
                                    if (strCourseCompleteDate != null && !strCourseCompleteDate.isEmpty()) {
                                        // The DATE text must match the year-month-day pattern;
                                        // anything else makes parse throw and ends the module
                                        // loop.
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                        Date date = sdf.parse(strCourseCompleteDate);
                                        DataUtil.setCourseComplete(context, strModuleName, date);
                                    } else {
                                        DataUtil.setCourseComplete(context, strModuleName);
                                    }
                                } else if (i < courseBeen.size()) {
                                    CourseBean courseBean = courseBeen.get(i);
                                    if (courseBean != null) {
                                        JSONArray jsonArrayCourseDetails = courseBean.getCourseDetails();
                                        if (jsonArrayCourseDetails != null) {
                                            // Takes the last entry of the course details; an empty
                                            // details array makes the index -1, which throws and
                                            // ends the loop.
                                            JSONObject jsonObjectCurrentModule = jsonArrayCourseDetails.getJSONObject(jsonArrayCourseDetails.length() - 1);
                                            String strLastModuleName = jsonObjectCurrentModule.getString("modulename");
                                            // Compares the last module's name with the
                                            // interaction, ignoring case. For example, a last
                                            // module named "Quiz" and an INTERACTION of "quiz"
                                            // mark the course complete.
                                            if (strInteractionType != null && !strInteractionType.isEmpty() && strLastModuleName != null && !strLastModuleName.isEmpty() && strLastModuleName.equalsIgnoreCase(strInteractionType)) {

                                                if (strCourseCompleteDate != null && !strCourseCompleteDate.isEmpty()) {
                                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                                    Date date = sdf.parse(strCourseCompleteDate);
                                                    DataUtil.setCourseComplete(context, strModuleName, date);
                                                } else {
                                                    DataUtil.setCourseComplete(context, strModuleName);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //saving MODULEHISTORY Data for Assessment and preassessment
                    for (int i = 0; i < jsonArrayMODULEHISTORY.length(); i++) {
                        // Runs after the MODULE loop above, so saveSeAssessData has already been
                        // called for each module name listed there.
                        JSONObject jsonObjectMODULEHISTORYData = jsonArrayMODULEHISTORY.getJSONObject(i);
                        if (jsonObjectMODULEHISTORYData != null) {
                            String strModuleName1 = jsonObjectMODULEHISTORYData.getString("MODULENAME");
                            String strInteractionType = jsonObjectMODULEHISTORYData.getString("INTERACTION");

                            // PREASSESSMENT entries, matched in any case, are split by
                            // isSeAssessment: SE modules get the SE completion and submission
                            // flags, and all others get the normal pair.
                            if (strInteractionType != null && strInteractionType.equalsIgnoreCase("PREASSESSMENT")) {
                                //saving preassessment completion status for normal and se preassessment
                                if (DataUtil.isSeAssessment(context, strModuleName1)) {
                                    DataUtil.setPreSEAssessmentComplete(context, strModuleName1);
                                    //save se pre assessment content filtering
                                    DataUtil.setPreAssessmentSEModuleSubmitted(context, strModuleName1);
                                } else {
                                    DataUtil.setPreAssessmentComplete(context, strModuleName1);
                                    //save pre assessment content filtering
                                    DataUtil.setPreAssessmentModuleSubmitted(context, strModuleName1);
                                }
                            }
                            if (strInteractionType != null && strInteractionType.equalsIgnoreCase("assessment")) {
                                // An assessment entry marks both the assessment and the feedback
                                // request as complete for that module.
                                DataUtil.setAssessmentComplete(context, strModuleName1);
                                DataUtil.setFeedbackRequestComplete(context, strModuleName1);
                            }
                        }
                    }

                    //saving Logo image
                    String strLogoImageName = DataUtil.getCompanyLogoForDisplay(jsonArrayCOMPANYLOGO);
                    // A null or empty name leaves whatever logo file name was saved before in
                    // place.
                    if (strLogoImageName != null && !"".equals(strLogoImageName)) {
                        CommonDataUtil.share_preference_save(context, "companyLogoFileName", strLogoImageName);
                    }
                    // Runs even when no display name was found, so the logo name is stored from
                    // the raw COMPANYLOGO array as well.
                    DataUtil.saveCompanyLogoName(jsonArrayCOMPANYLOGO, context);

                    //saving Company Vision
                    String strCompanyVision = DataUtil.getCompanyVisionForDisplay(jsonArrayCOMPANYLOGO);
                    // As with the logo, an empty vision keeps the previously saved text.
                    if (strCompanyVision != null && !"".equals(strCompanyVision)) {
                        CommonDataUtil.share_preference_save(context, "companyVision", strCompanyVision);
                    }
                    // Dismissing the course progress
                    if (mainProgressDialog != null) {
                        mainProgressDialog.dismiss();
                    }

                    // Now we start the task to Download the Media Files for Course Content and Logo media
                    new DownloadMediaForCourse(context, new GetMediaDownloadResponse() {
                        @Override
                        public void onResponseReceived(Boolean IsDownloadCompletedSuccessfully) {
                            if (IsDownloadCompletedSuccessfully) {
                                setUpdateCourseFlag(context); // to set the flag in server that we have downloaded the course
                            }
                            callback.responseCallback(true);
                        }
                    }).execute();

                } catch (Exception e) {
                    // The callback fires before the dialog is dismissed, so the caller sees the
                    // failure even if dismissing throws.
                    callback.responseCallback(false);
                    e.printStackTrace();
                    // Dismissing the progress Dialog at exception
                    if (mainProgressDialog != null && mainProgressDialog.isShowing()) {
                        mainProgressDialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network errors, including a timeout after the retry, report false; the old data
                // was already deleted before the request was sent.
                callback.responseCallback(false);

                // Dismissing the progress Dialog on error
                if (mainProgressDialog != null && mainProgressDialog.isShowing()) {
                    try {
                        // Each of the three branches dismisses the dialog; the surrounding try
                        // logs any exception dismiss throws and does not pass it on.
                        if (context instanceof ActivityHome && !((ActivityHome) context).isDestroyed()) {
                            mainProgressDialog.dismiss();
                        } else if (context instanceof ActivityPasswordReset && !((ActivityPasswordReset) context).isDestroyed()) {
                            mainProgressDialog.dismiss();
                        } else {
                            mainProgressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Adding request to request queue
        // The first call builds one shared queue with a 262144-byte (256 KiB) disk cache in the
        // app cache directory, and later calls reuse it.
        RequestQueue queue = getQueue(context);
        // The first attempt waits 25000 ms with one retry; a multiplier of 1.0 grows the timeout
        // by its own size, so the retry waits 25000 + 25000 × 1.0 = 50000 ms.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(25000, 1, 1.0f));

        // A queue built this way delivers responses and errors on the main thread, which is why
        // the listeners can show and dismiss dialogs directly.
        queue.add(jsObjRequest);
    }

    /*For Deleting Course related media from Media folder and courses from the database*/
    private void deleteCourse() {
        // Media must go first, because deleteMedia finds the file names in the course rows that
        // deleteAllCourses removes.
        deleteMedia();
        db.deleteAllCourses();
    }

    /* Deleting Course Related Media Files (Image,Audio,Video) */
    private void deleteMedia() {
        try {
            // Reads the courses still stored from the previous load; nothing here changes the
            // database.
            List<CourseBean> courseBeen = db.getAllCourses();

            if (courseBeen != null && courseBeen.size() > 0) {
                for (CourseBean courseBean : courseBeen) {
                    if (courseBean != null && courseBean.getCourseDetails() != null && courseBean.getCourseDetails().length() > 0) {
                        for (int i = 0; i < courseBean.getCourseDetails().length(); i++) {
                            JSONObject jsonObjectCourseDetailsBean = courseBean.getCourseDetails().getJSONObject(i);

                            // "moduledtl" is optional, but each module must have "content", and
                            // each content entry must have "image", "video" and "audio". A missing
                            // key throws, and the catch below then stops deleting for every
                            // remaining course.
                            if (jsonObjectCourseDetailsBean != null && jsonObjectCourseDetailsBean.has("moduledtl")) {
                                JSONArray jsonArrayModuleDetail = jsonObjectCourseDetailsBean.getJSONArray("moduledtl");

                                if (jsonArrayModuleDetail != null && jsonArrayModuleDetail.length() > 0) {
                                    for (int i1 = 0; i1 < jsonArrayModuleDetail.length(); i1++) {
                                        JSONObject jsonObjectModuleDetail = jsonArrayModuleDetail.getJSONObject(i1);
                                        JSONArray jsonArrayContentGroup = jsonObjectModuleDetail.getJSONArray("content");
                                        for (int j = 0; j < jsonArrayContentGroup.length(); j++) {
                                            JSONObject jsonObjectContentGroup = jsonArrayContentGroup.getJSONObject(j);
                                            String strImageUrl = jsonObjectContentGroup.getString("image");
                                            String strVideoUrl = jsonObjectContentGroup.getString("video");
                                            String strAudioUrl = jsonObjectContentGroup.getString("audio");

                                            // Only the first non-empty URL of each content entry
                                            // is deleted. For example, an entry with both an image
                                            // and an audio URL loses only its image file.
                                            if (strImageUrl != null && !strImageUrl.isEmpty()) {
                                                deleteMediaFile(strImageUrl, BaseActivity.localImageDirPath);
                                            } else if (strVideoUrl != null && !strVideoUrl.isEmpty()) {
                                                deleteMediaFile(strVideoUrl, BaseActivity.localVideoDirPath);
                                            } else if (strAudioUrl != null && !strAudioUrl.isEmpty()) {
                                                deleteMediaFile(strAudioUrl, BaseActivity.localAudioDirPath);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteMediaFile(String mediaNameWithUrl, String localPath) {
        try {
            // The local file is named after the last part of the URL and looked up in the
            // directory for its media type.
            String mediaName = DataUtil.getFileNameFromUrl(mediaNameWithUrl);
            String mediaPath = localPath + File.separator + mediaName;
            File file = new File(mediaPath);
            // Files that are already gone are skipped; a failed delete is only logged as false.
            if (file.exists()) {
                boolean deleted = file.delete();
                Log.d(TAG, "Deleted " + deleted + " : " + mediaNameWithUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //	To update info on server that the media for this course has been downloaded
    private void setUpdateCourseFlag(Context context) {
        // The cast throws ClassCastException unless the application class is MyApplication.
        MyApplication application = (MyApplication) context.getApplicationContext();
        String url = ApiUrls.getUpdateCourseFlagUrl();
        // The company id is read from the application instance and the user id from a static
        // getter.
        String companyUserJson = JsonRequestBuilder.buildCompanyUserRefJson(application.getCompanyId(), MyApplication.getUserId_2());
        // The arguments are passed as url, then JSON body, matching the indexes read in
        // doInBackground.
        new SendToServerTaskUpdateCourseFlag(context).execute(url, companyUserJson);
    }

    /*
        Class used to update the Course flag to the server i.e updating the
         course flag that the app has downloaded the latest course
         */
    class SendToServerTaskUpdateCourseFlag extends AsyncTask<String, String, String> {
        private Context mContext = null;
        private ProgressDialog mProgressDialog = null;

        /**
         * Closes the outer class's course dialog, so this task shows its own dialog rather than
         * stacking on the first.
         */
        SendToServerTaskUpdateCourseFlag(Context context) {
            if (mainProgressDialog != null) {
                mainProgressDialog.dismiss();
            }
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                if (mContext != null) {
                    mProgressDialog = ProgressDialog.show(mContext, "", "Updating Course Flag...");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... request) {
            // Expects exactly two arguments: the URL first, then the request body.
            String url = request[0];
            String input = request[1];
            // Runs off the main thread; the server's reply is returned but only used to reach
            // onPostExecute.
            return UrlRequester.post(mContext, url, input);
        }

        @Override
        protected void onPostExecute(String resultJSON) {
            super.onPostExecute(resultJSON);
            try {
                // The reply is ignored; this step only closes the flag-update dialog.
                if (mContext != null && mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns true if any running task's base activity belongs to this app's package; it
         * checks every task the system returns, since the limit is Integer.MAX_VALUE.
         */
        public boolean isRunning(Context ctx) {
            ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (ctx.getPackageName().equalsIgnoreCase(task.baseActivity.getPackageName()))
                    return true;
            }
            return false;
        }
    }
}
