/*
 * Shows received wishes as striped rows with the sender's name, department and a checkbox, reusing
 * the birthday row layout, and tracks which senders the user has picked. Tapping a row flips its
 * checkbox. The checked-change listener keeps each wish's checked flag and the selectedIds list of
 * sender ids in step, then posts the selection, with the send TextView, on the default EventBus.
 * Wishes already thanked show the sent label and take no part in selection.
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

public class WishesAdapter extends RecyclerView.Adapter<WishesAdapter.WishViewHolder> {

    ArrayList<QuickTipsModel.Wishes> wishes;
    Context context;
    int position;
    /**
     * Sender ids of the checked, not-yet-thanked wishes; the contains check before each add keeps
     * each id at most once.
     */
    private ArrayList<Integer> selectedIds = new ArrayList<>();
    /**
     * Passed unchanged in each selection event so a subscriber can update the send control.
     */
    TextView txtSend;

    public WishesAdapter(Context context, ArrayList<QuickTipsModel.Wishes> myWish, TextView txtSend) {

        this.context = context;
        this.wishes = myWish;
        this.txtSend = txtSend;
    }

    @Override
    public WishViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return inflateViewHolder(viewGroup, type);
    }

    @Override
    public void onBindViewHolder(WishViewHolder wishViewHolder, int position) {
        bindItem(wishViewHolder, position);
    }

    public WishViewHolder inflateViewHolder(ViewGroup viewGroup, int type) {

        // Uses the same layout and view ids as the birthday list, so both lists look alike.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.layout_birthday_recycler_adapter, viewGroup, false);
        WishViewHolder holder = new WishViewHolder(v);
        return holder;
    }

    /**
     * Every visual state is taken from the wish at the holder's current adapter position, so a
     * recycled holder shows nothing left over from its previous row.
     */
    public void bindItem(final WishViewHolder holder, final int position) {

        this.position = position;

        try {
            // Even positions are white and odd ones light grey, which gives striped rows.
            if (holder.getAdapterPosition() % 2 == 0) {
                holder.container.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                holder.container.setBackgroundColor(Color.parseColor("#fafafa"));
            }

            // The name line shows the sender of the wish.
            holder.name.setText(wishes.get(holder.getAdapterPosition()).getFrom());
            holder.department.setText(wishes.get(holder.getAdapterPosition()).getDepartment());

            // A thanked wish locks its checkbox against taps and shows the sent label. Both
            // listeners check the same flag, so row taps do nothing either.
            if (wishes.get(holder.getAdapterPosition()).isThanked()) {
                holder.checkBox.setClickable(false);
                holder.sentLabel.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setClickable(true);
                holder.sentLabel.setVisibility(View.GONE);
            }

            if (wishes.get(holder.getAdapterPosition()).isChecked()) {
                holder.checkBox.setChecked(true);
                holder.name.setTextColor(Color.parseColor("#0540b1"));
            } else {
                holder.checkBox.setChecked(false);
                holder.name.setTextColor(Color.parseColor("#2b2b2b"));
            }

            // The row tap only flips the checkbox, flag and colour. The setChecked call triggers
            // the listener below, which updates selectedIds and posts the event.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!wishes.get(holder.getAdapterPosition()).isThanked()) {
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

                            // The position is read when the event fires, so it matches the wish
                            // the holder shows at that moment.
                            if (!wishes.get(holder.getAdapterPosition()).isThanked()) {

                                if (isChecked) {

                                    if (!selectedIds.contains(wishes.get(holder.getAdapterPosition()).getFromId())) {
                                        selectedIds.add(wishes.get(holder
                                                .getAdapterPosition()).getFromId());
                                    }

                                    wishes.get(holder.getAdapterPosition()).setChecked(true);
                                    holder.name.setTextColor(Color.parseColor("#0540b1"));
                                } else {
                                    // The removal is tried only when the list is non-empty and
                                    // holds this sender's id.
                                    if (selectedIds.size() > 0) {
                                        if (selectedIds.contains(wishes
                                                .get(holder.getAdapterPosition()).getFromId())) {
                                            selectedIds
                                                    .remove(wishes.get(
                                                            holder.getAdapterPosition())
                                                            .getFromId());
                                        }
                                    }
                                    holder.name.setTextColor(Color.parseColor("#2b2b2b"));
                                    wishes.get(holder.getAdapterPosition()).setChecked(false);
                                }

                                // publish the current selection to subscribers
                                MessageEvent.BirthdayData birthdayData = new MessageEvent.BirthdayData();
                                birthdayData.setTxtSend(txtSend);
                                birthdayData.setUserList(selectedIds);
                                // Posted on every toggle of an unthanked row, always with the
                                // complete current selection.
                                EventBus.getDefault().post(new MessageEvent(birthdayData));
                            }
                        }
                    });

        } catch (Exception e) {
            // Binding errors are logged, and the row is left as far as binding got.
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return wishes.size();
    }

    /**
     * Looks up the row's views once, when the holder is created.
     */
    class WishViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        TextView name, department, sentLabel;
        CheckBox checkBox;

        WishViewHolder(View itemView) {
            super(itemView);

            container = (LinearLayout) itemView.findViewById(R.id.linear_adapter_main);
            name = (TextView) itemView.findViewById(R.id.txt_name_birthday_adapter);
            department = (TextView) itemView.findViewById(R.id.txt_dept_birthday_adapter);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox_birthday_adapter);
            sentLabel = (TextView) itemView.findViewById(R.id.txt_sent_birthday_adapter);
        }
    }
}
