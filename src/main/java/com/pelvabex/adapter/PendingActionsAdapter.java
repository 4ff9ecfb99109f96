/*
 * Shows home-screen pending actions in a RecyclerView, binding each PendingSectionHome's title and
 * icon and sending row clicks to performAction. performAction switches on the section's type
 * string: Learn continues to the next interaction, Play records the day and opens ActivityPlayB,
 * PendingTasks hands the section's tasks to DataUtil. Each case first checks
 * CommonDataUtil.isDateForwarded and, when it is true, shows an informational dialog instead of
 * acting. Only the first three positions are displayed.
 */
package com.pelvabex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvabex.activity.ActivityPlayB;
import com.pelvabex.request.DismissListener;
import com.pelvabex.model.PendingSectionHome;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.CommonDataUtil;
import com.pelvabex.util.DataUtil;
import com.leuwint.seek.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PendingActionsAdapter extends RecyclerView.Adapter<PendingActionsAdapter.PendingActionViewHolder> {
    private List<PendingSectionHome> pendingSections;
    Context context;
    Activity activity;
    public PendingActionsAdapter(List<PendingSectionHome> pendingSections, Context context, Activity activity) {
        this.pendingSections = pendingSections;
        this.context = context;
        this.activity = activity;
    }

    /**
     * Caches the icon, title and clickable container of one row so binding needs no repeated view
     * lookups.
     */
    class PendingActionViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        RelativeLayout container;

        PendingActionViewHolder(View viewItem) {
            super(viewItem);
            icon = viewItem.findViewById(R.id.img_pending_actions_item);
            title = viewItem.findViewById(R.id.txt_pending_actions_item);
            container = viewItem.findViewById(R.id.relative_pending_action_item);
        }
    }

    @Override
    public PendingActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent lets the
        // layout's params resolve against it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pending_actions_item, parent, false);
        return new PendingActionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final PendingActionViewHolder holder, int position) {
        try {
            final PendingSectionHome section = pendingSections.get(position);
            holder.title.setText(section.getTitle());
            holder.icon.setBackgroundResource(section.getIcon());

            // The listener captures the section bound at this moment; recycled holders come back
            // through here, so the listener is replaced on each bind.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performAction(section);
                }
            });
            // Only indices 0, 1 and 2 show; with five sections, rows 3 and 4 are still bound but
            // GONE, taking no space.
            if(position < 3){
                holder.container.setVisibility(View.VISIBLE);
            } else {
                holder.container.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Binding errors are printed and the row keeps whatever state it had reached.
            e.printStackTrace();
        }
    }

    private void performAction(PendingSectionHome section) {
        try {
            String type = section.getType();
            // A null type throws inside the switch and lands in the catch below; a type matching
            // no case does nothing.
            switch (type) {
                case "Learn":
                    // Each case acts only when isDateForwarded is false; otherwise it shows the
                    // forwarded-date dialog, whose dismiss listener does nothing.
                    if (!CommonDataUtil.isDateForwarded(context)) {
                        DataUtil.continueToNextInteraction(context);
                    } else {
                        AlertUtility.showDialog(context, context.getResources().getString(R.string.user_forwarded_date_title),
                                context.getResources().getString(R.string.user_forwarded_date), R.drawable.ic_info, new DismissListener() {
                                    @Override
                                    public void onDismiss() {

                                    }
                                });
                    }
                    break;
                case "Play":
                    if (!CommonDataUtil.isDateForwarded(context)) {
                        // Stores today as a day-only dd/MM/yy string with English locale under
                        // DateTwo, written asynchronously by apply, before ActivityPlayB starts.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy", Locale.ENGLISH);
                        SharedPreferences.Editor editor = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
                        editor.putString("DateTwo", sdf.format(new Date()));
                        editor.apply();
                        context.startActivity(new Intent(context, ActivityPlayB.class));
                    } else {
                        AlertUtility.showDialog(context, context.getResources().getString(R.string.user_forwarded_date_title),
                                context.getResources().getString(R.string.user_forwarded_date), R.drawable.ic_info, new DismissListener() {
                                    @Override
                                    public void onDismiss() {

                                    }
                                });
                    }
                    break;
                case "PendingTasks":
                    if (!CommonDataUtil.isDateForwarded(context)) {
                        // Passes the section's own task list together with the hosting activity so
                        // DataUtil can navigate from it.
                        DataUtil.navigatePendingTasks(section.getPendingTasks(), context, activity);
                    } else {
                        AlertUtility.showDialog(context, context.getResources().getString(R.string.user_forwarded_date_title),
                                context.getResources().getString(R.string.user_forwarded_date), R.drawable.ic_info, new DismissListener() {
                                    @Override
                                    public void onDismiss() {

                                    }
                                });
                    }
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than an exception.
        return pendingSections != null ? pendingSections.size() : 0;
    }

}
