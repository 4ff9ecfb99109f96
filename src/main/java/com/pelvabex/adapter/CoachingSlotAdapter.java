/*
 * Fills a grid with coaching time slots and lets the user pick at most one slot that is not
 * booked, reporting the pick to the hosting activity. getView reuses a tagged view holder and
 * paints each cell as booked, selected or unselected from the slot's is_booked value and its
 * isItemClicked flag, then shows the time range and duration. A click toggles the clicked flag in
 * the slot model, clears it on the other slots, passes the result to ActivityThoughtCoach through
 * enableSubmit, setClickedSlotId and setSlotData, and calls notifyDataSetChanged so every cell
 * repaints. The context passed in must be an ActivityThoughtCoach, because the adapter casts it to
 * that type.
 */
package com.pelvabex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvabex.activity.ActivityThoughtCoach;
import com.pelvabex.model.CoachingModel;
import com.leuwint.seek.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CoachingSlotAdapter extends ArrayAdapter {

    private final ArrayList<CoachingModel.CoachData.Slots> slotList;
    /**
     * Also cast to ActivityThoughtCoach in the click handler and in highlightSelected.
     */
    private final Context context;

    @Override
    public Object getItem(int position) {
        // Returns the slot model from slotList, not anything held by the ArrayAdapter base class.
        return getSlot(position);
    }

    public CoachingSlotAdapter(Context context, ArrayList<CoachingModel.CoachData.Slots> slotList) {
        // No list is given to the superclass, so its own storage stays empty. That is why
        // getCount, getItem and getView all read slotList instead.
        super(context, R.layout.grid_coaching_item);
        this.context = context;
        this.slotList = slotList;
    }

    @Override
    public int getCount() {
        return slotList.size();
    }

    public CoachingModel.CoachData.Slots getSlot(int position) {
        return slotList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        CoachingSlotViewHolder viewHolder;
        if (view == null) {
            // Inflating with a null root means layout params declared on the item's root are not
            // applied from its parent.
            view = LayoutInflater.from(context).inflate(R.layout.grid_coaching_item, null);

            viewHolder = new CoachingSlotViewHolder();
            viewHolder.label = (TextView) view.findViewById(R.id.grid_item_label);
            viewHolder.durationLabel = (TextView) view.findViewById(R.id.grid_item_label_duration);
            viewHolder.container = (LinearLayout) view.findViewById(R.id.linear_grid_item);

            view.setTag(viewHolder);
        } else {
            viewHolder = (CoachingSlotViewHolder) view.getTag();
        }
        final CoachingModel.CoachData.Slots slot = slotList.get(position);

        // The click handler reads the position back from the container's tag. A recycled cell
        // therefore acts on the position it was last bound to, not on the one it was created for.
        viewHolder.container.setTag(position);
        viewHolder.durationLabel.setTag(position);
        viewHolder.label.setTag(position);

        // The booked check comes first, so a booked slot is greyed out even if its clicked flag is
        // set.
        if (slot.getIs_booked() == 1)
            markBooked(viewHolder.container, viewHolder.label, viewHolder.durationLabel);
        else {
            if (slot.isItemClicked())
                highlightSelected(viewHolder.container, viewHolder.label, viewHolder.durationLabel);
            else
                markUnselected(viewHolder.container, viewHolder.label, viewHolder.durationLabel);
        }

        viewHolder.label.setText(formatSlotRange(slot));
        viewHolder.durationLabel.setText(formatDuration(slot.getDuration()));

        viewHolder.container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                CoachingModel.CoachData.Slots clickedSlot = getSlot(position);

                // Only slots with is_booked equal to 0 react; any other value leaves the click
                // without effect.
                if (clickedSlot != null && clickedSlot.getIs_booked() == 0) {
                    // a check to control behaviour of clicks
                    // when clicked, only one should be selected
                    if (clickedSlot.isItemClicked()) {
                        // Tapping the selected slot again deselects it and disables submit. The
                        // activity still receives this slot's id and data below.
                        clickedSlot.setItemClicked(false);
                        ((ActivityThoughtCoach) context).enableSubmit(false);
                    } else {
                        clickedSlot.setItemClicked(true);
                        // this method will un select all others if any of them are selected, ensure only one is selected
                        clearOtherSelections(clickedSlot.getId());
                        ((ActivityThoughtCoach) context).enableSubmit(true);
                    }
                    ((ActivityThoughtCoach) context).setClickedSlotId(clickedSlot.getId());
                    ((ActivityThoughtCoach) context).setSlotData(clickedSlot);

                    // Repaints every cell, because clearOtherSelections may have changed slots
                    // other than the one clicked.
                    notifyDataSetChanged();
                }
            }
        });
        return view;
    }

    /**
     * Same conversion as in the appointment list: 30 gives "30 min", 120 gives "02 hr", 130 gives
     * "02 hr 10 min".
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
            e.printStackTrace();

            durationString = duration + " min";
        }
        return durationString;
    }

    /**
     * Matches on id, not on object identity, so every slot that shares the chosen id stays
     * selected.
     */
    private void clearOtherSelections(int selectedSlotId) {
        for (CoachingModel.CoachData.Slots slots : slotList) {
            if (slots.getId() != selectedSlotId)
                slots.setItemClicked(false);
        }
    }

    /**
     * Also calls enableSubmit(true) whenever a selected cell is bound, so scrolling the chosen
     * slot back into view enables submit again.
     */
    private void highlightSelected(View view, TextView label, TextView durationLabel) {
        if (view instanceof LinearLayout) {
            LinearLayout container = (LinearLayout) view;
            container.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.curved_blue_bg));
            label.setTextColor(context.getResources().getColor(R.color.white));
            durationLabel.setTextColor(context.getResources().getColor(R.color.white));
            ((ActivityThoughtCoach) context).enableSubmit(true);
        }
    }

    private void markBooked(View view, TextView label, TextView duration) {
        if (view instanceof LinearLayout) {
            LinearLayout container = (LinearLayout) view;
            container.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.curved_booked_bg));
            // This ARGB value is black with partial alpha, which dims the text on booked cells.
            label.setTextColor(Color.parseColor("#60000000"));
            duration.setTextColor(Color.parseColor("#60000000"));
        }
    }

    /**
     * Resets the styling explicitly, because a recycled cell may still carry the booked or
     * selected look of an earlier slot.
     */
    private void markUnselected(LinearLayout parentLayout, TextView label, TextView durationLabel) {
        parentLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.curved_grey_bg));
        label.setTextColor(context.getResources().getColor(R.color.grey_coaching_text));
        durationLabel.setTextColor(context.getResources().getColor(R.color.grey_coaching_text));
    }

    private String formatTime(String inputString) {

        String outputString = "";
        try {
            // No locale is given, so these formatters use the device's default locale. A string
            // that fails to parse yields "".
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm a");
            Date date = inputFormat.parse(inputString);
            outputString = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return outputString;
    }

    private String formatSlotRange(CoachingModel.CoachData.Slots currentSlot) {
        // A slot from "09:00:00" to "09:30:00" gives "09:00 AM - 09:30 AM". If one end fails to
        // parse, only that side is empty, for example " - 09:30 AM".
        return formatTime(currentSlot.getSlot_date() + " " + currentSlot.getSlot_from()) + " - " + formatTime(currentSlot.getSlot_date() + " " + currentSlot.getSlot_to());
    }

    class CoachingSlotViewHolder {
        TextView label;
        TextView durationLabel;
        LinearLayout container;
    }
}
