/*
 * Lets the user pick a contact and opens a chat with them. Contacts come from the shared
 * ContactsHelper singleton, which this screen joins as a load listener at creation and leaves in
 * onDestroy. Typing in the search box filters through the helper and tells the operation view
 * whether the full list or search results apply. Picking a contact that is not an outdoor number
 * opens ChatActivity and closes this screen. Outdoor numbers only show a warning.
 */
package com.garnevik.mobilephone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.appcore.R;
import com.gyf.barlibrary.ImmersionBar;
import com.garnevik.mobilephone.model.MessageDef;
import com.garnevik.mobilephone.utils.RoleUtils;
import com.tellenor.yt.helper.ContactsHelper;
import com.tellenor.yt.model.ContactInfo;
import com.tellenor.yt.view.SelectContactsOperationView;
import com.yt.toasttips.TipsToast;

public class SelectContactActivity extends BaseActivity implements ContactsHelper.ContactsLoadListener, SelectContactsOperationView.OnContactsOperationView {
    private SelectContactsOperationView operationView;
    private ImageView backImage;
    private EditText searchEditText;
    private InputMethodManager inputMethodManager;
    /**
     * Starts false, so every onResume calls refreshView. Setting it true skips one refresh, after
     * which it is reset.
     */
    private boolean firstRefreshView=false;

    @Override
    public void setRootView(Bundle savedInstanceState) {
        setContentView(R.layout.select_contact);
        searchEditText = (EditText) findViewById(R.id.search_edit_text);
        operationView = (SelectContactsOperationView) findViewById(R.id.contacts_operation_layout);
        operationView.setOnContactsOperationView(this);
        // Registers before starting the load so the success or failure callback is not missed.
        ContactsHelper.getInstance().addContactsLoadListener(this);
        // The loading state is shown only when startLoadContacts returns true.
        if (ContactsHelper.getInstance().startLoadContacts()) {
            operationView.contactsLoading();
        }

        // Kept for hideSoftInput.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        ImmersionBar.with(this).statusBarColor(R.color.top_bg_new).fitsSystemWindows(true).init();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Blank or all-space input becomes a null search, which the list view treats as
                // the full list.
                String fieldname = editable.toString().trim();
                if (TextUtils.isEmpty(fieldname)) {
                    ContactsHelper.getInstance().searchContacts(null);
                } else {
                    ContactsHelper.getInstance().searchContacts(fieldname);
                }

                // True means the unfiltered list is shown.
                operationView.updateContactsList(TextUtils.isEmpty(fieldname));
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {

            }
        });
        backImage = (ImageView) findViewById(R.id.title_back);
        backImage.setOnClickListener(this);
    }

    /**
     * The back arrow hides the keyboard before finishing.
     */
    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        if (v.getId() == R.id.title_back) {
            hideSoftInput();
            SelectContactActivity.this.finish();
        }
    }
    @Override
    public void initDataFromThread() {
        super.initDataFromThread();
    }

    @Override
    public void initData() {
        super.initData();
    }

	@Override
	protected void onResume() {
		super.onResume();
			if(isFirstRefreshView()){
				setFirstRefreshView(false);
			}else{
				operationView.refreshView();
			}
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the text fires afterTextChanged, which resets the shared search to null, before
        // the listener is removed.
        searchEditText.setText("");
        operationView.release();
        ContactsHelper.getInstance().removeContactsLoadListener(this);
    }

    @Override
    public void onContactsLoadSuccess() {
        operationView.contactsLoadSuccess();
    }

    @Override
    public void onContactsLoadFailed() {
        operationView.contactsLoadFailed();
    }

    /**
     * hasSearch is unused here.
     */
    @Override
    public void onListItemClick(ContactInfo contactInfo, int hasSearch) {
    	// Outdoor numbers are refused with a warning toast. Other contacts reset the shared
    	// search, then open ChatActivity with a MessageDef in the "user" extra and close this
    	// screen.
    	if(!RoleUtils.isOutdoorNumber(contactInfo.getSipNum())){
            ContactsHelper.getInstance().searchContacts(null);
            operationView.updateContactsList(true);
            MessageDef messageDef = new MessageDef();
            messageDef.setDiaplsyName(contactInfo.getDisplayName());
            messageDef.setSipNum(contactInfo.getSipNum());
            Intent intent = new Intent();
            intent.setClass(this,ChatActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("user",messageDef);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
    	}else{
    		TipsToast.show(this,  null,  getResources().getString(R.string.please_do_not_operate_outdoor), TipsToast.TYPE_WARNING,  1,  Gravity.CENTER);
		}
    }

    @Override
    public void onItemLongClick(ContactInfo contactInfo, int type) {
    	// A long press only clears the search and shows the full list again.
    	ContactsHelper.getInstance().searchContacts(null);
    	operationView.updateContactsList(true);
    }

    public boolean isFirstRefreshView() {
		return firstRefreshView;
	}

	public void setFirstRefreshView(boolean firstRefreshView) {
		this.firstRefreshView = firstRefreshView;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the screen and the event still goes on to the superclass.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Does nothing when the window's soft input mode is already the hidden state or when no view
	 * has focus.
	 */
	private void hideSoftInput() {

		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {                //判断输入法模式
			// 隐藏输入法
			if (getCurrentFocus() != null) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager
					.HIDE_NOT_ALWAYS);
			}
		}
	}
}
