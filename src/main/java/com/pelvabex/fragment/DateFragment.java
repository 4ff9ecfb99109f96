package com.pelvabex.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

public class DateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener{

    /**
     * Shared by all instances; null until a date is picked, and it keeps the last pick afterward.
     */
    public static String selectedDate;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    /**
     * Month arrives zero-based, so month 0 becomes "01"; day 5 becomes "05". The year is not
     * padded.
     */
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Keep the chosen date as yyyy-MM-dd
        DateFragment.selectedDate = year + "-" + String.format("%02d", (month+1 )) + "-"+String.format("%02d", day );
    }
}
