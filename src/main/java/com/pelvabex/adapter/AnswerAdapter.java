/*
 * Shows one list row per entry of a JSON question array, each with the grid-cell bitmap its answer
 * points to, a numbered title and the question's description. Each question's "answer" is a
 * "row,column" string that is matched against the given answers list. On a match, the row and
 * column pick a bitmap from a row-major list that is columnCount cells wide. Row views are reused
 * through a holder kept in the view's tag, and any row whose answer is not in the list stays
 * blank.
 */
package com.pelvabex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.leuwint.seek.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnswerAdapter extends BaseAdapter {
    private final Context context;
    private final List<Bitmap> bitmaps;
    private final List<String> answers;
    private final JSONArray questions;
    private final int columnCount;

    public AnswerAdapter(Context context, List<Bitmap> bitmaps, List<String> answers, JSONArray Questions, int columnCount) {
        this.context = context;
        this.bitmaps = bitmaps;
        this.answers = answers;
        this.questions = Questions;
        this.columnCount = columnCount;
    }

    @Override
    public int getCount() {
        // The row count follows the questions array, not the bitmap or answer lists.
        return questions.length();
    }

    @Override
    public Object getItem(int position) {
        try {
            return questions.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        AnswerViewHolder holder;

        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.thought_identify_popitem, parent, false);

            holder = new AnswerViewHolder();
            holder.image = (ImageView) view.findViewById(R.id.img_split_itemimage);
            holder.title = (TextView) view.findViewById(R.id.tv_split_itemtitle);
            holder.description = (TextView) view.findViewById(R.id.tv_split_itemdesc);

            view.setTag(holder);
        } else {
            holder = (AnswerViewHolder) view.getTag();
        }

        // Clearing first keeps a recycled view from showing an earlier row's content when this row
        // has no match or its data fails to parse.
        holder.image.setImageBitmap(null);
        holder.title.setText("");
        holder.description.setText("");

        try {
            JSONObject questionData = (JSONObject) questions.get(position);
            // The whole "row,column" string is compared case-insensitively with each given answer,
            // and the first equal one fills the row.
            for (String currentAnswer : answers) {
                String Answer = questionData.getString("answer");
                String description = questionData.getString("description");
                String[] TempArr = Answer.split(",");
                // A missing comma or non-numeric part throws here, and the catch below leaves the
                // row cleared.
                int row = Integer.parseInt(TempArr[0]);
                int column = Integer.parseInt(TempArr[1]);

                // "row,column" is 1-based; convert to a flat bitmap index
                int index = ((row - 1) * columnCount + column) - 1;
                // With columnCount 4, answer "2,3" gives index (1*4+3)-1 = 6, the seventh bitmap.
                if (Answer.equalsIgnoreCase(currentAnswer)) {
                    holder.image.setImageBitmap(bitmaps.get(index));
                    // The title counts from one, so position 0 reads "Answer 1".
                    holder.title.setText("Answer " + (position + 1));
                    holder.description.setText(description);
                    break;
                }
            }
        } catch (Exception e) {
            // Missing keys, bad formats and out-of-range bitmap indexes all end here, leaving the
            // cleared row in place.
            e.printStackTrace();
        }
        return view;
    }

    class AnswerViewHolder {
        ImageView image;
        TextView title;
        TextView description;
    }
}
