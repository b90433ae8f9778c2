/*
 * Groups ContactInfo items under their index key in one pass, keeping the groups in the order each
 * key first appears in the input.
 */
package com.tellenor.yt.helper;

import com.tellenor.yt.dial.helper.T9Helper;
import com.tellenor.yt.model.ContactInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录联系人的字母索引：索引键（A-Z 或 "#"）到该组联系人
 */
public class ContactIndexRepository {

	private static ContactIndexRepository instance;

	/**
	 * Groups follow first appearance, so in a sorted list whose first names start with digits, "#"
	 * comes ahead of the letters, and later "#" items join that same group.
	 */
	private final Map<String, List<ContactInfo>> indexGroups = new LinkedHashMap<String, List<ContactInfo>>();

	public static synchronized ContactIndexRepository getInstance() {
		if (instance == null) {
			instance = new ContactIndexRepository();
		}
		return instance;
	}

	/**
	 * 由已按排序键排好的联系人重建分组
	 */
	public void buildIndex(List<ContactInfo> contacts) {
		indexGroups.clear();
		for (ContactInfo info : contacts) {
			String key = T9Helper.getIndexKey(info.getSortKey());
			List<ContactInfo> group = indexGroups.get(key);
			if (group == null) {
				group = new ArrayList<ContactInfo>();
				indexGroups.put(key, group);
			}
			group.add(info);
		}
	}

	public Map<String, List<ContactInfo>> getIndexGroups() {
		return indexGroups;
	}
}
