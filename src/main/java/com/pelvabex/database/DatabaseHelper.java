package com.pelvabex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.pelvabex.model.AppreciationData;
import com.pelvabex.model.CourseBean;
import com.pelvabex.model.LeaderBoardData;
import com.pelvabex.model.NotificationHistoryModel;
import com.pelvabex.model.NotificationReminderModel;
import com.pelvabex.model.OfflineData;
import com.pelvabex.model.PendingTasks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The app's SQLite store: courses, notification history and the responses to it, pending tasks,
 * push ids already handled, the offline request queue, notification reminders, and the cached
 * quick tips, profile, appreciations and leaderboard day report.
 *
 * Dates are stored as text in the app's server format yyyy-MM-dd HH:mm:ss (local time), so they
 * sort and compare as strings; expiry checks compare against the current time in that format.
 * Day reports and appreciations keep their date as received and also a yyyy-MM-dd day key taken
 * from its start, which the week and month filters use.
 *
 * A failure inside a method is logged and the method returns its empty value (null, an empty
 * list, 0 or "no"), as the callers expect.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "DatabaseHelper";

    private static final String DATABASE_NAME = "app_store.db";
    private static final int DATABASE_VERSION = 1;

    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String DAY_FORMAT = "yyyy-MM-dd";

    // Period codes of the leaderboard and appreciation filters.
    private static final int PERIOD_WEEK = 1;
    private static final int PERIOD_MONTH = 2;

    private static final String TABLE_COURSE = "course";
    private static final String TABLE_NOTIFICATION_HISTORY = "notification_history";
    private static final String TABLE_NOTIFICATION_RESPONSE = "notification_response";
    private static final String TABLE_PENDING_TASK = "pending_task";
    private static final String TABLE_PUSH = "push";
    private static final String TABLE_OFFLINE_DATA = "offline_data";
    private static final String TABLE_NOTIFICATION_REMINDER = "notification_reminder";
    private static final String TABLE_QUICK_TIPS = "quick_tips";
    private static final String TABLE_PROFILE = "profile";
    private static final String TABLE_APPRECIATION = "appreciation";
    private static final String TABLE_APPRECIATION_QUALITY = "appreciation_quality";
    private static final String TABLE_LEADERBOARD = "leaderboard_chart";

    // Quick tips and profile keep one row, always with this id.
    private static final int SINGLE_ROW_ID = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_COURSE + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "course_id INTEGER UNIQUE, "
                + "course_name TEXT, "
                + "course_display_name TEXT, "
                + "course_order INTEGER, "
                + "course_details TEXT, "
                + "course_logo_details TEXT, "
                + "rate_user_count INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NOTIFICATION_HISTORY + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "notification_id TEXT, "
                + "notification_type TEXT, "
                + "notification_title TEXT, "
                + "notification_message TEXT, "
                + "notification_json TEXT, "
                + "sent_on TEXT, "
                + "received_on TEXT, "
                + "viewed_on TEXT, "
                + "responded_on TEXT, "
                + "expiry_on TEXT, "
                + "scheduled_on TEXT, "
                + "is_favorite INTEGER DEFAULT 0, "
                + "is_active INTEGER DEFAULT 1, "
                + "message_id INTEGER, "
                + "message_status TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NOTIFICATION_RESPONSE + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "notification_id TEXT, "
                + "response_type TEXT, "
                + "responded_on TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_PENDING_TASK + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "request TEXT, "
                + "user_name TEXT, "
                + "user_id TEXT, "
                + "module_name TEXT, "
                + "coach_id INTEGER, "
                + "title TEXT, "
                + "notification_id_fk INTEGER, "
                + "expiry_on TEXT, "
                + "sent_on TEXT, "
                + "scheduled_on TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_PUSH + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "push_id TEXT UNIQUE)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_OFFLINE_DATA + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "post_url TEXT, "
                + "post_data TEXT, "
                + "created_on TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NOTIFICATION_REMINDER + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "notification_id_fk INTEGER, "
                + "alarm_time TEXT, "
                + "reminder_category TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_QUICK_TIPS + " ("
                + "id INTEGER PRIMARY KEY, "
                + "json TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_PROFILE + " ("
                + "id INTEGER PRIMARY KEY, "
                + "json TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_APPRECIATION + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "appreciation_id INTEGER, "
                + "date TEXT, "
                + "day_key TEXT, "
                + "quality TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_APPRECIATION_QUALITY + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "quality TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_LEADERBOARD + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "date TEXT, "
                + "day_key TEXT, "
                + "learn_points REAL, "
                + "play_points REAL, "
                + "value_points REAL, "
                + "learn_percentage REAL, "
                + "play_percentage REAL, "
                + "value_percentage REAL, "
                + "points_earned REAL)");
    }

    /**
     * Everything here is a cache of server data or of pushes, so an upgrade starts from empty
     * tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String[] tables = {TABLE_COURSE, TABLE_NOTIFICATION_HISTORY, TABLE_NOTIFICATION_RESPONSE, TABLE_PENDING_TASK,
                TABLE_PUSH, TABLE_OFFLINE_DATA, TABLE_NOTIFICATION_REMINDER, TABLE_QUICK_TIPS, TABLE_PROFILE,
                TABLE_APPRECIATION, TABLE_APPRECIATION_QUALITY, TABLE_LEADERBOARD};
        for (String table : tables) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }

    // ─────────────────────────────────────────────
    // Dates
    // ─────────────────────────────────────────────

    private static String formatDate(Date date) {
        return date == null ? null : new SimpleDateFormat(DATE_TIME_FORMAT, Locale.ENGLISH).format(date);
    }

    private static Date parseDate(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.ENGLISH).parse(text);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String now() {
        return formatDate(new Date());
    }

    /**
     * The yyyy-MM-dd day at the start of a received date ("2024-05-03" or "2024-05-03 10:00:00"),
     * or null when it does not start with one.
     */
    private static String toDayKey(String date) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(DAY_FORMAT, Locale.ENGLISH);
        format.setLenient(false);
        Date day = format.parse(date.trim(), new ParsePosition(0));
        return day == null ? null : format.format(day);
    }

    /**
     * The first day a period covers: 1 is the past week (the last 7 days), 2 the past month.
     * Any other code covers everything and gives null.
     */
    private static String periodStartDay(int period) {
        Calendar calendar = Calendar.getInstance();
        if (period == PERIOD_WEEK) {
            calendar.add(Calendar.DATE, -7);
        } else if (period == PERIOD_MONTH) {
            calendar.add(Calendar.MONTH, -1);
        } else {
            return null;
        }
        return new SimpleDateFormat(DAY_FORMAT, Locale.ENGLISH).format(calendar.getTime());
    }

    // ─────────────────────────────────────────────
    // Courses
    // ─────────────────────────────────────────────

    /**
     * Stores the course, replacing a stored course with the same course id. The detail and logo
     * arrays are kept as their JSON text.
     */
    public void saveCourse(CourseBean course) {
        try {
            ContentValues values = new ContentValues();
            values.put("course_id", course.getCourseID());
            values.put("course_name", course.getCourseName());
            values.put("course_display_name", course.getCourseDisplayName());
            values.put("course_order", course.getCourseOrder());
            values.put("course_details", course.getCourseDetails() != null ? course.getCourseDetails().toString() : null);
            values.put("course_logo_details", course.getCourseLogoDetails() != null ? course.getCourseLogoDetails().toString() : null);
            values.put("rate_user_count", course.getRateUserCount());
            getWritableDatabase().insertWithOnConflict(TABLE_COURSE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All courses in course order (ties in the order they were saved).
     */
    public List<CourseBean> getAllCourses() {
        return queryCourses(null, null);
    }

    /**
     * The same list as getAllCourses.
     */
    public List<CourseBean> getCourseList() {
        return getAllCourses();
    }

    /**
     * The course with exactly this name, or null.
     */
    public CourseBean getCourseByName(String courseName) {
        if (courseName == null) {
            return null;
        }
        List<CourseBean> courses = queryCourses("course_name = ?", new String[]{courseName});
        return courses.isEmpty() ? null : courses.get(0);
    }

    /**
     * The course a module belongs to, looked up by the course name a submitted module carries
     * (its MODULE value), or null.
     */
    public CourseBean getModuleDetails(String courseName) {
        return getCourseByName(courseName);
    }

    public void deleteAllCourses() {
        delete(TABLE_COURSE, null, null);
    }

    private List<CourseBean> queryCourses(String selection, String[] selectionArgs) {
        List<CourseBean> courses = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query(TABLE_COURSE, null, selection, selectionArgs, null, null, "course_order, id");
            while (cursor.moveToNext()) {
                CourseBean course = new CourseBean();
                course.setCourseID(cursor.getInt(cursor.getColumnIndex("course_id")));
                course.setCourseName(cursor.getString(cursor.getColumnIndex("course_name")));
                course.setCourseDisplayName(cursor.getString(cursor.getColumnIndex("course_display_name")));
                course.setCourseOrder(cursor.getInt(cursor.getColumnIndex("course_order")));
                String details = cursor.getString(cursor.getColumnIndex("course_details"));
                course.setCourseDetails(details != null ? new JSONArray(details) : null);
                String logoDetails = cursor.getString(cursor.getColumnIndex("course_logo_details"));
                course.setCourseLogoDetails(logoDetails != null ? new JSONArray(logoDetails) : null);
                course.setRateUserCount(cursor.getInt(cursor.getColumnIndex("rate_user_count")));
                courses.add(course);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return courses;
    }

    // ─────────────────────────────────────────────
    // Notification history
    // ─────────────────────────────────────────────

    private static ContentValues toValues(NotificationHistoryModel model) {
        ContentValues values = new ContentValues();
        values.put("notification_id", model.getNotificationId());
        values.put("notification_type", model.getNotificationType());
        values.put("notification_title", model.getNotificationTitle());
        values.put("notification_message", model.getNotificationMessage());
        values.put("notification_json", model.getNotificationJson());
        values.put("sent_on", formatDate(model.getSentOn()));
        values.put("received_on", formatDate(model.getReceivedOn()));
        values.put("viewed_on", formatDate(model.getViewedOn()));
        values.put("responded_on", formatDate(model.getRespondedOn()));
        values.put("expiry_on", formatDate(model.getExpiryOn()));
        values.put("scheduled_on", formatDate(model.getScheduledOn()));
        values.put("is_favorite", model.getIsFavorite() ? 1 : 0);
        values.put("is_active", model.getIsActive() ? 1 : 0);
        values.put("message_id", model.getMessageId());
        values.put("message_status", model.getMessageStatus());
        return values;
    }

    private static NotificationHistoryModel toNotificationHistory(Cursor cursor) {
        NotificationHistoryModel model = new NotificationHistoryModel();
        model.setId(cursor.getLong(cursor.getColumnIndex("id")));
        model.setNotificationId(cursor.getString(cursor.getColumnIndex("notification_id")));
        model.setNotificationType(cursor.getString(cursor.getColumnIndex("notification_type")));
        model.setNotificationTitle(cursor.getString(cursor.getColumnIndex("notification_title")));
        model.setNotificationMessage(cursor.getString(cursor.getColumnIndex("notification_message")));
        model.setNotificationJson(cursor.getString(cursor.getColumnIndex("notification_json")));
        model.setSentOn(parseDate(cursor.getString(cursor.getColumnIndex("sent_on"))));
        model.setReceivedOn(parseDate(cursor.getString(cursor.getColumnIndex("received_on"))));
        model.setViewedOn(parseDate(cursor.getString(cursor.getColumnIndex("viewed_on"))));
        model.setRespondedOn(parseDate(cursor.getString(cursor.getColumnIndex("responded_on"))));
        model.setExpiryOn(parseDate(cursor.getString(cursor.getColumnIndex("expiry_on"))));
        model.setScheduledOn(parseDate(cursor.getString(cursor.getColumnIndex("scheduled_on"))));
        model.setIsFavorite(cursor.getInt(cursor.getColumnIndex("is_favorite")) != 0);
        model.setIsActive(cursor.getInt(cursor.getColumnIndex("is_active")) != 0);
        model.setMessageId(cursor.getInt(cursor.getColumnIndex("message_id")));
        model.setMessageStatus(cursor.getString(cursor.getColumnIndex("message_status")));
        return model;
    }

    private List<NotificationHistoryModel> queryNotificationHistory(String selection, String[] selectionArgs, String orderBy, String limit) {
        List<NotificationHistoryModel> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query(TABLE_NOTIFICATION_HISTORY, null, selection, selectionArgs, null, null, orderBy, limit);
            while (cursor.moveToNext()) {
                list.add(toNotificationHistory(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    private NotificationHistoryModel queryOneNotificationHistory(String selection, String[] selectionArgs) {
        List<NotificationHistoryModel> list = queryNotificationHistory(selection, selectionArgs, "id DESC", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Inserts the notification as a new row and sets the new row id on the model, which later
     * code uses as the pending task's and reminder's link to it.
     */
    public void saveNotificationHistory(NotificationHistoryModel model) {
        try {
            long id = getWritableDatabase().insert(TABLE_NOTIFICATION_HISTORY, null, toValues(model));
            if (id != -1) {
                model.setId(id);
            }
            Log.i(TAG, "saveNotificationHistory: id " + id + ", notificationId " + model.getNotificationId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a row to the response log: the notification's server id, how it was answered and
     * when.
     */
    public void saveNotificationResponse(String notificationId, String responseType) {
        try {
            ContentValues values = new ContentValues();
            values.put("notification_id", notificationId);
            values.put("response_type", responseType);
            values.put("responded_on", now());
            getWritableDatabase().insert(TABLE_NOTIFICATION_RESPONSE, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes every field of the model over its row. The row is found by the model's id; a model
     * that was never saved (id 0), such as a resent push, is matched by its server notification
     * id instead, and gets that row's id set.
     */
    public void updateNotificationHistory(NotificationHistoryModel model) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (model.getId() <= 0) {
                if (model.getNotificationId() == null) {
                    return;
                }
                NotificationHistoryModel stored = getNotificationHistoryByNotificationId(model.getNotificationId());
                if (stored == null) {
                    return;
                }
                model.setId(stored.getId());
            }
            db.update(TABLE_NOTIFICATION_HISTORY, toValues(model), "id = ?", new String[]{String.valueOf(model.getId())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The row with this id, or null.
     */
    public NotificationHistoryModel getNotificationHistoryById(long id) {
        return queryOneNotificationHistory("id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * The row with this id, or null. The same as getNotificationHistoryById.
     */
    public NotificationHistoryModel getNotificationHistory(long id) {
        return getNotificationHistoryById(id);
    }

    /**
     * The latest row with this server notification id (the push's ID or SURVEYID), or null.
     */
    public NotificationHistoryModel getNotificationHistoryByNotificationId(String notificationId) {
        if (notificationId == null) {
            return null;
        }
        return queryOneNotificationHistory("notification_id = ?", new String[]{notificationId});
    }

    /**
     * The latest row with this server notification id that carries a scheduled time, the one a
     * scheduled alarm was set for, or null.
     */
    public NotificationHistoryModel getScheduledNotificationHistory(String notificationId) {
        if (notificationId == null) {
            return null;
        }
        return queryOneNotificationHistory("notification_id = ? AND scheduled_on IS NOT NULL", new String[]{notificationId});
    }

    /**
     * The latest row with this message id and type (type compared ignoring case), or null. An
     * auction bid uses it to find its auction.
     */
    public NotificationHistoryModel getLatestNotificationHistory(int messageId, String notificationType) {
        if (notificationType == null) {
            return null;
        }
        return queryOneNotificationHistory("message_id = ? AND notification_type = ? COLLATE NOCASE",
                new String[]{String.valueOf(messageId), notificationType});
    }

    /**
     * The notifications the Value dashboard shows, oldest first: active rows (not hidden while
     * their media downloads, not completed) that have not expired and whose scheduled time, if
     * any, has come.
     */
    public List<NotificationHistoryModel> getActiveNotificationHistory() {
        String now = now();
        return queryNotificationHistory("is_active = 1"
                        + " AND (expiry_on IS NULL OR expiry_on >= ?)"
                        + " AND (scheduled_on IS NULL OR scheduled_on <= ?)",
                new String[]{now, now}, "sent_on, id", null);
    }

    /**
     * Sets the responded time to now, unless the row already has one.
     */
    public void markNotificationHistoryResponded(long id) {
        try {
            getWritableDatabase().execSQL("UPDATE " + TABLE_NOTIFICATION_HISTORY
                            + " SET responded_on = COALESCE(responded_on, ?) WHERE id = ?",
                    new Object[]{now(), id});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the row responded (now, unless it already has a time) and no longer active, so it
     * leaves the dashboard.
     */
    public void markNotificationCompleted(long id) {
        try {
            getWritableDatabase().execSQL("UPDATE " + TABLE_NOTIFICATION_HISTORY
                            + " SET responded_on = COALESCE(responded_on, ?), is_active = 0 WHERE id = ?",
                    new Object[]{now(), id});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteNotificationHistoryById(long id) {
        delete(TABLE_NOTIFICATION_HISTORY, "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * The same as deleteNotificationHistoryById.
     */
    public void deleteNotificationHistory(long id) {
        deleteNotificationHistoryById(id);
    }

    /**
     * Deletes every row with this message id (the MESSAGEID of a withdrawn message).
     */
    public void deleteNotificationHistoryByMessageId(int messageId) {
        delete(TABLE_NOTIFICATION_HISTORY, "message_id = ?", new String[]{String.valueOf(messageId)});
    }

    /**
     * Deletes the rows whose expiry time has passed. Rows without an expiry stay.
     */
    public void deleteExpiredNotificationHistory() {
        delete(TABLE_NOTIFICATION_HISTORY, "expiry_on IS NOT NULL AND expiry_on < ?", new String[]{now()});
    }

    /**
     * Deletes every notification history row.
     */
    public void clearNotificationHistory() {
        delete(TABLE_NOTIFICATION_HISTORY, null, null);
    }

    /**
     * Empties the response log that saveNotificationResponse fills.
     */
    public void resetNotificationHistory() {
        delete(TABLE_NOTIFICATION_RESPONSE, null, null);
    }

    // ─────────────────────────────────────────────
    // Pending tasks
    // ─────────────────────────────────────────────

    private static final String PENDING_TASK_VISIBLE = "(expiry_on IS NULL OR expiry_on >= ?) AND (scheduled_on IS NULL OR scheduled_on <= ?)";

    public void savePendingTask(PendingTasks task) {
        try {
            ContentValues values = new ContentValues();
            values.put("request", task.getRequest());
            values.put("user_name", task.getUserName());
            values.put("user_id", task.getId());
            values.put("module_name", task.getModule());
            values.put("coach_id", task.getCoachID());
            values.put("title", task.getTitle());
            values.put("notification_id_fk", task.getNotificationId_FK());
            values.put("expiry_on", formatDate(task.getExpiryOn()));
            values.put("sent_on", formatDate(task.getSentOn()));
            values.put("scheduled_on", formatDate(task.getScheduledOn()));
            getWritableDatabase().insert(TABLE_PENDING_TASK, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The tasks still open, newest first: not expired, and whose scheduled time, if any, has
     * come.
     */
    public List<PendingTasks> getPendingTasks() {
        List<PendingTasks> tasks = new ArrayList<>();
        Cursor cursor = null;
        try {
            String now = now();
            cursor = getReadableDatabase().query(TABLE_PENDING_TASK, null, PENDING_TASK_VISIBLE, new String[]{now, now},
                    null, null, "sent_on DESC, id DESC");
            while (cursor.moveToNext()) {
                PendingTasks task = new PendingTasks();
                task.setRequest(cursor.getString(cursor.getColumnIndex("request")));
                task.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
                task.setId(cursor.getString(cursor.getColumnIndex("user_id")));
                task.setModule(cursor.getString(cursor.getColumnIndex("module_name")));
                task.setCoachID(cursor.getInt(cursor.getColumnIndex("coach_id")));
                task.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                task.setNotificationId_FK(cursor.getLong(cursor.getColumnIndex("notification_id_fk")));
                task.setExpiryOn(parseDate(cursor.getString(cursor.getColumnIndex("expiry_on"))));
                task.setSentOn(parseDate(cursor.getString(cursor.getColumnIndex("sent_on"))));
                task.setScheduledOn(parseDate(cursor.getString(cursor.getColumnIndex("scheduled_on"))));
                tasks.add(task);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tasks;
    }

    /**
     * The number of tasks getPendingTasks returns.
     */
    public int getPendingTaskCount() {
        String now = now();
        return (int) queryNumber("SELECT COUNT(*) FROM " + TABLE_PENDING_TASK + " WHERE " + PENDING_TASK_VISIBLE,
                new String[]{now, now});
    }

    /**
     * Deletes the tasks filed under this user or notification id (the task's getId()) for this
     * module.
     */
    public void deletePendingTasksByUserAndModule(String userId, String module) {
        try {
            String selection = (userId == null ? "user_id IS NULL" : "user_id = ?")
                    + " AND " + (module == null ? "module_name IS NULL" : "module_name = ?");
            List<String> args = new ArrayList<>();
            if (userId != null) {
                args.add(userId);
            }
            if (module != null) {
                args.add(module);
            }
            getWritableDatabase().delete(TABLE_PENDING_TASK, selection, args.toArray(new String[args.size()]));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the tasks linked to this notification history row.
     */
    public void deletePendingTasksByNotificationId(long notificationId_FK) {
        delete(TABLE_PENDING_TASK, "notification_id_fk = ?", new String[]{String.valueOf(notificationId_FK)});
    }

    /**
     * Deletes the tasks whose expiry time has passed. Tasks without an expiry stay.
     */
    public void deleteExpiredPendingTasks() {
        delete(TABLE_PENDING_TASK, "expiry_on IS NOT NULL AND expiry_on < ?", new String[]{now()});
    }

    public void deleteAllPendingTasks() {
        delete(TABLE_PENDING_TASK, null, null);
    }

    /**
     * The coach id stored with the latest thought-coach task of this message id: the task filed
     * under the MESSAGEID, or the task linked to a history row with that message id. 0 when there
     * is none.
     */
    public int getCoachIdByNotificationId(int messageId) {
        return (int) queryNumber("SELECT coach_id FROM " + TABLE_PENDING_TASK
                        + " WHERE module_name = ? AND (user_id = ? OR notification_id_fk IN"
                        + " (SELECT id FROM " + TABLE_NOTIFICATION_HISTORY + " WHERE message_id = ?))"
                        + " ORDER BY id DESC LIMIT 1",
                new String[]{"ThoughtCoach", String.valueOf(messageId), String.valueOf(messageId)});
    }

    // ─────────────────────────────────────────────
    // Push ids
    // ─────────────────────────────────────────────

    /**
     * "yes" when this push id was saved before, otherwise "no".
     */
    public String hasPushId(String pushId) {
        if (pushId == null) {
            return "no";
        }
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query(TABLE_PUSH, new String[]{"id"}, "push_id = ?", new String[]{pushId}, null, null, null, "1");
            if (cursor.moveToFirst()) {
                return "yes";
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "no";
    }

    /**
     * Records the push id; saving one that is already stored changes nothing.
     */
    public void savePushId(String pushId) {
        if (pushId == null) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("push_id", pushId);
            getWritableDatabase().insertWithOnConflict(TABLE_PUSH, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteAllPush() {
        delete(TABLE_PUSH, null, null);
    }

    // ─────────────────────────────────────────────
    // Offline data
    // ─────────────────────────────────────────────

    /**
     * Queues a request that could not be sent, to be posted again later.
     */
    public void saveOfflineData(String postUrl, String postData) {
        try {
            ContentValues values = new ContentValues();
            values.put("post_url", postUrl);
            values.put("post_data", postData);
            values.put("created_on", now());
            getWritableDatabase().insert(TABLE_OFFLINE_DATA, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The queued requests in the order they were queued.
     */
    public List<OfflineData> getOfflineData() {
        List<OfflineData> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query(TABLE_OFFLINE_DATA, null, null, null, null, null, "id");
            while (cursor.moveToNext()) {
                list.add(new OfflineData(cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("post_url")),
                        cursor.getString(cursor.getColumnIndex("post_data"))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public void deleteOfflineData(int id) {
        delete(TABLE_OFFLINE_DATA, "id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteAllOfflineData() {
        delete(TABLE_OFFLINE_DATA, null, null);
    }

    // ─────────────────────────────────────────────
    // Notification reminders
    // ─────────────────────────────────────────────

    /**
     * Stores the reminder and returns its new row id (-1 when the insert fails).
     */
    public long saveNotificationReminder(NotificationReminderModel reminder) {
        try {
            ContentValues values = new ContentValues();
            values.put("notification_id_fk", reminder.getNotificationId_FK());
            values.put("alarm_time", formatDate(reminder.getAlarmTime()));
            values.put("reminder_category", reminder.getReminderCategory());
            return getWritableDatabase().insert(TABLE_NOTIFICATION_REMINDER, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * The reminder with this id, or null.
     */
    public NotificationReminderModel getNotificationReminderById(long id) {
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query(TABLE_NOTIFICATION_REMINDER, null, "id = ?", new String[]{String.valueOf(id)}, null, null, null);
            if (cursor.moveToFirst()) {
                NotificationReminderModel model = new NotificationReminderModel();
                model.setId(cursor.getLong(cursor.getColumnIndex("id")));
                model.setNotificationId_FK(cursor.getLong(cursor.getColumnIndex("notification_id_fk")));
                model.setAlarmTime(parseDate(cursor.getString(cursor.getColumnIndex("alarm_time"))));
                model.setReminderCategory(cursor.getString(cursor.getColumnIndex("reminder_category")));
                return model;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public void deleteNotificationReminderById(long id) {
        delete(TABLE_NOTIFICATION_REMINDER, "id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteAllNotificationReminders() {
        delete(TABLE_NOTIFICATION_REMINDER, null, null);
    }

    // ─────────────────────────────────────────────
    // Quick tips and profile (raw JSON, one row each)
    // ─────────────────────────────────────────────

    private void saveSingleJson(String table, String json) {
        try {
            ContentValues values = new ContentValues();
            values.put("id", SINGLE_ROW_ID);
            values.put("json", json);
            getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getSingleJson(String table) {
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query(table, new String[]{"json"}, "id = ?", new String[]{String.valueOf(SINGLE_ROW_ID)}, null, null, null);
            if (cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Replaces the cached get-quick-tips reply.
     */
    public void saveQuickTips(String json) {
        saveSingleJson(TABLE_QUICK_TIPS, json);
    }

    /**
     * The cached get-quick-tips reply, or null when none is stored.
     */
    public String getQuickTips() {
        return getSingleJson(TABLE_QUICK_TIPS);
    }

    /**
     * Replaces the cached profile reply when it is a SUCCESS one; a failed reply leaves the cache
     * as it is, so the next open asks the server again. A reply that is not JSON throws.
     */
    public void saveProfile(String json) throws JSONException {
        if (json != null && "SUCCESS".equals(new JSONObject(json).optString("RESULT"))) {
            saveSingleJson(TABLE_PROFILE, json);
        }
    }

    /**
     * The cached profile reply, or null when none is stored.
     */
    public String getProfile() {
        return getSingleJson(TABLE_PROFILE);
    }

    // ─────────────────────────────────────────────
    // Appreciations
    // ─────────────────────────────────────────────

    /**
     * Replaces the stored appreciations with the reply's DATA entries.
     */
    public void saveAppreciationData(AppreciationData data) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            db.delete(TABLE_APPRECIATION, null, null);
            if (data != null && data.getDATA() != null) {
                for (AppreciationData.QualityData quality : data.getDATA()) {
                    ContentValues values = new ContentValues();
                    values.put("appreciation_id", quality.getID());
                    values.put("date", quality.getDate());
                    values.put("day_key", toDayKey(quality.getDate()));
                    values.put("quality", quality.getQuality());
                    db.insert(TABLE_APPRECIATION, null, values);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

    /**
     * The stored appreciations in the order they were received.
     */
    public ArrayList<AppreciationData.QualityData> getAppreciationData() {
        ArrayList<AppreciationData.QualityData> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query(TABLE_APPRECIATION, null, null, null, null, null, "id");
            while (cursor.moveToNext()) {
                AppreciationData.QualityData quality = new AppreciationData.QualityData();
                quality.setID(cursor.getInt(cursor.getColumnIndex("appreciation_id")));
                quality.setDate(cursor.getString(cursor.getColumnIndex("date")));
                quality.setQuality(cursor.getString(cursor.getColumnIndex("quality")));
                list.add(quality);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Replaces the stored quality names with this list, kept in its order (duplicates too).
     */
    public void saveAppreciationQualities(ArrayList<String> qualities) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            db.delete(TABLE_APPRECIATION_QUALITY, null, null);
            if (qualities != null) {
                for (String quality : qualities) {
                    ContentValues values = new ContentValues();
                    values.put("quality", quality);
                    db.insert(TABLE_APPRECIATION_QUALITY, null, values);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

    /**
     * The stored quality names in the order they were saved.
     */
    public ArrayList<String> getAppreciationQualities() {
        ArrayList<String> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query(TABLE_APPRECIATION_QUALITY, new String[]{"quality"}, null, null, null, null, "id");
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * The number of appreciations received in the period: 1 past week, 2 past month, 3 (or any
     * other code) all of them. An appreciation whose date does not start with yyyy-MM-dd counts
     * only for all.
     */
    public long getAppreciationCount(int period) {
        return countAppreciations(null, period);
    }

    /**
     * The number of appreciations of this quality received in the period (codes as in
     * getAppreciationCount).
     */
    public int getAppreciationQualityCount(String quality, int period) {
        return (int) countAppreciations(quality, period);
    }

    private long countAppreciations(String quality, int period) {
        StringBuilder selection = new StringBuilder("1 = 1");
        List<String> args = new ArrayList<>();
        if (quality != null) {
            selection.append(" AND quality = ?");
            args.add(quality);
        }
        String startDay = periodStartDay(period);
        if (startDay != null) {
            selection.append(" AND day_key >= ?");
            args.add(startDay);
        }
        return queryNumber("SELECT COUNT(*) FROM " + TABLE_APPRECIATION + " WHERE " + selection,
                args.toArray(new String[args.size()]));
    }

    // ─────────────────────────────────────────────
    // Leaderboard day report
    // ─────────────────────────────────────────────

    /**
     * Replaces the stored day report with the reply's DAYWISEREPORT rows; a reply without one
     * leaves the table empty.
     */
    public void saveLeaderBoardData(LeaderBoardData data) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            db.delete(TABLE_LEADERBOARD, null, null);
            if (data != null && data.getDAYWISEREPORT() != null) {
                for (LeaderBoardData.LeaderBoardChartData row : data.getDAYWISEREPORT()) {
                    ContentValues values = new ContentValues();
                    values.put("date", row.getDATE());
                    values.put("day_key", toDayKey(row.getDATE()));
                    values.put("learn_points", row.getLEARNPOINTS());
                    values.put("play_points", row.getPLAYPOINTS());
                    values.put("value_points", row.getVALUEPOINTS());
                    values.put("learn_percentage", row.getLEARNPERCENTAGE());
                    values.put("play_percentage", row.getPLAYPERCENTAGE());
                    values.put("value_percentage", row.getVALUEPERCENTAGE());
                    values.put("points_earned", row.getPOINTSEARNED());
                    db.insert(TABLE_LEADERBOARD, null, values);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

    /**
     * The day rows of the period, oldest day first: 1 the past week, 2 the past month, any other
     * code every row. A row whose DATE does not start with yyyy-MM-dd shows only in the last.
     */
    public ArrayList<LeaderBoardData.LeaderBoardChartData> getLeaderBoardChartData(int period) {
        ArrayList<LeaderBoardData.LeaderBoardChartData> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            String startDay = periodStartDay(period);
            cursor = getReadableDatabase().query(TABLE_LEADERBOARD, null,
                    startDay != null ? "day_key >= ?" : null, startDay != null ? new String[]{startDay} : null,
                    null, null, "day_key, id");
            while (cursor.moveToNext()) {
                LeaderBoardData.LeaderBoardChartData row = new LeaderBoardData.LeaderBoardChartData();
                row.setDATE(cursor.getString(cursor.getColumnIndex("date")));
                row.setLEARNPOINTS(cursor.getFloat(cursor.getColumnIndex("learn_points")));
                row.setPLAYPOINTS(cursor.getFloat(cursor.getColumnIndex("play_points")));
                row.setVALUEPOINTS(cursor.getFloat(cursor.getColumnIndex("value_points")));
                row.setLEARNPERCENTAGE(cursor.getFloat(cursor.getColumnIndex("learn_percentage")));
                row.setPLAYPERCENTAGE(cursor.getFloat(cursor.getColumnIndex("play_percentage")));
                row.setVALUEPERCENTAGE(cursor.getFloat(cursor.getColumnIndex("value_percentage")));
                row.setPOINTSEARNED(cursor.getFloat(cursor.getColumnIndex("points_earned")));
                list.add(row);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * The POINTSEARNED of the period's day rows added up and rounded (period codes as in
     * getLeaderBoardChartData).
     */
    public long getLeaderBoardPointsTotal(int period) {
        Cursor cursor = null;
        try {
            String startDay = periodStartDay(period);
            cursor = getReadableDatabase().rawQuery("SELECT SUM(points_earned) FROM " + TABLE_LEADERBOARD
                            + (startDay != null ? " WHERE day_key >= ?" : ""),
                    startDay != null ? new String[]{startDay} : null);
            if (cursor.moveToFirst()) {
                return Math.round(cursor.getDouble(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /** Deletes the rows of table that match where (null: every row); a failure is only logged. */
    private void delete(String table, String where, String[] args) {
        try {
            getWritableDatabase().delete(table, where, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The first column of the query's first row as a number; 0 when there is none or the query fails. */
    private long queryNumber(String sql, String[] args) {
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery(sql, args);
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }
}
