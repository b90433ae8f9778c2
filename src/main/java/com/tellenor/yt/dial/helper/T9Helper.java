/*
 * Turns display names into sort keys and sort keys into dial-pad digit strings, which
 * ContactRepository matches against the digits typed.
 */
package com.tellenor.yt.dial.helper;

import android.os.Build;

/**
 * 拼音排序键与T9键码
 */
public class T9Helper {

	/** 字母 a-z 在拨号盘上的数字键 */
	private static final String T9_KEYS = "22233344455566677778889999";

	/**
	 * Created on first use and then reused. It is typed Object, so the android.icu class is
	 * referenced only inside the API 29 branch.
	 */
	private static Object transliterator;

	/**
	 * 排序键：汉字转为拼音（API 29 起由系统 ICU 转写，此前保留原名），以空格分隔各字
	 */
	public static synchronized String getSortKey(String name) {
		if (name == null) {
			return "";
		}
		if (Build.VERSION.SDK_INT >= 29) {
			if (transliterator == null) {
				transliterator = android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII");
			}
			return ((android.icu.text.Transliterator) transliterator).transliterate(name).trim();
		}
		return name.trim();
	}

	/**
	 * 索引键：排序键的首字母（大写），非字母为 "#"
	 */
	public static String getIndexKey(String sortKey) {
		if (sortKey == null || sortKey.length() == 0) {
			return "#";
		}
		// Only ASCII letters count after upper-casing, so "zhang" gives "Z" and "9lives" gives
		// "#".
		char c = Character.toUpperCase(sortKey.charAt(0));
		return (c >= 'A' && c <= 'Z') ? String.valueOf(c) : "#";
	}

	/**
	 * 文本在拨号盘上的数字串：字母换成所在数字键，数字保留，其余略去
	 */
	public static String toT9(String text) {
		StringBuilder builder = new StringBuilder();
		for (char c : text.toLowerCase().toCharArray()) {
			if (c >= 'a' && c <= 'z') {
				// c - 'a' indexes the key table; for example 'z' is 25 and maps to '9'. "zhang
				// san" becomes "94264726", with the space dropped.
				builder.append(T9_KEYS.charAt(c - 'a'));
			} else if (c >= '0' && c <= '9') {
				builder.append(c);
			}
		}
		return builder.toString();
	}

	/**
	 * 各字（以空格分隔）首字母的数字串，如 "zhang san" 为 "97"
	 */
	public static String toT9Initials(String sortKey) {
		StringBuilder builder = new StringBuilder();
		for (String word : sortKey.trim().split("\\s+")) {
			if (word.length() > 0) {
				builder.append(toT9(word.substring(0, 1)));
			}
		}
		return builder.toString();
	}
}
