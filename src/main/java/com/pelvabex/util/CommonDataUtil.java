/*
 * Static helpers built around the default SharedPreferences, dates and a few UI resources. Most
 * methods wrap a single preference read or write, and writes use apply(). isDateForwarded combines
 * several of them: a connectivity check, the isDailyLimitEnabled flag, a per-day refreshed flag
 * and the stored serverDateTime as converted by getServerDateTime. Other members check running
 * services, clear the app's data through the package manager, move ThoughtCoach tasks to the front
 * of a list, load a locally stored image into an ImageView and return fixed drawable arrays.
 * Nothing is cached: every preference access fetches the default store again.
 */
package com.pelvabex.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.pelvabex.activity.BaseActivity;
import com.pelvabex.model.PendingTasks;
import com.leuwint.seek.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CommonDataUtil {


    /**
     * Scans every running service that ActivityManager reports and returns false if any has the
     * same class name as classname; a null manager leaves the answer true.
     */
    public static boolean serviceNotRunning(
            Class<?> classname, Context context) {
        boolean isServiceNotRunning = true;
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager
                    .getRunningServices(Integer.MAX_VALUE)) {
                if (classname.getName().equals(service.service.getClassName())) {
                    isServiceNotRunning = false;
                }
            }
        }
        return isServiceNotRunning;
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk later, so reads in this
     * process see the value immediately.
     */
    public static void share_preference_save(Context context, String key, String value) {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value); // value to store
        editor.apply();
    }

    /**
     * Returns the stored string, or defaultValue when the key is absent; a failure while reading
     * is printed and null is returned.
     */
    public static String share_prafernce_get(Context context, String key, String defaultValue) {
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            if (key != null && !key.isEmpty()) {
                key = String.valueOf(key);
            }
            return sp.getString(key, defaultValue);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static void share_prafernce_save_int(Context context,String key, int value) {
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(key, value); // value to store
            editor.apply();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
        /**
         * Missing keys give defaultValue; unlike the save methods, this does not catch exceptions.
         */
        public static int share_prafernce_get_int(Context context,String key,int defaultValue){
            SharedPreferences sp =PreferenceManager.getDefaultSharedPreferences(context);
            return sp.getInt(key, defaultValue);
        }

    /**
     * Private, so long values reach the preferences only through share_prafernce_save_date.
     */
    private static void share_prafernce_save_long(Context context,String key, long value) {
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(key, value); // value to store
            editor.apply();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public static void share_prafernce_save_boolean(Context context,String key, boolean value) {

        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(key, value); // value to store
            editor.apply();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Missing keys read as false; package-private and used by isDateForwarded.
     */
    static boolean share_prafernce_get_boolean(Context context,String key){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(key,false);
    }

    /**
     * Stores the date as epoch milliseconds through share_prafernce_save_long; a null date fails
     * inside setTime and the exception is only printed.
     */
    public static void share_prafernce_save_date(Context context,String key, Date DateData) {

        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(DateData);
            share_prafernce_save_long(context,key, cal.getTimeInMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Today's date in the device time zone as yyyy-MM-dd, the same format that getServerDateTime
     * and isDateForwarded compare.
     */
    public static String getDate() {
        final SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date now = new Date();
        String strDate = sdfDate.format(now);
        return strDate;
    }

    /**
     * Works on the preferences file named sharedPrefName, which is separate from the default
     * preferences used by the other methods here.
     */
    static void Remove(Context context, String value, String key) {
        try {
            SharedPreferences settings = context.getSharedPreferences("sharedPrefName", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.remove(key);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Removes the key from the default preferences that the other accessors use.
     */
    static void Remove(Context context,String key) {
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sp.edit();
            editor.remove(key);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Clearing all app's data even the login credentials

    public static void ClearApplicationData(Context context) {
        try {
            Runtime runtime = Runtime.getRuntime();
            // The command runs in a separate process whose result is not awaited; only a failure
            // to start it is printed.
            runtime.exec("pm clear " + context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Parses the stored serverDateTime as a UTC timestamp and reformats it as a yyyy-MM-dd date in
     * the device zone, so a time near midnight UTC can fall on a different local day. An empty or
     * missing value, or any parse failure, yields today's local date instead.
     */
    private static String getServerDateTime(Context context) {
        final SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
        String serverDateTime = CommonDataUtil.share_prafernce_get(context, "serverDateTime","");//"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
        if (serverDateTime == null || serverDateTime.isEmpty()) {
            serverDateTime = sdfDate.format(new Date());
        } else {
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            final Date date = format.parse(serverDateTime);
            serverDateTime = sdfDate.format(date);
        }
        return serverDateTime;
        }catch (Exception e){
            e.printStackTrace();
        }
        return sdfDate.format(new Date());
    }

    /**
     * True only when the device is online, isDailyLimitEnabled is set, the flag named by today's
     * date followed by refreshed is true, and today's local date differs from the date
     * getServerDateTime returns. Every other case, including an exception, gives false.
     */
    public static boolean isDateForwarded(Context context) {
        try {
            boolean isDateForwarded = false;
            if (new ConnectionDetector(context).isConnectingToInternet()) {
                final SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

                final Date now = new Date();
                final String strDate = sdfDate.format(now);
                if (CommonDataUtil.share_prafernce_get_boolean(context, "isDailyLimitEnabled")) {
                    final boolean hasUserOpenApp = CommonDataUtil.share_prafernce_get_boolean(context, strDate + "refreshed");
                    if (hasUserOpenApp) {
                        isDateForwarded = !sdfDate.format(new Date()).equals(getServerDateTime(context));
                    }
                }

            }
            return isDateForwarded;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reorders the list in place so every ThoughtCoach task comes before the rest, keeping the
     * order within each group: [A other, B ThoughtCoach, C other] becomes [B, A, C]. The same list
     * object is returned. If getModule() returns null, the loop throws before clear(), so the list
     * stays as it was.
     */
    public static List<PendingTasks> sortTaskForCoach(List<PendingTasks> pendingTaskList){
        try {
            List<PendingTasks> pendingTasks1 = new ArrayList<>();
            List<PendingTasks> pendingTasks2 = new ArrayList<>();
            List<PendingTasks> pendingTasks3 = new ArrayList<>();
            for (PendingTasks pendingTask : pendingTaskList) {
                if (pendingTask.getModule().equals("ThoughtCoach")) {
                    pendingTasks1.add(pendingTask);
                } else {
                    pendingTasks2.add(pendingTask);
                }
            }
            pendingTasks3.addAll(pendingTasks1);
            pendingTasks3.addAll(pendingTasks2);
            pendingTaskList.clear();
            pendingTaskList.addAll(pendingTasks3);
        }catch (Exception e){
            e.printStackTrace();
        }
        return pendingTaskList;
    }

    /**
     * Decodes the file named by DataUtil.getFileNameFromUrl inside BaseActivity.localImageDirPath.
     * inScaled false keeps the stored pixel size instead of scaling for screen density. The
     * background is cleared and the bitmap set only when decoding succeeds, so a missing file
     * leaves the view unchanged.
     */
    public static void setBitmap(String name, ImageView imageView) {
        if (name != null && !name.isEmpty()) {
            name = DataUtil.getFileNameFromUrl(name);
            String imagePath = BaseActivity.localImageDirPath+ File.separator + name;
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            final Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
            if (bitmap != null) {
                imageView.setBackgroundResource(0);
                imageView.setImageBitmap(bitmap);
            }
        }
    }


    /**
     * Five selected-state drawables in the order blue, green, red, navy blue, gold; each call
     * builds a new array.
     */
    public static int [] getMTFBackgroundResources(){
        return new int[]{R.drawable.background_selected_mtf_blue
                , R.drawable.background_selected_mtf_green
                , R.drawable.background_selected_mtf_red
                , R.drawable.background_selected_mtf_navy_blue
                , R.drawable.background_selected_mtf_gold};
    }

    /**
     * Solid variants in the same color order as getMTFBackgroundResources, so one index picks the
     * matching entry from both arrays.
     */
    public static int [] getMTFTextViewSolidColors(){
        return new int[]{R.drawable.background_selected_mtf_blue_solid
                , R.drawable.background_selected_mtf_green_solid
                , R.drawable.background_selected_mtf_red_solid
                , R.drawable.background_selected_mtf_navy_blue_solid
                , R.drawable.background_selected_mtf_gold_solid};
    }
}
