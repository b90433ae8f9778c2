/*
 * Binds a list of KValue pairs to rows of the k_v_layout, reusing recycled rows through a view
 * holder stored in each row's tag.
 */
package com.garnevik.mobilephone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.appcore.R;
import com.garnevik.mobilephone.model.KValue;

import java.util.List;

public class KeyValueAdapter extends BaseAdapter {

	private List<KValue> values;
	private LayoutInflater inflater;

	public KeyValueAdapter(Context context, List<KValue> values) {
		this.values = values;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public Object getItem(int sp) {
		// Returns the KValue itself at that index.
		return values.get(sp);
	}

	@Override
	public long getItemId(int sp) {
		// The position serves as the id.
		return sp;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		KeyValueViewHolder holder;
		if (view == null) {
			holder = new KeyValueViewHolder();
			view = inflater.inflate(R.layout.k_v_layout, null);
			holder.keyView = (TextView) view.findViewById(R.id.key);
			holder.valueView = (TextView) view.findViewById(R.id.value);
			view.setTag(holder);
		} else {
			// A recycled row already carries the holder set when it was inflated, so the
			// findViewById lookups are not repeated.
			holder = (KeyValueViewHolder) view.getTag();
		}
		holder.keyView.setText(values.get(position).getKey());
		// getValue() must be non-null; its toString() text is what the row shows, so any object
		// type can be displayed.
		holder.valueView.setText(values.get(position).getValue().toString());
		return view;
	}

	private class KeyValueViewHolder {
		TextView keyView;
		TextView valueView;
	}
}
