/*
 * Shows the user's bound roles from the DALDEZOCore user service in a swipe list and lets the user
 * change, delete, add and resync them. Tapping a row asks to make that role current and marks it
 * as the default. A swipe or a long press asks to delete the role through the injected presenter.
 * The refresh button, or coming back from RegisterOwnerActivity with result code 1, starts an
 * account sync whose callbacks post messages to ActivityHandler, which reloads the list. The
 * static roles list and the position field are shared between the dialogs, the list listeners and
 * the presenter result method.
 */
package com.garnevik.mobilephone.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appcore.R;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.gyf.barlibrary.ImmersionBar;
import com.daldezo.bean.api.JHRole;
import com.daldezo.core.DALDEZOCore;
import com.daldezo.core.callback.JHCallback;
import com.garnevik.mobilephone.adapter.RoleAdapter;
import com.garnevik.mobilephone.mvp.contract.ApplyRoleContract;
import com.garnevik.mobilephone.presenter.ApplyRolePresenter;
import com.garnevik.mobilephone.mvpbase.BaseMvpActivity;
import com.garnevik.mobilephone.mvpbase.MvpPresenter;
import com.garnevik.mobilephone.utils.DensityUtils;
import com.garnevik.mobilephone.utils.ToastUtils;
import com.garnevik.mobilephone.view.ActionBarView;
import com.garnevik.mobilephone.view.DialogBuilder;

import java.lang.ref.WeakReference;
import java.util.List;

import javax.inject.Inject;

public class RoleMangerActivity extends BaseMvpActivity implements ApplyRoleContract.View, ActionBarView.ActionBarItemListener {
	/**
	 * Static, so it outlives this screen; refreshRoles clears and replaces it, and every listener
	 * indexes into it with the adapter position.
	 */
	public static  List<JHRole> roles;
    private  RoleAdapter adapter;
    private  SwipeMenuListView listView;
    private  ActionBarView actionBar;
    private DialogBuilder alarmDialog;

    private  RelativeLayout listContainer;
    private  RelativeLayout tipsLayout;
    private TextView tipsText;

    /**
     * Filled by activityComponent.inject in initComponent; that method returns it as the screen's
     * presenter.
     */
    @Inject
    public ApplyRolePresenter impl;

    /**
     * Created with the activity, so it runs messages on the main thread. Sync callbacks use it to
     * reach the UI.
     */
    private ActivityHandler handler = new ActivityHandler(this);

    /**
     * The base class's presenter hook only delegates to initComponent, so injection happens here.
     */
    @Override
    protected MvpPresenter initImmersionBar() {

        return initComponent();

    }

    @Override
    public void setRootView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_role_manger);
        actionBar = (ActionBarView) this.findViewById(R.id.action_bar);
        actionBar.setOnActionBarClickListener(this);
        actionBar.getTitleEditText().setVisibility(View.GONE); //屏蔽子类没有的搜索框
        actionBar.setLeftTextview(getResources().getString(R.string.back));
        actionBar.setRightTextView("刷新");
        actionBar.setTitle(getResources().getString(R.string.account_manager));
        actionBar.setLeftImage(R.drawable.icon_back);

        actionBar.setBackgrounColor(Color.TRANSPARENT);


        ImmersionBar.with(this).statusBarColor(R.color.top_bg_new).fitsSystemWindows(true).init();


        initViews();
    }

    /**
     * Looks up the views that refreshRoles toggles before initSwipeMenu calls refreshRoles,
     * because refreshRoles dereferences them.
     */
    private void initViews(){
        listView = (SwipeMenuListView) findViewById(R.id.account_listview);
        listContainer = (RelativeLayout) findViewById(R.id.rl_snlv);
        tipsLayout = (RelativeLayout) findViewById(R.id.rl_tips);
        tipsText = (TextView) findViewById(R.id.text_tips_info);

        // The "apply to owner" view and the tips text both lead to the same registration flow in
        // widgetClick.
        findViewById(R.id.tv_apply_to_ower).setOnClickListener(this);
        tipsText.setOnClickListener(this);

        initSwipeMenu();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        int id = v.getId();
        if (id == R.id.tv_apply_to_ower || id == R.id.text_tips_info) {
            Intent applRoleIntent = new Intent();
            // Tells RegisterOwnerActivity which screen opened it.
            applRoleIntent.putExtra("TYPE", "RoleMangerActivity");
            applRoleIntent.setClass(RoleMangerActivity.this, RegisterOwnerActivity.class);
            startActivityForResult(applRoleIntent, requestCode);
        }
    }

    /**
     * Undoes the local list entry only on success. A code of 1 or more counts as success and zero
     * or below as failure. Either way errMsg is shown as the toast text.
     */
    @Override
    public void delectApplyRoleResualt(int code, String errMsg) {
        dismissProgressDialog();
        if(code > 0){
            ToastUtils.showSuccess(this, errMsg);

            // Removes the index that showDeleteDialog stored in position, not an index passed with
            // the result.
            roles.remove(position);
            adapter.notifyDataSetChanged();
        }else{
            ToastUtils.showError(this, errMsg);
        }
    }

    protected ApplyRolePresenter initComponent() {
        activityComponent.inject(this);

        return impl;
    }

    /**
     * Loads the roles before the adapter exists, which is why refreshRoles checks adapter for
     * null.
     */
    private  void initSwipeMenu(){
        refreshRoles();
        // create a MenuCreator  
       SwipeMenuCreator creator = menu -> {
            // Rows of view type 0 get a visible red delete item. Rows of type 1 get one with zero
            // width, so that swipe shows nothing.
            switch (menu.getViewType()) {
                case 0:
                    SwipeMenuItem openItem = new SwipeMenuItem(
                        this);
                	openItem.setBackground(new ColorDrawable(Color.rgb(249, 63,
                            37)));
                    openItem.setWidth(DensityUtils.dp2px(this,  
                            90));
                    openItem.setIcon(R.drawable.ic_delete);
                    menu.addMenuItem(openItem);
                     break;  
                case 1:
                    SwipeMenuItem deleteItem = new SwipeMenuItem(
                        this);
                    deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63,
                            37)));
                	deleteItem.setWidth(DensityUtils.dp2px(this,
                            0));
                	deleteItem.setIcon(R.drawable.ic_delete);
                    menu.addMenuItem(deleteItem);
                     break;
                default:
                    break;
            }
        };
        // set creator  
        listView.setMenuCreator(creator);
        // listener item click event  
        listView.setOnMenuItemClickListener((pos, menu, index) -> {
            // Index 0 is the only item with a width, so a swipe delete arrives here as index 0.
            switch(index){
                case 0:
                    showDeleteDialog(pos, roles.get(pos));
                case 1:
                    return false;
            }
            return false;
        });

        setListListeners();

        adapter = new RoleAdapter(this);
        listView.setAdapter(adapter);
    }

    /**
     * Either hides the list and shows the tips panel when there are no roles, or does the reverse
     * and redraws the list.
     */
    private void refreshRoles() {
        if (roles != null) {

            roles.clear();
        }

        // Swaps in a fresh list from the user service. The old list is emptied first, and a null
        // result is treated the same as an empty one.
        roles = DALDEZOCore.getUserService().getAllRole();
        if (roles == null || roles.size() < 1) {
            if (listContainer.getVisibility() == View.VISIBLE) {
                listContainer.setVisibility(View.GONE);
            }

            // The tips text puts "family authorization" in red and "apply to become owner" in blue
            // inside a plain sentence.
            SpannableStringBuilder spBuilder = new SpannableStringBuilder("  您尚未绑定小区，目前您不能使用小区功能，如：开锁、监视、社区通知等。如您需要启用相关功能，您可以通过业主");
            SpannableStringBuilder colorSpanSb = new SpannableStringBuilder(" 家属授权 ");
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
            colorSpanSb.setSpan(colorSpan, 0, colorSpanSb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spBuilder.append(colorSpanSb);
            spBuilder.append(" 或者您自己 ");
            // Reusing colorSpanSb is fine because append has already copied its text and span into
            // spBuilder.
            colorSpanSb.clear();
            colorSpanSb.append("申请成为业主");
            ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.BLUE);
            colorSpanSb.setSpan(colorSpan1, 0, colorSpanSb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spBuilder.append(colorSpanSb);
            spBuilder.append(" 即可开通。");

            tipsText.setText(spBuilder);
            if (tipsLayout.getVisibility() == View.GONE) {
                tipsLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (listContainer.getVisibility() == View.GONE) {
                listContainer.setVisibility(View.VISIBLE);
            }
            if (tipsLayout.getVisibility() == View.VISIBLE) {
                tipsLayout.setVisibility(View.GONE);
            }
            // Adapter is still null on the first call from initSwipeMenu. setAdapter draws the
            // list then.
            if (adapter != null) adapter.notifyDataSetChanged();
        }


    }

    private void setListListeners() {
        listView.setOnItemLongClickListener((av, v, position, id) -> {
            int applyType = roles.get(position).getApplyType();
            // Only apply types 1 and 11 can be deleted by long press. Returning false leaves the
            // event unconsumed.
            if (applyType == 11 || applyType == 1) {
                showDeleteDialog(position, roles.get(position));
            }


            return false;
        });

        listView.setOnItemClickListener((parent, view, itemPosition, id) -> {
            JHRole jhRole = roles.get(itemPosition);

            // Apply types 1 and 11 and the current default role cannot be switched to.
            if (jhRole.getApplyType() == 1 || jhRole.getApplyType() == 11 || jhRole.getIsDefaultRole() == 1) {
                return;
            }
            showSwitchDialog(itemPosition, roles.get(itemPosition));
        });
    }

    private void showSwitchDialog(final int position, final JHRole role) {
        final DialogBuilder builder = new DialogBuilder(RoleMangerActivity.this);
        builder.setMessage("是否切换当前业主账号？")
                .setNegativeButton("取消", v -> {
                    builder.dismiss();
                }).setPositiveButton("确认", v -> {

            // Stores the chosen role as current, then sets the default flag on the chosen index
            // only. For three roles and position 2, the flags become 0, 0, 1.
            DALDEZOCore.getUserService().setCurrentRole(role);
            final int rolSize = roles.size();
            for (int j = 0; j < rolSize; j++) {
                JHRole jhRole2 = roles.get(j);
                if (j == position) {
                    jhRole2.setIsDefaultRole(1);
                } else {
                    jhRole2.setIsDefaultRole(0);
                }
            }

            adapter.notifyDataSetChanged();
        }).show();
    }

    /**
     * Index of the role last offered for deletion. It is written by showDeleteDialog and read by
     * delectApplyRoleResualt.
     */
    private int position;

    @Override
    public void onActionBarItemClicked(View v) {
        int id = v.getId();
        // Left button closes the screen. The right refresh button syncs with mode 1, so success
        // shows a toast.
        if (id == R.id.left_button) {
            finish();
        } else if (id == R.id.right_button) {
            syncAccount(1);
        }

    }

    /**
     * Asks for confirmation, then deletes the bound role.
     */
    private void showDeleteDialog(int position, JHRole role) {

        // Kept in a field because the presenter result does not carry the index.
        this.position = position;

        final DialogBuilder builder = new DialogBuilder(this);
        builder.setMessage("是否删除该条信息？")
                .setNegativeButton("取消", v -> {
                    builder.dismiss();
                })
                .setPositiveButton("确定", v -> {
                    // The progress dialog stays up until delectApplyRoleResualt dismisses it.
                    showProgressDialog("正在删除……");
                    ((ApplyRolePresenter) presenter).applyRole(role);
                }).show();
    }

    /**
     * mode travels in the success message: 1 shows a "refresh succeeded" toast, while 0 reloads
     * silently.
     */
    private void syncAccount(final int mode) {
        showProgressDialog("正在同步小区信息...");
       // The callbacks only build Messages and let handler do all UI work.
       DALDEZOCore.getUserService().syncAccountInfo(new JHCallback<String>() {

            @Override
            public void onSuccess(String t) {
                Message msg = new Message();
                msg.what = 0;
                // mode is autoboxed to Integer here and cast back in handleMessage.
                msg.obj = mode;
                handler.sendMessage(msg);

            }

            @Override
            public void onFailure(int errId, String msg) {
                Message msg2 = new Message();
                msg2.what = 1;
                // Joins the code and text with no separator: errId 5 and "timeout" give
                // "5timeout".
                msg2.obj = errId + msg;
                handler.sendMessage(msg2);
            }
        });
    }

    /**
     * Closes any current progress dialog first, so alarmDialog only ever points at the one on
     * screen.
     */
    private void showProgressDialog(String str) {

        dismissProgressDialog();
        View alarmView = LayoutInflater.from(RoleMangerActivity.this).inflate(R.layout.dialog_alarm, null);
        TextView textView = (TextView) alarmView.findViewById(R.id.alarm_text);
        textView.setText(str);
        alarmDialog = new DialogBuilder(RoleMangerActivity.this).setView(alarmView);
        alarmDialog.setNegativeButton("取消", v -> {

        });
        alarmDialog.show();

    }

    private void dismissProgressDialog() {
        if (alarmDialog != null && alarmDialog.isShowing()) {
            alarmDialog.dismiss();
        }
    }

    /**
     * Never assigned here, so it keeps Java's default of 0. The launch in widgetClick and the
     * check in onActivityResult both read this same field.
     */
    private static int requestCode;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 from the registration screen starts a silent resync (mode 0).
        if (requestCode == RoleMangerActivity.requestCode && resultCode == 1) {
            syncAccount(0);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Holds the activity only weakly and drops messages once it is gone.
     */
    private class ActivityHandler extends Handler {
        private WeakReference<RoleMangerActivity> activityRef;

        public ActivityHandler(RoleMangerActivity activity) {
            activityRef = new WeakReference<RoleMangerActivity>(activity);

        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (activityRef.get() == null) {
                return;
            }
            if (msg.what == 0) {
                // The success message carries the sync mode.
                if ((Integer) msg.obj == 1) {
                    Toast.makeText(RoleMangerActivity.this, "刷新成功！",
                            Toast.LENGTH_SHORT).show();
                }
                // Reloads roles from the user service after a successful sync and then closes the
                // progress dialog.
                refreshRoles();
                dismissProgressDialog();
            } else if (msg.what == 1) {
                Toast.makeText(RoleMangerActivity.this, msg.obj.toString(),
                        Toast.LENGTH_SHORT).show();
                dismissProgressDialog();
            }
        }


    }
}
