package com.pelvabex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.fragment.FragmentCourseLearnCommon;
import com.pelvabex.model.CourseBean;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;

public class DataUtil {

    /**
     * Created lazily and then reused, so it keeps the Context from the first call.
     */
    private static DatabaseHelper mDB;

    // Provides the shared preference name of this course's completed flag.
    public static String getSharedPreferenceNameForCourseCompleted(String courseName) {
        String fileName = "";

        switch (courseName) {
            case "Conflict Strategies":
                fileName = "isConflictCompleted";
                break;

            case "Feedback Skills":
                fileName = "rateFeedback";
                break;

            case "Team Development":
                fileName = "isCompletedTD";
                break;

            case "Executive Presence":
                fileName = "isCompletedEP";
                break;

            default:
                fileName = getFriendlyFileName(courseName);
                break;
        }

        return fileName;
    }

    private static String getFriendlyFileName(String s) {
        if (s == null)
            return null;

        // Strip the characters [\/:"*?<>|], which are not allowed in shared preference file names
        String validRegex = "[\\\\/:*?\"<>|]";
        // Every occurrence is removed with nothing put in its place, so "a/b:c?" becomes "abc". A
        // name made only of such characters becomes empty.
        return (s.replaceAll(validRegex,""));
    }

    private static DatabaseHelper getDatabaseHelper(Context context){
        if (mDB == null)
            mDB = new DatabaseHelper(context);
        return mDB;
    }

    /**
     * Returns the bean just before the first one with this name. It returns null when the list is
     * null, the name is not found, or the match is first. Every bean in the list must have a
     * non-null name up to the match.
     */
    public static CourseBean getPreviousCourse(String courseName, List<CourseBean> l) {
        CourseBean previousCourseBean = null;

        if (l == null)
            return null;

        int indexCurrent = -1;
        for (int i = 0, j = l.size(); i < j; i++) {
            if (l.get(i).getCourseName().equals(courseName)) {
                indexCurrent = i;
                break;
            }
        }

        if (indexCurrent > 0) {
            previousCourseBean = l.get(indexCurrent - 1);
        }

        return previousCourseBean;
    }

    /**
     * Clears the locally stored progress of the given course.
     */
    private static void resetAllUserProgressSharedPreferences(Context context, CourseBean courseBean) {
        if (courseBean == null) {
            return;
        }

        // A null course name makes the switch below throw NullPointerException.
        String courseName = courseBean.getCourseName();
        String courseNameDescription = courseBean.getCourseDisplayName();
        switch (courseName) {
            case "Conflict Strategies":
                CommonDataUtil.Remove(context, "contentLearningDone", "contentLearningDone");

                // Clear last learned date
                CommonDataUtil.Remove(context, "MyPrefs", "LearnDateOne");

                // Clear evaluation
                CommonDataUtil.Remove(context, "MyPrefs", "EvaluationDone");

                // Clear rate
                CommonDataUtil.Remove(context, "MyPrefs", "rate");

                CommonDataUtil.Remove(context, "contentLearningDone", "Lesson");

                // Clear completed course
                removeCourseComplete(context, "Conflict Strategies");
                break;

            case "Feedback Skills":
                CommonDataUtil.Remove(context, "feedbackDone", "feedbackDone");
                CommonDataUtil.Remove(context, "MyPrefs", "DateFeedbackOne");
                CommonDataUtil.Remove(context, "MyPrefs", "isCompletedFeed");
                removeCourseComplete(context, "Feedback Skills");
                break;

            case "Team Development":
                CommonDataUtil.Remove(context, "teamDevelopmentDone", "teamDevelopmentDone");
                CommonDataUtil.Remove(context, "MyPrefs", "DateTeamDevelopmentOne");
                CommonDataUtil.Remove(context, "MyPrefs", "isVisitedTD1");
                CommonDataUtil.Remove(context, "MyPrefs", "isCareerBestDone");
                CommonDataUtil.Remove(context, "MyPrefs", "visitedTD3");
                CommonDataUtil.Remove(context, "MyPrefs", "visitedTD4");
                removeCourseComplete(context, "Team Development");
                break;

            case "Executive Presence":
                    CommonDataUtil.Remove(context, "ExecutivePresenceDone", "ExecutivePresenceDone");
                    CommonDataUtil.Remove(context, "MyPrefs", "DateExecutivePresenceOne");
                    CommonDataUtil.Remove(context, "MyPrefs", "isVisitedEP1");
                    CommonDataUtil.Remove(context, "MyPrefs", "isVisitedEP3");
                    CommonDataUtil.Remove(context, "MyPrefs", "isVisitedEP4");
                    CommonDataUtil.Remove(context, "MyPrefs", "isVisitedEP5");
                    removeCourseComplete(context, "Executive Presence");
                    break;

            default:
                // Unlisted courses get their preference file and key names from CourseKeys, built
                // from the name and display name.
                FragmentCourseLearnCommon.CourseKeys courseKeys = new FragmentCourseLearnCommon.CourseKeys(courseName, courseNameDescription);

                // Last learned date
                CommonDataUtil.Remove(context, "MyPrefs", courseKeys.getCourseKeyDateOne());

                // Clear the last lesson.
                CommonDataUtil.Remove(context, courseKeys.getCourseKeyContentDone(), courseKeys.getCourseKeyLesson());

                // Progress of the course.
                CommonDataUtil.Remove(context, courseKeys.getCourseKeyDone(), courseKeys.getCourseKeyDone());

                // Clear completed course
                removeCourseComplete(context, courseKeys.getCourseName());
                break;
        }
    }

    // Clears the user's local progress of the course and restores it from the given progress records.
    public static void restoreUserProgressForCourse(Context context, JSONArray coursesProgress, CourseBean course) {

        SharedPreferences mShared = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        // The user must be in the daily participants mode.
        SharedPreferences.Editor editor = mShared.edit();
        // This is written before anything else, so the mode is set even when there are no progress
        // records.
        editor.putString("Test_Settings", "Daily");
        editor.apply();

        // Clear onto all shared preference values first
        resetAllUserProgressSharedPreferences(context, course);

        // coursesProgress must not be null; only its length is checked.
        int lengthCoursesProgress = coursesProgress.length();
        if (lengthCoursesProgress > 0) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            String courseNameTemp;
            String courseDisplayNameTemp;
            String moduleNameTemp;
            String dateTemp;
            Date completedDateTemp;

            // New formatters are made on each call, using the default locale. SimpleDateFormat
            // keeps state while parsing, so they are not shared.
            SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd");    // Format of the received dates
            SimpleDateFormat sdfTarget = new SimpleDateFormat("dd/MM/yy");      // Format of the locally stored dates

            // Each matching record overwrites the stored position, so the last matching record in
            // array order wins, not the highest. The yes/true flags below are only ever set, never
            // cleared, so they build up across records.
            for (int i = 0; i < lengthCoursesProgress; i++) {
                try {
                    JSONObject eachCourseProgress = coursesProgress.getJSONObject(i);
                    courseNameTemp = eachCourseProgress.getString("MODULENAME");
                    courseDisplayNameTemp = eachCourseProgress.getString("MODULEDISPLAYNAME");
                    moduleNameTemp = eachCourseProgress.getString("INTERACTION");

                    // A JSON null reads back from getString as the text "null", so it is treated
                    // the same as a missing DATE. A record with no date is still restored, only
                    // without a stored date.
                    if (!eachCourseProgress.has("DATE") || "null".equals(eachCourseProgress.getString("DATE"))) {
                        dateTemp = null;
                    } else {
                        dateTemp = eachCourseProgress.getString("DATE");
                    }

                    // Convert the date to the local date format.
                    String newDateTemp = null;
                    completedDateTemp = null;
                    try {
                        if (dateTemp != null &&
                                !"".equals(dateTemp)) {
                            newDateTemp = sdfTarget.format(sdfSource.parse(dateTemp));
                            // The completed date is parsed back from the dd/MM/yy text. It
                            // therefore has no time of day, and its century comes from
                            // SimpleDateFormat's two-year-digit rule rather than from the received
                            // year.
                            completedDateTemp = sdfTarget.parse(newDateTemp);
                        }
                    } catch (ParseException pe) {
                        pe.printStackTrace();
                    }

                    // Skip records of other courses and records without progress
                    if ((courseNameTemp != null && !courseNameTemp.equals(course.getCourseName())) || moduleNameTemp.equals("0")) {
                        continue;
                    }

                    // These four courses keep progress under fixed keys with position thresholds.
                    // Every other course is restored by module index in the else branch.
                    if (courseNameTemp != null &&
                        (courseNameTemp.equalsIgnoreCase("Conflict Strategies")
                        || courseNameTemp.equalsIgnoreCase("Feedback Skills")
                        || courseNameTemp.equalsIgnoreCase("Team Development")
                        || courseNameTemp.equalsIgnoreCase("Executive Presence"))) {
                        // The module number is taken from the trailing digits of the interaction name.
                        String moduleNamePostFix = moduleNameTemp;
                        int moduleNameArrayPos;
                        try {
                            Pattern p = Pattern.compile("\\d+$");
                            Matcher m = p.matcher(moduleNamePostFix);
                            String isFound = "-1";
                            if (m.find()) {
                                isFound = m.group();
                            }
                            // Without trailing digits the position stays -1 and the record is
                            // skipped below. Only a failing parse, such as a digit run too long
                            // for an int, falls back to a lookup by name. The fallback adds 1 so
                            // both paths give a 1-based position.
                            moduleNameArrayPos = Integer.parseInt(isFound);
                        } catch (Exception e) {
                            moduleNameArrayPos = DataUtil.getModuleIndexByName(course.getCourseDetails(), moduleNameTemp, true) + 1;
                        }

                        // A position of 0 or below means the interaction gave no usable module
                        // number, so nothing is written.
                        if (moduleNameArrayPos <= 0 || courseNameTemp == null) {
                           continue;
                        } else if (courseNameTemp.equals("Conflict Strategies")) {
                            SharedPreferences csDoneSharedPrefs = context.getSharedPreferences("contentLearningDone", Context.MODE_PRIVATE);
                            csDoneSharedPrefs.edit().putInt("contentLearningDone", moduleNameArrayPos).apply();

                            if (newDateTemp != null && !newDateTemp.equals("")) {
                                sharedPreferences.edit().putString("LearnDateOne", newDateTemp).apply();
                            }

                            // Restore the evaluation completion
                            if (moduleNameArrayPos >= 8) {
                                SharedPreferences shared = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editorTemp = shared.edit();
                                editorTemp.putBoolean("EvaluationDone", true);
                                editorTemp.apply();
                            }

                            if (moduleNameArrayPos > 8) {
                                mShared = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                                editor = mShared.edit();
                                editor.putString("rate", "yes");
                                editor.apply();

                                csDoneSharedPrefs = context.getSharedPreferences("contentLearningDone", Context.MODE_PRIVATE);
                                editor = csDoneSharedPrefs.edit();
                                editor.putString("Lesson", "CS9");
                                editor.apply();

                                // Completed with the date the user has completed the module.
                                setCourseComplete(context, "Conflict Strategies", completedDateTemp);
                            }

                            // This goes by the length of the interaction name, not by the
                            // position: "CS10" has four characters and completes the course, while
                            // "CS9" has three and does not.
                            if (moduleNameTemp.length() > 3) {
                                // Completed with the date the user has completed the module.
                                setCourseComplete(context, "Conflict Strategies", completedDateTemp);

                                // Rated
                                mShared = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                                editor = mShared.edit();
                                editor.putString("rate", "yes");
                                editor.apply();
                            }
                        } else if (courseNameTemp.equals("Feedback Skills")) {
                            SharedPreferences feedbackDoneSharedPrefs = context.getSharedPreferences("feedbackDone", Context.MODE_PRIVATE);
                            feedbackDoneSharedPrefs.edit().putInt("feedbackDone", moduleNameArrayPos).apply();

                            if (newDateTemp != null && !newDateTemp.equals("")) {
                                sharedPreferences.edit().putString("DateFeedbackOne", newDateTemp).apply();
                            }

                            // For an int this is the same threshold as the >= 9 check below.
                            if (moduleNameArrayPos > 8) {
                                // Completed with the date the user has completed the module.
                                setCourseComplete(context, "Feedback Skills", completedDateTemp);
                            }

                            if (moduleNameArrayPos >= 9) {
                                mShared = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                                editor = mShared.edit();
                                editor.putString("isCompletedFeed", "yes");
                                editor.apply();
                            }
                        } else if (courseNameTemp.equals("Team Development")) {
                            SharedPreferences tdDoneSharedPrefs = context.getSharedPreferences("teamDevelopmentDone", Context.MODE_PRIVATE);
                            tdDoneSharedPrefs.edit().putInt("teamDevelopmentDone", moduleNameArrayPos).apply();

                            if (newDateTemp != null && !newDateTemp.equals("")) {
                                sharedPreferences.edit().putString("DateTeamDevelopmentOne", newDateTemp).apply();
                            }

                            if (moduleNameArrayPos >= 4) {
                                SharedPreferences shared = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editorTemp = shared.edit();
                                editorTemp.putString("isVisitedTD1", "yes");
                                editorTemp.apply();
                            }

                            if (moduleNameArrayPos >= 5) {
                                SharedPreferences shared = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editorTemp = shared.edit();
                                editorTemp.putString("isCareerBestDone", "yes");
                                editorTemp.apply();
                            }

                            if (moduleNameArrayPos >= 8) {
                                SharedPreferences shared = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editorTemp = shared.edit();
                                editorTemp.putString("visitedTD3", "yes");
                                editorTemp.putString("visitedTD4", "yes");
                                editorTemp.apply();
                            }

                            if (moduleNameTemp.length() > 3) {
                                // Completed with the date the user has completed the module.
                                setCourseComplete(context, "Team Development", completedDateTemp);
                            }
                        } else if (courseNameTemp.equals("Executive Presence")) {
                            SharedPreferences epDoneSharedPrefs = context.getSharedPreferences("ExecutivePresenceDone", Context.MODE_PRIVATE);
                            epDoneSharedPrefs.edit().putInt("ExecutivePresenceDone", moduleNameArrayPos).apply();

                            if (newDateTemp != null && !newDateTemp.equals("")) {
                                sharedPreferences.edit().putString("DateExecutivePresenceOne", newDateTemp).apply();
                            }

                            if (moduleNameArrayPos >= 1) {
                                SharedPreferences shared = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editorTemp = shared.edit();
                                editorTemp.putString("isVisitedEP1", "yes");
                                editorTemp.apply();
                            }

                            if (moduleNameArrayPos >= 6) {
                                SharedPreferences shared = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editorTemp = shared.edit();
                                editorTemp.putString("isVisitedEP3", "yes");
                                editorTemp.putString("isVisitedEP4", "yes");
                                editorTemp.apply();
                            }

                            if (moduleNameArrayPos >= 9) {
                                SharedPreferences shared = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editorTemp = shared.edit();
                                editorTemp.putString("isVisitedEP5", "yes");
                                editorTemp.apply();
                            }

                            // Completion for this course is tied to position 11 or more, not to
                            // the length of the interaction name.
                            if (moduleNameArrayPos >= 11) {
                                // Completed with the date the user has completed the module.
                                setCourseComplete(context, "Executive Presence", completedDateTemp);
                            }
                        }
                    } else {
                        // Get the shared preference keys of this course.
                        FragmentCourseLearnCommon.CourseKeys courseKeys = new FragmentCourseLearnCommon.CourseKeys(courseNameTemp, courseDisplayNameTemp);

                        // Get the user's progress on this course
                        JSONArray jsonCourseArray = course.getCourseDetails();
                        // Unlike the digit path above, this index is 0-based, and -1 means the
                        // interaction name is not a module of this course.
                        int moduleNameArrayPos = DataUtil.getModuleIndexByName(jsonCourseArray, moduleNameTemp, true);

                        if (moduleNameArrayPos < 0) {
                            // Module not found
                            continue;
                        } else {
                            if (newDateTemp != null && !newDateTemp.equals("")) {
                                editor = sharedPreferences.edit();
                                editor.putString(courseKeys.getCourseKeyDateOne(), newDateTemp);
                                editor.apply();
                            }

                            SharedPreferences courseDoneSharedPrefs = context.getSharedPreferences(courseKeys.getCourseKeyContentDone(), Context.MODE_PRIVATE);
                            editor = courseDoneSharedPrefs.edit();
                            editor.putString(courseKeys.getCourseKeyLesson(), moduleNameTemp);
                            editor.apply();

                            courseDoneSharedPrefs = context.getSharedPreferences(courseKeys.getCourseKeyDone(), Context.MODE_PRIVATE);
                            editor = courseDoneSharedPrefs.edit();
                            // The done counter is stored 1-based, so a module at index 0 is stored
                            // as 1. This matches the digit-derived positions used for the fixed
                            // courses.
                            editor.putInt(courseKeys.getCourseKeyDone(), moduleNameArrayPos + 1);
                            editor.apply();

                            // Restore the visited interactive exercises
                            setCourseLearnInteractiveExerciseVisitedForAllInteractionsUntil(context, course.getCourseName(), jsonCourseArray, moduleNameArrayPos);

                            // Mark the course as complete once its last module has been reached.
                            if (moduleNameArrayPos >= jsonCourseArray.length() - 1) {
                                // Completed with the date the user has completed the module.
                                setCourseComplete(context, courseKeys.getCourseName(), completedDateTemp);
                                setFeedbackRequestComplete(context, courseKeys.getCourseName());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // With no records at all, these three counters are written as an explicit 0 instead of
            // being left removed by the reset.
            context.getSharedPreferences("contentLearningDone", Context.MODE_PRIVATE).edit().putInt("contentLearningDone", 0).apply();
            context.getSharedPreferences("feedbackDone", Context.MODE_PRIVATE).edit().putInt("feedbackDone", 0).apply();
            context.getSharedPreferences("ExecutivePresenceDone", Context.MODE_PRIVATE).edit().putInt("ExecutivePresenceDone", 0).apply();
        }
    }

    // Method to help restoring the user's progress.
    // Marks the interactive exercises of all modules up to and including currentModuleIndex as visited.
    private static void setCourseLearnInteractiveExerciseVisitedForAllInteractionsUntil(Context c, String courseName, JSONArray jsonHOWAccessArray, int currentModuleIndex) {
        if (jsonHOWAccessArray != null) {
            JSONObject temp;
            String moduleName;

            // The range includes currentModuleIndex itself, so index 0 restores the first module.
            // An index past the end of the array makes getJSONObject throw for those iterations,
            // which is logged.
            int length = currentModuleIndex + 1;
            String typeOfContent;
            int pageNo;

            for (int i = 0; i < length; i++) {
                try {
                    temp = jsonHOWAccessArray.getJSONObject(i);
                    moduleName = temp.getString("modulename");

                    JSONArray content;
                    JSONObject moduleDtlSpecificPage;
                    JSONArray moduleDtlArray = temp.getJSONArray("moduledtl");
                    for (int j = 0; j < moduleDtlArray.length(); j++) {
                        moduleDtlSpecificPage = moduleDtlArray.getJSONObject(j);
                        pageNo = moduleDtlSpecificPage.getInt("pageno");
                        content = moduleDtlSpecificPage.getJSONArray("content");

                        for (int typeOfContentIndex = 0; typeOfContentIndex < content.length(); typeOfContentIndex++) {
                            typeOfContent = content.getJSONObject(typeOfContentIndex).getString("type");
                            // Type matching ignores case. Only these five types are counted as
                            // interactive exercises.
                            if ("swt".equalsIgnoreCase(typeOfContent) ||
                                "swtl".equalsIgnoreCase(typeOfContent) ||
                                "sws".equalsIgnoreCase(typeOfContent) ||
                                "SESTAR".equalsIgnoreCase(typeOfContent) ||
                                "sar".equalsIgnoreCase(typeOfContent)
                            ) {
                                Log.i("DataUtil","Restoring InteractiveEx Visited: " + courseName + "/" + moduleName + "/PageNum:" + pageNo + "/" + typeOfContent);
                                setCourseLearnInteractiveExerciseVisited(c, courseName, moduleName, pageNo, typeOfContent, true);
                            }
                        }
                    }
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the 0-based index of the first module whose name matches ignoring case, or -1 when
     * the array is null or nothing matches. A null name never matches.
     */
    public static int getModuleIndexByName(JSONArray array, String moduleNameTemp, boolean isRechecking) {
        if (array != null) {
            int arrayMaxLength = array.length();
            JSONObject temp;
            for (int j = 0; j < arrayMaxLength; j++) {
                try {
                    temp = array.getJSONObject(j);
                    // getString throws if a module has no "modulename". That module is logged and
                    // the search continues with the next.
                    if (moduleNameTemp != null && moduleNameTemp.equalsIgnoreCase(temp.getString("modulename"))) {
                        return j;
                    }
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }

            // Compare once more with the last module, ignoring surrounding whitespace.
            if (isRechecking) {
                try {
                    // For an empty array this asks for index -1. The exception is logged and -1 is
                    // returned.
                    temp = array.getJSONObject(arrayMaxLength - 1);
                    String moduleSaved = temp.getString("modulename").trim();
                    if (moduleNameTemp != null && moduleNameTemp.trim().equalsIgnoreCase(moduleSaved)) {
                        return arrayMaxLength - 1;
                    }
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
        }

        return -1;
    }
}
