/*
 * Shared search layer over SelectedContactRepository. The single instance registers for load
 * callbacks when it is first created. After every successful load it rebuilds its result list with
 * the last keyword, then relays success or failure to its own listeners. Results are the matching
 * manager contacts followed by the matching contacts from the repository.
 */
package com.tellenor.yt.helper;

import com.tellenor.yt.model.ContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录页与选择联系人页共用：物业管理处联系人在前，联系人表的联系人在后，
 * 按搜索关键字给出列表；联系人的加载交给 SelectedContactRepository
 */
public class ContactsHelper implements SelectedContactRepository.ContactsLoadListener {

	private static ContactsHelper instance;

	public interface ContactsLoadListener {
		void onContactsLoadSuccess();

		void onContactsLoadFailed();
	}

	private final List<ContactInfo> managerContacts = new ArrayList<ContactInfo>();
	private final List<ContactInfo> searchContacts = new ArrayList<ContactInfo>();
	private final List<ContactsLoadListener> listeners = new ArrayList<ContactsLoadListener>();
	/**
	 * Last keyword given to searchContacts and reused when a load finishes; it starts as null.
	 */
	private String keyword;

	public static synchronized ContactsHelper getInstance() {
		if (instance == null) {
			instance = new ContactsHelper();
			// Registered once, at creation, so reloads reach this helper even before any page adds
			// a listener.
			SelectedContactRepository.getInstance().addListener(instance);
		}
		return instance;
	}

	public void addContactsLoadListener(ContactsLoadListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeContactsLoadListener(ContactsLoadListener listener) {
		listeners.remove(listener);
	}

	public boolean isContactsLoading() {
		return SelectedContactRepository.getInstance().isLoading();
	}

	/**
	 * 尚未加载过且不在加载中时开始加载并返回 true；否则沿用已有数据，返回 false
	 */
	public boolean startLoadContacts() {
		SelectedContactRepository repository = SelectedContactRepository.getInstance();
		// A completed load is never repeated from here.
		if (repository.isLoading() || repository.isLoaded()) {
			return false;
		}
		return repository.loadContacts();
	}

	public void setManagerContacts(List<ContactInfo> contacts) {
		managerContacts.clear();
		// The list is copied, so later changes to the caller's list are not seen, and results
		// change only on the next searchContacts.
		managerContacts.addAll(contacts);
	}

	/**
	 * 按关键字重建搜索结果，null 为全部
	 */
	public void searchContacts(String keyword) {
		this.keyword = keyword;
		searchContacts.clear();
		for (ContactInfo info : managerContacts) {
			if (info.matches(keyword)) {
				searchContacts.add(info);
			}
		}
		// Reads the repository's filtered list, so the repository's own filter applies before this
		// keyword.
		for (ContactInfo info : SelectedContactRepository.getInstance().getContacts()) {
			if (info.matches(keyword)) {
				searchContacts.add(info);
			}
		}
	}

	/**
	 * 当前显示的联系人（同一个列表实例，随搜索就地更新）
	 */
	public List<ContactInfo> getSearchContacts() {
		return searchContacts;
	}

	@Override
	public void onContactsLoadSuccess() {
		searchContacts(keyword);
		for (ContactsLoadListener listener : new ArrayList<ContactsLoadListener>(listeners)) {
			listener.onContactsLoadSuccess();
		}
	}

	@Override
	public void onContactsLoadFailed() {
		for (ContactsLoadListener listener : new ArrayList<ContactsLoadListener>(listeners)) {
			listener.onContactsLoadFailed();
		}
	}
}
