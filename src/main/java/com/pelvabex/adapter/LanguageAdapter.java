/*
 * A single-choice list of languages, with a radio button on each row. selectedIndex and
 * selectedButton track the chosen row across recycled views. A click unchecks the previously
 * checked button, records the new index and tells the LanguageSelectionListener. Each getView call
 * sets a row's checked state from selectedIndex, so recycled radio buttons agree with the recorded
 * choice.
 */
package com.pelvabex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelvabex.model.Language;
import com.leuwint.seek.R;

import java.util.List;

public class LanguageAdapter extends BaseAdapter {
    private List<Language> languages;

    private LayoutInflater inflater;

    /**
     * Starts at 0, so the first row appears checked before any click.
     */
    private int selectedIndex;
    /**
     * The button last known to be checked; the click handler unchecks it when another row is
     * chosen.
     */
    private RadioButton selectedButton;

    private LanguageSelectionListener selectionListener;

    public LanguageAdapter(Context context, List<Language> languages, LanguageSelectionListener selectionListener) {
        this.languages = languages;
        this.inflater = LayoutInflater.from(context);
        this.selectionListener = selectionListener;
    }

    @Override
    public int getCount() {
        return this.languages.size();
    }

    @Override
    public Object getItem(int position) {
        return languages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        final LanguageViewHolder languageViewHolder;
        if (view == null) {
            // A null root means layout params declared on the item's root are not applied from its
            // parent.
            view = inflater.inflate(R.layout.language_list_item, null);
            languageViewHolder = new LanguageViewHolder();
            languageViewHolder.titleView = (TextView) view.findViewById(R.id.textViewTitle);
            languageViewHolder.radioButton = (RadioButton) view.findViewById(R.id.radioButton);

            view.setTag(languageViewHolder);
        } else {
            languageViewHolder = (LanguageViewHolder) view.getTag();
        }

        languageViewHolder.titleView.setText(languages.get(position).getTitle());
        // A new listener is set on every bind, so it captures the position the view is showing
        // now.
        languageViewHolder.radioButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //Update the selected index and uncheck previously checked button
                if (position != selectedIndex) {
                    if (selectedButton != null) {
                        selectedButton.setChecked(false);
                    }
                }
                selectedIndex = position;
                selectedButton = (RadioButton) v;

                if (selectionListener != null)
                    selectionListener.onLanguageSelected(true);
            }
        });
        if (selectedIndex != position) {
            languageViewHolder.radioButton.setChecked(false);
        } else {
            languageViewHolder.radioButton.setChecked(true);
            // When the selected row is bound into a different recycled view, the reference moves
            // to that view's button so a later click unchecks the right one.
            if (languageViewHolder.radioButton != selectedButton) {
                selectedButton = languageViewHolder.radioButton;
            }
        }
        return view;
    }

    class LanguageViewHolder {
        TextView titleView;
        RadioButton radioButton;
    }

    public static interface LanguageSelectionListener {
        public void onLanguageSelected(boolean result);
    }

}
