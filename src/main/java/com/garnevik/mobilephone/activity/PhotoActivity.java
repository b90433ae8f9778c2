/*
 * Two-tab photo screen whose segmented title-bar tabs switch between a PhotoFragment2 and a
 * PhotoFragment in the same container. Each fragment is added once and is only hidden or shown
 * after that, so it keeps its state while the other tab is visible.
 */
package com.garnevik.mobilephone.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.appcore.R;
import com.gyf.barlibrary.ImmersionBar;
import com.garnevik.mobilephone.fragment.BaseFragment;
import com.garnevik.mobilephone.fragment.PhotoFragment;
import com.garnevik.mobilephone.fragment.PhotoFragment2;
import com.garnevik.mobilephone.view.ActionBarView;

public class PhotoActivity extends BaseFragmentActivity implements ActionBarView.ActionBarItemListener {

    private ActionBarView actionBar;
    private PhotoFragment2 photoFragment;//拍照相册
    private PhotoFragment albumFragment;//通话相册
    private BaseFragment[] tabFragments;

    @Override
    public void setRootView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_photo);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        actionBar = (ActionBarView) findViewById(R.id.action_bar);
        actionBar.setOnActionBarClickListener(this);
        actionBar.getTitleEditText().setVisibility(View.GONE);
        actionBar.setBackgrounColor(0);
        actionBar.setLeftImage(R.drawable.icon_back);
        actionBar.setLeftTextview(getResources().getString(R.string.back));
        actionBar.showSegmentedTabs();
        actionBar.setRightSeSegmnetedTabName("通话相册");
        actionBar.setLeftSegmnetedTabName("拍照相册");
        ImmersionBar.with(this)
                .statusBarColor(R.color.top_bg_new)
                .fitsSystemWindows(true)
                .init();
        photoFragment = new PhotoFragment2();
        albumFragment = new PhotoFragment();
        // Index order matters: selectTab(0) shows PhotoFragment2 for the left tab, and
        // selectTab(1) shows PhotoFragment for the right tab.
        tabFragments = new BaseFragment[]{photoFragment, albumFragment};
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        for (BaseFragment fragment : tabFragments) {
            // PhotoFragment2 is skipped here because selectTab(0) below adds and shows it. The
            // other fragment is added hidden, so the first switch to it only needs a show.
            if (fragment instanceof PhotoFragment2)
                continue;
            if (!fragment.isAdded()) {
                transaction.add(R.id.phone_fl, fragment,
                        fragment.getClass().getName());
            }
            transaction.hide(fragment);
        }
        transaction.commit();
        selectTab(0);
    }

    private void selectTab(int id) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // Only indexes 0 and 1 exist. Each call hides the other tab, then adds this one if needed,
        // using its class name as the tag.
        if (id == 0) {
            transaction.hide(tabFragments[1]);
        } else if (id == 1) {
            transaction.hide(tabFragments[0]);
        }

        // isAdded prevents adding the same fragment twice when a tab is selected again.
        if (!tabFragments[id].isAdded()) {
            transaction.add(R.id.phone_fl, tabFragments[id], tabFragments[id]
                    .getClass().getName());
        }

        transaction.show(tabFragments[id]).commit();
    }

    @Override
    public void onActionBarItemClicked(View v) {
        int i = v.getId();
        if (i == R.id.title_left_tab) {//拍照相册
            selectTab(0);
        } else if (i == R.id.title_right_tab) {//通话相册
            selectTab(1);
        } else if (i == R.id.left_button) {
            finish();
        }
    }
}
