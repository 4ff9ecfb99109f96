/*
 * Lets a view holder react when a drag on it starts and when it ends.
 */
package com.pelvabex.callback;

import android.support.v7.widget.RecyclerView;

public interface TouchStateListener {
    void onItemSelected(RecyclerView.ViewHolder viewHolder);

    void onItemCleared(RecyclerView.ViewHolder viewHolder);
}
