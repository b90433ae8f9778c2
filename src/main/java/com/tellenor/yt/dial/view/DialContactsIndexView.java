/*
 * Shows the contacts of one index letter as a list, with the letter in a header text view.
 * setCurrentSelectChar finds that letter among IndexRepository's groups, fills the list the
 * adapter was built on with a thinned set of that group's contacts, and refreshes the list. When
 * an entry is picked, the adapter calls back into this view, which passes the contact on to an
 * optional ContactsIndexListener such as DialContactsOperationView.
 */
package com.tellenor.yt.dial.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tellenor.R;
import com.tellenor.yt.dial.adapter.ContactIndexAdapter;
import com.tellenor.yt.dial.helper.IndexRepository;
import com.tellenor.yt.dial.model.ContactItem;
import com.tellenor.yt.dial.model.IndexGroup;

import java.util.List;

public class DialContactsIndexView extends LinearLayout implements
		ContactIndexAdapter.IndexSelectionListener {

	private Context context;

	private View contentView;

	private ListView indexListView;

	private TextView keyTextView;

	private char currentSelectChar;

	private ContactIndexAdapter adapter;

	/**
	 * Its contact list is the one handed to the adapter in initAdapter, so filling it in
	 * setCurrentSelectChar changes what the list shows once the adapter is notified.
	 */
	private IndexGroup indexGroup;

	private ContactsIndexListener listener;

	public DialContactsIndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		// initAdapter needs the list and text views that initViews finds, so these calls must keep
		// this order.
		initViews();
		initAdapter();
		initEvents();
	}

	private void initViews() {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = layoutInflater.inflate(R.layout.contacts_index_view, this);

		keyTextView = (TextView) contentView
				.findViewById(R.id.index_key_text_view);
		indexListView = (ListView) contentView.findViewById(R.id.index_list_view);
	}

	private void initAdapter() {
		indexGroup = new IndexGroup();
		adapter = new ContactIndexAdapter(context,
				R.layout.contacts_index_list_item, indexGroup.getContacts());
		adapter.setOnIndexSelectionListener(this);

		indexListView.setAdapter(adapter);
		keyTextView.setText("");
	}

	private void initEvents() {

	}

	public ContactsIndexListener getOnContactsIndexView() {
		return listener;
	}

	public void setOnContactsIndexView(ContactsIndexListener listener) {
		this.listener = listener;
	}

	public char getCurrentSelectChar() {
		return currentSelectChar;
	}

	public void setCurrentSelectChar(char currentSelectChar) {
		// Picking the same letter again does nothing; the field starts as the zero char, so a
		// first call with any other char goes through.
		if (this.currentSelectChar == currentSelectChar) {
			return;
		}

		this.currentSelectChar = currentSelectChar;

		String key = String.valueOf(this.currentSelectChar);
		if (TextUtils.isEmpty(key)) {
			return;
		}
		keyTextView.setText(String.valueOf(this.currentSelectChar));

		int total = IndexRepository.getInstance().getIndexGroups().size();
		// Only the first group whose key equals the letter is used; if none matches, the list
		// keeps its previous entries but is still refreshed.
		for (int index = 0; index < total; index++) {
			if (!key.equals(IndexRepository.getInstance().getIndexGroups().get(index).getKey())) {
				continue;
			}

			indexGroup.getContacts().clear();
			List<ContactItem> selectContacts = IndexRepository.getInstance().getIndexGroups().get(index)
					.getContacts();

			if (selectContacts != null && selectContacts.size() > 0) {
				indexGroup.getContacts().add(selectContacts.get(0));

				// 只保留首字母不同的联系人
				for (int j = 1; j < selectContacts.size(); j++) {
					String prePy = String.valueOf(selectContacts.get(j - 1).getSortKey()
							.charAt(0));
					String py = String.valueOf(selectContacts.get(j).getSortKey()
							.charAt(0));
					if (prePy.equalsIgnoreCase(py)) {
						continue;
					}

					indexGroup.getContacts().add(selectContacts.get(j));
				}
			}

			break;
		}

		refreshList();
	}

	/**
	 * 刷新列表
	 */
	public void refreshList() {
		if (indexListView == null) {
			return;
		}

		BaseAdapter adapter = (BaseAdapter) indexListView.getAdapter();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			adapter.getCount();
		}
	}

	@Override
	public void onContactSelected(ContactItem contactItem) {
		if (listener != null) {
			listener.onContactSelected(contactItem);
		}
	}

	public static interface ContactsIndexListener {

		public void onContactSelected(ContactItem contactItem);
	}

}
