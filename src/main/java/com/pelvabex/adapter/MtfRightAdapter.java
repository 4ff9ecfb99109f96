/*
 * Shows the right column of a matching exercise, whose rows the user can reorder to pair them with
 * the left column. The view holder implements TouchStateListener, which gives drag-handling code
 * onItemSelected and onItemCleared hooks to highlight and restore a row. moveItem reorders the
 * list passed in, which is the caller's own list, so the caller sees the new order. The type "T"
 * shows text and "I" reveals an image layout, but bindHolder only fills text rows.
 */
package com.pelvabex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvabex.callback.TouchStateListener;
import com.pelvabex.model.MTFModel;
import com.pelvabex.util.CommonDataUtil;
import com.leuwint.seek.R;

import java.util.ArrayList;

public class MtfRightAdapter extends RecyclerView.Adapter {

    private ArrayList<MTFModel.MTFContentModel> items;
    private Context context;
    private String type;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MtfRightViewHolder) holder, position);

    }


    public MtfRightAdapter(ArrayList<MTFModel.MTFContentModel> mtfDataModelList, Context context, String type) {
        items = mtfDataModelList;
        this.type = type;
        this.context = context;
    }

    public class MtfRightViewHolder extends RecyclerView.ViewHolder implements TouchStateListener{

        View textLayout;
        View imageLayout;
        TextView rightText;
        ImageView rightImage;

        MtfRightViewHolder(View itemView) {
            super(itemView);
            // The type is checked when a holder is created, and only the views of the matching
            // layout are looked up; the others stay null.
            if ("T".equalsIgnoreCase(type)) {
                textLayout = itemView.findViewById(R.id.layout_mtf_right_type_text);
                rightText = (TextView) textLayout.findViewById(R.id.txt_right_1);
                textLayout.setVisibility(View.VISIBLE);
            } else if ("I".equalsIgnoreCase(type)) {
                imageLayout = itemView.findViewById(R.id.layout_mtf_right_type_image);
                rightImage = (ImageView) imageLayout.findViewById(R.id.img_mtf_right_1);
                imageLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onItemSelected(RecyclerView.ViewHolder viewHolder) {
            // we do various changes on selected like background color change, text color change etc.
            if (rightText != null) {
                // While a row is held, it gets the solid colour that belongs to its current
                // position, with white text.
                rightText.setBackgroundResource(CommonDataUtil.getMTFTextViewSolidColors()[viewHolder.getAdapterPosition()]);
                rightText.setTextColor(context.getResources().getColor(R.color.white));
            }

        }

        @Override
        public void onItemCleared(RecyclerView.ViewHolder viewHolder) {
            // here we clear all the changes we made to selected item like background color change etc.

            Log.d("MTFRightAdapter", "onItemClear: " + viewHolder.getAdapterPosition());
            itemView.setBackgroundColor(Color.TRANSPARENT);
            if (rightText != null) {
                rightText.setTextColor(Color.parseColor("#000000"));
            }
            // Rebinding every row gives each one the background that belongs to its new position
            // once the drag ends.
            notifyDataSetChanged();

        }
    }

    public void moveItem(int from, int to) {
        Log.d("MTFRightAdapter", "onItemMove:  from = " + from + " to = " + to);
        // The item is removed and then inserted, so moveItem(0, 2) on A, B, C, D gives B, C, A, D.
        MTFModel.MTFContentModel tempModel = items.remove(from);
        items.add(to, tempModel);
        notifyItemMoved(from, to);
        Log.d("MTFRightAdapter", "onItemMove: " + items);

    }

    public void onItemDismiss(int position) {

    }

    public MtfRightViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mtf_right_adapter, parent, false);
        return new MtfRightViewHolder(view);
    }

    public void bindHolder(final MtfRightViewHolder holder, int position) {
        Log.d("MTFRightAdapter", "onBindViewHolder: ");
        MTFModel.MTFContentModel model = items.get(holder.getAdapterPosition());

        if ("T".equalsIgnoreCase(type)) {
            holder.rightText.setText(model.getOption());
            // Backgrounds follow the position, not the item, so a moved option takes on the colour
            // of the slot it lands in.
            holder.rightText.setBackgroundResource(CommonDataUtil.getMTFBackgroundResources()[holder.getAdapterPosition()]);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
