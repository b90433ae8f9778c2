/*
 * Reuses the contacts list and registers itself as the parent's OperationListener. Every tap
 * records the contact in SelectedContactRepository, keyed by SIP number, before the tap is passed
 * to its own listener. The int passed on is 1 while a search is active and 0 otherwise. Its load
 * methods just map to showContactsLoading and updateContactsList.
 */
package com.tellenor.yt.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tellenor.yt.helper.SelectedContactRepository;
import com.tellenor.yt.model.ContactInfo;

/**
 * 选择联系人列表：与通讯录列表相同，点选的联系人记入 SelectedContactRepository
 */
public class SelectContactsOperationView extends ContactsOperationView implements ContactsOperationView.OperationListener {

	/**
	 * hasSearch / type：1 为搜索结果中的联系人，0 为完整列表中的
	 */
	public interface OnContactsOperationView {
		void onListItemClick(ContactInfo contactInfo, int hasSearch);

		void onItemLongClick(ContactInfo contactInfo, int type);
	}

	private OnContactsOperationView operationListener;

	public SelectContactsOperationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Names the parent's method explicitly. The setOnContactsOperationView in this class takes
		// the other listener type, OnContactsOperationView.
		super.setOnContactsOperationView(this);
	}

	public void setOnContactsOperationView(OnContactsOperationView listener) {
		this.operationListener = listener;
	}

	public void contactsLoading() {
		showContactsLoading();
	}

	public void contactsLoadSuccess() {
		updateContactsList();
	}

	public void contactsLoadFailed() {
		updateContactsList();
	}

	/**
	 * Passes through setSearchEmpty, which also refreshes the list, so no separate update call is
	 * needed.
	 */
	public void updateContactsList(boolean searchEmpty) {
		setSearchEmpty(searchEmpty);
	}

	public void refreshView() {
		updateContactsList();
	}

	@Override
	public void onContactCall(ContactInfo contactInfo, int position) {
		// The entry is stored under the SIP number, so tapping the same contact again, or another
		// contact with the same number, leaves one entry under that number.
		SelectedContactRepository.getInstance().getSelectedContacts().put(contactInfo.getSipNum(), contactInfo);
		if (operationListener != null) {
			// For example, a tap while the search box is empty reports 0; a tap on a search result
			// reports 1.
			operationListener.onListItemClick(contactInfo, isSearchEmpty() ? 0 : 1);
		}
	}

	@Override
	public void onContactLongClick(ContactInfo contactInfo, int position) {
		if (operationListener != null) {
			operationListener.onItemLongClick(contactInfo, isSearchEmpty() ? 0 : 1);
		}
	}

	@Override
	public void release() {
		super.release();
		operationListener = null;
	}
}
