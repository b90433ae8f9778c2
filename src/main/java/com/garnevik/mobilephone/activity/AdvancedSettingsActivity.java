/*
 * Shows and edits advanced call settings: log level, STUN server, TURN account, password and
 * server, transport protocol and server mode. initWidget looks up the rows and labels and wires
 * the two drop-downs. initData then fills the labels from SharedPreUtils and sets the current
 * transport and server choices, so initWidget must run first or the label fields are still null.
 * Tapping a row goes through widgetClick to showInputDialog, whose confirm callback writes the
 * typed text to the matching label and, for the four server rows, to the preference key initData
 * reads. The drop-downs apply a choice as soon as it is picked, through ServerConfig and
 * JHSettingInfo.
 */
package com.garnevik.mobilephone.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appcore.R;
import com.daldezo.bean.JHSettingInfo;
import com.daldezo.core.DALDEZOCore;
import com.daldezo.utils.SharedPreUtils;
import com.garnevik.mobilephone.config.ServerConfig;
import com.garnevik.mobilephone.view.ActionBarView;
import com.garnevik.mobilephone.view.DialogBuilder;
import com.garnevik.mobilephone.view.DropDownListEditTextView;
import com.garnevik.mobilephone.view.DropEditText;

import org.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 高级设置
 */
public class AdvancedSettingsActivity extends BaseActivity implements ActionBarView.ActionBarItemListener {

    /**
     * Value labels for the five editable rows; initData fills them from saved values and the input
     * dialog overwrites them with the raw typed text.
     */
    private TextView logLevelText, stunText, turnAccountText, turnPasswordText, turnServerText;
    private DropEditText transmissionModeDrop;
    private DropDownListEditTextView serverModeDrop;

    @Override
    public void setRootView(Bundle bundle) {
        setContentView(R.layout.settings_advanced);
    }

    @Override
    public void initWidget() {
        super.initWidget();

        ActionBarView actionBarView = (ActionBarView) findViewById(R.id.action_bar);
        actionBarView.setOnActionBarClickListener(this);
        actionBarView.getTitleEditText().setVisibility(View.GONE);
        actionBarView.hideRightButton();
        actionBarView.setLeftTextview(getResources().getString(R.string.account));
        actionBarView.setTitle(getResources().getString(R.string.advanced_settings));
        actionBarView.setLeftImage(R.drawable.icon_back);
        actionBarView.setBackgrounColor(0);

        // Each row registers this activity as its click listener; the clicks are handled in
        // widgetClick, which matches on these row ids.
        RelativeLayout logLevelsItem = (RelativeLayout) findViewById(R.id.setting_log_levels);
        logLevelsItem.setOnClickListener(this);
        RelativeLayout stunItem = (RelativeLayout) findViewById(R.id.setting_stun);
        stunItem.setOnClickListener(this);
        RelativeLayout turnAccountItem = (RelativeLayout) findViewById(R.id.setting_turn_account);
        turnAccountItem.setOnClickListener(this);
        RelativeLayout turnPasswordItem = (RelativeLayout) findViewById(R.id.setting_turn_password);
        turnPasswordItem.setOnClickListener(this);
        RelativeLayout turnServerItem = (RelativeLayout) findViewById(R.id.setting_turn_server);
        turnServerItem.setOnClickListener(this);
        actionBarView.setBackgrounColor(1);
        StatusBarUtil.adjustForStatusBar(this, (LinearLayout) findViewById(R.id.action_bar_ll));

        logLevelText = (TextView) findViewById(R.id.setting_log_levels_text);
        stunText = (TextView) findViewById(R.id.setting_stun_text);
        turnAccountText = (TextView) findViewById(R.id.setting_turn_account_text);
        turnPasswordText = (TextView) findViewById(R.id.setting_turn_password_text);
        turnServerText = (TextView) findViewById(R.id.setting_turn_server_text);

        // The server list shows ServerConfig.serverNames in array order, so the index the callback
        // receives is the position in that array and is passed straight to
        // ServerConfig.selectServer.
        serverModeDrop = (DropDownListEditTextView) findViewById(R.id.dropDownListServerMode);
        serverModeDrop.setItemsData(Arrays.asList(ServerConfig.serverNames));
        serverModeDrop.setOnItemClickListener((i, s, s1) -> {
            ServerConfig.selectServer(this, i);
        });

        transmissionModeDrop = (DropEditText) findViewById(R.id.transmission_mode_drop);
        // Adapter over three fixed transport names: positions 0, 1 and 2 map to UDP, TCP and TLS,
        // and each item's id is its position.
        transmissionModeDrop.setAdapter(new BaseAdapter() {
            private List<String> items = new ArrayList<String>() {{
                add("UDP");
                add("TCP");
                add("TLS");
            }};

            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new white 20 sp TextView is built on every call; convertView is not reused.
                TextView textView = new TextView(AdvancedSettingsActivity.this);
                textView.setTextSize(20);
                textView.setTextColor(Color.WHITE);
                textView.setText(items.get(position));
                return textView;
            }
        }, value -> {
            // The chosen name, for example "TCP", is stored on the JHSettingInfo singleton, the
            // same place initData reads to preselect this drop-down.
            JHSettingInfo.instance().setTransmisssionMode(value);
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        int id = v.getId();
        // Every row opens the same input dialog. The row id is passed along so the confirm
        // callback knows which label and key to update, and the title is the please_enter format
        // filled with the row's name.
        if (id == R.id.setting_log_levels) {
            showInputDialog(v.getId(), String.format(getResources().getString(R.string.please_enter), "log等级"));
        } else if (id == R.id.setting_stun) {
            showInputDialog(v.getId(), String.format(getResources().getString(R.string.please_enter), getResources().getString(R.string.stun_server)));
        } else if (id == R.id.setting_turn_account) {
            showInputDialog(v.getId(), String.format(getResources().getString(R.string.please_enter), getResources().getString(R.string.turn_account)));
        } else if (id == R.id.setting_turn_password) {
            showInputDialog(v.getId(), String.format(getResources().getString(R.string.please_enter), getResources().getString(R.string.turn_password)));
        } else if (id == R.id.setting_turn_server) {
            showInputDialog(v.getId(), String.format(getResources().getString(R.string.please_enter), getResources().getString(R.string.turn_server)));
        }
    }

    @Override
    protected boolean shouldUseImmersionBar() {
        // Immersion is disabled; status bar spacing is handled by StatusBarUtil.adjustForStatusBar in
        // initWidget.
        return false;
    }

    @Override
    public void initData() {
        super.initData();

        // Saved values are read with fallbacks, so on a first run the labels show the defaults
        // below until something is saved; for example, with no stored log level the label shows 0.
        int logLevel = SharedPreUtils.getIntValue(this, "KEY_LOG_LEVEL", 0);
        logLevelText.setText(String.valueOf(logLevel));

        String stunServer = SharedPreUtils.getStringValue(this, "KEY_STUN_SERVER", "203.0.113.10");
        stunText.setText(stunServer);

        String turnAccount = SharedPreUtils.getStringValue(this, "KEY_TURN_ACCOUNT", "700");
        turnAccountText.setText(turnAccount);

        String turnPassword = SharedPreUtils.getStringValue(this, "KEY_TURN_PASSWORD", "TURN_PASSWORD_PLACEHOLDER");
        turnPasswordText.setText(turnPassword);

        String turnServer = SharedPreUtils.getStringValue(this, "KEY_TURN_SERVER", "203.0.113.10");
        turnServerText.setText(turnServer);

        // Preselects the transport from the JHSettingInfo singleton that the drop-down callback
        // writes.
        transmissionModeDrop.setDefaultsValue(JHSettingInfo.instance().getTransmisssionMode());

        // The selected server name is read back under SP_SERVER_SELECT and falls back to the first
        // entry of serverNames; the cast requires that key to hold a String.
        String serverName = (String) SharedPreUtils.get(this, "SP_SERVER_SELECT", ServerConfig.serverNames[0]);
        serverModeDrop.setDefaultValue(serverName);
    }

    /**
     * 显示对话框
     */
    private void showInputDialog(int modifyId, String title) {
        // The EditText starts empty rather than holding the current value, so confirming without
        // typing writes an empty string to the label and, for the server rows, to the preference.
        final EditText editText = new EditText(this);
        new DialogBuilder(this)
                .setTitle(title)
                .setView(editText)
                .setPositiveButton("确定", view -> {
                    String content = editText.getText().toString();
                    // modifyId is the row id captured in widgetClick; the chain below picks the
                    // label and key for it, and any other id changes nothing.
                    if (modifyId == R.id.setting_log_levels) {
                        logLevelText.setText(content);
                        // The typed text, for example "3", is parsed and applied through
                        // DALDEZOCore.setDebugLevel. The label is set first, so it shows the text
                        // even when parsing fails.
                        try {
                            DALDEZOCore.setDebugLevel(Integer.valueOf(content));
                        } catch (NumberFormatException e) {
                            // 非数字输入时不修改日志等级
                        }
                    } else if (modifyId == R.id.setting_stun) {
                        stunText.setText(content);
                        // Stored under the same key initData reads, so the value is shown again
                        // when the screen is reopened.
                        SharedPreUtils.put(this, "KEY_STUN_SERVER", content);
                    } else if (modifyId == R.id.setting_turn_account) {
                        turnAccountText.setText(content);
                        SharedPreUtils.put(this, "KEY_TURN_ACCOUNT", content);
                    } else if (modifyId == R.id.setting_turn_password) {
                        turnPasswordText.setText(content);
                        SharedPreUtils.put(this, "KEY_TURN_PASSWORD", content);
                    } else if (modifyId == R.id.setting_turn_server) {
                        turnServerText.setText(content);
                        SharedPreUtils.put(this, "KEY_TURN_SERVER", content);
                    }
                })
                .setNegativeButton("取消", view -> {})
                .show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets result code 2 with an empty intent before finishing, so the caller can
        // tell this exit apart. Every key returns false, and none is passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(2, new Intent());
            finish();
            return false;
        }
        return false;
    }

    @Override
    public void onActionBarItemClicked(View v) {
        // Only the left button is handled; it finishes without setting a result, unlike the back
        // key.
        if (v.getId() == R.id.left_button) {
            finish();
        }
    }
}
