/*
 * Lets a RecyclerView list be reordered by long-press dragging and passes each accepted move to
 * the adapter. Up and down drags are enabled. Swipe directions are also set, but swiping is turned
 * off, so only drags run. A move is accepted only between rows of the same view type. When a drag
 * starts and when the dragged row is released, the view holder is told through TouchStateListener,
 * so every holder used with this callback must implement that interface.
 */
package com.pelvabex.callback;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.pelvabex.adapter.MtfRightAdapter;

public class ItemMoveCallback extends android.support.v7.widget.helper.ItemTouchHelper.Callback {


    private final MtfRightAdapter adapter;

    public ItemMoveCallback(MtfRightAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // START and END are the swipe directions, and they only take effect if
        // isItemViewSwipeEnabled returns true.
        final int dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        final int swipeFlag = ItemTouchHelper.START | ItemTouchHelper.END;
        return makeMovementFlags(dragFlag, swipeFlag);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

        // Returning false refuses the move, so a row is never dropped among rows of a different
        // view type.
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // Notify the adapter of the move
        adapter.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());

        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(final RecyclerView.ViewHolder viewHolder, int actionState) {

        // Any non-idle state, which here means a drag, starts an interaction. The cast throws
        // ClassCastException if the holder doesn't implement TouchStateListener.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {

            TouchStateListener itemTouchHelperListener = (TouchStateListener) viewHolder;
            itemTouchHelperListener.onItemSelected(viewHolder);
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // Runs after the row is released and its animation ends, so each drag ends with one
        // onItemCleared call after its onItemSelected.
        TouchStateListener itemTouchHelperListener = (TouchStateListener) viewHolder;
        itemTouchHelperListener.onItemCleared(viewHolder);
    }
}
