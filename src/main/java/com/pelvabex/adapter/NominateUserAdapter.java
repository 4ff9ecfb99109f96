/*
 * Lists users who can be nominated, each with a checkbox, and supports case-insensitive search on
 * username or email. The displayed list is the caller's own list, and filter rebuilds it in place
 * from allUsers, a copy taken at construction. Both lists hold the same Users objects, so checkbox
 * selections survive filtering. Unlike the employee list, it accepts a null list and skips null
 * entries during search.
 */
package com.pelvabex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pelvabex.model.SpeakupNominateDetailsResponse;
import com.leuwint.seek.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NominateUserAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<SpeakupNominateDetailsResponse.Users> allUsers;
    /**
     * May be null. getCount, filter and getView guard against that, and the list is then treated
     * as empty.
     */
    private final List<SpeakupNominateDetailsResponse.Users> displayedUsers;

    public NominateUserAdapter(Context context, List<SpeakupNominateDetailsResponse.Users> users) {
        this.context = context;
        this.displayedUsers = users;
        allUsers = new ArrayList<>();
        // With a null list, allUsers stays empty, so filtering can never bring any users back.
        if (this.displayedUsers != null)
            allUsers.addAll(this.displayedUsers);
    }

    public void filter(String characterText) {
        // Nothing changes when either the list or the text is null, but listeners are still
        // notified below.
        if (displayedUsers != null && characterText != null) {
            characterText = characterText.toLowerCase(Locale.getDefault());
            displayedUsers.clear();
            if (characterText.length() == 0) {
                displayedUsers.addAll(allUsers);
            } else {
                for (SpeakupNominateDetailsResponse.Users item : allUsers) {
                    // Null entries and users lacking a username or an email never match a
                    // non-empty search.
                    if (item != null && item.getUSERNAME() != null && item.getEMAIL() != null)
                        if (item.getUSERNAME().toLowerCase(Locale.getDefault()).contains(characterText) ||
                                item.getEMAIL().toLowerCase(Locale.getDefault()).contains(characterText))
                            displayedUsers.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (displayedUsers != null)
            return displayedUsers.size();

        // A null list shows as zero rows, so getView is never asked for a position.
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return displayedUsers.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        NominateUserViewHolder viewHolder;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_checkbox_textview, viewGroup, false);
            viewHolder = new NominateUserViewHolder();
            viewHolder.label = (TextView) view.findViewById(R.id.textViewLabel);
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);

            view.setTag(viewHolder);
        } else
            viewHolder = (NominateUserViewHolder) view.getTag();

        if (displayedUsers != null) {
            SpeakupNominateDetailsResponse.Users item = displayedUsers.get(position);
            viewHolder.checkBox.setTag(displayedUsers.get(position));
            // Set before setChecked below so the checked-state callback writes to this row's user,
            // not to the user of the row the view showed before.
            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked)
                        displayedUsers.get(position).setSelected(true);
                    else
                        displayedUsers.get(position).setSelected(false);
                }
            });
            // The "Other" entry is shown without a department in brackets.
            if ("Other".equalsIgnoreCase(item.getUSERNAME()))
                viewHolder.label.setText(item.getUSERNAME());
            else
                viewHolder.label.setText(item.getUSERNAME() + " (" + item.getDEPARTMENT() + ")");

            viewHolder.checkBox.setChecked(item.isSelected());
        }

        return view;
    }

    class NominateUserViewHolder {
        CheckBox checkBox;
        TextView label;
    }
}
