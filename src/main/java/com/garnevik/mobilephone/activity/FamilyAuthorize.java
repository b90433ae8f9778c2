/*
 * Lets the user authorize a family member by entering a name and phone number, then submitting
 * them. Tapping either field row opens an edit dialog whose confirmed text is copied into that
 * row's TextView. Commit hands both texts to the injected FamilyPresenter, which reports back
 * through familyAuthorizeResualt. A positive code shows a toast and closes the screen; any other
 * code shows a failure dialog and leaves the screen open. The presenter comes from the Dagger
 * component in initComponent, which the base class's initImmersionBar hook calls.
 */
package com.garnevik.mobilephone.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.appcore.R;
import com.gyf.barlibrary.ImmersionBar;
import com.garnevik.mobilephone.mvp.contract.FamilyAuthorizeContract;
import com.garnevik.mobilephone.presenter.FamilyPresenter;
import com.garnevik.mobilephone.mvpbase.BaseMvpActivity;
import com.garnevik.mobilephone.mvpbase.MvpPresenter;
import com.garnevik.mobilephone.view.ActionBarView;
import com.garnevik.mobilephone.view.DialogBuilder;

import javax.inject.Inject;

public class FamilyAuthorize extends BaseMvpActivity implements FamilyAuthorizeContract.View, ActionBarView.ActionBarItemListener {
    private TextView nameText;
    private TextView phoneText;
    private TextView tipsText;
    /**
     * Fetched in initViews and used to hide the keyboard after an edit dialog is confirmed.
     */
    private InputMethodManager inputMethodManager;

    /**
     * Filled by activityComponent.inject in initComponent.
     */
    @Inject
    public FamilyPresenter impl;

    /**
     * Base-class hook that here performs the injection and returns the injected presenter.
     */
    @Override
    protected MvpPresenter initImmersionBar() {
        return initComponent();
    }

    @Override
    public void setRootView(Bundle paramBundle) {
        setContentView(R.layout.activity_family_authorize);
        // The action bar and views are set up right after setContentView, because both look up
        // views in that layout.
        initActionBar();
        initViews();
    }

    private void initActionBar() {
        ActionBarView action_bar = (ActionBarView) findViewById(R.id.action_bar);
        action_bar.setOnActionBarClickListener(this);
        action_bar.getTitleEditText().setVisibility(View.GONE);
        action_bar.hideRightButton();
        action_bar.setLeftTextview("返回");
        action_bar.setTitle("家属授权");
        action_bar.setLeftImage(R.drawable.icon_back);
        action_bar.setBackgrounColor(Color.TRANSPARENT);
        ImmersionBar.with(this).statusBarColor(R.color.top_bg_new).fitsSystemWindows(true).init();
    }

    private void initViews() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        findViewById(R.id.setting_authorize_name).setOnClickListener(this);
        findViewById(R.id.setting_authorize_phone).setOnClickListener(this);
        nameText = findViewById(R.id.setting_authorize_name_text);
        phoneText = findViewById(R.id.setting_authorize_phone_text);
        findViewById(R.id.commit_btn).setOnClickListener(this);
        tipsText = (TextView) findViewById(R.id.text_tips_info);
        initTipsText();
    }

    /**
     * Builds the hint text, with the app name, the word for registering and the list of features
     * that become available drawn in blue.
     */
    private void initTipsText() {
        String appName = getResources().getString(R.string.app_name);
        SpannableStringBuilder spannableInfo = new SpannableStringBuilder("\t\t\t授权之前，被授权人需要先在手机上下载");
        SpannableStringBuilder span = new SpannableStringBuilder(appName);
        span.setSpan(new ForegroundColorSpan(Color.BLUE), 0, span.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableInfo.append(span);
        spannableInfo
                .append("APP，并且在APP上");

        // The span builder is reused. append copies its text and spans into spannableInfo, so
        // clearing it afterwards leaves the appended part unchanged.
        span.clear();
        span.append("注册");
        span.setSpan(new ForegroundColorSpan(Color.BLUE), 0, span.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableInfo.append(span);
        spannableInfo
                .append("账号,然后才可以进行授权,授权成功后，被授权人即可使用如：");
        span.clear();
        span.append("监视、开锁、物业保修、邀请访客、社区通知");
        span.setSpan(new ForegroundColorSpan(Color.BLUE), 0, span.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableInfo.append(span);
        spannableInfo.append("等小区相关功能。");
        tipsText.setText(spannableInfo);
    }

    @Override
    public void widgetClick(View paramView) {
        super.widgetClick(paramView);
        int id = paramView.getId();
        // The please_enter string is passed through String.format with the field's label.
        String msg = getResources().getString(R.string.please_enter);
        if (id == R.id.setting_authorize_name) {//被授权人姓名
            msg = String.format(msg, "被授权人真实姓名");
            showEditDialog(R.id.setting_authorize_name, msg);
        } else if (id == R.id.setting_authorize_phone) {//被授权人电话号码
            msg = String.format(msg, "被授权人电话号码");
            showEditDialog(R.id.setting_authorize_phone, msg);
        } else if (id == R.id.commit_btn) {//授权
            // Whatever the two TextViews hold is sent, including empty text; nothing is checked
            // here. The presenter cast matches the type that initComponent returns.
            String name = nameText.getText().toString();
            String mobile = phoneText.getText().toString();
            ((FamilyPresenter) presenter).authorizeFamily(this, name, mobile);
        }
    }

    private void showEditDialog(final int viewId, String title) {
        EditText editText = new EditText(this);
        // Only the phone field restricts the editor to numeric input.
        if (viewId == R.id.setting_authorize_phone) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        new DialogBuilder(this)
                .setTitle(title)
                .setView(editText)
                .setPositiveButton("确定", v -> {
                    String content = editText.getText().toString();
                    if (viewId == R.id.setting_authorize_name) {
                        nameText.setText(content);
                    } else if (viewId == R.id.setting_authorize_phone) {
                        phoneText.setText(content);
                    }
                    // Asks the input method to hide the keyboard that was opened for the dialog's
                    // EditText.
                    inputMethodManager.toggleSoftInput(0,
                            InputMethodManager.HIDE_NOT_ALWAYS);

                })
                .setNegativeButton("取消", v -> {

                })
                .show();
    }

    /**
     * With finish true, confirming also closes the activity. The failure path passes false, so the
     * user stays on the screen and can retry.
     */
    private void showConfirmDialog(String title, String message, final boolean finish) {
        new DialogBuilder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", v -> {
                    if (finish) finish();
                })
                .setNegativeButton("取消", v -> {

                })
                .show();
    }

    @Override
    public void onActionBarItemClicked(View view) {
        if (view.getId() == R.id.left_button) {
            finish();
        }
    }

    protected FamilyPresenter initComponent() {
        activityComponent.inject(this);
        return impl;
    }

    @Override
    public void familyAuthorizeResualt(int code, String msg) {
        // A positive code means the authorization succeeded. The message is shown and the screen
        // closes; otherwise the message goes into a dialog that keeps the screen open.
        if (code > 0) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            showConfirmDialog("授权提示", "授权失败: " + msg, false);
        }
    }
}
