/*
 * ItemTouchHelper callback for drag-to-reorder. getMovementFlags allows drags in four directions
 * for grids and up or down for other layouts, with no swipe directions. Each step of a drag goes
 * to ItemActionListener.onItemMove, and the dragged item is dimmed while held. When the drag ends,
 * clearView restores the item's opacity and then calls ClearListener.
 */
package com.garnevik.mobilephone.view.recycler;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * 拖动排序：拖动中把每一步移动交给ItemActionListener，松手时通知ClearListener。长按拖动由调用者用startDrag开始。
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {

    private final ItemActionListener listener;
    private ClearListener clearListener;

    public interface ItemActionListener {
        void onItemMove(int fromPosition, int toPosition);

        void onItemSwipe(int pos);
    }

    public interface ClearListener {
        void onClear();
    }

    public ItemTouchCallback(ItemActionListener listener) {
        this.listener = listener;
    }

    public ItemTouchCallback setClearListener(ClearListener clearListener) {
        this.clearListener = clearListener;
        return this;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        // Zero swipe flags, so no swipe direction is granted to the helper.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        listener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move happened, so onItemMove has to move the
        // data and notify the adapter for the list to match.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        listener.onItemSwipe(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // The screen starts the drag itself on a long press.
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder != null) {
            // Dimmed to 70% while dragged; clearView sets it back to full opacity.
            viewHolder.itemView.setAlpha(0.7f);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // clearView runs when the drag ends, so onClear sees the order after the last move.
        viewHolder.itemView.setAlpha(1.0f);
        if (clearListener != null) {
            clearListener.onClear();
        }
    }
}
