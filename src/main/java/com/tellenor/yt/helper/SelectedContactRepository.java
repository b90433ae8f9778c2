/*
 * Loads contacts on a background thread from a content URI built in init and sorts them by sort
 * key. The result goes to the main looper, where it replaces the stored list and listeners hear of
 * success or failure. A load requested during another load is remembered and starts right after
 * the current one ends. The shown list is allContacts narrowed by a keyword, and a separate
 * number-keyed map records selections.
 */
package com.tellenor.yt.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tellenor.yt.model.ContactInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人仓库：从应用自己的联系人表（content://authority/contacts）后台加载，
 * 按过滤关键字给出列表，并记录选中的联系人
 */
public class SelectedContactRepository {

	private static final String TAG = "SelectedContactRepository";

	private static SelectedContactRepository instance;

	public interface ContactsLoadListener {
		void onContactsLoadSuccess();

		void onContactsLoadFailed();
	}

	private Context context;
	private Uri contactsUri;
	/**
	 * True from loadContacts until the result reaches onContactsLoaded on the main thread.
	 */
	private boolean loading;
	// 加载中联系人表又有变化：这次加载完成后再加载一次
	private boolean reloadPending;
	/**
	 * Set by the first successful load and never cleared; a failure leaves it as it was.
	 */
	private boolean loaded;
	/**
	 * Keyword applied again after each successful load; only setFilter changes it.
	 */
	private String filter;
	private final List<ContactInfo> allContacts = new ArrayList<ContactInfo>();
	private final List<ContactInfo> contacts = new ArrayList<ContactInfo>();
	private final Map<String, ContactInfo> selectedContacts = new LinkedHashMap<String, ContactInfo>();
	private final List<ContactsLoadListener> listeners = new ArrayList<ContactsLoadListener>();
	/**
	 * Bound to the main looper, so results and callbacks always arrive on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized SelectedContactRepository getInstance() {
		if (instance == null) {
			instance = new SelectedContactRepository();
		}
		return instance;
	}

	public void init(Context context, String authority) {
		this.context = context.getApplicationContext();
		this.contactsUri = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + authority + "/contacts");
	}

	public void addListener(ContactsLoadListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(ContactsLoadListener listener) {
		listeners.remove(listener);
	}

	public boolean isLoading() {
		return loading;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * 后台加载联系人，结果在主线程通知监听器；正在加载时返回 false，完成后再加载一次
	 */
	public boolean loadContacts() {
		if (loading) {
			reloadPending = true;
			return false;
		}
		loading = true;
		final Context ctx = context;
		final Uri uri = contactsUri;
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<ContactInfo> result = null;
				try {
					// Any exception, including a null context before init or a missing column,
					// leaves result null and becomes a failure callback.
					result = queryContacts(ctx, uri);
				} catch (Exception e) {
					Log.e(TAG, "load contacts failed", e);
				}
				final List<ContactInfo> list = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						onContactsLoaded(list);
					}
				});
			}
		}).start();
		return true;
	}

	private void onContactsLoaded(List<ContactInfo> list) {
		// Cleared first, so the follow-up loadContacts below can actually start.
		loading = false;
		if (reloadPending) {
			reloadPending = false;
			// The new load starts before listeners hear about this result, so isLoading is true
			// during those callbacks.
			loadContacts();
		}
		// On failure the previous contacts stay in place.
		if (list != null) {
			loaded = true;
			allContacts.clear();
			allContacts.addAll(list);
			applyFilter(filter);
		}
		for (ContactsLoadListener listener : new ArrayList<ContactsLoadListener>(listeners)) {
			if (list != null) {
				listener.onContactsLoadSuccess();
			} else {
				listener.onContactsLoadFailed();
			}
		}
	}

	/**
	 * 查询联系人表，按拼音排序；未初始化时抛出异常
	 */
	private static List<ContactInfo> queryContacts(Context context, Uri uri) {
		List<ContactInfo> list = new ArrayList<ContactInfo>();
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		if (cursor == null) {
			// A null cursor means no provider answered for uri; throwing turns this into a failure
			// callback.
			throw new IllegalStateException("no contacts provider for " + uri);
		}
		try {
			while (cursor.moveToNext()) {
				list.add(new ContactInfo(cursor.getString(cursor.getColumnIndexOrThrow("_id")),
						cursor.getString(cursor.getColumnIndexOrThrow("diaplsyName")),
						cursor.getString(cursor.getColumnIndexOrThrow("sipNum"))));
			}
		} finally {
			cursor.close();
		}
		// Case-insensitive by sort key, which is the order the index builders describe as their
		// input.
		Collections.sort(list, new Comparator<ContactInfo>() {
			@Override
			public int compare(ContactInfo lhs, ContactInfo rhs) {
				return lhs.getSortKey().compareToIgnoreCase(rhs.getSortKey());
			}
		});
		return list;
	}

	/**
	 * 记下过滤关键字，重新加载后仍按它过滤
	 */
	public void setFilter(String filter) {
		// Only stores the keyword; the list changes on the next load or applyFilter call.
		this.filter = filter;
	}

	/**
	 * 按关键字重建联系人列表，null 为全部
	 */
	public void applyFilter(String keyword) {
		// Does not record keyword, so the next reload falls back to the stored filter.
		contacts.clear();
		for (ContactInfo info : allContacts) {
			if (info.matches(keyword)) {
				contacts.add(info);
			}
		}
	}

	public List<ContactInfo> getContacts() {
		return contacts;
	}

	/**
	 * 加载到的全部联系人（不经过滤）
	 */
	public List<ContactInfo> getAllContacts() {
		return allContacts;
	}

	/**
	 * 选中的联系人，以号码为键
	 */
	public Map<String, ContactInfo> getSelectedContacts() {
		return selectedContacts;
	}

	public void clearSelection() {
		selectedContacts.clear();
	}
}
