/*
 * Dial-pad form of a contact. It stores name and number through ContactRecord setters, derives the
 * sort key from the name once at construction, and carries the match keyword from the latest
 * search.
 */
package com.tellenor.yt.dial.model;

import android.text.TextUtils;

import com.tellenor.yt.dial.helper.ContactRepository;
import com.tellenor.yt.dial.helper.T9Helper;

/**
 * 拨号盘联系人：名称、号码、拼音排序键，以及最近一次T9搜索命中的号码片段
 */
public class ContactItem extends ContactRecord {

	/** 搜索命中的号码片段，无号码命中时为 null */
	private String matchKeyword;

	public ContactItem(String name, String phoneNumber) {
		setDisplayName(name);
		setNumber(phoneNumber);
		setSortKey(T9Helper.getSortKey(name));
	}

	public String getName() {
		return getDisplayName();
	}

	public String getPhoneNumber() {
		return getNumber();
	}

	/**
	 * 没有号码的联系人不能拨打
	 */
	public boolean isSelectable() {
		return !TextUtils.isEmpty(getNumber());
	}

	public String getMatchKeyword() {
		return matchKeyword;
	}

	public void setMatchKeyword(String matchKeyword) {
		this.matchKeyword = matchKeyword;
	}

	/**
	 * 记下选中的联系人（按号码），见 ContactRepository.getSelectedContacts
	 */
	public static void setSelectedContact(ContactItem contactItem) {
		// Keyed by number, so two items with the same number keep only the latest; a null number
		// is also accepted as a key by LinkedHashMap.
		ContactRepository.getInstance().getSelectedContacts().put(contactItem.getPhoneNumber(), contactItem);
	}
}
