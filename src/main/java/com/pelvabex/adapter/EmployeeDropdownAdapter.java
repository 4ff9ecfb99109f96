/*
 * Backs an employee auto-complete dropdown whose rows show the name and an "email - department"
 * line. The constructor saves a copy of the starting list in filteredEmployees, and the filter
 * matches against that copy. Narrowing and then widening a search can therefore bring back every
 * original entry. publishResults replaces employees with the matches, and getCount, getItem and
 * getView all read employees, so the dropdown shows only the current matches.
 */
package com.pelvabex.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.pelvabex.model.Model_Employee;
import com.leuwint.seek.R;

import java.util.ArrayList;
import java.util.List;

public class EmployeeDropdownAdapter extends ArrayAdapter {

    private final Context context;
    private EmployeeFilter filter;
    private List<Model_Employee> employees;
    /**
     * The full set of employees the filter searches; publishResults does not replace it.
     */
    private List<Model_Employee> filteredEmployees;

    public EmployeeDropdownAdapter(final Context context, final List<Model_Employee> employees) {

        super(context, R.layout.simple_dropdown_item_multiline, employees);
        this.context = context;
        this.employees = employees;

        filteredEmployees = new ArrayList<Model_Employee>(employees);
        final boolean[] checked = new boolean[employees.size()];

    }

    @Override
    public int getCount() {
        // Counts the current matches, which after filtering may be fewer than the original list.
        return employees.size();
    }

    @Override
    public Object getItem(final int position) {
        // Returns the Model_Employee at that row of the current matches.
        return this.getEmployee(position);
    }

    public Model_Employee getEmployee(final int position) {
        return employees.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View view, final ViewGroup parent) {
        Typeface typeface = Typeface.createFromAsset(parent.getContext().getAssets(),
                "helvetica-neue-medium.ttf");

        DropdownViewHolder holder;
        View inflatedView = view;

        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only a fresh row is inflated and given a holder; a recycled row reuses the holder in its
        // tag.
        if (inflatedView == null) {
            inflatedView = inflater.inflate(R.layout.simple_dropdown_item_multiline, null);

            holder = new DropdownViewHolder();
            holder.name = (TextView) inflatedView
                    .findViewById(R.id.textview_trust_exercise_list_item_employee_name);
            holder.department = (TextView) inflatedView
                    .findViewById(R.id.textview_trust_exercise_list_item_department);

            inflatedView.setTag(holder);

            inflatedView.setTag(R.id.textview_rate_me_list_item_employee_name, holder.name);
            inflatedView.setTag(R.id.textview_rate_me_list_item_department, holder.department);
        } else {
            holder = (DropdownViewHolder) inflatedView.getTag();
        }

        final Model_Employee employee = employees.get(position);

        holder.name.setTypeface(typeface);
        holder.department.setTypeface(typeface);

        holder.name.setText(employee.getName());
        holder.department.setText(employee.getEmail().concat(" - ").concat(employee.getDepartment()));

        return inflatedView;
    }

    @Override
    public Filter getFilter() {
        // Created on first request and reused afterwards, so all queries share one filter and its
        // lock.
        if (filter == null) {
            filter = new EmployeeFilter();
        }
        return filter;
    }

    static class DropdownViewHolder {
        TextView name;
        TextView department;
    }

    private class EmployeeFilter extends Filter {

        /**
         * Guards the copies made from the employee lists while filtering.
         */
        private final Object lock = new Object();

        @Override
        protected FilterResults performFiltering(final CharSequence prefix) {
            FilterResults results = new FilterResults();

            // Rebuilds the search copy from the current employees if it is null.
            if (filteredEmployees == null) {
                synchronized (lock) {
                    filteredEmployees = new ArrayList<Model_Employee>(employees);
                }
            }

            // A null or empty prefix returns a copy of every searchable employee.
            if (prefix == null || prefix.length() == 0) {
                ArrayList<Model_Employee> list;
                synchronized (lock) {
                    list = new ArrayList<Model_Employee>(filteredEmployees);
                }
                results.values = list;
                results.count = list.size();
            } else {
                // Matching ignores case and is anchored at the start of the name: typing "al"
                // keeps "Alice" and "ALAN" but not "Malcolm".
                final String prefixString = prefix.toString().toLowerCase();

                final List<Model_Employee> values = filteredEmployees;
                final int count = values.size();

                final ArrayList<Model_Employee> newValues = new ArrayList<Model_Employee>(count);

                // keep employees whose name starts with the typed prefix
                for (int i = 0; i < count; i++) {
                    final Model_Employee value = values.get(i);
                    final String valueText = value.getName().toLowerCase();

                    if (valueText.startsWith(prefixString)) {
                        newValues.add(value);
                    }

                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @Override
        protected void publishResults(final CharSequence constraint, final FilterResults results) {

            // Null values leave an empty list, so the dropdown shows nothing instead of failing.
            if (results.values != null) {
                employees = (ArrayList<Model_Employee>) results.values;
            } else {
                employees = new ArrayList<Model_Employee>();
            }
            // With at least one match the views refresh; with none, the data set is marked
            // invalid.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

}
