/*
 * Supplies SpeakUpResponseModel.Choice items to a dropdown-style AdapterView, showing each
 * choice's text in a dropdown_layout row. The collapsed view and the open list rows are built by
 * identical code, so both look the same. Each row's holder is kept in the view's tag, so a
 * recycled view skips findViewById.
 */
package com.pelvabex.activity.speakup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvabex.activity.R;
import com.pelvabex.model.SpeakUpResponseModel;

import java.util.List;

public class FeedbackDropDownAdapter extends BaseAdapter {

    private final List<SpeakUpResponseModel.Choice> dataList;
    private final LayoutInflater inflater;

    public FeedbackDropDownAdapter(Context context, List<SpeakUpResponseModel.Choice> dataList) {
        this.dataList = dataList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell choices apart; position or getItem has to be
        // used instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SeekViewHolder holder;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder attached as the tag.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.dropdown_layout, parent, false);
            holder = new SeekViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            // The cast holds only because every row this adapter inflates carries a SeekViewHolder
            // tag.
            holder = (SeekViewHolder) convertView.getTag();
        }

        final SpeakUpResponseModel.Choice item = dataList.get(position);

        holder.dropItem.setText(item.getChoiceText());

        return convertView;
    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        SeekViewHolder holder;
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.dropdown_layout, parent, false);
            holder = new SeekViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (SeekViewHolder) convertView.getTag();
        }

        final SpeakUpResponseModel.Choice item = dataList.get(position);

        holder.dropItem.setText(item.getChoiceText());
        return convertView;
    }

    class SeekViewHolder {

        final TextView dropItem;

        SeekViewHolder(View view) {
            dropItem = view.findViewById(R.id.dropItem);
        }
    }
}
