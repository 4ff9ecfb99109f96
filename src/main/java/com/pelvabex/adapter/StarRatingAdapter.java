/*
 * Lists JSON rating entries in a RecyclerView, using one of ten row layouts per item, chosen by
 * the entry's "count". getItemViewType returns that count, or position+1 when the entry has none.
 * RecyclerView passes it to onCreateViewHolder, which delegates to inflateRow to pick the layout.
 * onBindViewHolder then delegates to bindRow, which writes the entry's "name" into the row's
 * label.
 */
package com.pelvabex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.leuwint.seek.R;

import org.json.JSONArray;

public class StarRatingAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private JSONArray ratings;
    private Context context;

    public StarRatingAdapter(Context context, JSONArray ratings) {
        this.context = context;
        this.ratings = ratings;
        inflater = LayoutInflater.from(context);
    }

    /**
     * View types 1 to 10 select the matching layout. Any other value, such as a count of 12 or 0,
     * falls back to the one-star layout.
     */
    public StarViewHolder inflateRow(ViewGroup parent, int viewType) {
        View mView;
        switch (viewType) {
            case 1:
                mView = inflater.inflate(R.layout.row_layout_1_star, parent, false);
                break;
            case 2:
                mView = inflater.inflate(R.layout.row_layout_2_star, parent, false);
                break;
            case 3:
                mView = inflater.inflate(R.layout.row_layout_3_star, parent, false);
                break;
            case 4:
                mView = inflater.inflate(R.layout.row_layout_4_star, parent, false);
                break;
            case 5:
                mView = inflater.inflate(R.layout.row_layout_5_star, parent, false);
                break;
            case 6:
                mView = inflater.inflate(R.layout.row_layout_6_star, parent, false);
                break;
            case 7:
                mView = inflater.inflate(R.layout.row_layout_7_star, parent, false);
                break;
            case 8:
                mView = inflater.inflate(R.layout.row_layout_8_star, parent, false);
                break;
            case 9:
                mView = inflater.inflate(R.layout.row_layout_9_star, parent, false);
                break;
            case 10:
                mView = inflater.inflate(R.layout.row_layout_10_star, parent, false);
                break;
            default:
                mView = inflater.inflate(R.layout.row_layout_1_star, parent, false);
        }
        return new StarViewHolder(mView);
    }

    @SuppressLint("SetTextI18n")
    public void bindRow(StarViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The label defaults to empty, so a null array, an entry without "name" or a JSON error
        // clears text left on a recycled holder.
        String label = "";
        try {
            // getJSONObject throws when the position is out of range or the entry is not an
            // object, and the empty catch turns that into an empty label.
            if (ratings != null && ratings.getJSONObject(position) != null) {
                if (ratings.getJSONObject(position).has("name")) {
                    label = ratings.getJSONObject(position).getString("name");
                }
            }
        } catch (Exception e) {
        }
        holder.label.setText(label);
    }

    class StarViewHolder extends RecyclerView.ViewHolder {
        private TextView label;

        private StarViewHolder(View itemView) {
            super(itemView);
            // Every row layout is looked up by the same id, so bindRow relies on each of the ten
            // layouts containing it.
            label = (TextView) itemView.findViewById(R.id.txt_matrix);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Without a "count", the type comes from the position: index 0 gives type 1, while index
        // 10 gives 11, which inflateRow maps to the one-star layout.
        int count = position + 1;
        try {
            if (ratings != null && ratings.getJSONObject(position) != null) {
                if (ratings.getJSONObject(position).has("count")) {
                    count = ratings.getJSONObject(position).getInt("count");
                }
            }
        } catch (Exception e) {
        }
        return count;
    }

    @Override
    public int getItemCount() {
        // Unlike the other methods, this reads the array without a null check, so ratings must be
        // non-null once the list is laid out.
        return ratings.length();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateRow(parent, viewType);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        bindRow((StarViewHolder) holder, position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever entries shift.
        return position;
    }
}
