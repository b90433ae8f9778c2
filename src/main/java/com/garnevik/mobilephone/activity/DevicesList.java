/*
 * Hosts two fragments in one container, the unlock list and the bound-device list, and switches
 * between them with the segmented tabs in the header. The right header button asks for
 * confirmation before clearing whichever list is showing; the checked state of the right tab
 * decides which one. selectFM is the single place that adds a fragment if it is missing, hides the
 * other fragment and shows the chosen one.
 */
package com.garnevik.mobilephone.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;

import com.appcore.R;
import com.gyf.barlibrary.ImmersionBar;
import com.garnevik.mobilephone.fragment.BaseFragment;
import com.garnevik.mobilephone.fragment.DevicesFragment;
import com.garnevik.mobilephone.fragment.UnlockListFragment;
import com.garnevik.mobilephone.view.ActionBarView;
import com.garnevik.mobilephone.view.DialogBuilder;
import com.garnevik.mobilephone.view.DialogBuilder.DialogClickListener;

public class DevicesList extends BaseFragmentActivity implements ActionBarView.ActionBarItemListener {

    private ActionBarView actionBar;
    /**
     * The array order matches selectFM's positions: index 0 is the unlock list and index 1 is the
     * bound-device list.
     */
    private BaseFragment[] fragments;
    private UnlockListFragment unlockListFragment;
    private DevicesFragment bindListFragment;
    private RadioButton rightTab;
    @Override
    public void setRootView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_devices_list);
    }

    @Override
    public void initWidget() {
        super.initWidget();

        actionBar = (ActionBarView) findViewById(R.id.action_bar);
        actionBar.setOnActionBarClickListener(this);
        actionBar.getTitleEditText().setVisibility(View.GONE);
        actionBar.setBackgrounColor(Color.TRANSPARENT);
        actionBar.setLeftImage(R.drawable.icon_back);
        actionBar.setLeftTextview(getResources().getString(R.string.back));
        actionBar.showSegmentedTabs();
        actionBar.setRightSeSegmnetedTabName("绑定设备");
        actionBar.setLeftSegmnetedTabName("开锁列表");
        actionBar.setRightImge(R.drawable.mm_title_remove);
        // Its checked state tells showClearDialog which list is on screen.
        rightTab = actionBar.getRightSeSegmneted();

        ImmersionBar.with(this).statusBarColor(R.color.top_bg_new).fitsSystemWindows(true).init();

        unlockListFragment = new UnlockListFragment();
        bindListFragment = new DevicesFragment();
        fragments = new BaseFragment[] { unlockListFragment, bindListFragment };
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // 先提交已经Hide的，再添加其他的Fragment
        for (Fragment fragment : fragments) {
            if (fragment instanceof UnlockListFragment)
                continue;
            // 如果这个Fragment没有added
            if (!fragment.isAdded()) {
                transaction.add(R.id.devices_list_fl, fragment,
                        fragment.getClass().getName());
            }

            transaction.hide(fragment);
        }
        transaction.commit();
        // The screen opens on the unlock list.
        selectFM(0);
    }

    /**
     * Only 0 and 1 are valid, since fragments has two elements. Example: selectFM(1) hides
     * fragments[0], adds fragments[1] if needed and shows it, all in one commit.
     */
    public void selectFM(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (position == 0) {
            // Fragment 隐藏
            transaction.hide(fragments[1]);
        } else if (position == 1) {
            // Fragment 隐藏
            transaction.hide(fragments[0]);
        }
        // 如果这个Fragment没有added
        if (!fragments[position].isAdded()) {
            transaction.add(R.id.devices_list_fl, fragments[position],
                    fragments[position].getClass().getName());
        }
        // A fragment is added with its class name as its tag, so each fragment is added to the
        // container at most once.
        transaction.show(fragments[position]).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onActionBarItemClicked(View item) {
        int viewId = item.getId();
        // The left and right tabs map to positions 0 and 1, the left button closes the screen, and
        // the right button asks before clearing.
        if (viewId == R.id.title_left_tab) {
                selectFM(0);
        } else if (viewId == R.id.title_right_tab) {
                selectFM(1);
        } else if (viewId == R.id.left_button) {
                DevicesList.this.finish();
        } else if (viewId == R.id.right_button) {
                showClearDialog();
        }
    }

    private void showClearDialog() {
        // If the right tab is checked, the bound-device list is the one being cleared; otherwise
        // the unlock list is.
        if(rightTab.isChecked()){
            final DialogBuilder dialog = new DialogBuilder(DevicesList.this);
            dialog.setTitle("清空绑定设备列表？").setNegativeButton("取消",
                    new DialogClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }

                    }).setPositiveButton("确认",
                    new DialogClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming calls the fragment's loadData. The dialog offers no other
                            // action.
                            bindListFragment.loadData();
                        }
                    }).setCanceledOnTouchOutside(true).show();
        }else{
            final DialogBuilder dialog = new DialogBuilder(DevicesList.this);
            dialog.setTitle("清空开锁列表？").setNegativeButton("取消",
                    new DialogClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("确认",
                    new DialogClickListener() {
                        @Override
                        public void onClick(View v) {
                            unlockListFragment.loadData();
                        }
                    }).setCanceledOnTouchOutside(true).show();
        }

    }
}
