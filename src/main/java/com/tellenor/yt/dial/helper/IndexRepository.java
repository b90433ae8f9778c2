/*
 * Splits a contact list into letter groups by T9Helper.getIndexKey, keeps only non-empty groups,
 * and appends the catch-all group last.
 */
package com.tellenor.yt.dial.helper;

import com.tellenor.yt.dial.model.ContactItem;
import com.tellenor.yt.dial.model.IndexGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 拨号盘联系人的字母索引：按排序键首字母分组，A-Z 在前，"#" 在最后
 */
public class IndexRepository {

	private static IndexRepository instance;

	private final List<IndexGroup> indexGroups = new ArrayList<IndexGroup>();

	public static synchronized IndexRepository getInstance() {
		if (instance == null) {
			instance = new IndexRepository();
		}
		return instance;
	}

	/**
	 * 由已按排序键排好的联系人重建分组，组内保持原顺序
	 */
	public void buildIndex(List<ContactItem> contacts) {
		indexGroups.clear();
		IndexGroup otherGroup = new IndexGroup();
		// Scans the whole list once per letter, 26 passes in all, so groups come out A to Z
		// whatever the input order, while order inside a group follows the input.
		for (char c = 'A'; c <= 'Z'; c++) {
			IndexGroup group = new IndexGroup(String.valueOf(c));
			for (ContactItem item : contacts) {
				if (group.getKey().equals(T9Helper.getIndexKey(item.getSortKey()))) {
					group.getContacts().add(item);
				}
			}
			if (group.getContacts().size() > 0) {
				indexGroups.add(group);
			}
		}
		for (ContactItem item : contacts) {
			// Keys outside A-Z land here, such as names starting with a digit or, before API 29,
			// with a Chinese character.
			if ("#".equals(T9Helper.getIndexKey(item.getSortKey()))) {
				otherGroup.getContacts().add(item);
			}
		}
		if (otherGroup.getContacts().size() > 0) {
			indexGroups.add(otherGroup);
		}
	}

	public List<IndexGroup> getIndexGroups() {
		return indexGroups;
	}
}
