/*
 * Hosts the full contact list backed by ContactRepository's contacts and shows or hides it by
 * whether the adapter has rows. It also listens to the index view: a contact chosen there is
 * looked up in the repository, and the list scrolls to it. Taps and long presses on selectable
 * rows first record the row as the selected contact and then reach an optional
 * ContactOperationListener.
 */
package com.tellenor.yt.dial.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.tellenor.R;
import com.tellenor.yt.dial.adapter.ContactListAdapter;
import com.tellenor.yt.dial.helper.ContactRepository;
import com.tellenor.yt.dial.model.ContactItem;
import com.tellenor.yt.dial.viewutil.ViewHelper;

public class DialContactsOperationView extends FrameLayout implements
		DialContactsIndexView.ContactsIndexListener {
	/**
	 * 联系人操作监听器
	 */
	public static interface ContactOperationListener {
		public void onContactClick(ContactItem contactItem, int position);
		public void onContactLongClick(ContactItem contactItem, int position);
	}

	private Context context;
	private View contentView;
	private ListView contactsListView;
	private View emptyView;

	private ContactListAdapter contactsAdapter;

	private ContactOperationListener listener;

	public DialContactsOperationView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		initViews();
		initAdapter();
		initListeners();
	}

	@Override
	public void onContactSelected(ContactItem contactItem) {
		// The repository position is used directly as the list position, which holds because the
		// adapter was built on that same list. A contact that is not found gives a negative index
		// and is ignored.
		int selectIndex = ContactRepository.getInstance().indexOf(contactItem);
		if (selectIndex < 0) {
			return;
		}

		contactsListView.setSelection(selectIndex);
	}
	
	/**
	 * 获取联系人操作监听器
	 */
	public ContactOperationListener getOnContactsOperationView(){
		return listener;
	}
	
	/**
	 * 设置联系人操作监听器
	 */
	public void setOnContactsOperationView(ContactOperationListener listener){
		this.listener = listener;
	}

	/**
	 * 显示空界面
	 */
	public void showEmptyView() {
		ViewHelper.showView(emptyView);
	}

	/**
	 * 显示列表界面
	 */
	public void showContacts() {
		// Unlike showContactsListView, which always shows the list, this leaves the list visible
		// only if the adapter has rows after the refresh.
		ViewHelper.hideView(emptyView);
		refresh(true);
	}

	/**
	 * 显示联系人列表
	 */
	public void showContactsListView() {
		// 隐藏空界面
		ViewHelper.hideView(emptyView);

		// 显示联系人列表
		ViewHelper.showView(contactsListView);
	}

	public void updateAdapter() {
		contactsAdapter.update();
	}

	public void refresh(boolean forceRefresh) {
		// Returns early if the list view was not found in the layout; otherwise the work is done
		// by updateListVisibility.
		if (contactsListView == null) {
			return;
		}

		updateListVisibility();
	}

	/**
	 * 刷新列表
	 */
	public void updateListVisibility() {
		if (contactsListView == null) {
			return;
		}

		BaseAdapter adapter = (BaseAdapter) contactsListView.getAdapter();
		if (adapter != null) {
			adapter.notifyDataSetChanged();

			int count = adapter.getCount();
			// An empty adapter hides the list instead of leaving a blank list on screen.
			if (count > 0) {
				ViewHelper.showView(contactsListView);
			} else {
				ViewHelper.hideView(contactsListView);
			}
		}
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = layoutInflater.inflate(R.layout.dial_contacts_operation,
				this);

		contactsListView = (ListView) contentView
				.findViewById(R.id.contacts_list_view);
		// The list starts out visible before any adapter is set; updateListVisibility hides it
		// later if the adapter turns out empty.
		ViewHelper.showView(contactsListView);

		// emptyView is never assigned, so this and the other emptyView calls hit the null check in
		// ViewHelper and do nothing.
		ViewHelper.hideView(emptyView);
	}

	/**
	 * 初始化adapter
	 */
	private void initAdapter() {
		contactsAdapter = new ContactListAdapter(context,
				R.layout.dial_contacts_list_item, ContactRepository.getInstance().getContacts());
		contactsListView.setAdapter(contactsAdapter);
	}

	/**
	 * 初始化监听器
	 */
	private void initListeners() {
		contactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ContactItem selectItem = (ContactItem) parent.getItemAtPosition(position);
				// Rows that are not selectable are ignored. ContactItem.setSelectedContact is
				// updated before the listener is told, so the listener sees the new selection.
				if (!selectItem.isSelectable()) {
					return;
				}

				ContactItem.setSelectedContact(selectItem);

				if (listener != null) {
					listener.onContactClick(selectItem, position);
				}
			}
		});
		
		contactsListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						ContactItem selectItem = (ContactItem) parent
								.getItemAtPosition(position);
		
						if (!selectItem.isSelectable()) {
							// Returning false for a row that is not selectable leaves the long
							// press unconsumed; returning true marks it as handled.
							return false;
						}
		
						ContactItem.setSelectedContact(selectItem);
		
						if (listener != null) {
							listener.onContactLongClick(selectItem, position);
						}
		
						return true;
					}
				});
		
		
		contactsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
	}
}
