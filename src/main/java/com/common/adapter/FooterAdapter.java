/*
 * Shows a list of items in a RecyclerView with one extra footer row after the last item. Item rows
 * are inflated from the subclass's layout id and filled through the ItemBinder bind method. The
 * footer row wraps the View passed to setFooterView. getItemCount and getItemViewType both depend
 * on items.size(), so the footer moves as items are appended.
 */
package com.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.common.adapter.binder.ItemBinder;

import java.util.ArrayList;
import java.util.List;

public abstract class FooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemBinder<T> {

    protected final List<T> items;
    protected final Context context;
    /**
     * onCreateViewHolder and onBindViewHolder use these two view types to tell item rows from the
     * footer.
     */
    private final int typeItem = 0, typeFooter = 1;
    private View footerView;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    protected final int layoutId;

    public abstract int getLayoutId();

    public FooterAdapter(Context context, List<T> items) {
        // The list is copied, so later changes to the caller's list are not seen here; a null list
        // starts empty.
        this.items = items == null ? new ArrayList<T>() : new ArrayList<T>(items);
        this.context = context;
        // The layout id is read once from the subclass, and every item row uses this one layout.
        layoutId = getLayoutId();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == typeItem) {
            ViewHolder holder = ViewHolder.obtain(context, null, parent, layoutId, -1);
            return new ItemViewHolder(holder.getRootView(), holder);
        } else {
            return new FooterViewHolder(footerView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder itemHolder, int position) {
        // The footer holds no data, so it returns before the ItemViewHolder cast.
        if (itemHolder instanceof FooterViewHolder) {
            return;
        }
        ViewHolder vh = ((ItemViewHolder) itemHolder).holder;
        vh.setTag(getItem(position));
        bind(vh, getItem(position));
    }

    public T getItem(int datasetPos) {
        // Positions at or past the item count, such as the footer position, give null instead of
        // throwing.
        return datasetPos >= items.size() ? null : items.get(datasetPos);
    }

    @Override
    public int getItemCount() {
        // One extra slot holds the footer: 5 items give a count of 6, with the footer at position
        // 5.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == items.size()) return typeFooter;
        return typeItem;
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.onItemClickListener = clickListener;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    public void addItems(List<T> items) {
        this.items.addAll(items);
        // The range starts where the old list ended: with 4 items, adding 3 notifies positions 4
        // to 6, and the footer moves from 4 to 7.
        notifyItemRangeInserted(this.items.size() - items.size(), items.size());
    }

    public interface OnItemClickListener{
        void onItemClick(RecyclerView.ViewHolder itemHolder, View view, int position);
    }


    public interface OnItemLongClickListener {
        void onItemLongClick(RecyclerView.ViewHolder itemHodler, View view, int position);
    }



    public class ItemViewHolder extends RecyclerView.ViewHolder {

        ViewHolder holder;

        public ItemViewHolder(View itemView, ViewHolder holder) {
            super(itemView);
            this.holder = holder;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // getAdapterPosition is RecyclerView.NO_POSITION while an update is
                        // pending, so the listener may get -1.
                        onItemClickListener.onItemClick(ItemViewHolder.this, v, getAdapterPosition());
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemLongClickListener != null) {
                        onItemLongClickListener.onItemLongClick(ItemViewHolder.this, v, getAdapterPosition());
                        return true;
                    }
                    return false;
                }
            });
        }
    }

}
