package com.pelvabex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import com.pelvabex.activity.ActivityMatchTheFollowing;
import com.pelvabex.activity.ActivityPendingTasks;
import com.pelvabex.activity.ActivityRequestRating;
import com.pelvabex.activity.ActivityThoughtCoach;
import com.pelvabex.activity.ActivityThoughtOption;
import com.pelvabex.activity.ActivityThoughtSubmit;
import com.pelvabex.activity.Activity_AuctionBid;
import com.pelvabex.activity.Activity_AuctionStart;
import com.pelvabex.activity.Activity_Feedback_RequestRating;
import com.pelvabex.activity.Activity_Feedback_Response;
import com.pelvabex.activity.Activity_Rate_Option;
import com.pelvabex.activity.Activity_Survey;
import com.pelvabex.activity.Activity_Thought_Emp_Selection;
import com.pelvabex.activity.Activity_Thought_Identify;
import com.pelvabex.activity.Activity_Thought_QR;
import com.pelvabex.activity.Activity_Thought_Upload;
import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.model.CourseBean;
import com.pelvabex.model.LeaderBoardData;
import com.pelvabex.model.NotificationHistoryModel;
import com.pelvabex.model.PendingTasks;
import com.leuwint.seek.R;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class DataUtil {

    /**
     * Compares the date part of the MyPrefs "DateOne" value with today in dd/MM/yy. The default
     * value's date part, "00/00/00", never matches, so the result is false until a date has been
     * stored.
     */
    public static boolean isPlaySectionDoneToday(Context context){

        SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String string = settings.getString("DateOne", "00/00/00 00:00 AM");

        String dateNowFormatted = string;
        // Keeps only the leading date, so "05/03/24 10:15 AM" becomes "05/03/24". A value of eight
        // characters or fewer is compared whole.
        if (string.length() > 8)
            dateNowFormatted = string.substring(0,8);


        SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yy");
        String presentDate = dateformat.format(new Date());

        if (dateNowFormatted.equals(presentDate)) {
            return true;
        } else{
            return false;
        }
    }

    /**
     * Returns null when getNextCourse finds no course.
     */
    public static String getCurrentCourseName(Context context) {

        String courseName = null;

        CourseBean course = getNextCourse(context);

        if (course != null) {
            courseName = course.getCourseName();
        }

        return courseName;
    }


    /**
     * True only when the list is non-null and holds at least one task.
     */
    public static boolean isPendingTasksAvailable(Context context) {

        DatabaseHelper db = getDatabaseHelper(context);

        List<PendingTasks> tasks = db.getPendingTasks();

        boolean isAvailable = tasks != null && tasks.size() > 0;

        return isAvailable;
    }

    /**
     * Stores the task's user name in both the PushUser and FeedbackPush preference files before
     * opening the screen for the task's request type. Every case also sets the MyPrefs flag
     * isClicked before starting its activity.
     */
    public static void navigatePendingTasks(PendingTasks task, Context context, Activity activity) {

        String userName = task.getUserName();

        DatabaseHelper db = getDatabaseHelper(context);

        long notificationId = task.getNotificationId_FK();

        NotificationHistoryModel notification = db.getNotificationHistoryById(notificationId);

        JSONObject json = null;

        if (notification != null) {
            String value = notification.getNotificationJson();

            // If the stored text is not valid JSON, json stays null and only the feedback request
            // case is affected.
            try {
                json = new JSONObject(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        SharedPreferences prefs = context.getSharedPreferences("PushUser", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("userName", userName);
        editor.apply();

        SharedPreferences prefs1 = context.getSharedPreferences("FeedbackPush", context.MODE_PRIVATE);
        SharedPreferences.Editor editor1 = prefs1.edit();
        editor1.putString("userName", userName);
        editor1.apply();

        // A null request throws NullPointerException, because Java switches on a String call
        // equals on it. A request matching no case starts nothing, but the user name and the
        // transition below are still applied.
        switch (task.getRequest()) {
            case "Rate Me":
                SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor11 = settings.edit();
                editor11.putString("isClicked", "yes");
                editor11.apply();
                Intent i45 = new Intent(context, ActivityRequestRating.class);
                context.startActivity(i45);
                break;

            // This is the only case that stores isClicked as "no", the only one that needs the
            // parsed JSON, and the only one that finishes the calling activity.
            case "Feedback Request":
                SharedPreferences settings2 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor2 = settings2.edit();
                editor2.putString("isClicked", "no");
                editor2.apply();
                if (json != null) {
                    try {
                        // getString throws when REQUESTERUSER is absent, so this line gates the
                        // launch. Without the key, the feedback response screen is not opened and
                        // the calling activity is not finished.
                        json.getString("REQUESTERUSER");
                        Intent i = new Intent(context, Activity_Feedback_Response.class);
                        // NOTIFICATIONID comes from ActivityPendingTasks.DeleteID rather than from
                        // this task. NOTIFICATION_HISTORY_ID_PK is the task's own foreign key.
                        i.putExtra("NOTIFICATIONID", ActivityPendingTasks.DeleteID);
                        i.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationId);
                        context.startActivity(i);
                        activity.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case "Submit Feedback Request":

                SharedPreferences settings3 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor3 = settings3.edit();
                editor3.putString("isClicked", "yes");
                editor3.apply();
                context.startActivity(new Intent(context, Activity_Feedback_RequestRating.class));
                break;

            case "Survey":

                SharedPreferences settings4 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor4 = settings4.edit();
                editor4.putString("isClicked", "yes");
                editor4.apply();
                Intent surveyIntent = new Intent(context, Activity_Survey.class);
                surveyIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationId);
                context.startActivity(surveyIntent);
                break;

            case "ThoughtOption":

                SharedPreferences settings5 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor5 = settings5.edit();
                editor5.putString("isClicked", "yes");
                editor5.apply();
                Intent thoughtOptionIntent = new Intent(context, ActivityThoughtOption.class);
                thoughtOptionIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationId);
                context.startActivity(thoughtOptionIntent);
                break;

            case "ThoughtSubmit":

                SharedPreferences settings6 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor6 = settings6.edit();
                editor6.putString("isClicked", "yes");
                editor6.apply();
                Intent thoughtSubmitIntent = new Intent(context, ActivityThoughtSubmit.class);
                thoughtSubmitIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationId);
                context.startActivity(thoughtSubmitIntent);
                break;

            case "RateOption":

                SharedPreferences settings7 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor7 = settings7.edit();
                editor7.putString("isClicked", "yes");
                editor7.apply();
                Intent optionIntent = new Intent(context, Activity_Rate_Option.class);
                optionIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationId);
                context.startActivity(optionIntent);
                break;

            case "MatchTheFollowing":

                SharedPreferences settings10 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor10 = settings10.edit();
                editor10.putString("isClicked", "yes");
                editor10.apply();
                Intent MTFIntent = new Intent(context, ActivityMatchTheFollowing.class);
                MTFIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationId);
                context.startActivity(MTFIntent);
                break;

            case "Auction":

                SharedPreferences settings12 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor12 = settings12.edit();
                editor12.putString("isClicked", "yes");
                editor12.apply();
                Intent AUCTIONIntent = new Intent(context, Activity_AuctionStart.class);
                AUCTIONIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationId);
                context.startActivity(AUCTIONIntent);
                break;

            case "AuctionBid":

                SharedPreferences settings13 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor13 = settings13.edit();
                editor13.putString("isClicked", "yes");
                editor13.apply();
                Intent AUCTIONBIDIntent = new Intent(context, Activity_AuctionBid.class);
                AUCTIONBIDIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationId);
                context.startActivity(AUCTIONBIDIntent);
                break;

            case "ThoughtUpload":

                SharedPreferences settings14 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor14 = settings14.edit();
                editor14.putString("isClicked", "yes");
                editor14.apply();
                Intent GOTUPLOADIntent = new Intent(context, Activity_Thought_Upload.class);
                GOTUPLOADIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationId);

                // The thoughtTitle extra is added only when a history row was found for the task.
                if (notification != null) {
                    GOTUPLOADIntent.putExtra("thoughtTitle", notification.getNotificationTitle());
                }
                context.startActivity(GOTUPLOADIntent);
                break;

            case "ThoughtSelection":

                SharedPreferences settings15 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor15 = settings15.edit();
                editor15.putString("isClicked", "yes");
                editor15.apply();

                Intent empSelectionIntent = new Intent(context, Activity_Thought_Emp_Selection.class);
                empSelectionIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationId);
                if (notification != null) {
                    empSelectionIntent.putExtra("thoughtTitle", notification.getNotificationTitle());
                }
                context.startActivity(empSelectionIntent);
                break;

                case "ThoughtIdentify":

                    SharedPreferences settings16 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor16 = settings16.edit();
                    editor16.putString("isClicked", "yes");
                    editor16.apply();

                    Intent identifyIntent = new Intent(context, Activity_Thought_Identify.class);
                    identifyIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationId);
                    if (notification != null) {
                        identifyIntent.putExtra("thoughtTitle", notification.getNotificationTitle());
                    }
                    context.startActivity(identifyIntent);
                    break;

            case "ThoughtQRScan":

                SharedPreferences settings17 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor17 = settings17.edit();
                editor17.putString("isClicked", "yes");
                editor17.apply();

                Intent qrcodeIntent = new Intent(context, Activity_Thought_QR.class);
                qrcodeIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationId);
                if (notification != null) {
                    qrcodeIntent.putExtra("thoughtTitle", notification.getNotificationTitle());
                }
                context.startActivity(qrcodeIntent);
                break;

                case "ThoughtCoach":

                    SharedPreferences settings18 = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor18 = settings18.edit();
                    editor18.putString("isClicked", "yes");
                    editor18.apply();

                    Intent coachIntent = new Intent(context, ActivityThoughtCoach.class);
                    coachIntent.putExtra("NOTIFICATION_HISTORY_ID_PK", notificationId);
                    coachIntent.putExtra("THOUGHTID", notification.getMessageId());
                    if (notification != null) {
                        coachIntent.putExtra("thoughtTitle", notification.getNotificationTitle());
                    }
                    context.startActivity(coachIntent);
                    break;
        }

        // Android applies this transition only right after a startActivity or finish call, so it
        // stays after the switch. It runs even when no case matched.
        activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    /**
     * Returns at most three tasks, in the order given by sortTaskForCoach. Five sorted tasks give
     * indices 0, 1 and 2. On any exception it returns null, not an empty list.
     */
    public static List<PendingTasks> getTop3PendingTasks(Context context) {

        try {

            List<PendingTasks> list = new ArrayList<>();

            DatabaseHelper db = getDatabaseHelper(context);

            // Reading the top tasks also purges expired pending tasks and expired notification
            // history as a side effect.
            db.deleteExpiredPendingTasks();

            db.deleteExpiredNotificationHistory();

            List<PendingTasks> tasks = db.getPendingTasks();

            tasks = CommonDataUtil.sortTaskForCoach(tasks);

            for (int i = 0; i < tasks.size(); i++) {
                if (i < 3) {
                    PendingTasks task = tasks.get(i);
                    list.add(task);
                }
            }

            return list;

        } catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    /**
     * For chartType 1, 2 or 3, sums that category's points over rows with nonzero POINTSEARNED and
     * divides by the stored points total. Play points of 30 out of a total of 120 give "25.0 %".
     * An empty list, any other chartType, a non-positive result or an exception all give "0 %".
     */
    public static String getPercentDataForPLV(int chartType, int dateType, Context context) {

        try {

            DatabaseHelper db = getDatabaseHelper(context);

            ArrayList<LeaderBoardData.LeaderBoardChartData> list =  db.getLeaderBoardChartData(dateType);

            double total = 0;

            long totalFromDB = db.getLeaderBoardPointsTotal(dateType);

            if (list != null && list.size() > 0) {

                for (LeaderBoardData.LeaderBoardChartData data : list) {

                    if (data.getPOINTSEARNED() != 0) {

                        // 1 = play, 2 = learn, 3 = value
                        if (chartType == 1) {
                            total = total + data.getPLAYPOINTS();
                        } else if (chartType == 2) {
                            total = total + data.getLEARNPOINTS();
                        } else if (chartType == 3) {
                            total = total + data.getVALUEPOINTS();
                        }

                    }
                }

                // Both operands are promoted to double, so the quotient keeps its fraction: 30 /
                // 120 * 100 = 25.0.
                total = (total / totalFromDB) * 100;
            }

            if (total > 0) {

                // String.format uses the default locale, so the decimal separator can be a comma,
                // as in "25,0 %".
                return String.format("%.1f", total) + " %";

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "0 %";
    }



    /**
     * Returns the same sum as getPercentDataForPLV without dividing by the total. It returns 0 for
     * an empty list, an unknown chartType or an exception.
     */
    public static float getPointsDataForPLV(int chartType, int dateType, Context context) {

        try {

            DatabaseHelper db = getDatabaseHelper(context);

            ArrayList<LeaderBoardData.LeaderBoardChartData> list =  db.getLeaderBoardChartData(dateType);

            double total = 0;

            if (list != null && list.size() > 0) {

                for (LeaderBoardData.LeaderBoardChartData data : list) {

                    if (data.getPOINTSEARNED() != 0) {

                        // 1 = play, 2 = learn, 3 = value
                        if (chartType == 1) {
                            total = total + data.getPLAYPOINTS();
                        } else if (chartType == 2) {
                            total = total + data.getLEARNPOINTS();
                        } else if (chartType == 3) {
                            total = total + data.getVALUEPOINTS();
                        }

                    }
                }
            }

            return (float)total;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * True only when the daily limit is enabled, this course's stored time falls on today's date,
     * and isPreviousCourseCompletedToday is false. Every other path, including an exception, gives
     * false.
     */
    public static boolean isInteractionCompletedToday(Context context, String courseName) {

        boolean isInteractionDoneToday = false;
        try {

            SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

            // Each course has its own completion time key: the friendly course name followed by
            // "DateOne".
            String hintDoneTime = DataUtil.getFriendlyCourseName(courseName).concat("DateOne");

            // Get Current Time
            SimpleDateFormat dateFormatNow = new SimpleDateFormat("dd/MM/yy HH:mm:ss", Locale.ENGLISH);
            String dateNow = dateFormatNow.format(new Date());
            String dateNowFormatted = dateNow.substring(0, 8);

            // Get latest completed time for this course.
            String string = settings.getString(hintDoneTime, "00/00/00 00:00:00");
            // presentDate holds the stored date, while dateNowFormatted holds today's. The default
            // "00/00/00" never equals a real date, so a course with no stored time counts as not
            // done.
            String presentDate = string.substring(0, 8);

            // Is interaction done today
            if ( !AppConstants.DAILY_LIMIT_ENABLED_FOR_INTERACTION) {
                isInteractionDoneToday = false;
            } else if (dateNowFormatted.equals(presentDate)) {
                if (isPreviousCourseCompletedToday(context, courseName, null)) {
                    isInteractionDoneToday = false;
                } else {
                    isInteractionDoneToday = true;
                }

            } else {
                isInteractionDoneToday = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isInteractionDoneToday;
    }

    /**
     * The flag is stored as the string "yes" rather than a boolean, and a missing key reads as
     * "no". A null moduleId is concatenated as "null", so every null caller shares one key.
     */
    public static boolean isPreAssessmentModuleSubmitted(Context context, String moduleId) {

        String key = "preference_pre_assessment_submit_module_completed_" + moduleId;

        boolean isCompleted = false;

        if (key != null && !key.equals("")) {

            SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            String isCompletedStr = settings.getString(key, "no");
            if (isCompletedStr.equals("yes")) {
                isCompleted = true;
            }
        }

        return isCompleted;
    }

    /**
     * This setter and isPreAssessmentModuleSubmitted must build the same key prefix. A mismatch
     * would make the flag never read back as set.
     */
    public static void setPreAssessmentModuleSubmitted(Context context, String moduleId) {

        String key = "preference_pre_assessment_submit_module_completed_" + moduleId;

        if (key != null && !key.equals("")) {

            SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(key, "yes");
            editor.apply();
        }

    }

    /**
     * This key family contains "_se_", so it is kept apart from the plain pre-assessment submit
     * flag for the same module.
     */
    public static boolean isPreAssessmentSEModuleSubmitted(Context context, String moduleId) {

        String key = "preference_pre_assessment_se_submit_module_completed_" + moduleId;

        boolean isCompleted = false;

        if (key != null && !key.equals("")) {

            SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            String isCompletedStr = settings.getString(key, "no");
            if (isCompletedStr.equals("yes")) {
                isCompleted = true;
            }
        }

        return isCompleted;
    }

    /**
     * Must use the same prefix as isPreAssessmentSEModuleSubmitted.
     */
    public static void setPreAssessmentSEModuleSubmitted(Context context, String moduleId) {

        String key = "preference_pre_assessment_se_submit_module_completed_" + moduleId;

        if (key != null && !key.equals("")) {

            SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(key, "yes");
            editor.apply();
        }

    }

    /**
     * This key means the SE pre-assessment is completed, which is a separate flag from the submit
     * flags for the same module.
     */
    public static boolean isPreSEAssessmentCompleted(Context context, String moduleId) {

        String key = "preference_pre_assessment_se_completed_" + moduleId;

        boolean isCompleted = false;

        if (key != null && !key.equals("")) {

            SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            String isCompletedStr = settings.getString(key, "no");
            if (isCompletedStr.equals("yes")) {
                isCompleted = true;
            }
        }

        return isCompleted;
    }

    /**
     * Must use the same prefix as isPreSEAssessmentCompleted. The value is always the string
     * "yes".
     */
    public static void setPreSEAssessmentComplete(Context context, String moduleId) {

        String key = "preference_pre_assessment_se_completed_" + moduleId;

        if (key != null && !key.equals("")) {

            SharedPreferences settings = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(key, "yes");
            editor.apply();
        }

    }

}
