/*
 * One screen both adds and edits a contact. The intent's TRANSFER_TYPE sets editMode, the contacts
 * extra pre-fills the number, and in edit mode the name is looked up from that number. Save
 * validates the fields in a fixed order and stops at the first failure with a centered warning
 * toast. If all checks pass, it updates or inserts through the ContactsDao singleton and closes
 * the screen.
 */
package com.garnevik.mobilephone.activity;

import android.content.ContentValues;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.appcore.R;
import com.gyf.barlibrary.ImmersionBar;
import com.garnevik.mobilephone.db.ContactsContract;
import com.garnevik.mobilephone.db.dao.ContactsDao;
import com.garnevik.mobilephone.utils.RoleUtils;
import com.garnevik.mobilephone.utils.StringUtils;
import com.garnevik.mobilephone.view.ActionBarView;
import com.yt.toasttips.TipsToast;

/**
 * 添加或编辑联系人。TRANSFER_TYPE 为 TRANSFER_EDIT_TYPE 时修改号码为 contacts 的联系人，
 * 否则新建联系人，contacts 为预填的号码。
 */
public class AddContactsActivity extends BaseActivity implements ActionBarView.ActionBarItemListener {

    private EditText nameEdit;
    private EditText numberEdit;
    private boolean editMode;//是否是编辑联系人
    private String oldSipNum;//编辑前的号码

    @Override
    public void setRootView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_contacts);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // A missing or different TRANSFER_TYPE means add mode. The flag chooses both the title and
        // the save path.
        editMode = ContactsContract.TRANSFER_EDIT_TYPE.equals(getIntent().getStringExtra(ContactsContract.TRANSFER_TYPE));
        ActionBarView actionBar = (ActionBarView) findViewById(R.id.action_bar);
        actionBar.setOnActionBarClickListener(this);
        actionBar.getTitleEditText().setVisibility(View.GONE);
        actionBar.setLeftTextview(getResources().getString(R.string.back));
        actionBar.setLeftImage(R.drawable.icon_back);
        actionBar.setTitle(getResources().getString(editMode ? R.string.edit_contacts : R.string.add_contacts));
        actionBar.setRightTextView(getResources().getString(R.string.save));
        actionBar.showRightButton();
        actionBar.setBackgrounColor(Color.TRANSPARENT);
        ImmersionBar.with(this).statusBarColor(R.color.top_bg_new).fitsSystemWindows(true).init();

        nameEdit = (EditText) findViewById(R.id.contacts_name_edit);
        numberEdit = (EditText) findViewById(R.id.contacts_number_edit);
    }

    @Override
    public void initData() {
        super.initData();
        // Kept in oldSipNum because, in edit mode, it is the key of the row to update even if the
        // user changes the number field.
        oldSipNum = getIntent().getStringExtra("contacts");
        if (!StringUtils.isEmpty(oldSipNum)) {
            numberEdit.setText(oldSipNum);
        }
        if (editMode) {
            nameEdit.setText(ContactsDao.getSingleton().getMessageByDiaplsyName(oldSipNum));
        }
    }

    @Override
    public void onActionBarItemClicked(View v) {
        int id = v.getId();
        if (id == R.id.left_button) {
            finish();
        } else if (id == R.id.right_button) {
            saveContacts();
        }
    }

    /**
     * 保存联系人：名称与号码都必须填写，门口机号码不能加入联系人，号码不能与别的联系人重复
     */
    private void saveContacts() {
        // Both fields are trimmed, so input made only of spaces counts as empty.
        String name = nameEdit.getText().toString().trim();
        String sipNum = numberEdit.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            showTips(getResources().getString(R.string.contacts_name_empty));
            return;
        }
        if (StringUtils.isEmpty(sipNum)) {
            showTips(getResources().getString(R.string.contacts_number_empty));
            return;
        }
        // Checked after the empty checks, so only the first failing rule is reported.
        if (RoleUtils.isOutdoorNumber(sipNum)) {
            showTips(getResources().getString(R.string.please_do_not_operate_outdoor));
            return;
        }
        // 编辑时号码未变则不算重复
        boolean sameNumber = editMode && sipNum.equals(oldSipNum);
        // Example: editing 1001 and saving 1001 skips the lookup, while changing it to 1002 fails
        // if 1002 already exists.
        if (!sameNumber && ContactsDao.getSingleton().isExist(this, sipNum)) {
            showTips(getResources().getString(R.string.contacts_number_exist));
            return;
        }
        ContentValues values = new ContentValues();
        values.put(ContactsContract.diaplsyName, name);
        values.put(ContactsContract.sipNum, sipNum);
        if (editMode) {
            // The update is keyed by oldSipNum, not by the new number, while values carries the
            // new name and number.
            ContactsDao.getSingleton().updateByContacts(this, oldSipNum, values);
        } else {
            ContactsDao.getSingleton().insertByContacts(this, values);
        }
        // The screen closes only after a save; every failed check returns first and keeps the
        // entered text.
        finish();
    }

    private void showTips(String text) {
        TipsToast.show(this, null, text, TipsToast.TYPE_WARNING, 1, Gravity.CENTER);
    }
}
