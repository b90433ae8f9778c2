/*
 * Shows one call-history record, passed as the "history" extra, and offers call back, add to
 * contacts and chat. initWidget looks up the views and initData fills them, so initWidget must run
 * first. The direction code picks the label: 1 and 3 have their own labels, and every other value
 * gets the outgoing label. When the display name equals the downstairs_outdoor string, all three
 * actions are hidden; otherwise only add-to-contacts is hidden, when the number is already a
 * contact.
 */
package com.garnevik.mobilephone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.appcore.R;
import com.gyf.barlibrary.ImmersionBar;
import com.daldezo.core.DALDEZOCore;
import com.garnevik.mobilephone.db.dao.ContactsDao;
import com.garnevik.mobilephone.model.HistoryDef;
import com.garnevik.mobilephone.model.MessageDef;
import com.garnevik.mobilephone.utils.DateUtils;

/**
 * @ClassName HistoryDetailActivity
 * @Description 历史记录详情
 */
public class HistoryDetailActivity extends BaseActivity {

    private TextView nameText;
    private TextView numberText;
    private TextView yearText;
    private TextView dateText;
    private TextView directionText;
    private TextView timeText;

    private Button dialBackButton;
    private Button addContactsButton;
    private Button chatButton;

    private HistoryDef history;

    @Override
    public void setRootView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_history_detail);
        ImmersionBar.with(this).statusBarColor(R.color.top_bg_new).fitsSystemWindows(true).init();
    }

    @Override
    public void initData() {
        super.initData();

        // Dereferenced without a null check, so the launching intent must carry this extra.
        history = (HistoryDef) getIntent().getSerializableExtra("history");
        String displayName = history.getDiaplsyName();

        // 姓名
        nameText.setText(displayName);

        // 号码
        numberText.setText(history.getSipNum());

        // 日期
        yearText.setText(DateUtils.format("yyyy-MM-dd", history.getTime()));

        // 时间
        dateText.setText(DateUtils.format("HH:mm", history.getTime()));

        // 来电类型
        if (history.getDirection() == 1) {
            directionText.setText("接听");
        } else if (history.getDirection() == 3) {
            directionText.setText("未接");
        } else {
            directionText.setText("呼叫");
        }
        // 通话时长
        timeText.setText(DateUtils.formatDuration(history.getCallTime()));

        // 门口机
        if (getResources().getString(R.string.downstairs_outdoor).equals(displayName)) {
            dialBackButton.setVisibility(View.GONE);
            addContactsButton.setVisibility(View.GONE);
            chatButton.setVisibility(View.GONE);
        } else {
            // 判断用户是否存在于联系人列表
            if (ContactsDao.getSingleton().isExist(this, history.getSipNum())) {
                addContactsButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        nameText = (TextView) findViewById(R.id.contactName);
        numberText = (TextView) findViewById(R.id.contactAddress);
        yearText = (TextView) findViewById(R.id.years);
        dateText = (TextView) findViewById(R.id.date);
        directionText = (TextView) findViewById(R.id.callDirection);
        timeText = (TextView) findViewById(R.id.time);

        dialBackButton = (Button) findViewById(R.id.dialBack);
        dialBackButton.setOnClickListener(this);
        addContactsButton = (Button) findViewById(R.id.addToContacts);
        addContactsButton.setOnClickListener(this);
        chatButton = (Button) findViewById(R.id.chat);
        chatButton.setOnClickListener(this);

    }

    @Override
    public void widgetClick(View view) {
        super.widgetClick(view);
        int id = view.getId();
        if (id == R.id.dialBack) {
            // 回拨电话
            DALDEZOCore.getCallService().makeCall(history.getSipNum(), history.getDiaplsyName());
        } else if (id == R.id.addToContacts) {
            // 添加到联系人列表
            Intent intent = new Intent();
            // The number goes to AddContactsActivity together with the TRANSFER_ADD_TYPE mode.
            intent.putExtra("contacts", history.getSipNum());
            intent.putExtra("TRANSFER_TYPE", "TRANSFER_ADD_TYPE");
            intent.setClass(this, AddContactsActivity.class);
            startActivity(intent);
        } else if (id == R.id.chat) {
            // 发送消息
            MessageDef messageDef = new MessageDef();
            messageDef.setDiaplsyName(history.getDiaplsyName());
            messageDef.setSipNum(history.getSipNum());
            Intent intent = new Intent();
            intent.setClass(this, ChatActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("user", messageDef);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
