/*
 * Binds ContactItem names into rows of the given layout, reusing recycled rows, and reports the
 * tapped row's item to an optional selection listener.
 */
package com.tellenor.yt.dial.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tellenor.R;
import com.tellenor.yt.dial.model.ContactItem;

import java.util.List;

/**
 * 索引面板的列表：每行一个联系人名称，点击即选中
 */
public class ContactIndexAdapter extends ArrayAdapter<ContactItem> {

	public interface IndexSelectionListener {
		void onContactSelected(ContactItem contactItem);
	}

	/**
	 * Layout id inflated for each new row; it must contain R.id.index_contact_name.
	 */
	private final int resource;

	private IndexSelectionListener listener;

	public ContactIndexAdapter(Context context, int resource, List<ContactItem> contacts) {
		super(context, resource, contacts);
		this.resource = resource;
	}

	public void setOnIndexSelectionListener(IndexSelectionListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(resource, parent, false);
		final ContactItem contactItem = getItem(position);
		TextView nameView = (TextView) view.findViewById(R.id.index_contact_name);
		nameView.setText(contactItem.getName());
		// A fresh click listener is set on every bind, so a recycled row reports its current item.
		// The listener field is read at click time, so one set after binding still applies.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onContactSelected(contactItem);
				}
			}
		});
		return view;
	}
}
