/*
 * Shows contacts from the list that ContactsHelper.getInstance().getSearchContacts() returns.
 * Whoever changes that list must call updateContactsList, which refreshes the rows and shows
 * either the list or a tip text. Clicks and long clicks are passed on, with the item and its
 * position, to the one OperationListener, which release clears. showContactsLoading hides the list
 * until the next updateContactsList. When the list is empty, searchEmpty picks the tip: no
 * contacts at all, or no search results.
 */
package com.tellenor.yt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tellenor.R;
import com.tellenor.yt.helper.ContactsHelper;
import com.tellenor.yt.model.ContactInfo;

/**
 * 通讯录列表：显示 ContactsHelper 的搜索结果，加载中、无联系人、无搜索结果时显示提示
 */
public class ContactsOperationView extends FrameLayout {

	/**
	 * 联系人操作监听器
	 */
	public interface OperationListener {
		void onContactCall(ContactInfo contactInfo, int position);

		void onContactLongClick(ContactInfo contactInfo, int position);
	}

	private ListView contactsListView;
	private TextView tipsTextView;
	private ArrayAdapter<ContactInfo> contactsAdapter;
	private OperationListener listener;
	/**
	 * True means the search box is empty, so an empty list means the address book has no contacts
	 * rather than that nothing matched. It changes only through setSearchEmpty.
	 */
	private boolean searchEmpty = true;

	public ContactsOperationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View contentView = LayoutInflater.from(context).inflate(R.layout.contacts_operation, this);
		contactsListView = (ListView) contentView.findViewById(R.id.contacts_list_view);
		tipsTextView = (TextView) contentView.findViewById(R.id.contacts_tips_text);

		// ArrayAdapter built from a List uses that list as its own store, so changes made by
		// ContactsHelper show up after notifyDataSetChanged without the list being copied.
		contactsAdapter = new ArrayAdapter<ContactInfo>(context, R.layout.contacts_list_item,
				ContactsHelper.getInstance().getSearchContacts()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled row when the list offers one. Every row is filled again from
				// the item at this position, so a reused row never keeps old text.
				View view = convertView != null ? convertView
						: LayoutInflater.from(getContext()).inflate(R.layout.contacts_list_item, parent, false);
				ContactInfo contactInfo = getItem(position);
				((TextView) view.findViewById(R.id.contact_name)).setText(contactInfo.getDisplayName());
				((TextView) view.findViewById(R.id.contact_number)).setText(contactInfo.getSipNum());
				return view;
			}
		};
		contactsListView.setAdapter(contactsAdapter);
		contactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					listener.onContactCall(contactsAdapter.getItem(position), position);
				}
			}
		});
		contactsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					listener.onContactLongClick(contactsAdapter.getItem(position), position);
				}
				// Returning true consumes the long press, so the list does not also fire a click
				// for the same touch.
				return true;
			}
		});
	}

	public void setOnContactsOperationView(OperationListener listener) {
		this.listener = listener;
	}

	public void showContactsLoading() {
		contactsListView.setVisibility(View.GONE);
		tipsTextView.setText(R.string.contacts_loading);
		tipsTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * 搜索框是否为空（决定无结果时的提示），并刷新列表
	 */
	public void setSearchEmpty(boolean searchEmpty) {
		this.searchEmpty = searchEmpty;
		updateContactsList();
	}

	public boolean isSearchEmpty() {
		return searchEmpty;
	}

	public void updateContactsList() {
		// Refreshes the rows, then chooses what to show from the count. For example, 0 items with
		// searchEmpty false hides the list and shows contacts_search_empty.
		contactsAdapter.notifyDataSetChanged();
		if (contactsAdapter.getCount() > 0) {
			tipsTextView.setVisibility(View.GONE);
			contactsListView.setVisibility(View.VISIBLE);
		} else {
			contactsListView.setVisibility(View.GONE);
			tipsTextView.setText(searchEmpty ? R.string.contacts_empty : R.string.contacts_search_empty);
			tipsTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only drops the listener. Taps after this do nothing, but the adapter still wraps the
	 * helper's list.
	 */
	public void release() {
		listener = null;
	}
}
