/*
 * Shows the left column of a matching exercise as text options. Each row's background drawable is
 * picked by position from CommonDataUtil.getMTFBackgroundResources(). Rows are filled only when
 * the type is "T"; for any other type the rows are inflated but never bound.
 */
package com.pelvabex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvabex.model.MTFModel;
import com.pelvabex.util.CommonDataUtil;
import com.leuwint.seek.R;

import java.util.ArrayList;

public class MtfLeftAdapter extends RecyclerView.Adapter {

    private ArrayList<MTFModel.MTFContentModel> items;
    private String type;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MtfLeftViewHolder) holder, position);
    }

    public MtfLeftAdapter(ArrayList<MTFModel.MTFContentModel> mtfDataModelList, String type) {
        items = mtfDataModelList;
        this.type = type;
    }

    public class MtfLeftViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        View typeTextLayout;
        TextView leftText;

        MtfLeftViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            typeTextLayout = itemView.findViewById(R.id.layout_mtf_left_type_text);
            // The text view is looked up inside the text-type layout, so mtf_left_adapter must
            // contain both ids.
            leftText = (TextView) typeTextLayout.findViewById(R.id.txt_left_1);
        }
    }

    public MtfLeftViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mtf_left_adapter, parent, false);
        return new MtfLeftViewHolder(view);
    }

    public void bindHolder(final MtfLeftViewHolder holder, int position) {
        // The item is read at getAdapterPosition rather than at the position argument.
        MTFModel.MTFContentModel model = items.get(holder.getAdapterPosition());

        if ("T".equalsIgnoreCase(type)) {
            holder.leftText.setText(model.getOption());

            // The background array must have at least as many entries as there are items, or
            // indexing by position fails.
            holder.leftText.setBackgroundResource(CommonDataUtil.getMTFBackgroundResources()[holder.getAdapterPosition()]);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
