/*
 * Keeps the dial-pad contact list in one shared instance. init hands the table location to
 * SelectedContactRepository and registers for its load callbacks. Each successful load rebuilds
 * allContacts as ContactItems, resets the shown list to everything and then notifies dial
 * listeners. search and applyFilter both clear and refill the same contacts list, so adapters
 * holding getContacts() see the change once notified. Selection is a separate number-keyed map.
 */
package com.tellenor.yt.dial.helper;

import android.content.Context;

import com.tellenor.yt.dial.model.ContactItem;
import com.tellenor.yt.helper.SelectedContactRepository;
import com.tellenor.yt.model.ContactInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 拨号盘联系人仓库：联系人表由 SelectedContactRepository 加载，加载完成后在此建成拨号盘联系人；
 * getContacts() 是列表显示的那一份，由 T9 搜索（search）或文字过滤（applyFilter）就地重建
 */
public class ContactRepository implements SelectedContactRepository.ContactsLoadListener {

	private static ContactRepository instance;

	public interface DialContactsLoadListener {
		void onDialContactsLoadSuccess();

		void onDialContactsLoadFailed();
	}

	/**
	 * Every loaded contact in the order SelectedContactRepository sorted them; this list is never
	 * filtered.
	 */
	private final List<ContactItem> allContacts = new ArrayList<ContactItem>();
	/**
	 * Shown subset of allContacts; getContacts returns this same instance, which is rebuilt in
	 * place.
	 */
	private final List<ContactItem> contacts = new ArrayList<ContactItem>();
	/**
	 * Insertion-ordered; putting an existing number replaces its item but keeps its place.
	 */
	private final Map<String, ContactItem> selectedContacts = new LinkedHashMap<String, ContactItem>();
	private final List<DialContactsLoadListener> listeners = new ArrayList<DialContactsLoadListener>();

	public static synchronized ContactRepository getInstance() {
		if (instance == null) {
			instance = new ContactRepository();
		}
		return instance;
	}

	/**
	 * 联系人表的位置交给 SelectedContactRepository，它每次加载完成都会通知这里
	 */
	public void init(Context context, String authority) {
		SelectedContactRepository.getInstance().init(context, authority);
		SelectedContactRepository.getInstance().addListener(this);
	}

	public void addListener(DialContactsLoadListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(DialContactsLoadListener listener) {
		listeners.remove(listener);
	}

	/**
	 * 已在加载时沿用那次加载（它完成时也通知这里）
	 */
	public boolean loadContacts() {
		// Returns false without starting anything while a load runs, so
		// SelectedContactRepository's pending-reload path is never taken from here.
		return !SelectedContactRepository.getInstance().isLoading() && SelectedContactRepository.getInstance().loadContacts();
	}

	@Override
	public void onContactsLoadSuccess() {
		allContacts.clear();
		for (ContactInfo info : SelectedContactRepository.getInstance().getAllContacts()) {
			allContacts.add(new ContactItem(info.getDisplayName(), info.getSipNum()));
		}
		// Any earlier search or filter is dropped here, so callers must run theirs again after a
		// reload.
		applyFilter(null);
		// Iterates over a copy so a listener may remove itself inside the callback.
		for (DialContactsLoadListener listener : new ArrayList<DialContactsLoadListener>(listeners)) {
			listener.onDialContactsLoadSuccess();
		}
	}

	@Override
	public void onContactsLoadFailed() {
		for (DialContactsLoadListener listener : new ArrayList<DialContactsLoadListener>(listeners)) {
			listener.onDialContactsLoadFailed();
		}
	}

	public boolean isEmpty() {
		// Checks the full loaded set, not the shown list, so a search with no hits still reports
		// non-empty.
		return allContacts.isEmpty();
	}

	/**
	 * T9 搜索：号码含所按数字，或名称拼音的键码（全拼或各字首字母）含所按数字；null 为全部
	 */
	public void search(String digits) {
		contacts.clear();
		for (ContactItem item : allContacts) {
			// Cleared on every item first, so highlights from the previous search never carry into
			// this one.
			item.setMatchKeyword(null);
			// An empty digits string matches every item, and items with a number then get "" as
			// their keyword.
			if (digits == null) {
				contacts.add(item);
			} else if (item.getPhoneNumber() != null && item.getPhoneNumber().contains(digits)) {
				// Only number hits get a keyword; pinyin hits are added without one. For example,
				// digits "726" against sort key "zhang san" match its T9 string "94264726", and
				// "97" matches its initials.
				item.setMatchKeyword(digits);
				contacts.add(item);
			} else if (T9Helper.toT9(item.getSortKey()).contains(digits)
					|| T9Helper.toT9Initials(item.getSortKey()).contains(digits)) {
				contacts.add(item);
			}
		}
	}

	/**
	 * 文字过滤：名称或号码含关键字；null 为全部
	 */
	public void applyFilter(String filter) {
		contacts.clear();
		for (ContactItem item : allContacts) {
			item.setMatchKeyword(null);
			// Plain case-sensitive substring test on name or number; matchKeyword was cleared
			// above, so filtered rows show no highlight.
			if (filter == null || (item.getName() != null && item.getName().contains(filter))
					|| (item.getPhoneNumber() != null && item.getPhoneNumber().contains(filter))) {
				contacts.add(item);
			}
		}
	}

	public List<ContactItem> getContacts() {
		return contacts;
	}

	public int indexOf(ContactItem contactItem) {
		return contacts.indexOf(contactItem);
	}

	/**
	 * 选中的联系人，以号码为键
	 */
	public Map<String, ContactItem> getSelectedContacts() {
		return selectedContacts;
	}

	public void clearSelection() {
		selectedContacts.clear();
	}
}
