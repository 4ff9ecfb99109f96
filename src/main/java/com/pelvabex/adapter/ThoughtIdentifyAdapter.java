package com.pelvabex.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.leuwint.seek.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Explanation list of the image-identify thought: one row per correct answer, showing the image
 * part the answer names ("row,column", 1-based), "Answer n" and the answer's description.
 */
public class ThoughtIdentifyAdapter extends BaseAdapter {
    private final Activity activity;
    private final ArrayList<Bitmap> imageParts;
    private final ArrayList<String> imagePartValues;
    private final JSONArray correctAnswers;
    private final int columnCount;

    public ThoughtIdentifyAdapter(Activity activity, ArrayList<Bitmap> imageParts, ArrayList<String> imagePartValues,
                                  JSONArray correctAnswers, int columnCount) {
        this.activity = activity;
        this.imageParts = imageParts;
        this.imagePartValues = imagePartValues;
        this.correctAnswers = correctAnswers;
        this.columnCount = columnCount;
    }

    @Override
    public int getCount() {
        return correctAnswers.length();
    }

    @Override
    public Object getItem(int position) {
        try {
            return correctAnswers.get(position);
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
        ViewHolder holder;

        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.thought_identify_popitem, parent, false);

            holder = new ViewHolder();
            holder.image = (ImageView) view.findViewById(R.id.img_split_itemimage);
            holder.title = (TextView) view.findViewById(R.id.tv_split_itemtitle);
            holder.description = (TextView) view.findViewById(R.id.tv_split_itemdesc);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A malformed answer is logged and the row is left as it is.
        try {
            JSONObject correctAnswer = (JSONObject) correctAnswers.get(position);
            String answer = correctAnswer.getString("answer");
            // Only answers that name an existing image part are shown.
            if (imagePartValues.contains(answer)) {
                String[] rowColumn = answer.split(",");
                int row = Integer.parseInt(rowColumn[0].trim());
                int column = Integer.parseInt(rowColumn[1].trim());
                holder.image.setImageBitmap(imageParts.get((row - 1) * columnCount + column - 1));
                holder.title.setText("Answer " + (position + 1));
                holder.description.setText(correctAnswer.optString("description"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    static class ViewHolder {
        ImageView image;
        TextView title;
        TextView description;
    }
}
