/*
 * Builds the rows of a selectable employee list, each showing a name, an "email - department" line
 * and a checkbox. On each bind, the "activity" string stored in the "activity" shared preferences
 * decides which activity's static listChecked a tap updates. "CS" selects ActivityRateMe, "FB"
 * selects ActivityRateMeFeedback, and anything else selects ActivityCourseLearnRateMe. Each tap
 * also sets the employee's selected flag and the checked slot for that position, and every bind
 * redraws the checkbox from the selected flag.
 */
package com.pelvabex.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelvabex.activity.ActivityCourseLearnRateMe;
import com.pelvabex.activity.ActivityRateMe;
import com.pelvabex.activity.ActivityRateMeFeedback;
import com.pelvabex.model.Model_Employee;
import com.leuwint.seek.R;

import java.util.List;

public class EmployeeAdapter extends ArrayAdapter<Model_Employee> {

    private final Context context;
    /**
     * Each instance keeps its own list, so a new adapter does not change the list seen by older
     * ones.
     */
    private final List<Model_Employee> employees;
    /**
     * One slot per row position, sized from the list when the adapter is constructed.
     */
    private final boolean[] checked;

    public EmployeeAdapter(final Context context, final List<Model_Employee> employees) {

        super(context, R.layout.rate_me_list_item, employees);
        this.context = context;
        this.employees = employees;

        checked = new boolean[employees.size()];

    }

    @Override
    public View getView(final int position, final View view, final ViewGroup parent) {

        // The typeface is loaded from assets on every getView call and applied to both text views.
        Typeface typeface = Typeface.createFromAsset(parent.getContext().getAssets(),
                "helvetica-neue-medium.ttf");

        // Read on every bind, so a change to the stored activity type affects the next rows drawn.
        final SharedPreferences sp = context.getSharedPreferences("activity", Context.MODE_PRIVATE);
        final String activityType = sp.getString("activity", null);

        EmployeeViewHolder holder;
        View inflatedView = view;

        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only a fresh row is inflated and has its three views cached; a recycled row gets its
        // holder back from the view tag.
        if (inflatedView == null) {
            inflatedView = inflater.inflate(R.layout.rate_me_list_item, null);

            holder = new EmployeeViewHolder();
            holder.name = (TextView) inflatedView
                    .findViewById(R.id.textview_rate_me_list_item_employee_name);
            holder.department = (TextView) inflatedView
                    .findViewById(R.id.textview_rate_me_list_item_department);
            holder.checkBox = (CheckBox) inflatedView
                    .findViewById(R.id.checkbox_rate_me_list_item);

            inflatedView.setTag(holder);

            // Keyed tags store each child view under its own id, in addition to the holder tag.
            inflatedView.setTag(R.id.textview_rate_me_list_item_employee_name, holder.name);
            inflatedView.setTag(R.id.textview_rate_me_list_item_department, holder.department);
            inflatedView.setTag(R.id.checkbox_rate_me_list_item, holder.checkBox);
        } else {
            holder = (EmployeeViewHolder) inflatedView.getTag();
        }

        // the activity type decides which activity's selection list is updated
        holder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View clickedView) {

                // The checkbox has already toggled when onClick runs, so isChecked gives the new
                // state.
                if (((CheckBox) clickedView).isChecked()) {
                    checked[position] = true;
                    employees.get(position).setSelected(true);

                    if (activityType.equals("CS")) {
                        ActivityRateMe.listChecked.add(employees.get(position).getUser_id());
                        Log.i("SEEK101", "List:" + ActivityRateMe.listChecked);
                    } else if (activityType.equals("FB")) {
                        ActivityRateMeFeedback.listChecked.add(employees.get(position).getUser_id());
                        Log.i("SEEK101", "List:" + ActivityRateMeFeedback.listChecked);
                    } else {
                        ActivityCourseLearnRateMe.listChecked.add(employees.get(position)
                                .getUser_id());
                        Log.i("SEEK101", "List:" + ActivityCourseLearnRateMe.listChecked);
                    }

                } else {
                    checked[position] = false;
                    employees.get(position).setSelected(false);

                    if (activityType.equals("CS")) {
                        ActivityRateMe.listChecked.remove(employees.get(position).getUser_id());
                        Log.i("SEEK101", "List:" + ActivityRateMe.listChecked);
                    } else if (activityType.equals("FB")) {
                        ActivityRateMeFeedback.listChecked.remove(employees.get(position)
                                .getUser_id());
                        Log.i("SEEK101", "List:" + ActivityRateMeFeedback.listChecked);
                    } else {
                        ActivityCourseLearnRateMe.listChecked.remove(employees.get(position)
                                .getUser_id());
                        Log.i("SEEK101", "List:" + ActivityCourseLearnRateMe.listChecked);
                    }

                }
            }

        });

        final Model_Employee employee = employees.get(position);

        holder.checkBox.setTag(position);

        holder.name.setTypeface(typeface);
        holder.department.setTypeface(typeface);

        holder.name.setText(employee.getName());
        holder.department.setText(employee.getEmail().concat(" - ").concat(employee.getDepartment()));
        // setChecked does not call the click listener, so restoring the box from the model here
        // leaves the activity lists unchanged.
        holder.checkBox.setChecked(employee.isSelected());

        return inflatedView;
    }

    @Override
    public long getItemId(final int position) {
        // The id is just the row index.
        return position;
    }

    /**
     * Holds a row's views so recycled rows skip the lookups.
     */
    static class EmployeeViewHolder {
        TextView name;
        TextView department;
        CheckBox checkBox;
    }

}
