/*
 * Holds one phone contact's display name, sort key and number as plain mutable fields, and exposes
 * a shallow clone through Object.clone.
 */
package com.tellenor.yt.dial.model;

/**
 * 表示一个电话联系人实体
 *
 */
public class ContactRecord implements Cloneable {

	private String displayName;

	private String sortKey;

	private String number;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	/**
	 * Copies the field references only, but the fields are immutable strings, so changing a setter
	 * on the copy leaves the original unchanged.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
