/*
 * Lists the stored message conversations with a search filter, swipe actions and an action-bar
 * menu for starting a chat, and shows the registration state in the action bar. MessageDao
 * delivers load results through callbacks that refill the shared message list and create or notify
 * the adapter. The action bar's right button opens a popup that either asks for an account in a
 * dialog or opens contact selection, and both routes end in ChatActivity with a MessageDef under
 * the "user" key. Registration codes from DALDEZOCore, and the current code on each resume, are
 * mapped to codes 0–4 for a Handler that sets the left label and LED image.
 */
package com.garnevik.mobilephone.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.appcore.R;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.gyf.barlibrary.ImmersionBar;
import com.daldezo.core.DALDEZOCore;
import com.daldezo.core.callback.DALDEZOListener;
import com.garnevik.mobilephone.activity.ChatActivity;
import com.garnevik.mobilephone.activity.SelectContactActivity;
import com.garnevik.mobilephone.adapter.MessageListAdapter;
import com.garnevik.mobilephone.db.dao.MessageDao;
import com.garnevik.mobilephone.model.MessageDef;
import com.garnevik.mobilephone.utils.DensityUtils;
import com.garnevik.mobilephone.view.ActionBarView;
import com.garnevik.mobilephone.view.DialogBuilder;
import com.garnevik.mobilephone.view.PopupMenuWindow;
import com.yt.toasttips.ToastTips;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MessageListFragment extends BaseFragment implements DALDEZOListener.RegistrStateChangedListener, MessageDao.OnMessageLoad,
        ActionBarView.ActionBarItemListener {

    private SwipeMenuListView messageListView;
    private MessageListAdapter adapter;
    /**
     * The load callbacks refill this same list object in place and then notify the adapter that
     * was given it, instead of handing it a new list.
     */
    private List<MessageDef> messages;

    ImageButton clearButton;// 搜索框的清楚按钮
    EditText searchEdit;
    /**
     * Created on the first showPopupMenu call and reused afterwards.
     */
    private PopupMenuWindow popupWindow;
    private InputMethodManager inputMethodManager;
    private ActionBarView actionBar;

    /**
     * Handles the two popup rows; each dismisses the popup before opening its dialog or screen.
     */
    class PopupClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.layout_add_chat) {
                popupWindow.dismiss();
                String string = getResources().getString(R.string.other_party_account);
                // Builds the dialog title by inserting the account label into the "please enter"
                // format string.
                string = String.format(getResources().getString(R.string.please_enter), string);
                showAddChatDialog(string);
            } else if (id == R.id.layout_select_contacts) {
                popupWindow.dismiss();
                Intent intent = new Intent();
                intent.setClass(getContext(), SelectContactActivity.class);
                startActivity(intent);
            }
        }

    }

    @Override
    protected void initData() {
        setContext(this.getActivity());
        // MessageDao now calls this fragment back on load; removed again in onDestroy.
        MessageDao.getSingleton().setOnMessageLoad(this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.chat, container, false);
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        messageListView = (SwipeMenuListView) view.findViewById(R.id.message_listview);
        searchEdit = (EditText) view.findViewById(R.id.search_edit_text);
        clearButton = (ImageButton) view.findViewById(R.id.search_clear);
        // Clearing the text also fires the watcher below, which resets the adapter filter and
        // hides this button.
        clearButton.setOnClickListener(v -> {
            searchEdit.getText().clear();
            hideSoftInput();
        });

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null) {
                    // Filters on every change once the adapter exists; the clear button shows only
                    // while there is text.
                    adapter.getFilter().filter(s);
                }
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Builds two swipe buttons per row, each 90 dp wide; their order gives the indexes used
        // below: 0 for the info button, 1 for delete.
        SwipeMenuCreator creator = menu -> {
            SwipeMenuItem openItem = new SwipeMenuItem(getContext());
            openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
            openItem.setWidth(DensityUtils.dpToPxInt(getContext(), 90));
            openItem.setIcon(R.drawable.ic_action_about);
            openItem.setTitleColor(Color.WHITE);
            menu.addMenuItem(openItem);
            SwipeMenuItem deleteItem = new SwipeMenuItem(getContext());
            deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
            deleteItem.setWidth(DensityUtils.dpToPxInt(getContext(), 90));
            deleteItem.setIcon(R.drawable.ic_delete);
            menu.addMenuItem(deleteItem);

        };
        messageListView.setMenuCreator(creator);

        messageListView.setOnMenuItemClickListener((position, menu, index) -> {
            switch (index) {
                case 0:
                    onMenuItemClicked(position);
                    break;
                case 1:
                    deleteMessage(position);
                    break;
            }
            return false;
        });
        // Opens the chat for the tapped row, passing its MessageDef under the "user" key that
        // ChatActivity receives.
        messageListView.setOnItemClickListener((parent, view1, position, id) -> {
            Intent intent = new Intent(getContext(), ChatActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("user", messages.get(position));
            intent.putExtras(bundle);
            startActivity(intent);
        });

        // Created here, before any load callback can add to it.
        messages = new ArrayList<>();
        actionBar = (ActionBarView) view.findViewById(R.id.action_bar);
        actionBar.setOnActionBarClickListener(this);
        actionBar.getTitleEditText().setVisibility(View.GONE);
        actionBar.setTitle(getResources().getString(R.string.message));
        actionBar.setBackgrounColor(Color.TRANSPARENT);
        actionBar.showLeftButton();
        actionBar.showRightButton();
        actionBar.setRightImge(R.drawable.icon_add_contact);
        return view;
    }

    private void onMenuItemClicked(int position) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImmersionBar.setTitleBar(getActivity(), actionBar);
    }

    @Override
    public void registerListeners() {
        super.registerListeners();
        DALDEZOCore.addListener(this);
    }

    @Override
    public void onDestroy() {
        // Listener removal and clearing queued messages come after super.onDestroy, so both still
        // happen for the destroyed fragment.
        super.onDestroy();
        DALDEZOCore.removeListener(this);
        handler.removeCallbacksAndMessages(null);
        MessageDao.getSingleton().removeOnMessageLoad(this);
    }

    /**
     * Created with the fragment, so it is ready before registration callbacks start.
     */
    private Handler handler = new MessageStatusHandler(this);

    @Override
    public void onRegistrStateChanged(int registerCode, String registerDes) {
        // Same mapping as the contacts screen: 200 → 0 online, 477 or 503 → 1 disconnected, 401 →
        // 2 error, 250 → 4 do-not-disturb, anything else → 3 error.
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

    @Override
    public void onActionBarItemClicked(View view) {
        int id = view.getId();
        // The condition reduces to the right button alone, which opens the add-chat popup.
        if (id != R.id.left_button && id != R.id.left_image && id != R.id.left_textview && id == R.id.right_button) {
            showPopupMenu(view);
        }
    }

    @Override
    public void initCallback() {
        super.initCallback();
    }

    @Override
    public void onPrepareData() {
        super.onPrepareData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Feeds the current registration code through the same mapping, so the label is correct
        // even if the state changed while no callback reached this screen.
        onRegistrStateChanged(DALDEZOCore.getUserService().registerStateCode(), null);
    }

    public void showPopupMenu(View view) {
        if (popupWindow == null) {
            PopupClickListener listener = new PopupClickListener();
            popupWindow = new PopupMenuWindow(getActivity(), listener, (int) DensityUtils.dpToPx(getContext(), 160.0F),
                    (int) DensityUtils.dpToPx(getContext(), 160.0F));
            // Losing focus closes the popup, so tapping elsewhere dismisses it.
            popupWindow.getContentView().setOnFocusChangeListener((application, focus) -> {
                if (!focus)
                    popupWindow.dismiss();
            });
        }
        // Focusable is set on every show so the popup receives focus and the focus listener above
        // can fire.
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(view, 0, 0);
        popupWindow.update();
    }

    @Override
    public void onMessageLoadSuccess() {
        // Replaces the whole list with MessageDao's current messages; the adapter is created only
        // on the first load.
        messages.clear();
        messages.addAll(MessageDao.getSingleton().getMessage());
        if (adapter != null)
            adapter.notifyDataSetChanged();
        else {
            adapter = new MessageListAdapter(getContext(), messages, messageListView);
            messageListView.setAdapter(adapter);
        }
    }

    @Override
    public void onMessageLoadFailed() {
        // A failed load empties the list but still creates the adapter on first use, so the list
        // view always ends up with one.
        messages.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        else {
            adapter = new MessageListAdapter(getContext(), messages, messageListView);
            messageListView.setAdapter(adapter);
        }
    }

    private void showAddChatDialog(String title) {
        EditText editText = new EditText(getActivity());
        new DialogBuilder(getActivity())
                .setTitle(title)
                .setView(editText)
                .setPositiveButton("确定", view -> {
                    // The typed text becomes the SIP number as typed, with no display name set.
                    String content = editText.getText().toString();
                    MessageDef def = new MessageDef();
                    def.setSipNum(content);
                    Intent intent = new Intent();
                    intent.setClass(getContext(), ChatActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user", def);
                    intent.putExtras(bundle);
                    startActivity(intent);
                })
                .setNegativeButton("取消", view -> {

                })
                .show();
    }


    private void deleteMessage(int position) {
        // The conversation with SIP number "0001" cannot be deleted; a warning toast is shown
        // instead.
        if (!messages.get(position).getSipNum().equals("0001")) {
            // Single quotes are doubled so the number stays inside the SQL literal: a'b becomes
            // sipNum = 'a''b'.
            MessageDao.getSingleton().deleteWhere("sipNum = '" + messages.get(position).getSipNum().replace("'", "''") + "'");
        } else {
            ToastTips.show(getActivity(), null, getContext().getResources().getString(R.string.please_not_delete_manage), ToastTips
                    .TYPE_WARNING, 0, Gravity.CENTER);
        }
    }

    private void hideSoftInput() {
        // Hides the keyboard only when the window's soft input mode is not already the hidden
        // state and some view holds focus, since the window token comes from that view.
        boolean flag = getActivity().getWindow().getAttributes().softInputMode == WindowManager.LayoutParams
                .SOFT_INPUT_STATE_HIDDEN;
        if (!flag && getActivity().getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    class MessageStatusHandler extends Handler {

        /**
         * A cleared reference stops handling; the views set below are the enclosing fragment's
         * fields.
         */
        private WeakReference<MessageListFragment> activityRef;

        public MessageStatusHandler(MessageListFragment activity) {
            activityRef = new WeakReference<MessageListFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MessageListFragment fragment = activityRef.get();
            if (fragment == null) {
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
