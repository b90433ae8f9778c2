/*
 * Shows a list of items in a RecyclerView, using each item's layout resource id as its view type.
 * getItemViewType asks getItemLayout for an item's layout, and onCreateViewHolder inflates that id
 * through ViewHolder.obtain. onBindViewHolder then hands the ViewHolder and its item to the
 * subclass's bind. Each add, remove, set or clear call changes the internal list and then sends
 * the matching RecyclerView notification.
 */
package com.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.common.adapter.binder.ItemBinder;

import java.util.ArrayList;
import java.util.List;

public abstract class  ItemAdapter<T> extends RecyclerView.Adapter implements ItemBinder<T> {

    protected final List<T> items;
    protected final Context context;
    protected final int layoutId;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;


    public ItemAdapter(Context context, int layoutId, List<T> items) {
        // The list is copied, so the caller's list and this adapter change independently; null
        // starts an empty list.
        this.items = items == null ? new ArrayList<T>() : new ArrayList<T>(items);
        this.context = context;
        this.layoutId = layoutId;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is a layout resource id here, not a small index, because getItemViewType
        // returns getItemLayout.
        ViewHolder holder = ViewHolder.obtain(context, null, parent, viewType, -1);
        return new ItemViewHolder(holder.getRootView(), holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = ((ItemViewHolder) holder).holder;
        vh.setTag(getItem(position));
        bind(vh, getItem(position));
    }

    @Override
    public int getItemViewType(int position) {
        // Because the view type is the layout id, a subclass can mix layouts by overriding
        // getItemLayout, and RecyclerView keeps a separate holder pool for each layout.
        return getItemLayout(getItem(position));
    }

    public T getItem(int datasetPos) {

        return datasetPos >= items.size() ? null : items.get(datasetPos);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int getItemLayout(T item) {
        return layoutId;
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }


    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder itemHolder, View view, int position);
    }


    public interface OnItemLongClickListener {
        void onItemLongClick(RecyclerView.ViewHolder itemHodler, View view, int position);
    }


    public void addItem(T item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public void addItems(List<T> items) {
        this.items.addAll(items);
        // The new range begins at the old size: with 3 items, adding 2 notifies positions 3 and 4.
        notifyItemRangeInserted(this.items.size() - items.size(), items.size());
    }

    public void removeItem(T item) {
        // The index is taken before removal because the notification needs it; List.remove(Object)
        // drops the first equal element, the same one indexOf found.
        int index = items.indexOf(item);
        items.remove(item);
        notifyItemRemoved(index);
    }

    public void setItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        // Returns the internal list itself, so changing it directly sends no notification.
        return items;
    }

    public void clear() {
        this.items.clear();
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so it follows the row and not the item when the list
        // changes.
        return position;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        ViewHolder holder;

        public ItemViewHolder(View itemView, ViewHolder holder) {
            super(itemView);
            this.holder = holder;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // The position is RecyclerView.NO_POSITION (-1) while an update is
                        // pending.
                        clickListener.onItemClick(ItemViewHolder.this, v, getAdapterPosition());
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClickListener != null) {
                        longClickListener.onItemLongClick(ItemViewHolder.this, v, getAdapterPosition());
                        return true;
                    }
                    return false;
                }
            });
        }
    }


}
