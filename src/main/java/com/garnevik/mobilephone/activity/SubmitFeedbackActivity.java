/*
 * Collects free-text feedback and, when the action bar's right button is tapped, submits it
 * through a FeedbackPresenter obtained by dependency injection. The presenter answers through
 * submitFeedResult: a positive code toasts success and closes, anything else toasts the failure
 * message and keeps the text for another try.
 */
package com.garnevik.mobilephone.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.appcore.R;
import com.gyf.barlibrary.ImmersionBar;
import com.garnevik.mobilephone.mvp.contract.FeedbackContract;
import com.garnevik.mobilephone.presenter.FeedbackPresenter;
import com.garnevik.mobilephone.mvpbase.BaseMvpActivity;
import com.garnevik.mobilephone.mvpbase.MvpPresenter;
import com.garnevik.mobilephone.utils.RoleUtils;
import com.garnevik.mobilephone.utils.StringUtils;
import com.garnevik.mobilephone.utils.ToastUtils;
import com.garnevik.mobilephone.view.ActionBarView;
import com.garnevik.mobilephone.view.NumberRatingBar;

import javax.inject.Inject;

/**
 * 反馈提交
 */
public class SubmitFeedbackActivity extends BaseMvpActivity implements FeedbackContract.View, ActionBarView.ActionBarItemListener {
    NumberRatingBar ratingBar1;
    NumberRatingBar ratingBar2;
    NumberRatingBar ratingBar3;
    /**
     * 意见建议
     */
    EditText proposeEdit;

    private ActionBarView actionBar;

    @Override
    protected MvpPresenter initImmersionBar() {
        return initComponent();
    }

    @Override
    public void setRootView(Bundle savedInstanceState) {
        setContentView(R.layout.submit_feedbac_activity);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        actionBar = (ActionBarView) findViewById(R.id.action_bar);
        actionBar.setOnActionBarClickListener(this);
        actionBar.getTitleEditText().setVisibility(View.GONE);
        actionBar.setLeftTextview(getResources().getString(R.string.more_setting));
        actionBar.setTitle(getResources().getString(R.string.feedback_help));
        actionBar.setLeftImage(R.drawable.icon_back);
        actionBar.setBackgrounColor(0);
        // The right text acts as the submit button handled in onActionBarItemClicked.
        actionBar.setRightTextView(getResources().getString(R.string.common_submit_text));
        ImmersionBar.with(this).statusBarColor(R.color.top_bg_new).fitsSystemWindows(true).init();
        ratingBar1 = (NumberRatingBar) findViewById(R.id.rating_bar_1);
        ratingBar2 = (NumberRatingBar) findViewById(R.id.rating_bar_2);
        ratingBar3 = (NumberRatingBar) findViewById(R.id.rating_bar_3);
        proposeEdit = (EditText) findViewById(R.id.feed_back_propose_edit);

    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        if (v.getId() == R.id.submit_feedback_button) {
            finish();
        }
    }

    @Override
    public void onActionBarItemClicked(View v) {
        int id = v.getId();
        if (id == R.id.left_button) {
            finish();
        } else if (id == R.id.right_button) {
            // Trimmed, so whitespace-only text sends nothing and shows no message; only the text
            // and the user account are passed, with the other arguments null.
            String feedBackContent = proposeEdit.getText().toString().trim();
            if (!StringUtils.isEmpty(feedBackContent)) {
                ((FeedbackPresenter) presenter).submitFeedback(null, feedBackContent, null, RoleUtils.getUserAccount());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Filled by activityComponent.inject in initComponent; null before that call.
     */
    @Inject
    public FeedbackPresenter impl;

    protected FeedbackPresenter initComponent() {
        activityComponent.inject(this);
        return impl;
    }

    @Override
    public void submitFeedResult(int ret_code, String message) {
        // A ret_code above 0 means success; 0 or below shows the message appended to the failure
        // text.
        if (ret_code > 0) {
            ToastUtils.show(this, "提交成功");
            finish();
        } else {
            ToastUtils.show(this, "提交失败" + message);
        }

    }
}
