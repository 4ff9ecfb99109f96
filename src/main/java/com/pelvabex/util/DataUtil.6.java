package com.pelvabex.util;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;
import com.pelvabex.activity.BaseActivity;
import com.pelvabex.activity.ImageViewDownloadable;
import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.model.CourseBean;
import com.pelvabex.model.CourseLearnInteractiveExerciseModel;
import com.google.gson.Gson;
import com.leuwint.seek.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers that keep per-course, per-lesson and per-file progress flags in SharedPreferences
 * and load course images into views.
 */
public class DataUtil {

    /**
     * Returns null for null input. Spaces are removed before getFriendlyFileName is applied.
     */
    public static String getFriendlyCourseName(String courseName) {
        if (courseName == null) return null;
        String friendlyCourseName = courseName;
        friendlyCourseName = friendlyCourseName.replace(" ", "");
        friendlyCourseName = DataUtil.getFriendlyFileName(friendlyCourseName);
        return friendlyCourseName;
    }

    /**
     * Unlike the course name, hyphens are stripped as well as spaces. Returns null for null input.
     */
    private static String getFriendlyLessonName(String lessonName) {
        if (lessonName == null) return lessonName;
        String friendlyLessonName = lessonName;
        friendlyLessonName = friendlyLessonName.replace(" ", "");
        friendlyLessonName = friendlyLessonName.replace("-", "");

        friendlyLessonName = DataUtil.getFriendlyFileName(friendlyLessonName);

        return friendlyLessonName;
    }

    public static boolean isCourseLearnInteractiveExerciseVisited(Context context,
                                                                  String courseName, String lessonName, int position, String type) {
        String share_pref_key = getSharedPrefKeyForCourseLearnInteractiveExerciseVisited(
                courseName, lessonName, position, type);
        return CommonDataUtil.share_prafernce_get_boolean(context, share_pref_key);
    }

    public static void setCourseLearnInteractiveExerciseVisited(Context context,
                                                                String courseName, String lessonName, int position, String type, boolean bool) {

        String share_pref_key = getSharedPrefKeyForCourseLearnInteractiveExerciseVisited(
                courseName, lessonName, position, type);
        CommonDataUtil.share_prafernce_save_boolean(context, share_pref_key, bool);

    }

    private static void resetCourseLearnInteractiveExerciseVisited(Context context, String courseName, String lessonName, int position, String type) {
        String share_pref_key = getSharedPrefKeyForCourseLearnInteractiveExerciseVisited(
                courseName, lessonName, position, type);
        CommonDataUtil.Remove(context, share_pref_key);
    }

    private static String getSharedPrefKeyForCourseLearnInteractiveExerciseVisited(
            String course_name, String lesson_name, int position, String type) {
        String friendly_course_name = getFriendlyCourseName(course_name);
        String friendly_lesson_name = getFriendlyLessonName(lesson_name);

        // Course and lesson names must be non-null here. Names that differ only in spaces (or, for
        // lessons, hyphens) produce the same key and share one visited flag. For example, position
        // 2 and type "video" give a key shaped like <course>_<lesson>_2_video.
        String share_pref_key = friendly_course_name.concat("_").concat(friendly_lesson_name)
                .concat("_").concat(Integer.toString(position)).concat("_").concat(type);
        return share_pref_key;
    }

    public static String getCompanyLogoForDisplay(JSONArray multi_res_images) {

        String company_logo_for_display = null;

        if (multi_res_images != null) {
            if (multi_res_images.length() != 0) {
                JSONObject image_detail;
                for (int i = 0; i < multi_res_images.length(); i++) {
                    try {
                        image_detail = (JSONObject) multi_res_images.get(i);

                        String os = image_detail.getString("os");
                        String resolution = image_detail.getString("resolution");
                        // companylogo is read before the os/resolution test, so a matching entry
                        // without it throws and is skipped like a malformed one.
                        String companyLogo = image_detail.getString("companylogo");

                        // The first android entry at 1x wins. Returns null when the array is null,
                        // empty or has no such entry.
                        if (os.equals("android") && resolution.equals("1x")) {
                            company_logo_for_display = companyLogo;
                            break;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        return company_logo_for_display;
    }

    public static void saveCompanyLogoName(JSONArray multi_res_images, Context context) {
        if (multi_res_images != null) {
            if (multi_res_images.length() != 0) {
                JSONObject image_detail;
                try {
                    // Only the first array element is read. All eight getString calls run before
                    // any save, so one missing field means none of the eight preferences is
                    // written.
                    image_detail = (JSONObject) multi_res_images.get(0);

                    String learnText = image_detail.getString("learnText");
                    String playText = image_detail.getString("playText");
                    String valueText = image_detail.getString("valueText");
                    String logoWithName = image_detail.getString("logoWithName");
                    String description = image_detail.getString("description");
                    String learnImage = image_detail.getString("learnImage");
                    String playImage = image_detail.getString("playImage");
                    String valueImage = image_detail.getString("valueImage");

                    CommonDataUtil.share_preference_save(context, "learn_text", learnText);
                    CommonDataUtil.share_preference_save(context, "play_text", playText);
                    CommonDataUtil.share_preference_save(context, "value_text", valueText);
                    CommonDataUtil.share_preference_save(context, "learn_image", learnImage);
                    CommonDataUtil.share_preference_save(context, "play_image", playImage);
                    CommonDataUtil.share_preference_save(context, "value_image", valueImage);
                    CommonDataUtil.share_preference_save(context, "description", description);
                    CommonDataUtil.share_preference_save(context, "logo_with_name", logoWithName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String getCompanyVisionForDisplay(JSONArray companyVisionDetails) {


        if (companyVisionDetails != null) {
            if (companyVisionDetails.length() != 0) {
                JSONObject company_vision_detail;

                for (int i = 0; i < companyVisionDetails.length(); i++) {
                    try {
                        String company_vision = "";
                        company_vision_detail = (JSONObject) companyVisionDetails.get(i);
                        JSONArray companyVision = company_vision_detail.getJSONArray("companyVision");
                        for (int a = 0; a < companyVision.length(); a++) {
                            JSONObject value = (JSONObject) companyVision.get(a);
                            // Every value is prefixed with a newline, so values "A" and "B" give
                            // "\nA\nB".
                            company_vision += "\n" + value.getString("value");
                        }
                        // Returns after the first element that parses. An element without a
                        // "companyVision" array falls through to the next one, and an empty array
                        // yields "".
                        return company_vision;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        return null;
    }

    public static void setImageForCourseLearnInteractions(Context context,
                                                          ImageViewDownloadable imageView, String image_url) {

        String fileName = getFileNameFromUrl(image_url);
        int id = getResourceIdFromName(context, fileName, "drawable");

        // A positive id means a bundled drawable has the URL's file name. It is used in place of
        // the downloadable copy.
        if (id > 0) {
            Uri uri;
            uri = Uri.parse("android.resource://" + context.getPackageName()
                    + "/" + id);
            Picasso.with(context)
                    .load(uri)
                    .placeholder(R.drawable.background_placeholder)
                    .error(R.drawable.background_placeholder)
                    .into(imageView);
        } else {
            String fullImagePath = BaseActivity.localImageDirPath + File.separator + fileName;
            boolean exists = (new File(fullImagePath)).exists();
            // The existence check is only logged. The download view decides on its own how to load
            // the file.
            Log.d("DataUtil", "setImageForCourseLearnInteractions: " + (exists));
            imageView.setImageForDisplay(image_url, BaseActivity.localImageDirPath);
        }

    }

    public static void setImageOnTextForCourseLearnInteractions(final Context context, final TextView textView, String image_url) {

        // All three callbacks force a 300x300 size, so the text view has that size whatever bitmap
        // or placeholder ends up as its background.
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                textView.setBackground(new BitmapDrawable(context.getResources(), bitmap));

                ViewGroup.LayoutParams params = textView.getLayoutParams();


                int w = textView.getBackground().getMinimumWidth();
                int h = textView.getBackground().getMinimumHeight();
                params.width = 300;
                params.height = 300;
                textView.setLayoutParams(params);
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onBitmapFailed(Drawable errorDrawable) {

                textView.setBackground(errorDrawable);
                ViewGroup.LayoutParams params = textView.getLayoutParams();

                int w = textView.getBackground().getMinimumWidth();
                int h = textView.getBackground().getMinimumHeight();
                params.width = 300;
                params.height = 300;
                textView.setLayoutParams(params);
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                textView.setBackground(placeHolderDrawable);

                ViewGroup.LayoutParams params = textView.getLayoutParams();

                int w = textView.getBackground().getMinimumWidth();
                int h = textView.getBackground().getMinimumHeight();
                params.width = 300;
                params.height = 300;
                textView.setLayoutParams(params);
            }
        };

        Picasso.with(context)
                .load(image_url)
                .error(R.drawable.background_placeholder)
                .placeholder(R.drawable.background_placeholder)
                .into(target);

    }


    public static Drawable setButtonBackgroundImage(Context context,
                                                    TextView textView, String image_url, String path) {

        String fileName = getFileNameFromUrl(image_url);

        String fullImagePath = path + File.separator + fileName;

        // Returns null when the file is missing or cannot be decoded. In that case the placeholder
        // resource is set as the background instead.
        Drawable d = Drawable.createFromPath(fullImagePath);

        if (d != null)
            textView.setBackground(d);
        else
            textView.setBackgroundResource(R.drawable.img_placeholder);

        return d;
    }


    public static boolean isFileDownloadedCompletely(Context context, String file) {
        // The "Completly" spelling is part of the stored key. Changing it here or in the setter
        // orphans flags already saved.
        return CommonDataUtil.share_prafernce_get_boolean(context,
                "FileDownloadedCompletly_" + file);
    }

    public static void setFileDownloadedCompletely(Context context, String file) {
        CommonDataUtil.share_prafernce_save_boolean(context,
                "FileDownloadedCompletly_" + file, true);
    }

    public static boolean isAssessmentCompleted(Context context,
                                                String basePackagePath) {

        boolean status = false;
        // Flags are stored as the strings "yes"/"no" in "MyPrefs", not as booleans. Any stored
        // value other than "yes" reads as false. A null path still builds the key "..._null".
        String key = "preference_assessment_completed_" + basePackagePath;
        if (key != null && !key.equals("")) {
            String s = "no";
            SharedPreferences sp = context.getSharedPreferences("MyPrefs",
                    Context.MODE_PRIVATE);
            s = sp.getString(key, s);
            if (s.equals("yes")) {
                status = true;
            }

        }
        return status;
    }

    public static void setAssessmentComplete(Context context,
                                             String basePackagePath) {

        String key = "preference_assessment_completed_" + basePackagePath;

        if (key != null && !key.equals("")) {
            String s = "yes";
            SharedPreferences sp = context.getSharedPreferences("MyPrefs",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor e = sp.edit();
            e.putString(key, s);
            // apply() writes to disk asynchronously, but later reads in this process already see
            // the new value.
            e.apply();
        }
    }

    /**
     * Writes an arbitrary string, so passing anything other than "yes" makes the matching getter
     * return false.
     */
    public static void setAssessmentComplete(Context context,
                                             String basePackagePath, String s) {

        String key = "preference_assessment_completed_" + basePackagePath;

        if (key != null && !key.equals("")) {
            SharedPreferences sp = context.getSharedPreferences("MyPrefs",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor e = sp.edit();
            e.putString(key, s);
            e.apply();
        }
    }

    public static boolean isPreAssessmentCompleted(Context context,
                                                   String basePackagePath) {
        boolean status = false;
        String key = "preference_pre_assessment_completed_" + basePackagePath;
        if (key != null && !key.equals("")) {
            String s = "no";
            SharedPreferences sp = context.getSharedPreferences("MyPrefs",
                    Context.MODE_PRIVATE);
            s = sp.getString(key, s);
            if (s.equals("yes")) {
                status = true;
            }
        }
        return status;
    }

    public static void setPreAssessmentComplete(Context context,
                                                String basePackagePath) {
        String key = "preference_pre_assessment_completed_" + basePackagePath;
        if (key != null && !key.equals("")) {
            String s = "yes";
            SharedPreferences sp = context.getSharedPreferences("MyPrefs",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor e = sp.edit();
            e.putString(key, s);
            e.apply();
        }
    }

    /**
     * Same contract as the assessment overload. Only "yes" counts as complete.
     */
    public static void setPreAssessmentComplete(Context context,
                                                String basePackagePath, String s) {
        String key = "preference_pre_assessment_completed_" + basePackagePath;
        if (key != null && !key.equals("")) {
            SharedPreferences sp = context.getSharedPreferences("MyPrefs",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor e = sp.edit();
            e.putString(key, s);
            e.apply();
        }
    }

    public static boolean isFeedbackRequestCompleted(Context context,
                                                     String basePackagePath) {

        boolean status = false;
        String key = "preference_feedback_request_completed_" + basePackagePath;
        if (key != null && !key.equals("")) {
            String s = "no";
            SharedPreferences sp = context.getSharedPreferences("MyPrefs",
                    Context.MODE_PRIVATE);
            s = sp.getString(key, s);
            if (s.equals("yes")) {
                status = true;
            }

        }
        return status;
    }

    public static void setFeedbackRequestComplete(Context context,
                                                  String basePackagePath) {

        String key = "preference_feedback_request_completed_" + basePackagePath;
        if (key != null && !key.equals("")) {
            String s = "yes";

            SharedPreferences sp = context.getSharedPreferences("MyPrefs",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor e = sp.edit();
            e.putString(key, s);
            e.apply();
        }
    }

    /**
     * Same contract as the assessment overload. Only "yes" counts as complete.
     */
    public static void setFeedbackRequestComplete(Context context,
                                                  String basePackagePath, String s) {

        String key = "preference_feedback_request_completed_" + basePackagePath;
        if (key != null && !key.equals("")) {
            SharedPreferences sp = context.getSharedPreferences("MyPrefs",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor e = sp.edit();
            e.putString(key, s);
            e.apply();
        }
    }

    /**
     * Falls back to the placeholder image both for a null or empty path and when no frame can be
     * extracted.
     */
    public static Bitmap createVideoThumbNail(String path, Context context) {
        if (path != null && !path.isEmpty()) {
            return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND) != null ? ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND)
                    : BitmapFactory.decodeResource(context.getResources(), R.drawable.img_placeholder);
        } else {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.img_placeholder);
        }
    }

    /**
     * True only when a full-screen frame can be extracted from the video at this path.
     */
    public static boolean checkThumb(String path, Context context) {
        if (path != null && !path.isEmpty()) {
            return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND) != null;
        }
        return false;
    }

    public static boolean isCourseHasInteraction(CourseBean course,
                                                 String lesson_name) {
        boolean has_interaction = false;
        if (course != null) {
            JSONArray course_details = course.getCourseDetails();
            if (course_details != null) {
                for (int i = 0; i < course_details.length(); i++) {
                    String current_lesson_name = null;
                    try {
                        JSONObject lesson_data = course_details
                                .getJSONObject(i);
                        current_lesson_name = lesson_data
                                .getString("modulename");
                        // Lesson names match case-insensitively. A null lesson_name always gives
                        // false, and entries without "modulename" are skipped.
                        if (lesson_name != null
                                && lesson_name
                                .equalsIgnoreCase(current_lesson_name)) {
                            has_interaction = true;
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return has_interaction;
    }

    /**
     * Only database tables are cleared here. This method removes none of the SharedPreferences
     * flags written by this class.
     */
    public static void logout(Context activity) {
        DatabaseHelper databaseHelper = getDatabaseHelper(activity);
        databaseHelper.deleteAllCourses();
        databaseHelper.deleteAllOfflineData();
        databaseHelper.clearNotificationHistory();
        databaseHelper.deleteExpiredNotificationHistory();
        databaseHelper.deleteExpiredPendingTasks();
        databaseHelper.deleteAllPush();
        databaseHelper.deleteAllPendingTasks();
        databaseHelper.resetNotificationHistory();
        databaseHelper.deleteAllNotificationReminders();
    }

    private static CourseLearnInteractiveExerciseModel getCourseLearnInteractiveExerciseModel(Context context, String contentId) {
        String json = null;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null) {
            // The model is stored as Gson JSON in the default preferences, keyed directly by
            // contentId.
            json = prefs.getString(contentId, null);
            if (json != null) {
                return new Gson().fromJson(json, CourseLearnInteractiveExerciseModel.class);
            }
        }
        return null;
    }

    public static int getPageNoForSeStar(Context context, String contentId) {
        CourseLearnInteractiveExerciseModel courseLearnInteractiveExerciseModel = getCourseLearnInteractiveExerciseModel(context, contentId);
        if (courseLearnInteractiveExerciseModel != null) {
            return courseLearnInteractiveExerciseModel.getPageNumber();
        }
        // 1 when no model is stored for this content.
        return 1;
    }

    public static String getContentIdForSeStar(Context context, String contentId) {
        CourseLearnInteractiveExerciseModel courseLearnInteractiveExerciseModel = getCourseLearnInteractiveExerciseModel(context, contentId);
        if (courseLearnInteractiveExerciseModel != null) {
            return courseLearnInteractiveExerciseModel.getContentId();
        }
        // Empty string, not null, when no model is stored.
        return "";
    }

    private static String getContentCategoryForSeStar(Context context, String contentId) {
        CourseLearnInteractiveExerciseModel courseLearnInteractiveExerciseModel = getCourseLearnInteractiveExerciseModel(context, contentId);
        if (courseLearnInteractiveExerciseModel != null && courseLearnInteractiveExerciseModel.getConflictStrategy() != null) {
            String contentCategory = courseLearnInteractiveExerciseModel.getConflictStrategy().getContentCategory();
            // A stored literal "null" string is treated the same as no category.
            return contentCategory.equalsIgnoreCase("null") ? null : contentCategory;
        }
        return null;
    }

    /**
     * True only for a non-empty category other than the text "null".
     */
    public static boolean isSeAssessment(Context context, String contentId) {
        String contentCategoryForSeStar = getContentCategoryForSeStar(context, contentId);
        return contentCategoryForSeStar != null && !contentCategoryForSeStar.isEmpty();
    }


    // Loads the SESTAR interactions of the course's Assessment module
    public static void saveSeAssessData(Context context, String courseName) {
        CourseBean course;
        // One try wraps the whole loop, so a course entry without "modulename" or "moduledtl"
        // stops the scan of all later modules.
        try {

            if ((course = DataUtil.getCourseByName(context, courseName)) != null) {

                JSONArray course_details = course.getCourseDetails();
                if (course_details != null) {
                    for (int i = 0; i < course_details.length(); i++) {
                        JSONObject lesson_data = course_details.getJSONObject(i);
                        String modulename = lesson_data.getString("modulename");
                        if (modulename != null && !modulename.isEmpty() && modulename.equalsIgnoreCase("Assessment")) {
                            JSONArray moduledtl = lesson_data.getJSONArray("moduledtl");
                            if (moduledtl != null) {
                                String moduleStr = moduledtl.toString();
                                // The match is on the raw serialized text, so it fires if any
                                // entry nested anywhere in moduledtl has type SESTAR. It relies on
                                // JSONArray.toString() emitting no space around the colon.
                                if (moduleStr.contains("\"type\":\"" + "SESTAR" + "\"")) {

                                    DataUtil.getInteractionFromURLData(context, 0, courseName, modulename, moduledtl);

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

    /**
     * Goes to the default preferences, not "MyPrefs", and the date string is stored unchanged.
     */
    public static void storeProfileDOB(String date, Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor e = sp.edit();
        e.putString("PROFILE_DOB", date);
        e.apply();
    }


}
