/*
 * Shows a list of appointment slots in a RecyclerView, one row per slot, with its duration, start
 * time, title and date split into month, day of month and weekday. onCreateViewHolder and
 * onBindViewHolder hand off to createHolder and bindHolder, and bindHolder builds the row text
 * through formatDuration, formatTime and splitDate. splitDate hands back its result through three
 * adapter fields rather than a return value, so bindHolder must call it before it reads those
 * fields.
 */
package com.pelvabex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvabex.model.SlotsModel;
import com.leuwint.seek.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppointmentAdapter extends RecyclerView.Adapter {

    private final List<SlotsModel.Slots> slots;

    /**
     * Scratch results of splitDate, shared by every row and overwritten on each bind; they only
     * hold the values of the row bound last.
     */
    private String month;
    private String dayOfMonth;
    private String weekday;

    public AppointmentAdapter(List<SlotsModel.Slots> slots) {
        this.slots = slots;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on createHolder being the only source of holders for this adapter.
        bindHolder((AppointmentViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return slots.size();
    }

    public class AppointmentViewHolder extends RecyclerView.ViewHolder {

        final TextView monthView;
        final TextView dateView;
        final TextView dayView;
        final TextView timeView;
        final TextView durationView;
        final TextView titleView;

        AppointmentViewHolder(View v) {
            super(v);
            monthView = (TextView) v.findViewById(R.id.appointment_item_month);
            dateView = (TextView) v.findViewById(R.id.appointment_item_date);
            dayView = (TextView) v.findViewById(R.id.appointment_item_day);
            timeView = (TextView) v.findViewById(R.id.appointment_item_time);
            durationView = (TextView) v.findViewById(R.id.appointment_item_duration);
            titleView = (TextView) v.findViewById(R.id.appointment_item_title);
        }
    }

    public AppointmentViewHolder createHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the item's layout params resolve against it, and attachToRoot is
        // false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_appointment_list_item, parent, false);

        return new AppointmentViewHolder(view);
    }

    public void bindHolder(final AppointmentViewHolder holder, int position) {

        final SlotsModel.Slots currentSlot = slots.get(position);
        holder.durationView.setText(formatDuration(currentSlot.getDuration()));
        // Date and time are joined with a space to match the "yyyy-MM-dd HH:mm:ss" pattern in
        // formatTime; a slot_from of "14:30:00" shows as "02:30 PM" in an English locale.
        holder.timeView.setText(formatTime(currentSlot.getSlot_date() + " " + currentSlot.getSlot_from()));

        holder.titleView.setText(currentSlot.getTitle());
        // Must run before the three setText calls below, since they read the fields that splitDate
        // fills.
        splitDate(currentSlot.getSlot_date());
        holder.monthView.setText(month);
        holder.dateView.setText(dayOfMonth);
        holder.dayView.setText(weekday);

    }

    /**
     * Up to 59 minutes stays in minutes, and longer spans become zero-padded hours plus leftover
     * minutes: 45 gives "45 min", 60 gives "01 hr", 90 gives "01 hr 30 min", 125 gives "02 hr 05
     * min". A negative value takes the first branch, so -5 gives "-5 min".
     */
    private String formatDuration(int duration) {

        String durationString = "";
        int remainingMinutes;
        try {
            if (duration <= 59)
                durationString = duration + " min";
            else {
                int hour;
                hour = duration / 60;
                remainingMinutes = duration % 60;
                if (remainingMinutes == 0)
                    durationString = String.format("%02d", hour) + " hr";
                else
                    durationString = String.format("%02d", hour) + " hr " + String.format("%02d", remainingMinutes) + " min";
            }
        } catch (Exception e) {
            // If formatting throws, the row falls back to the plain minute form.
            e.printStackTrace();

            durationString = duration + " min";
        }
        return durationString;
    }

    /**
     * Returns an empty string when the text does not match the input pattern. A null date or time
     * from the model becomes the text "null" through concatenation, so parsing fails and the row
     * shows an empty time.
     */
    private String formatTime(String inputString) {

        String outputString = "";
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
            Date date = inputFormat.parse(inputString);
            outputString = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return outputString;
    }

    private void splitDate(String inputText) {
        // input is in yyyy-MM-dd form

        month = "";
        // All three are cleared first so a null or unparseable date leaves the row blank instead
        // of showing the previous row's parts.
        dayOfMonth = "";
        weekday = "";
        if (inputText != null) {
            try {
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                // With an English locale this produces text such as "Mar-05-Tue", which the split
                // below breaks into its three parts.
                SimpleDateFormat outputFormat = new SimpleDateFormat("MMM-dd-EEE", Locale.getDefault());
                Date date = inputFormat.parse(inputText);
                String temp = outputFormat.format(date);
                // Splitting on "-" assumes the localized month and weekday names contain no
                // hyphen, otherwise the parts shift. Too few parts throw, the catch swallows it,
                // and the fields not yet assigned stay empty.
                String[] dates = temp.split("-");

                // parts: short month name, day of month, short weekday name

                month = dates[0];
                dayOfMonth = dates[1];
                weekday = dates[2];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
