/*
 * A dial pad screen that shows either the call history list or a filtered contact list, depending
 * on what is typed into the action bar's edit text. In initData it registers itself with the
 * ContactRepository and HistoryDao singletons, and onDestroy removes both registrations. Typed
 * input reaches applySearch, which filters the contacts. updateListVisibility then picks which
 * list is visible, using the historyLoaded flag set by the history load callbacks. Every outgoing
 * call goes through DALDEZOCore's call service, and outdoor numbers are rejected first with a
 * toast.
 */
package com.garnevik.mobilephone.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.appcore.R;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.gyf.barlibrary.ImmersionBar;
import com.daldezo.core.DALDEZOCore;
import com.daldezo.utils.SharedPreUtils;
import com.garnevik.mobilephone.activity.AddContactsActivity;
import com.garnevik.mobilephone.activity.HistoryDetailActivity;
import com.garnevik.mobilephone.adapter.HistoryAdapter;
import com.garnevik.mobilephone.db.dao.HistoryDao;
import com.garnevik.mobilephone.model.HistoryDef;
import com.garnevik.mobilephone.utils.DensityUtils;
import com.garnevik.mobilephone.utils.RoleUtils;
import com.garnevik.mobilephone.view.ActionBarView;
import com.tellenor.yt.dial.helper.ContactRepository;
import com.tellenor.yt.dial.model.ContactItem;
import com.tellenor.yt.dial.view.DialContactsOperationView;
import com.tellenor.yt.dial.view.T9TelephoneDialpadView;

import java.util.ArrayList;
import java.util.List;

public class DialPlateFragment extends BaseFragment implements HistoryDao.OnHistoryLoad, ContactRepository.DialContactsLoadListener, DialContactsOperationView.ContactOperationListener, T9TelephoneDialpadView.DialpadListener {
    private SwipeMenuListView historyListView;
    private ActionBarView actionBar;
    private T9TelephoneDialpadView dialpadView;
    private DialContactsOperationView contactsOperationView;
    private EditText titleEditText;
    private TextView titleView;
    private HistoryAdapter historyAdapter;
    /**
     * Starts true, so onResume can tell the first resume after creation from later ones.
     */
    private boolean historyEnabled = true;
    /**
     * Only onHistoryLoadSuccess refills this list, and the adapter is built over this same
     * instance. The click, detail and delete handlers index into it by list position, so it has to
     * match what is displayed.
     */
    private List<HistoryDef> historyList = new ArrayList<HistoryDef>();
    /**
     * Holds the outcome of the last history load. When no contacts match, updateListVisibility
     * shows history only if this is true, and otherwise shows the contact view.
     */
    private boolean historyLoaded = true;

    @Override
    protected void initData() {
        setContext(getActivity());
        // Both registrations made here are undone in onDestroy.
        ContactRepository.getInstance().addListener(this);
        HistoryDao.getSingleton().setOnHistoryLoad(this);
    }

    @Override
    protected View createContentView(LayoutInflater mInflater, ViewGroup container) {
        View view = mInflater.inflate(R.layout.dial_plate, container, false);
        historyListView = (SwipeMenuListView) view.findViewById(R.id.history_listview);
        actionBar = (ActionBarView) view.findViewById(R.id.action_bar);
        actionBar.setBackgrounColor(0);
        actionBar.hideLeftButton();
        actionBar.hideRightButton();
        titleEditText = actionBar.getTitleEditText();
        titleView = actionBar.getActionBarTitle();

        dialpadView = (T9TelephoneDialpadView) view.findViewById(R.id.t9_telephone_dialpad_layout);
        // Hands the action bar's edit text to the dial pad. loadData and initImmersionBar later
        // read the typed number from this same field.
        dialpadView.setup(this, titleEditText);

        contactsOperationView = (DialContactsOperationView) view.findViewById(R.id.contacts_operation_layout);
        contactsOperationView.setOnContactsOperationView(this);

        // If no contacts exist when the view is created, the empty state is shown at once.
        if (ContactRepository.getInstance().isEmpty()) {
            contactsOperationView.showEmptyView();
        }

        //历史列表
        SwipeMenuCreator creator = menu -> {
            // create "open" item
            SwipeMenuItem openItem = new SwipeMenuItem(getContext());
            // Menu items are indexed in the order they are added. This open item is index 0 and
            // the delete item is index 1, which matches the switch in the click listener below.
            openItem.setBackground(new ColorDrawable(Color.rgb(201, 201, 206)));//灰色
            // Converts 60 dp to pixels for the current screen density.
            openItem.setWidth(DensityUtils.dp2px(getContext(), 60));
            openItem.setIcon(R.drawable.ic_action_about);
            openItem.setTitleColor(Color.WHITE);
            menu.addMenuItem(openItem);

            // create "delete" item
            SwipeMenuItem deleteItem = new SwipeMenuItem(getContext());
            deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
            deleteItem.setWidth(DensityUtils.dp2px(getContext(), 60));
            deleteItem.setIcon(R.drawable.ic_delete);
            menu.addMenuItem(deleteItem);
        };
        // set creator
        historyListView.setMenuCreator(creator);
        // listener item click event
        historyListView.setOnMenuItemClickListener((position, menu, index) -> {
            switch (index) {
                case 0:
                    // 跳转到历史详情
                    openHistoryDetail(position);
                    break;
                case 1:
                    // 删除此历史
                    deleteHistory(position);
                    break;
            }
            return false;
        });
        historyListView.setOnItemClickListener((parent, view1, position, id) -> {
            // position indexes historyList directly, because that is the list the adapter shows.
            String callNumber = historyList.get(position).getSipNum();
            // Outdoor numbers are never dialled from a history row; an info toast is shown
            // instead.
            if (RoleUtils.isOutdoorNumber(callNumber)) {
                com.yt.toasttips.ToastTips.show(getActivity(), null, getResources().getString(R.string.not_call_outdoor), com.yt.toasttips.ToastTips.TYPE_INFO, Toast.LENGTH_SHORT, Gravity.CENTER);
                return;
            }
            DALDEZOCore.getCallService().makeCall(callNumber, historyList.get(position).getDiaplsyName());
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after createContentView, so actionBar is already inflated at this point.
        ImmersionBar.setTitleBar(getActivity(), actionBar);
    }

    @Override
    public void onResume() {
        // The first resume only clears the flag. Every later resume asks the contact view to
        // recompute which list is visible.
        if (!getHistoryEnabled()) {
            contactsOperationView.updateListVisibility();
        } else {
            setHistoryEnabled(false);
        }
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (titleEditText != null) {
            // While the fragment is hidden, the edit text is removed from the layout. When it is
            // shown again the field comes back, and if nothing is typed the title reverts to the
            // history label, but only when history has entries.
            if (hidden) {
                if (titleEditText.getVisibility() == View.VISIBLE) {
                    titleEditText.setVisibility(View.GONE);
                }
            } else {
                if (titleEditText.getVisibility() == View.GONE) {
                    titleEditText.setVisibility(View.VISIBLE);
                }

                if (titleEditText.getText().length() <= 0) {
                    if (historyList != null && historyList.size() > 0) {
                        titleView.setText(getResources().getString(R.string.history));
                    }
                }
            }
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        // Unregisters from the contact and history singletons so they do not call back into a
        // destroyed fragment.
        ContactRepository.getInstance().removeListener(this);
        HistoryDao.getSingleton().removeOnHistoryLoad(this);
        dialpadView.release();
        contactsOperationView.updateAdapter();
        super.onDestroy();
    }

    //联系人过滤
    @Override
    public void applySearch(String value) {
        // TextUtils.isEmpty covers both null and "", and either one clears the filter with
        // search(null). Any other text filters the contacts, after which the contact view
        // recomputes list visibility.
        if (TextUtils.isEmpty(value)) {
            ContactRepository.getInstance().search(null);
        } else {
            ContactRepository.getInstance().search(value);
        }
        contactsOperationView.updateListVisibility();
    }

    @Override
    public void onInputChanged(String value) {

    }

    @Override
    public void onSearchChanged(String value) {
    }

    //拨打
    @Override
    public void loadData() {
        // Dials the typed number, using it as both the number and the display name. Empty input
        // does nothing, and outdoor numbers get a warning toast instead.
        String callNumber = titleEditText.getText().toString();
        if (callNumber.length() > 0) {
            if (RoleUtils.isOutdoorNumber(callNumber)) {
                com.yt.toasttips.ToastTips.show(getActivity(), null, getResources().getString(R.string.not_call_outdoor), com.yt.toasttips.ToastTips.TYPE_WARNING, Toast.LENGTH_SHORT, Gravity.CENTER);
                return;
            }
            // Two fixed codes are caught before dialling. This one stores true under
            // setting_model_key. The reversed code below stores false and also sets the core debug
            // level to 0. Neither one places a call.
            if (callNumber.equals("*#20166102#*")) {
                SharedPreUtils.put(getContext(), "setting_model_key", true);
                com.yt.toasttips.ToastTips.show(getActivity(), null, getResources().getString(R.string.test_model_success), com.yt.toasttips.ToastTips.TYPE_SUCCESS, Toast.LENGTH_SHORT, Gravity.CENTER);
                return;
            }
            if (callNumber.equals("#*20166102*#")) {
                SharedPreUtils.put(getContext(), "setting_model_key", false);
                com.yt.toasttips.ToastTips.show(getActivity(), null, getResources().getString(R.string.out_test_model_success), com.yt.toasttips.ToastTips.TYPE_INFO, Toast.LENGTH_SHORT, Gravity.CENTER);
                DALDEZOCore.setDebugLevel(0);
                return;
            }
            DALDEZOCore.getCallService().makeCall(callNumber, callNumber);
        }
    }

    //添加联系人
    @Override
    public void initImmersionBar() {
        // Opens AddContactsActivity with the typed number under "contacts" and "TRANSFER_ADD_TYPE"
        // as the transfer type.
        Intent intent = new Intent();
        intent.putExtra("contacts", titleEditText.getText().toString());
        intent.putExtra("TRANSFER_TYPE", "TRANSFER_ADD_TYPE");
        intent.setClass(getContext(), AddContactsActivity.class);
        startActivity(intent);
    }

    @Override
    public void onDialContactsLoadSuccess() {
        contactsOperationView.showContacts();
    }

    @Override
    public void onDialContactsLoadFailed() {
        contactsOperationView.showContactsListView();
    }

    //历史列表
    @Override
    public void onHistoryLoadSuccess() {
        // The list is cleared here and refilled from HistoryDao below. Setting historyLoaded to
        // true lets updateListVisibility fall back to history when no contacts match.
        historyList.clear();
        historyLoaded = true;
        // If there is typed input, the current list choice is left as it is. Otherwise the history
        // list replaces the contact view.
        if (titleEditText.getText().length() > 0) {
        } else {
            if (historyListView.getVisibility() == View.GONE) {
                // getResources needs the fragment to be attached to an activity, so the title is
                // set only when isAdded is true.
                if (isAdded()) {
                    titleView.setText(getResources().getString(R.string.history));
                }
                historyListView.setVisibility(View.VISIBLE);
            }
            if (contactsOperationView.getVisibility() == View.VISIBLE) {
                contactsOperationView.setVisibility(View.GONE);
            }
        }

        historyList.addAll(HistoryDao.getSingleton().getHistory());
        // The first successful load creates the adapter over historyList. Later loads only notify
        // it, because it already holds the same list instance.
        if (historyAdapter != null) {
            historyAdapter.notifyDataSetChanged();
        } else {
            historyAdapter = new HistoryAdapter(getContext(), historyList);
            historyListView.setAdapter(historyAdapter);
        }
    }

    @Override
    public void onHistoryLoadFailed() {
        // A failed load marks history as unavailable, blanks the title and switches to the contact
        // view.
        historyLoaded = false;
        titleView.setText("");
        if (historyListView.getVisibility() == View.VISIBLE) {
            historyListView.setVisibility(View.GONE);
        }
        if (contactsOperationView.getVisibility() == View.GONE) {
            contactsOperationView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateListVisibility(int countDialContactsDefs) {
        // For example, a count of 3 shows the contacts with a blank title. A count of 0 with
        // historyLoaded true shows the history list titled with R.string.history. A count of 0
        // after a failed load keeps the contact view.
        if (countDialContactsDefs > 0) {
            if (historyListView.getVisibility() == View.VISIBLE) {
                historyListView.setVisibility(View.GONE);
            }
            if (contactsOperationView.getVisibility() == View.GONE) {
                titleView.setText("");
                contactsOperationView.setVisibility(View.VISIBLE);
            }
        } else {
            if (historyLoaded) {
                if (historyListView.getVisibility() == View.GONE) {
                    titleView.setText(getResources().getString(R.string.history));
                    historyListView.setVisibility(View.VISIBLE);
                }
                if (contactsOperationView.getVisibility() == View.VISIBLE) {
                    contactsOperationView.setVisibility(View.GONE);
                }
            } else {
                if (historyListView.getVisibility() == View.VISIBLE) {
                    historyListView.setVisibility(View.GONE);
                }
                if (contactsOperationView.getVisibility() == View.GONE) {
                    titleView.setText("");
                    contactsOperationView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    //搜索
    @Override
    public void onContactClick(ContactItem contactItem, int position) {
        // Clears the contact filter before dialling. This happens even when the outdoor check
        // below rejects the number.
        ContactRepository.getInstance().search(null);
        contactsOperationView.updateListVisibility();

        String callNumber = contactItem.getPhoneNumber();
        if (RoleUtils.isOutdoorNumber(callNumber)) {
            com.yt.toasttips.ToastTips.show(getActivity(), null, getResources().getString(R.string.not_call_outdoor), com.yt.toasttips.ToastTips.TYPE_WARNING, Toast.LENGTH_SHORT, Gravity.CENTER);
            return;
        }
        DALDEZOCore.getCallService().makeCall(callNumber, contactItem.getName());
    }

    @Override
    public void onContactLongClick(ContactItem contactItem, int position) {

    }

    public boolean getHistoryEnabled() {
        return historyEnabled;
    }

    public void setHistoryEnabled(boolean historyEnabled) {
        this.historyEnabled = historyEnabled;
    }

    private void deleteHistory(int position) {
        // Deletes the row by its _id. historyList itself changes only when a later
        // onHistoryLoadSuccess refills it.
        HistoryDao.getSingleton().deleteWhere(getContext(), "_id = " + historyList.get(position).getId());
    }

    private void openHistoryDetail(int position) {
        // Passes the chosen HistoryDef to HistoryDetailActivity as a Serializable extra under
        // "history".
        HistoryDef history = historyList.get(position);
        Intent intent = new Intent();
        intent.setClass(getContext(), HistoryDetailActivity.class);
        Bundle data = new Bundle();
        data.putSerializable("history", history);
        intent.putExtras(data);
        startActivity(intent);
    }


}
