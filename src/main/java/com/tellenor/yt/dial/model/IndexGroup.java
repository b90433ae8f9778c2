/*
 * Pairs an index key with a mutable list of contacts; the no-argument constructor uses "#" as the
 * key, and getContacts hands out the live list, not a copy.
 */
package com.tellenor.yt.dial.model;

import java.util.ArrayList;
import java.util.List;

public class IndexGroup {

	String key;

	List<ContactItem> contacts;

	public IndexGroup() {
		this.key = "#";
		contacts = new ArrayList<ContactItem>();
	}

	public IndexGroup(String key) {
		this.key = key;
		contacts = new ArrayList<ContactItem>();
	}

	public String getKey() {
		return key;
	}

	public List<ContactItem> getContacts() {
		return contacts;
	}

}
