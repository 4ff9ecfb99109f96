/*
 * Lists employees, each with a checkbox that can be hidden, and supports case-insensitive search
 * on username or email. The list given to the constructor is the one displayed, and filter
 * rebuilds it in place from allUsers, a copy of its contents taken at construction. Both lists
 * hold the same Users objects, so a checkbox change written into an object's selected flag is kept
 * when the search text changes.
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

import com.pelvabex.model.EmployeeDetails;
import com.leuwint.seek.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EmployeeAdapter2 extends BaseAdapter {

    private final Context context;
    private final List<EmployeeDetails.Users> users;
    /**
     * This copy is taken once, so items added to the caller's list later are not seen by filter.
     */
    private final ArrayList<EmployeeDetails.Users> allUsers;

    public EmployeeAdapter2(Context context, List<EmployeeDetails.Users> users) {
        this.context = context;
        this.users = users;
        allUsers = new ArrayList<>();
        allUsers.addAll(this.users);
    }

    /**
     * Null text leaves the list as it is but still notifies, and empty text restores every user.
     * Otherwise a user is kept if the text occurs in the username or the email, so "ann" keeps a
     * user named "Joanne". Users lacking a username or an email never match a non-empty search.
     */
    public void filter(String characterText) {
        if (characterText != null) {
            characterText = characterText.toLowerCase(Locale.getDefault());
            // This clears the caller's own list too, because users is the list that was passed in.
            users.clear();
            if (characterText.length() == 0) {
                users.addAll(allUsers);
            } else {
                for (EmployeeDetails.Users item : allUsers) {
                    if (item.getUSERNAME() != null && item.getEMAIL() != null)
                        if (item.getUSERNAME().toLowerCase(Locale.getDefault()).contains(characterText) ||
                                item.getEMAIL().toLowerCase(Locale.getDefault()).contains(characterText))
                            users.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int i) {
        return users.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        EmployeeViewHolder viewHolder;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_checkbox_textview, viewGroup, false);
            viewHolder = new EmployeeViewHolder();
            viewHolder.label = (TextView) view.findViewById(R.id.textViewLabel);
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);

            view.setTag(viewHolder);
        } else
            viewHolder = (EmployeeViewHolder) view.getTag();


        EmployeeDetails.Users item = users.get(position);
        // Whether the checkbox shows is decided per item, not per list.
        viewHolder.checkBox.setVisibility(item.isCheckBoxRequired() ? View.VISIBLE : View.GONE);
        viewHolder.checkBox.setTag(users.get(position));
        // The listener is replaced before setChecked below. Otherwise setChecked on a recycled
        // view would fire the previous row's listener and overwrite that row's selection.
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    users.get(position).setSelected(true);
                else
                    users.get(position).setSelected(false);
            }
        });

        // The "Other" entry is shown without a department in brackets.
        if ("Other".equalsIgnoreCase(item.getUSERNAME()))
            viewHolder.label.setText(item.getUSERNAME());
        else
            viewHolder.label.setText(item.getUSERNAME() + " (" + item.getDEPARTMENT() + ")");

        viewHolder.checkBox.setChecked(item.isSelected());

        return view;
    }

    class EmployeeViewHolder {
        CheckBox checkBox;
        TextView label;
    }
}
