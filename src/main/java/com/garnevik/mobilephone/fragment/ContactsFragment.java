/*
 * Shows the contact list with a search box, starts calls from it, and opens a per-contact menu for
 * calling, deleting, editing or messaging, while showing the registration state in the action bar.
 * The ContactsHelper singleton holds the contact data: this fragment passes it search keywords and
 * manager contacts, then asks the operation view to redraw, and the helper's load callbacks
 * trigger the same reset-and-redraw. Registration changes arrive from DALDEZOCore and are turned
 * into message codes 0–4 on a Handler, which then sets the action bar's left label and LED image.
 * Listeners added in initData and registerListeners are removed again in onDestroy.
 */
package com.garnevik.mobilephone.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.appcore.R;
import com.gyf.barlibrary.ImmersionBar;
import com.daldezo.bean.api.JHDevice;
import com.daldezo.core.DALDEZOCore;
import com.daldezo.core.callback.DALDEZOListener;
import com.garnevik.mobilephone.activity.AddContactsActivity;
import com.garnevik.mobilephone.activity.ChatActivity;
import com.garnevik.mobilephone.db.dao.ContactsDao;
import com.garnevik.mobilephone.model.MessageDef;
import com.garnevik.mobilephone.utils.RoleUtils;
import com.garnevik.mobilephone.view.ActionBarView;
import com.garnevik.mobilephone.view.DialogBuilder;
import com.tellenor.yt.helper.ContactsHelper;
import com.tellenor.yt.model.ContactInfo;
import com.tellenor.yt.view.ContactsOperationView;
import com.yt.toasttips.ToastTips;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContactsFragment extends BaseFragment implements DALDEZOListener.RegistrStateChangedListener,
        ActionBarView.ActionBarItemListener, ContactsHelper.ContactsLoadListener, ContactsOperationView.OperationListener {

    private EditText searchEdit;

    private ActionBarView actionBar;

    private ContactsOperationView operationView;

    /**
     * When true, the next onResume clears the flag instead of doing its first list refresh; within
     * this class it is only ever set back to false.
     */
    private boolean operationMode = false;

    /**
     * Holds the most recently shown contact menu so the list's click handler can dismiss it.
     */
    private DialogBuilder dialog;

    /**
     * Full menu labels, replaced in onPrepareData by a fixed-size Arrays.asList view, so it is
     * only copied from, never added to or removed from.
     */
    private List<String> contactOptions = new ArrayList<>();

    /**
     * Labels of the menu currently shown; its size tells the click handler which layout (two items
     * or the full set) is on screen.
     */
    private List<String> popupItems = new ArrayList<>();

    @Override
    protected void initData() {
        setContext(getActivity());

        // Removed again in onDestroy; while registered, load success and failure both reset the
        // search and redraw the list.
        ContactsHelper.getInstance().addContactsLoadListener(this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.contact, container, false);
        searchEdit = (EditText) view.findViewById(R.id.search_edit_text);
        operationView = (ContactsOperationView) view.findViewById(R.id.contacts_operation_layout);
        operationView.setOnContactsOperationView(this);
        // A load may already be running before the view exists, and the load callbacks only arrive
        // when it ends, so the loading state is shown here at once.
        if (ContactsHelper.getInstance().isContactsLoading()) {
            operationView.showContactsLoading();
        }

        actionBar = (ActionBarView) view.findViewById(R.id.action_bar);
        actionBar.setOnActionBarClickListener(this);
        actionBar.getTitleEditText().setVisibility(View.GONE);
        actionBar.setTitle(getResources().getString(R.string.contact));
        actionBar.showLeftButton();
        actionBar.showRightButton();
        actionBar.setRightImge(R.drawable.img_pop_menu);
        actionBar.setBackgrounColor(Color.TRANSPARENT);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Lets the immersive status bar library adjust the transparent action bar for the status
        // bar area.
        ImmersionBar.setTitleBar(getActivity(), actionBar);
    }

    @Override
    public void registerListeners() {
        super.registerListeners();
        // Paired with removeListener in onDestroy; the callback is onRegistrStateChanged below.
        DALDEZOCore.addListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so input of only spaces counts as empty: "  " becomes "", is passed on
                // as null like the other resets, and the operation view is told the search is
                // empty.
                String keyword = s.toString().trim();
                if (TextUtils.isEmpty(keyword))
                    ContactsHelper.getInstance().searchContacts(null);
                else
                    ContactsHelper.getInstance().searchContacts(keyword);
                operationView.setSearchEmpty(TextUtils.isEmpty(keyword));
            }
        });
    }

    @Override
    public void onViewClicked(View view) {
        super.onViewClicked(view);
    }

    @Override
    public void onActionBarItemClicked(View view) {
        int id = view.getId();
        // The left-side checks are implied by the final equality, so only the right button acts
        // here, opening the screen for adding a contact.
        if (id != R.id.left_button && id != R.id.left_image && id != R.id.left_textview && id == R.id.right_button) {
            Intent intent = new Intent();
            intent.setClass(getContext(), AddContactsActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        // A refresh here is skipped when operation mode was set; the flag is cleared so the next
        // resume refreshes normally.
        if (!isOperationMode()) {
            operationView.updateContactsList();
        } else {
            setOperationMode(false);
        }

        // Manager devices become pseudo-contacts with negative ids built from their index ("-1"
        // for index 0), at most one of them: with three devices the loop bound is 1, with zero
        // devices it is 0 and the list stays empty.
        List<JHDevice> JHDevices = DALDEZOCore.getUserService().getManagerDevices();
        List<ContactInfo> contacts = new ArrayList<>();
        // at most the first manager device is listed
        for (int i = 0; i < (JHDevices.size() > 1 ? 1 : JHDevices.size()); i++) {
            contacts.add(new ContactInfo(String.valueOf(-(i + 1)), JHDevices.get(i).getDisplayName(), JHDevices.get(i).getAccounts()));
        }
        // Order matters: manager contacts are set first, then the search is reset with null, then
        // the view redraws from the updated helper state.
        ContactsHelper.getInstance().setManagerContacts(contacts);
        ContactsHelper.getInstance().searchContacts(null);
        operationView.updateContactsList();
        super.onResume();
    }

    @Override
    public void onPrepareData() {
        contactOptions.clear();
        // The clear on the previous line affects only the old list; this line swaps in a new
        // fixed-size list from the string array resource.
        contactOptions = Arrays.asList(getResources().getStringArray(R.array.contact_option_array));
        super.onPrepareData();
    }

    @Override
    public void onDestroy() {
        DALDEZOCore.removeListener(this);
        // Drops pending status messages so none is handled after the fragment is torn down.
        handler.removeCallbacksAndMessages(null);
        // Clearing the text fires afterTextChanged, which resets the helper's search to null
        // before the operation view is released.
        searchEdit.setText("");
        operationView.release();
        ContactsHelper.getInstance().removeContactsLoadListener(this);
        super.onDestroy();
    }

    @Override
    public void onContactsLoadSuccess() {
        // A finished load resets any keyword so the redraw shows the full list.
        ContactsHelper.getInstance().searchContacts(null);
        operationView.updateContactsList();
    }

    @Override
    public void onContactsLoadFailed() {
        ContactsHelper.getInstance().searchContacts(null);
        operationView.updateContactsList();
    }

    @Override
    public void onContactCall(ContactInfo entity, int position) {
        // Tapping a contact first resets the search so the list is no longer filtered, then
        // refuses outdoor numbers with an error toast instead of calling.
        ContactsHelper.getInstance().searchContacts(null);
        operationView.setSearchEmpty(true);
        String sipNum = entity.getSipNum();
        if (RoleUtils.isOutdoor(sipNum)) {
            ToastTips.show(getActivity(), null, getResources().getString(R.string.not_call_outdoor), ToastTips.TYPE_ERROR, 0, Gravity.CENTER);
            return;
        }
        DALDEZOCore.getCallService().makeCall(sipNum, entity.getDisplayName());
    }

    @Override
    public void onContactLongClick(ContactInfo entity, int position) {
        ContactsHelper.getInstance().searchContacts(null);
        operationView.setSearchEmpty(true);
        // Outdoor numbers get a warning toast instead of the menu.
        if (!RoleUtils.isOutdoor(entity.getSipNum())) {
            showContactMenu(entity);
        } else {
            ToastTips.show(getActivity(), null, getResources().getString(R.string.please_do_not_operate_outdoor), ToastTips.TYPE_WARNING, 0,
                    Gravity.CENTER);
        }
    }

    public boolean isOperationMode() {
        return operationMode;
    }

    public void setOperationMode(boolean operationMode) {
        this.operationMode = operationMode;
    }


    private void showContactMenu(final ContactInfo contactInfo) {
        popupItems.clear();
        // For managers, removing index 1 twice drops the original entries 1 and 2; with labels in
        // the order the click handler uses, [call, delete, edit, message] becomes [call, edit,
        // message] and then [call, message].
        if (RoleUtils.isManager(contactInfo.getSipNum())) {
            popupItems.addAll(contactOptions);
            popupItems.remove(1);
            popupItems.remove(1);
        } else {
            popupItems.addAll(contactOptions);
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1);
        // ArrayAdapter.addAll exists only from API 11, so older systems add the labels one by one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            arrayAdapter.addAll(popupItems);
        } else {
            for (String item : popupItems) {
                arrayAdapter.add(item);
            }
        }

        ListView listView = new ListView(getActivity());
        listView.setDividerHeight(1);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // A two-item menu is the manager layout: position 0 calls, position 1 opens chat.
            if (popupItems.size() == 2) {
                if (position == 0) {
                    String sipNum = contactInfo.getSipNum();
                    if (RoleUtils.isOutdoor(sipNum)) {
                        ToastTips.show(getActivity(), null, getResources().getString(R.string.not_call_outdoor), ToastTips.TYPE_ERROR,
                                0, Gravity.CENTER);
                        return;
                    }
                    DALDEZOCore.getCallService().makeCall(sipNum, contactInfo.getDisplayName());
                } else if (position == 1) {
                    MessageDef user = new MessageDef();
                    user.setDiaplsyName(contactInfo.getDisplayName());
                    user.setSipNum(contactInfo.getSipNum());
                    Intent intent = new Intent();
                    intent.setClass(getContext(), ChatActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user", user);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            } else {
                if (position == 0) {
                    String sipNum = contactInfo.getSipNum();
                    if (RoleUtils.isOutdoor(sipNum)) {
                        ToastTips.show(getActivity(), null, getResources().getString(R.string.not_call_outdoor), ToastTips.TYPE_ERROR,
                                0, Gravity.CENTER);
                        return;
                    }
                    DALDEZOCore.getCallService().makeCall(sipNum, contactInfo.getDisplayName());
                } else if (position == 1) {
                    // Deletes the contact row by its database id; the list itself is not redrawn
                    // here.
                    ContactsDao.getSingleton().deleteWhere(getContext(), "_id = " + contactInfo.getId());
                } else if (position == 2) {
                    Intent intent = new Intent();
                    // Opens the add-contact screen in edit mode, identified by the contact's SIP
                    // number.
                    intent.putExtra("contacts", contactInfo.getSipNum());
                    intent.putExtra("TRANSFER_TYPE", "TRANSFER_EDIT_TYPE");
                    intent.setClass(getContext(), AddContactsActivity.class);
                    startActivity(intent);
                } else if (position == 3) {
                    MessageDef user = new MessageDef();
                    user.setDiaplsyName(contactInfo.getDisplayName());
                    user.setSipNum(contactInfo.getSipNum());
                    Intent intent = new Intent();
                    intent.setClass(getContext(), ChatActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user", user);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
            // Reached after every choice except a refused outdoor call, which returns early and
            // leaves the menu open.
            dialog.dismiss();
        });
        dialog = new DialogBuilder(getActivity())
                .setView(listView)
                .setCancelable(true);
        dialog.show();
    }

    /**
     * Created with the fragment, so it is ready before any registration callback can arrive.
     */
    private Handler handler = new ContactsStatusHandler(this);

    @Override
    public void onRegistrStateChanged(int registerCode, String registerDes) {
        // Maps registration codes to display states: 200 → 0 (online), 477 or 503 → 1 (offline,
        // disconnected LED), 401 → 2 (offline, error LED), 250 → 4 (do-not-disturb), anything else
        // → 3 (offline, error LED).
        if (registerCode == 200) {
            handler.sendEmptyMessage(0);
        } else if (registerCode == 477 || registerCode == 503) {
            handler.sendEmptyMessage(1);
        } else if (registerCode == 401) {
            handler.sendEmptyMessage(2);
        } else if (registerCode == 250) {
            handler.sendEmptyMessage(4);
        } else {
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * Runs status updates as messages on its Handler's thread, so the callback thread never
     * touches the views directly.
     */
    class ContactsStatusHandler extends Handler {

        private WeakReference<ContactsFragment> activityRef;

        public ContactsStatusHandler(ContactsFragment activity) {
            activityRef = new WeakReference<ContactsFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A cleared weak reference ends handling; the view updates below go through the
            // enclosing fragment's actionBar field.
            ContactsFragment contactsFragment = activityRef.get();
            if (contactsFragment == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    actionBar.setLeftTextview(getResources().getString(R.string.on_line));
                    actionBar.setLeftImage(R.drawable.led_connected);
                    break;
                case 1:
                    actionBar.setLeftTextview(getResources().getString(R.string.off_line));
                    actionBar.setLeftImage(R.drawable.led_disconnected);
                    break;
                case 2:
                    actionBar.setLeftTextview(getResources().getString(R.string.off_line));
                    actionBar.setLeftImage(R.drawable.led_error);
                    break;
                // Shows the same text and image as code 2.
                case 3:
                    actionBar.setLeftTextview(getResources().getString(R.string.off_line));
                    actionBar.setLeftImage(R.drawable.led_error);
                    break;
                case 4:
                    actionBar.setLeftTextview(getResources().getString(R.string.on_line_donotdisturb));
                    actionBar.setLeftImage(R.drawable.led_donotdisturb);
                    break;
            }
        }

    }

}
