/*
 * Shows birthday entries as striped rows in a RecyclerView, each with a name, a department and a
 * checkbox, and tracks which employees the user has picked. Tapping a row or its checkbox changes
 * the checkbox. The checked-change listener then keeps each entry's checked flag and the adapter's
 * selectedIds list in step, and posts the selection together with the send TextView on the default
 * EventBus. Entries already marked as wished show a sent label and cannot be selected.
 * clearChecked resets the model flags and the id list, and the rows show this only after they are
 * bound again.
 */
package com.pelvabex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvabex.model.QuickTipsModel;
import com.pelvabex.util.MessageEvent;
import com.leuwint.seek.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class BirthdayAdapter extends RecyclerView.Adapter<BirthdayAdapter.BirthdayViewHolder> {

    /**
     * Backing list shared with the caller; the row count and each row's state are read from it,
     * and items are looked up by the current adapter position rather than the bound position.
     */
    ArrayList<QuickTipsModel.BirthdayWishes> wishes;
    Context context;
    int position;
    /**
     * Employee ids of the checked, not-yet-wished entries; the contains check before each add
     * keeps each id at most once, and the list lives in the adapter, so it outlives view
     * recycling.
     */
    private ArrayList<Integer> selectedIds = new ArrayList<>();
    /**
     * Passed unchanged in every selection event so subscribers can update the send control.
     */
    TextView txtSend;

    BirthdayAdapter(Context context, ArrayList<QuickTipsModel.BirthdayWishes> wishes, TextView txtSend) {

        this.context = context;
        this.wishes = wishes;
        this.txtSend = txtSend;
    }

    @Override
    public BirthdayViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return inflateViewHolder(viewGroup, type);
    }

    @Override
    public void onBindViewHolder(BirthdayViewHolder birthdayViewHolder, int position) {
        bindItem(birthdayViewHolder, position);
    }

    public BirthdayViewHolder inflateViewHolder(ViewGroup viewGroup, int type) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.layout_birthday_recycler_adapter, viewGroup, false);
        BirthdayViewHolder holder = new BirthdayViewHolder(v);
        return holder;
    }

    /**
     * Rebinds a recycled holder. Colours, texts, the wished state and the checked state all come
     * from the model entry, so a reused view does not keep the previous row's look.
     */
    public void bindItem(final BirthdayViewHolder holder, final int position) {

        this.position = position;

        try {
            // Striping by position: rows 0, 2 and 4 are white, and rows 1, 3 and 5 get the
            // slightly grey shade.
            if (holder.getAdapterPosition() % 2 == 0) {
                holder.container.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                holder.container.setBackgroundColor(Color.parseColor("#fafafa"));
            }

            holder.name.setText(wishes.get(holder.getAdapterPosition()).getEmployeeName());
            holder.department.setText(wishes.get(holder.getAdapterPosition()).getDepartment());

            // A wished entry is locked: its checkbox stops reacting to direct taps and the sent
            // label appears. Both listeners below test the same flag, so row taps are ignored too.
            if (wishes.get(holder.getAdapterPosition()).isWished()) {
                holder.checkBox.setClickable(false);
                holder.sentLabel.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setClickable(true);
                holder.sentLabel.setVisibility(View.GONE);
            }

            // Checked entries get the blue name colour and others the dark grey one, matching what
            // both listeners set on a toggle.
            if (wishes.get(holder.getAdapterPosition()).isChecked()) {
                holder.checkBox.setChecked(true);
                holder.name.setTextColor(Color.parseColor("#0540b1"));
            } else {
                holder.checkBox.setChecked(false);
                holder.name.setTextColor(Color.parseColor("#2b2b2b"));
            }

            // A tap anywhere on the row flips the checkbox. setChecked fires the checked-change
            // listener below, which does the selection bookkeeping and the event post, so this
            // handler only mirrors the flag and the colour.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!wishes.get(holder.getAdapterPosition()).isWished()) {
                        if (!holder.checkBox.isChecked()) {
                            holder.checkBox.setChecked(true);
                            wishes.get(holder.getAdapterPosition()).setChecked(true);
                            holder.name.setTextColor(Color.parseColor("#0540b1"));
                        } else {
                            holder.checkBox.setChecked(false);
                            holder.name.setTextColor(Color.parseColor("#2b2b2b"));
                            wishes.get(holder.getAdapterPosition()).setChecked(false);
                        }
                    }
                }
            });

            holder.checkBox
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                            // getAdapterPosition is read when the event fires, so the entry looked
                            // up is the one the holder shows at that moment, even after items
                            // move.
                            if (!wishes.get(holder.getAdapterPosition()).isWished()) {

                                if (isChecked) {

                                    // The contains test keeps the id from being added twice when
                                    // the same row is checked again.
                                    if (!selectedIds.contains(wishes.get(holder
                                            .getAdapterPosition()).getEmployeeId())) {
                                        selectedIds.add(wishes.get(holder.getAdapterPosition())
                                                .getEmployeeId());
                                    }

                                    wishes.get(holder.getAdapterPosition()).setChecked(true);
                                    holder.name.setTextColor(Color.parseColor("#0540b1"));
                                } else {
                                    // Unchecking touches selectedIds only when the list is
                                    // non-empty and already holds this employee's id.
                                    if (selectedIds.size() > 0) {
                                        if (selectedIds.contains(wishes
                                                .get(holder.getAdapterPosition()).getEmployeeId())) {
                                            selectedIds
                                                    .remove(wishes.get(
                                                            holder.getAdapterPosition())
                                                            .getEmployeeId());
                                        }
                                    }
                                    holder.name.setTextColor(Color.parseColor("#2b2b2b"));
                                    wishes.get(holder.getAdapterPosition()).setChecked(false);
                                }

                                // publish the current selection to subscribers
                                MessageEvent.BirthdayData birthdayData = new MessageEvent.BirthdayData();
                                birthdayData.setTxtSend(txtSend);
                                birthdayData.setUserList(selectedIds);
                                // An event is posted on every toggle of a selectable row, checked
                                // or unchecked, and it carries the whole current selection rather
                                // than just the change.
                                EventBus.getDefault().post(new MessageEvent(birthdayData));
                            }
                        }
                    });

        } catch (Exception e) {
            // Any exception while binding is only logged, which leaves the row partly bound
            // instead of stopping the list.
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return wishes.size();
    }

    /**
     * Caches the row's views once per inflated layout, so binding avoids repeated findViewById
     * lookups.
     */
    class BirthdayViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        TextView name, department, sentLabel;
        CheckBox checkBox;

        BirthdayViewHolder(View itemView) {
            super(itemView);

            container = (LinearLayout) itemView.findViewById(R.id.linear_adapter_main);
            name = (TextView) itemView.findViewById(R.id.txt_name_birthday_adapter);
            department = (TextView) itemView.findViewById(R.id.txt_dept_birthday_adapter);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox_birthday_adapter);
            sentLabel = (TextView) itemView.findViewById(R.id.txt_sent_birthday_adapter);
        }
    }

    /**
     * Unchecks every item and empties selectedIds, but only while selectedIds is non-empty. The
     * visible checkboxes stay as they are until the rows are bound again.
     */
    void clearChecked() {
        try {
            // Runs only when something is selected; with an empty selectedIds the model flags are
            // left untouched.
            if(selectedIds!=null && !selectedIds.isEmpty()) {
                for (QuickTipsModel.BirthdayWishes singleWish : wishes) {
                        singleWish.setChecked(false);
                }
                selectedIds.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
