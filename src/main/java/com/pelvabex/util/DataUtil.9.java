package com.pelvabex.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.pelvabex.adapter.StarRatingAdapter;
import com.pelvabex.activity.ActivityDashboard;
import com.pelvabex.activity.ActivityHome;
import com.pelvabex.activity.ActivityPendingTasks;
import com.pelvabex.model.CourseBean;
import com.pelvabex.model.OfflineData;
import com.pelvabex.request.ApiUrls;
import com.leuwint.seek.R;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Utility class containing business logic for course navigation,
 * assessment tracking, and data synchronization.
 *
 * Uses SharedPreferences for:
 *   - Module state (done index, dates)
 *   - Completion tracking (assessment, pre-assessment, feedback request per module)
 */
public class DataUtil {

    // ─────────────────────────────────────────────
    // Navigation / Redirect helpers
    // ─────────────────────────────────────────────

    /**
     * Called after a push.
     * If no pending tasks → if today's interaction is done → go Home,
     * otherwise → continue to next interaction.
     * If pending tasks exist → ActivityPendingTasks.
     */
    public static void afterPushRedirectToLearnInteraction(Context ctx) {
        try {
            // Pending tasks take priority over today's interaction check.
            if (!isPendingTasksAvailable(ctx)) {
                if (isInteractionCompletedToday(ctx, getCurrentCourseNameFull(ctx))) {
                    Intent intent = new Intent(ctx, ActivityHome.class);
                    // CLEAR_TOP reuses an existing instance in the back stack and finishes
                    // everything above it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ctx.startActivity(intent);
                } else {
                    continueToNextInteraction(ctx);
                }
            } else {
                Intent intent = new Intent(ctx, ActivityPendingTasks.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ctx.startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Get the full name of the current (or next) course to work on.
     */
    public static String getCurrentCourseNameFull(Context ctx) {
        // Returns null when there is no next course. Callers pass that null straight on.
        CourseBean currentCourse = getNextCourse(ctx);
        if (currentCourse != null) return currentCourse.getCourseName();
        return null;
    }

    /**
     * Get the display name of the current (or next) course.
     */
    public static String getCurrentCourseDisplayName(Context ctx) {
        CourseBean currentCourse = getNextCourse(ctx);
        if (currentCourse != null) return currentCourse.getCourseDisplayName();
        return null;
    }

    /**
     * This method has no try/catch, unlike the other redirects, so any exception reaches the
     * caller.
     */
    public static void navigateAfterPendingTaskCompleted(Context ctx) {
        if (getDatabaseHelper(ctx).getPendingTasks().isEmpty()) {
            Intent intent = new Intent(ctx, ActivityHome.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ctx.startActivity(intent);
        } else {
            Intent intent = new Intent(ctx, ActivityPendingTasks.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ctx.startActivity(intent);
        }
    }

    /**
     * Called after play.
     * If today's interaction is done → go Home, otherwise → next interaction.
     */
    public static void redirectToLearnAfterPlay(Context ctx) {
        try {
            if (isInteractionCompletedToday(ctx, getCurrentCourseNameFull(ctx))) {
                Intent intent = new Intent(ctx, ActivityHome.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ctx.startActivity(intent);
            } else {
                continueToNextInteraction(ctx);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Generic learn redirect — if pending tasks exist send to dashboard,
     * if today's interaction done go Home, else continue to next.
     */
    public static void redirectToLearnIfNotCompleted(Context ctx) {
        try {
            if (!isPendingTasksAvailable(ctx)) {
                if (isInteractionCompletedToday(ctx, getCurrentCourseNameFull(ctx))) {
                    Intent intent = new Intent(ctx, ActivityHome.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ctx.startActivity(intent);
                } else {
                    continueToNextInteraction(ctx);
                }
            } else {
                // Unlike the push redirect, pending tasks here lead to the dashboard rather than
                // the pending-task list.
                Intent intent = new Intent(ctx, ActivityDashboard.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ctx.startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // ─────────────────────────────────────────────
    // Offline Data Sync
    // ─────────────────────────────────────────────

    /**
     * Sync pending offline data to the server.
     */
    public static void syncDataToServer(Context ctx) {
        try {
            List<com.pelvabex.model.OfflineData> offlineDataList = getDatabaseHelper(ctx).getOfflineData();
            if (offlineDataList.size() == 0) return;
            syncToServerForeground(ctx, offlineDataList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts each stored offline row and applies the server's verdict to local progress. Returns
     * the row count, or 0 when there are no rows or an exception escapes.
     */
    public static int syncToServerForeground(Context context, List<com.pelvabex.model.OfflineData> offlineDataMod) {
        try {
            String posturl, postData = "", result = "", sendResultMessage = "";
            List<Integer> modTrackList = new ArrayList<Integer>();
            boolean lastModHappened = false, redirectToDash = false;

            String serverDatetime = UrlRequester.get(context, ApiUrls.getServerDatetimeUrl());
            // Holds the raw response until the server date has been parsed
            String serverDateTimeFormatted = serverDatetime;
            if (serverDatetime != null && !serverDatetime.equals("")) {
                JSONObject jsonServer = new JSONObject(serverDatetime);
                if (jsonServer.getString("RESULT").equals("SUCCESS") && jsonServer.has("SERVERDATETIME")) {
                    serverDatetime = jsonServer.getString("SERVERDATETIME");
                    CommonDataUtil.share_preference_save(context, "serverDateTime", serverDatetime);

                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        String currentDateOnly = sdf.format(new Date());
                        // The key uses the device's local date, so it marks that the server time
                        // was fetched on this calendar day.
                        String serverRefreshedCheck = currentDateOnly + "refreshed";
                        CommonDataUtil.share_prafernce_save_boolean(context, serverRefreshedCheck, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
                    // The 'Z' is quoted as a literal, so the zone must be set here. Otherwise the
                    // timestamp would be read as device-local time.
                    input.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date date = input.parse(serverDatetime);
                    SimpleDateFormat output = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());
                    serverDateTimeFormatted = output.format(date);
                }
            }

            // This placeholder is replaced only when a SUCCESS row carrying DATE and MODULE is
            // processed. A FAILED row therefore picks up the date of the last successful row
            // before it, which makes the row order matter.
            String offlineSyncSuccessDate = "00/00/00 00:00:00";
            List<com.pelvabex.model.OfflineData> offlineDataList = getDatabaseHelper(context).getOfflineData();
            // The rows are reloaded from the database. The return value is the number of rows
            // attempted, not the number accepted.
            if (offlineDataList.size() == 0) return 0;
            for (com.pelvabex.model.OfflineData offlineData : offlineDataList) {
                int tag = offlineData.getId();
                posturl = offlineData.getPostUrl();
                postData = offlineData.getPostData();
                Log.i("OfflineDataSyncHelper", "Syncing to Server Data: id:" + Integer.toString(tag) + " URL " + posturl + " post data " + postData);
                result = UrlRequester.post(context, posturl, postData, false);

                // Any non-null reply other than the failed or server_error strings deletes the
                // row, including a reply whose RESULT is FAILED. The FAILED branch below then
                // rolls local progress back instead of keeping the row for a retry.
                if (context != null && (result != null) && (!result.equalsIgnoreCase(context.getString(R.string.failed))) && (!result.equalsIgnoreCase(context.getString(R.string.server_error))))
                    getDatabaseHelper(context).deleteOfflineData(tag);

                if (result != null && !result.isEmpty()) {
                    JSONObject jsonServerFail = new JSONObject(result);
                    if (jsonServerFail.has("RESULT")) {
                        String resultFail = jsonServerFail.getString("RESULT");
                        if (resultFail != null && resultFail.equalsIgnoreCase("FAILED") && jsonServerFail.has("MESSAGE")) {
                            sendResultMessage = jsonServerFail.getString("MESSAGE");
                            if (postData != null && !postData.isEmpty()) {

                                JSONObject jsonPost = new JSONObject(postData);
                                if (jsonPost.has("MODULE")) {

                                    String modSelected = jsonPost.getString("MODULE");
                                    String modDoneID = jsonPost.getString("INTRACTION");
                                    JSONArray courseDetailsArray = getDatabaseHelper(context).getModuleDetails(modSelected).getCourseDetails();
                                    // Spaces are stripped to build the keys. For example, module
                                    // "Module One" gives "ModuleOneDone", "ModuleOneDateOne" and
                                    // "ModuleOneDateTwo".
                                    String modDone = modSelected.replace(" ", "");
                                    String modDoneKey = modDone + "Done";
                                    String dateStoreKey = modDone + "DateOne";
                                    String toBeEnteredKey = modDone + "DateTwo";
                                    SharedPreferences prefsDateOffline = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor prefsDateOfflineEditor = prefsDateOffline.edit();

                                    if (courseDetailsArray != null && courseDetailsArray.length() > 0) {
                                        for (int i = 0; i < courseDetailsArray.length(); i++) {
                                            JSONObject courseDetailsAt = courseDetailsArray.getJSONObject(i);
                                            String modBreaks = courseDetailsAt.getString("modulename");
                                            if (modDoneID != null && modDoneID.equalsIgnoreCase(modBreaks)) {
                                                String serverDateOriginal = prefsDateOffline.getString(dateStoreKey, "00/00/00 00:00:00");
                                                SimpleDateFormat serverFormat = new SimpleDateFormat("dd/MM/yy HH:mm:ss", Locale.ENGLISH);
                                                // The parsed value is discarded. A stored value that
                                                // does not fit dd/MM/yy HH:mm:ss throws here and
                                                // ends the whole sync through the outer catch.
                                                serverFormat.parse(serverDateOriginal);
                                                Log.d("TAG", "dates " + offlineSyncSuccessDate + " " + serverDateTimeFormatted);
                                                // With no earlier success in this sync, the fallback
                                                // is the server date. If the server time could not
                                                // be parsed, it is the raw server response.
                                                if (!offlineSyncSuccessDate.equalsIgnoreCase("00/00/00 00:00:00")) {
                                                    prefsDateOfflineEditor.putString(dateStoreKey, offlineSyncSuccessDate);
                                                } else
                                                    prefsDateOfflineEditor.putString(dateStoreKey, serverDateTimeFormatted + " 00:00:00");
                                                prefsDateOfflineEditor.putString(toBeEnteredKey, "00/00/00 00:00:00");
                                                prefsDateOfflineEditor.apply();

                                                if (modBreaks.equalsIgnoreCase("Assessment") || modBreaks.equalsIgnoreCase("Summary")) {
                                                    // An Assessment or Summary match records its own
                                                    // index only if it is first or no ordinary
                                                    // interaction has matched yet. Otherwise it records
                                                    // the index before it, so the rollback lands on the
                                                    // preceding interaction.
                                                    if (i == 0 || !lastModHappened) {
                                                        modTrackList.add(i);
                                                    } else {
                                                        modTrackList.add(i - 1);
                                                    }
                                                } else {
                                                    modTrackList.add(i);
                                                    lastModHappened = true;
                                                }

                                                // A course marked complete is reopened, and its
                                                // completion date is set to offlineSyncSuccessDate,
                                                // which may still be the placeholder.
                                                if (isCourseCompleted(context, modSelected)) {
                                                    String courseCompletedKey = "courseCompletedDate" + modSelected;
                                                    SharedPreferences courseCompletedPref = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                                                    SharedPreferences.Editor courseCompletedEdit = courseCompletedPref.edit();
                                                    courseCompletedEdit.putString(modSelected, "no");
                                                    courseCompletedEdit.putString(courseCompletedKey, offlineSyncSuccessDate);
                                                    courseCompletedEdit.apply();
                                                }

                                                // Reset completion flags
                                                if (isAssessmentCompleted(context, modSelected)) {
                                                    setAssessmentComplete(context, modSelected, "no");
                                                }
                                                if (isPreAssessmentCompleted(context, modSelected)) {
                                                    setPreAssessmentComplete(context, modSelected, "no");
                                                }
                                                if (isFeedbackRequestCompleted(context, modSelected)) {
                                                    setFeedbackRequestComplete(context, modSelected, "no");
                                                }
                                            }
                                        }
                                    }
                                    // modTrackList is declared outside the row loop, so this
                                    // minimum spans every FAILED row seen so far in this sync. It
                                    // can therefore come from an earlier row's module, and the
                                    // done index is written back to the earliest recorded
                                    // position.
                                    int indexDone = Collections.min(modTrackList);
                                    Log.d("Index at last ", String.valueOf(indexDone));
                                    Log.d("Index date one ", serverDateTimeFormatted + " success " + offlineSyncSuccessDate);
                                    // The done index lives in a preferences file named after the
                                    // key itself, not in "MyPrefs", so readers must open that same
                                    // file.
                                    SharedPreferences pref = context.getSharedPreferences(modDoneKey, Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = pref.edit();
                                    editor.putInt(modDoneKey, indexDone);
                                    editor.apply();
                                }
                            }
                            redirectToDash = true;
                        }
                    }
                }
                // This block has its own catch, so a malformed reply here skips only this row. A
                // JSON error in the FAILED block above aborts the remaining rows.
                try {
                    if (result != null && !result.isEmpty() && (context != null)) {
                        JSONObject jsonServer = new JSONObject(result);
                        if (jsonServer.has("RESULT")) {
                            String resultSuccess = jsonServer.getString("RESULT");
                            if (resultSuccess != null && resultSuccess.equalsIgnoreCase("SUCCESS")) {
                                if (postData != null && !postData.isEmpty()) {
                                    JSONObject jsonPost = new JSONObject(postData);
                                    if (jsonPost.has("DATE") && jsonPost.has("MODULE")) {
                                        String modSelected = jsonPost.getString("MODULE");
                                        modSelected = modSelected.replace(" ", "");
                                        String modDoneKey = modSelected + "DateOne";
                                        offlineSyncSuccessDate = jsonPost.getString("DATE");
                                        SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                                        Date date = serverFormat.parse(offlineSyncSuccessDate);
                                        SimpleDateFormat mFormat = new SimpleDateFormat("dd/MM/yy HH:mm:ss", Locale.ENGLISH);
                                        offlineSyncSuccessDate = mFormat.format(date);
                                        SharedPreferences preferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.putString(modDoneKey, offlineSyncSuccessDate + " 00:00:00");
                                        editor.apply();
                                        Log.d("STORED FOR DATE ONE", offlineSyncSuccessDate + " 00:00:00");
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A single event is sent after all rows are processed, carrying the MESSAGE from the
            // last FAILED reply.
            if (redirectToDash) {
                try {
                    EventBus.getDefault().post(new MessageEvent(redirectToDash, sendResultMessage));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return offlineDataList.size();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }


    // ─────────────────────────────────────────────
    // Bitmap byte array helpers
    // ─────────────────────────────────────────────

    /**
     * Store bitmap byte array as Base64 in SharedPreferences.
     */
    public static void storeBitmapByteArray(Context con, byte[] bmArray) {
        try {
            SharedPreferences prefsBitmapBin = con.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefsBitmapBin.edit();
            // DEFAULT encoding inserts line breaks, and DEFAULT decoding in getBitmapByteArray
            // accepts them. Both flags must stay matched.
            editor.putString("ByteArray", Base64.encodeToString(bmArray, Base64.DEFAULT));
            editor.apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Retrieve bitmap byte array from SharedPreferences.
     */
    public static byte[] getBitmapByteArray(Context con) {
        try {
            byte[] decodedString = null;
            SharedPreferences prefsBitmapBin = con.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            // When nothing is stored, decoding null throws and the catch returns null. Callers
            // must handle null for both a missing and a corrupt value.
            String encodedString = prefsBitmapBin.getString("ByteArray", null);
            decodedString = Base64.decode(encodedString, Base64.DEFAULT);
            return decodedString;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    public static void displaySEMatrix(View view, Context context, String seMatrixJson) {
        try {
            // An empty or null argument falls back to the saved "se_matrix". If that is missing
            // too, the parse throws and the list is left as it was.
            if (TextUtils.isEmpty(seMatrixJson)) {
                seMatrixJson = CommonDataUtil.share_prafernce_get(context, "se_matrix", null);
            }
            JSONArray jsonArray = new JSONArray(seMatrixJson);
            RecyclerView rcv_list = view.findViewById(R.id.rv_star_list);
            rcv_list.setLayoutManager(new LinearLayoutManager(context));
            StarRatingAdapter assementListAdapter = new StarRatingAdapter(context, jsonArray);
            rcv_list.setAdapter(assementListAdapter);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
