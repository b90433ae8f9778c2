/*
 * Creates, lists and shares visitor passwords that are valid between a chosen start time and end
 * time. Two date pickers fill the time fields. Pressing create checks them, starts a countdown on
 * the button and asks the presenter for a password. The new password comes back through
 * loadVisistorPassword and is appended to the list loaded from VisitorPassWordDao for the current
 * account. Rows can be tapped to share a password, or swiped to delete it, which removes both the
 * database row and the list entry.
 */
package com.garnevik.mobilephone.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.appcore.R;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.gyf.barlibrary.ImmersionBar;
import com.garnevik.mobilephone.adapter.VisitorPasswordAdapter;
import com.garnevik.mobilephone.db.dao.VisitorPassWordDao;
import com.garnevik.mobilephone.mvp.contract.VisitorPasswordContract2;
import com.garnevik.mobilephone.model.VisitorPassWordDefs;
import com.garnevik.mobilephone.presenter.VisitorPasswordPresenter;
import com.garnevik.mobilephone.mvpbase.BaseMvpActivity;
import com.garnevik.mobilephone.mvpbase.MvpPresenter;
import com.garnevik.mobilephone.utils.DensityUtils;
import com.garnevik.mobilephone.utils.ResendCountDownTimer;
import com.garnevik.mobilephone.utils.RoleUtils;
import com.garnevik.mobilephone.utils.ToastUtils;
import com.garnevik.mobilephone.view.ActionBarView;
import com.mob.MobSDK;
import com.yt.selectdate.DateSelector;

import java.util.List;

import javax.inject.Inject;

public class InviteVisitorActvity extends BaseMvpActivity implements VisitorPasswordContract2.View, ActionBarView.ActionBarItemListener {
    /**
     * Injected in initComponent and returned as the base class's presenter; the handlers below
     * reach it through a cast of presenter.
     */
    @Inject
    public VisitorPasswordPresenter imp;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView createPasswordButton;
    private TextView passwordText;
    private Button shareButton;
    private SwipeMenuListView passwordListView;
    private com.garnevik.mobilephone.adapter.VisitorPasswordAdapter passwordAdapter;
    private List<VisitorPassWordDefs> passwordList;
    private ResendCountDownTimer countDownTimer;
    private DateSelector datePicker;

    @Override
    protected MvpPresenter initImmersionBar() {
        return initComponent();
    }

    protected VisitorPasswordPresenter initComponent() {
        activityComponent.inject(this);
        return imp;
    }

    /**
     * A positive state means success: the new password joins passwordList and the list is redrawn.
     * Otherwise text is shown as a toast.
     */
    @Override
    public void loadVisistorPassword(int state, String text, VisitorPassWordDefs data) {
        if (state > 0) {
            passwordList.add(data);
            // The adapter is missing only when the stored list was empty at start, since
            // initSwipeMenu skips creating it in that case.
            if (passwordAdapter == null) {
                passwordAdapter = new com.garnevik.mobilephone.adapter.VisitorPasswordAdapter(this, passwordList, passwordListView);
                passwordListView.setAdapter(passwordAdapter);
            }
            passwordAdapter.notifyDataSetChanged();
        } else {
            ToastUtils.show(this, text);
        }
    }

    @Override
    public void setRootView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register_to_visitor_actvity);
        MobSDK.init(getApplicationContext());
        ActionBarView actionBar = (ActionBarView) findViewById(R.id.action_bar);
        actionBar.setOnActionBarClickListener(this);
        actionBar.getTitleEditText().setVisibility(View.GONE);
        actionBar.hideRightButton();
        actionBar.setLeftTextview("返回");
        actionBar.setTitle("访客授权");
        actionBar.setLeftImage(R.drawable.icon_back);
        actionBar.setBackgrounColor(0x0);
        ImmersionBar.with(this).statusBarColor(R.color.top_bg_new).fitsSystemWindows(true).init();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Clicks on these rows and on the two buttons below are handled by id in widgetClick.
        findViewById(R.id.Rlayout_visiort_timestart).setOnClickListener(this);
        findViewById(R.id.Rlayout_visiort_timeend).setOnClickListener(this);
        startTimeText = (TextView) findViewById(R.id.setting_visitor_time_start);
        endTimeText = (TextView) findViewById(R.id.setting_visitor_time_end);
        passwordText = (TextView) findViewById(R.id.setting_visitor_password_text);
        createPasswordButton = (TextView) findViewById(R.id.mbtn_visitor__creat_password);
        createPasswordButton.setOnClickListener(this);
        createPasswordButton.setText("点击获取密码");
        shareButton = (Button) findViewById(R.id.mbtn_share_key);
        shareButton.setOnClickListener(this);
        passwordListView = (SwipeMenuListView) findViewById(R.id.password_listview);
    }

    @Override
    public void initData() {
        super.initData();
        // Countdown of 30 000 ms in 1 000 ms steps, bound to the create button and started on each
        // accepted request.
        countDownTimer = new ResendCountDownTimer(this, createPasswordButton, 30000L, 1000L);
        datePicker = new DateSelector();
        // Must run before initSwipeMenu, which reads the list's size and shares the list with the
        // adapter.
        passwordList = VisitorPassWordDao.instance().LoadVisitorByAccount(this, RoleUtils.getUserAccount());
        initSwipeMenu();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        int id = v.getId();
        if (id == R.id.Rlayout_visiort_timestart) {
            showDatePicker(startTimeText);
        } else if (id == R.id.Rlayout_visiort_timeend) {
            showDatePicker(endTimeText);
        } else if (id == R.id.mbtn_visitor__creat_password) {//点击生成密码
            String starTime = startTimeText.getText().toString();
            String endTime = endTimeText.getText().toString();
            // Both times must be filled in; each empty field stops the request with its own toast.
            if (TextUtils.isEmpty(starTime)) {
                ToastUtils.show(this, "请输入起始时间");
                return;
            }
            if (TextUtils.isEmpty(endTime)) {
                ToastUtils.show(this, "请输入有效时间");
                return;
            }
            // Times are converted to whole seconds by integer division, so 90 500 ms becomes 90 s.
            long starTimeLong = DateSelector.toMillis(starTime) / 1000;
            long endTimeLong = DateSelector.toMillis(endTime) / 1000;
            // The end must be strictly later than the start, so equal times are rejected too.
            if (endTimeLong <= starTimeLong) {
                Toast.makeText(this, "结束时间必须晚于起始时间！！!", Toast.LENGTH_LONG).show();
                return;
            }
            // The countdown starts before the request. The presenter gets both the seconds values
            // and the original strings.
            countDownTimer.start();
            ((VisitorPasswordPresenter) presenter).createPassword(starTimeLong, endTimeLong, starTime, endTime);
        } else if (id == R.id.mbtn_share_key) {
            String password = passwordText.getText().toString().trim();
            // With no password in the text field, the last list entry is shared with its own
            // stored times. That entry is the newest one appended by loadVisistorPassword.
            if (TextUtils.isEmpty(password)) {
                if (passwordList != null && passwordList.size() > 0) {
                    ((VisitorPasswordPresenter) presenter).sendPassword(this, passwordList.get(passwordList.size() - 1).getPassword(), passwordList.get(passwordList.size() - 1).getStarttime(), passwordList.get(passwordList.size() - 1).getEndtime());
                } else {
                    ToastUtils.show(this, "密码尚未生成请稍后再试");
                }
            } else {
                ((VisitorPasswordPresenter) presenter).sendPassword(this, password, startTimeText.getText().toString(), endTimeText.getText().toString());
            }
        }
    }

    private void initSwipeMenu() {
        // Every row gets a single delete item on a red background, 90 dp wide after conversion to
        // pixels.
        SwipeMenuCreator creator = menu -> {
            SwipeMenuItem deleteItem = new SwipeMenuItem(this);
            deleteItem.setBackground(new ColorDrawable(
                    Color.rgb(0xF9, 0x3F, 0x25)));
            deleteItem.setWidth(DensityUtils.dp2px(this, 90));
            deleteItem.setIcon(R.drawable.ic_delete);
            menu.addMenuItem(deleteItem);
        };
        passwordListView.setMenuCreator(creator);
        passwordListView.setOnMenuItemClickListener((position, menu, index) -> {
            // Index 0 is the only menu item, the delete one.
            switch (index) {
                case 0:
                    // The database row is deleted by matching password, then the entry at the same
                    // position is removed from the list.
                    VisitorPassWordDao.instance().deleteByWhere("password = ?", passwordList.get(position).getPassword());
                    if (passwordList.size() > 0)
                        passwordList.remove(position);
                    passwordAdapter.notifyDataSetChanged();
                    break;
            }
            // Returning false lets SwipeMenuListView close the open menu.
            return false;
        });
        // Tapping a row shares that entry's password with its stored times.
        passwordListView.setOnItemClickListener((parent, view, position, id) -> {
            ((VisitorPasswordPresenter) presenter).sendPassword(this, passwordList.get(position).getPassword(), passwordList.get(position).getStarttime(), passwordList.get(position).getEndtime());
        });
        // With nothing stored, no adapter is set; loadVisistorPassword creates it when the first
        // password arrives.
        if (passwordList.size() < 1) {
            return;
        }
        passwordAdapter = new com.garnevik.mobilephone.adapter.VisitorPasswordAdapter(this, passwordList, passwordListView);
        passwordListView.setAdapter(passwordAdapter);
    }

    @Override
    public void onActionBarItemClicked(View v) {
        int id = v.getId();
        if (id == R.id.left_button) {//左侧返回按钮
            finish();
        }
    }

    private void showDatePicker(TextView v) {
        // The picked date string is written straight into the field that was tapped, and
        // widgetClick later parses it with DateSelector.toMillis.
        datePicker.show(getFragmentManager(), "TAG", (millseconds, dateStr) -> v.setText(dateStr));
    }
}
