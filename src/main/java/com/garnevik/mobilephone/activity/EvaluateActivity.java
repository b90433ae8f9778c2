/*
 * Shows a community-evaluation form with a header and a submit button; submitting and the header's
 * back button both close the screen.
 */
package com.garnevik.mobilephone.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.appcore.R;
import com.gyf.barlibrary.ImmersionBar;
import com.garnevik.mobilephone.view.ActionBarView;

public class EvaluateActivity extends BaseActivity implements ActionBarView.ActionBarItemListener{

	/*头部*/
	private ActionBarView actionBar;
	/*提交*/
    private FrameLayout submitButton;
    @Override
    public void setRootView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_evaluate);
    }

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// Submitting sends nothing and only closes the screen.
		if (v.getId() == R.id.submit_feedback_button) {
            finish();
		}
	}

    @Override
    public void initWidget() {
        super.initWidget();

        //头部
        actionBar = (ActionBarView)findViewById(R.id.action_bar);
        actionBar.setOnActionBarClickListener(this);
        actionBar.getTitleEditText().setVisibility(View.GONE);
        actionBar.hideRightButton();
        actionBar.setLeftTextview(getResources().getString(R.string.home_page));
        actionBar.setTitle(getResources().getString(R.string.community_evaluation));
        actionBar.setLeftImage(R.drawable.icon_back);
        actionBar.setBackgrounColor(Color.TRANSPARENT);
        ImmersionBar.with(this).statusBarColor(R.color.top_bg_new).fitsSystemWindows(true).init();

        //提交
        submitButton = (FrameLayout)findViewById(R.id.submit_feedback_button);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onActionBarItemClicked(View item) {
        // Only the left header button is handled, and it returns to the previous screen.
        if (item.getId() == R.id.left_button) {
            finish();
        }
    }
}
