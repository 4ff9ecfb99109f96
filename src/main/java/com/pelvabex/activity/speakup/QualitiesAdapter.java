/*
 * Shows each SpeakupNominateDetailsResponse.Quality as a labelled checkbox in a RecyclerView and
 * writes every check change straight back into the Quality object in the list. Because
 * getQualityList returns that same list, a caller reads the user's selections from it after
 * interaction, not from the views.
 */
package com.pelvabex.activity.speakup;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvabex.activity.R;
import com.pelvabex.model.SpeakupNominateDetailsResponse;

import java.util.List;

public class QualitiesAdapter extends RecyclerView.Adapter<QualitiesAdapter.SeekViewHolder> {

    private final List<SpeakupNominateDetailsResponse.Quality> dataList;

    public QualitiesAdapter(Context context, List<SpeakupNominateDetailsResponse.Quality> dataList) {
        this.dataList = dataList;
    }

    @Override
    public SeekViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.checkbox_item, parent, false);
        return new SeekViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SeekViewHolder holder, int position) {
        // The old listener is removed first; otherwise setChecked on a recycled holder would fire
        // it and write this item's state into the item the holder showed before.
        holder.checkbox.setOnCheckedChangeListener(null);
        holder.checkbox.setChecked(dataList.get(position).isSelected());
        holder.checkbox.setText(dataList.get(position).getQualityText());
        holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The position is read at click time rather than captured at bind, so it follows
                // the holder if items have moved since.
                dataList.get(holder.getAdapterPosition()).setSelected(isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public List<SpeakupNominateDetailsResponse.Quality> getQualityList() {
        return dataList;
    }

    class SeekViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.checkbox)
        CheckBox checkbox;

        SeekViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
