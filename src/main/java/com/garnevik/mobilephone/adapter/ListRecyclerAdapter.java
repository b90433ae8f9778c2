/*
 * Generic RecyclerView adapter base over a list of K items; it wires item click and long-click
 * callbacks onto each bound row, and the item count follows the list size.
 */
package com.garnevik.mobilephone.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ListRecyclerAdapter<T extends RecyclerView.ViewHolder, K> extends RecyclerView.Adapter<T> {
	protected Context context;
	protected List<K> data;
	private OnItemClickListener onItemClickListener;
	private OnItemLongClickListener onItemLongClickListener;

	protected LayoutInflater inflater;



	public ListRecyclerAdapter(Context context, List<K> data) {
		init(context, data);
	}

	private void init(Context context, List<K> data) {
		this.context = context;
		this.data = data;
		this.inflater = LayoutInflater.from(context);
	}




	/**
	 * Creates no holder; a subclass that shows rows has to override this and return a T.
	 */
	@Override
	public T onCreateViewHolder(ViewGroup parent, int viewType) {
		return null;
	}

	/**
	 * Listeners are set on every bind and capture the bound position. Each checks its callback for
	 * null only at click time, so callbacks may be set or cleared later. The long click always
	 * returns true, consuming the press even with no callback.
	 */
	@Override
	public void onBindViewHolder(final T holder, final int position) {
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onItemClickListener!=null){
					onItemClickListener.onItemClick(position);
				}
			}
		});
		holder.itemView.setOnLongClickListener(v -> {
			if(onItemLongClickListener!=null){
				onItemLongClickListener.onItemLongClick(position);
			}
			return true;
		});
	}



	@Override
	public int getItemCount() {
		return data.size();
	}
	public interface OnItemClickListener{
		void onItemClick(int position);
	}
	public interface OnItemLongClickListener{
		void onItemLongClick(int position);
	}
	public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
		this.onItemLongClickListener = onItemLongClickListener;
	}
}
