/*
 * Shows a list of strings as tag-style text rows in a RecyclerView, one tags_inflator row per
 * entry. Each holder records its text view's original background and pixel text size when created.
 * Binding then either applies the blue tag style to the item at index 5 or restores those saved
 * defaults, so a recycled row never keeps another row's style.
 */
package com.pelvabex.activity.speakup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvabex.activity.R;

import java.util.List;

public class EmployeeNamesTagAdapter extends RecyclerView.Adapter<EmployeeNamesTagAdapter.ItemViewHolder> {

    private final List<String> dataList;

    public EmployeeNamesTagAdapter(Context context, List<String> dataList) {
        this.dataList = dataList;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tags_inflator, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        String item = dataList.get(position);
        holder.employeeName.setText(item);
        // Only index 5 gets the blue background and a size of 15, which setTextSize(float) reads
        // as scaled pixels.
        if (position == 5) {
            holder.employeeName.setBackgroundResource(R.drawable.blue_tag_bg);
            holder.employeeName.setTextSize(15);
        } else {
            ViewCompat.setBackground(holder.employeeName, holder.defaultBackground);
            // The saved size is in pixels, so it must be restored with COMPLEX_UNIT_PX; plain
            // setTextSize would read it as sp and enlarge the text.
            holder.employeeName.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultTextSize);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


    class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.employeeName)
        AppCompatTextView employeeName;

        Drawable defaultBackground;
        float defaultTextSize;

        ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Read after bind so employeeName is set, and before any binding has changed the
            // view's look.
            defaultBackground = employeeName.getBackground();
            defaultTextSize = employeeName.getTextSize();
        }
    }
}
