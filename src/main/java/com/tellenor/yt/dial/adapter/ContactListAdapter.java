/*
 * Binds each ContactItem's name and number into rows and highlights the part of the number that a
 * T9 search matched. update only calls notifyDataSetChanged, so it shows changes already made to
 * the list passed to the constructor.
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
import com.tellenor.yt.dial.viewutil.ViewHelper;

import java.util.List;

/**
 * 拨号盘联系人列表：名称和号码，号码中T9命中的部分高亮
 */
public class ContactListAdapter extends ArrayAdapter<ContactItem> {

	private final int resource;

	public ContactListAdapter(Context context, int resource, List<ContactItem> contacts) {
		super(context, resource, contacts);
		this.resource = resource;
	}

	public void update() {
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(resource, parent, false);
		ContactItem contactItem = getItem(position);
		ViewHelper.setTextIfPresent((TextView) view.findViewById(R.id.contact_name), contactItem.getName());
		TextView numberView = (TextView) view.findViewById(R.id.contact_number);
		// matchKeyword is non-null only for number hits from ContactRepository.search. For
		// example, digits "380" on "13800" colours "380", while name hits and filtered lists show
		// the plain number.
		if (contactItem.getMatchKeyword() != null) {
			ViewHelper.setHighlightedText(numberView, contactItem.getPhoneNumber(), contactItem.getMatchKeyword());
		} else {
			ViewHelper.setTextIfPresent(numberView, contactItem.getPhoneNumber());
		}
		return view;
	}
}
