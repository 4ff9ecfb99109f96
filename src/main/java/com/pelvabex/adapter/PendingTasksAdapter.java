/*
 * Lists pending tasks with the request as the title, a subtitle, and a due date and time. The due
 * date is the task's own expiry. Failing that, it is the expiry of the linked notification-history
 * record, read through a DatabaseHelper the adapter owns. Dates that fall on today or yesterday on
 * the device are shown by name, and other dates as an ordinal day plus month and year.
 */
package com.pelvabex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.model.NotificationHistoryModel;
import com.pelvabex.model.PendingTasks;
import com.leuwint.seek.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class PendingTasksAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Opened once per adapter and used only for the expiry fallback lookup.
     */
    private final DatabaseHelper historyLoader;
    private List<PendingTasks> tasks;
    private LayoutInflater inflater;

    public PendingTasksAdapter(final Context context, final List<PendingTasks> tasks) {
        inflater = LayoutInflater.from(context);
        this.tasks = tasks;

        historyLoader = new DatabaseHelper(context);
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public Object getItem(final int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View view, final ViewGroup parent) {

        PendingTasks currentTask = tasks.get(position);
        TaskViewHolder holder;

        View inflatedView = view;
        if (inflatedView == null) {

            inflatedView = inflater.inflate(R.layout.listview_pendinglist, null);

            holder = new TaskViewHolder();
            holder.taskName = (TextView) inflatedView.findViewById(R.id.textview_task_name);
            holder.department = (TextView) inflatedView
                    .findViewById(R.id.textview_rate_me_list_item_department);
            holder.date = (TextView) inflatedView.findViewById(R.id.tv_date);
            holder.time = (TextView) inflatedView.findViewById(R.id.tv_time);

            inflatedView.setTag(holder);
        } else {

            holder = (TaskViewHolder) inflatedView.getTag();

        }

        String task = currentTask.getRequest();
        String subTask = currentTask.getTitle();
        // A null or empty title falls back to the request text, so both lines then show the same
        // words.
        subTask = (subTask == null || (subTask != null && subTask.length() == 0)) ? currentTask
                .getRequest() : subTask;
        long notificationId = currentTask.getNotificationId_FK();
        Date date = currentTask.getExpiryOn();

        // fall back to the expiry date of the linked notification
        if (date == null && notificationId > 0) {
            try {
                NotificationHistoryModel model = historyLoader.getNotificationHistoryById(notificationId);
                if (model != null && model.getExpiryOn() != null) {
                    date = model.getExpiryOn();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (date != null) {

            Date today = new Date();
            // Yesterday is one calendar day before now, computed with Joda-Time in the device's
            // default zone.
            Date yesterday = new DateTime(today).minusDays(1).toDate();

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a");
            String time = simpleDateFormat.format(date.getTime());

            simpleDateFormat = new SimpleDateFormat("d");
            int dayOfMonth = Integer.parseInt(simpleDateFormat.format(date.getTime()));

            simpleDateFormat = new SimpleDateFormat(" MMM, yyyy");
            String monthYear = simpleDateFormat.format(date.getTime());

            // Comparing formatted day strings ignores the time, so any moment on the current day
            // reads "Today".
            simpleDateFormat = new SimpleDateFormat("dd/MM/yy");
            String dateString = simpleDateFormat.format(date.getTime());
            String stringToday = simpleDateFormat.format(today.getTime());
            String stringYesterday = simpleDateFormat.format(yesterday.getTime());

            // Built before the checks and kept only when the date is neither today nor yesterday;
            // for example, day 22 gives "22nd" followed by the month and year.
            String displayDate = toOrdinal(dayOfMonth).concat(monthYear);

            if (dateString.equals(stringToday)) {
                displayDate = "Today";
            } else if (dateString.equals(stringYesterday)) {
                displayDate = "Yesterday";
            }

            holder.date.setText(displayDate);
            holder.time.setText(time);
        } else {
            // With no date the fields are cleared, so a recycled row does not keep the previous
            // task's date.
            holder.date.setText("");
            holder.time.setText("");
        }
        holder.taskName.setText(task);
        holder.department.setText(subTask);

        return inflatedView;
    }

    @Override
    public void onClick(final View v) {

    }

    class TaskViewHolder {

        TextView taskName = null;
        TextView department = null;
        TextView date = null;
        TextView time = null;

    }

    /**
     * Appends the English ordinal suffix chosen by the last digit, except that values whose
     * remainder modulo 100 is 11 to 19 always get "th": 1 gives "1st", 13 gives "13th", 23 gives
     * "23rd" and 112 gives "112th".
     */
    private String toOrdinal(int number) {
        String[] suffixes = new String[] { "th", "st", "nd", "rd", "th", "th", "th", "th", "th",
                "th" };
        int m = number % 100;
        return String.valueOf(number)
                + ((m > 10 && m < 20) ? suffixes[0] : suffixes[m % 10]);
    }

}
