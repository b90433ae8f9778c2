/*
 * Holds one contact row and matches it against a search keyword, ignoring case, on its display
 * name, its T9Helper sort key or its SIP number. The sort key is worked out once in the
 * constructor from the display name, and no field has a setter, so the key always belongs to that
 * name.
 */
package com.tellenor.yt.model;

import com.tellenor.yt.dial.helper.T9Helper;

/**
 * 联系人实体：一行联系人表（_id, diaplsyName, sipNum）
 */
public class ContactInfo {

	private String id;

	private String displayName;

	private String sipNum;

	private String sortKey;

	public ContactInfo(String id, String displayName, String sipNum) {
		this.id = id;
		this.displayName = displayName;
		this.sipNum = sipNum;
		this.sortKey = T9Helper.getSortKey(displayName);
	}

	public String getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getSipNum() {
		return sipNum;
	}

	public String getSortKey() {
		return sortKey;
	}

	/**
	 * 名称、拼音或号码包含关键字（忽略大小写）即匹配；空关键字匹配全部
	 */
	public boolean matches(String keyword) {
		if (keyword == null || keyword.length() == 0) {
			return true;
		}
		String key = keyword.toLowerCase();
		// Spaces are stripped from the sort key, so a keyword typed without spaces can still match
		// it. The number is compared without lowercasing, so letters in a keyword must match its
		// case exactly.
		return (displayName != null && displayName.toLowerCase().contains(key))
				|| sortKey.toLowerCase().replace(" ", "").contains(key)
				|| (sipNum != null && sipNum.contains(key));
	}
}
