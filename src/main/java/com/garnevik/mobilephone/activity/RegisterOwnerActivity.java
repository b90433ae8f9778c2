/*
 * Collects an owner application through cascading pickers. A city comes back from
 * SelectCtiyActivity and triggers loadBuildings; arerData turns JHCommInfo results into the
 * community list. Choosing a community calls queryBuildings, and buildingInfo fills the area list.
 * Choosing an area takes the building list straight from the presenter, and choosing a building
 * fills the floor and room lists with counts. Each pick resets every selection and list below it,
 * so a lower code from an earlier choice is never submitted. Commit passes the name, the phone and
 * whatever codes are set to registerOwner, and the result arrives in registeredOwnerResualt.
 */
package com.garnevik.mobilephone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.appcore.R;
import com.gyf.barlibrary.ImmersionBar;
import com.daldezo.bean.api.JHCommInfo;
import com.garnevik.mobilephone.model.DropDownInfo;
import com.garnevik.mobilephone.mvp.contract.BuildingContract;
import com.garnevik.mobilephone.mvpbase.BaseMvpActivity;
import com.garnevik.mobilephone.mvpbase.MvpPresenter;
import com.garnevik.mobilephone.presenter.OwnerPresenter;
import com.garnevik.mobilephone.utils.RoleUtils;
import com.garnevik.mobilephone.utils.StringUtils;
import com.garnevik.mobilephone.view.ActionBarView;
import com.garnevik.mobilephone.view.DialogBuilder;
import com.garnevik.mobilephone.view.DropDownListEditTextView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 申请成为业主：城市 -> 小区 -> 楼栋 -> 单元 -> 楼层 -> 房间，提交后等待审核
 */
public class RegisterOwnerActivity extends BaseMvpActivity implements BuildingContract.View, ActionBarView.ActionBarItemListener {

    private static final int REQUEST_SELECT_CITY = 1;

    @Inject
    public OwnerPresenter impl;

    private EditText nameEdit;
    private EditText phoneEdit;
    private TextView cityText;
    private DropDownListEditTextView commDropDown;
    private DropDownListEditTextView areaDropDown;
    private DropDownListEditTextView buildingDropDown;
    private DropDownListEditTextView floorDropDown;
    private DropDownListEditTextView roomDropDown;

    /**
     * Holds the list last shown in the building drop-down, so that the building click can find the
     * entry with the matching value and read its counts.
     */
    private List<DropDownInfo> buildings = new ArrayList<>();
    // 已选的小区编号、楼栋、单元、楼层、房间
    private String commCode, areaCode, buildingCode, floor, room;

    @Override
    protected MvpPresenter initImmersionBar() {
        activityComponent.inject(this);
        return impl;
    }

    @Override
    public void setRootView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register_owner);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        ActionBarView actionBar = (ActionBarView) findViewById(R.id.action_bar);
        actionBar.setOnActionBarClickListener(this);
        actionBar.getTitleEditText().setVisibility(View.GONE);
        actionBar.hideRightButton();
        actionBar.setLeftTextview(getResources().getString(R.string.back));
        actionBar.setTitle(getResources().getString(R.string.apply_owner));
        actionBar.setLeftImage(R.drawable.icon_back);
        actionBar.setBackgrounColor(0);
        ImmersionBar.with(this).statusBarColor(R.color.top_bg_new).fitsSystemWindows(true).init();

        nameEdit = (EditText) findViewById(R.id.owner_name_edit);
        phoneEdit = (EditText) findViewById(R.id.owner_phone_edit);
        cityText = (TextView) findViewById(R.id.owner_city_text);
        findViewById(R.id.owner_city_layout).setOnClickListener(this);
        findViewById(R.id.owner_commit_btn).setOnClickListener(this);

        commDropDown = (DropDownListEditTextView) findViewById(R.id.owner_comm_drop);
        commDropDown.setOnItemClickListener((position, displayText, value) -> {
            commCode = value;
            // The chained assignment nulls all four lower codes. The lower lists are cleared as
            // well, because the area list is only refilled when buildingInfo receives data.
            areaCode = buildingCode = floor = room = null;
            areaDropDown.clearItems();
            buildingDropDown.clearItems();
            floorDropDown.clearItems();
            roomDropDown.clearItems();
            impl.queryBuildings(this, value);
        });
        areaDropDown = (DropDownListEditTextView) findViewById(R.id.owner_area_drop);
        areaDropDown.setOnItemClickListener((position, displayText, value) -> {
            areaCode = value;
            buildingCode = floor = room = null;
            floorDropDown.clearItems();
            roomDropDown.clearItems();
            // The presenter returns this list directly, unlike the community step. The list is
            // kept in buildings for the next step.
            buildings = impl.findDropDown(value);
            buildingDropDown.setItemsDataKV(buildings);
        });
        buildingDropDown = (DropDownListEditTextView) findViewById(R.id.owner_building_drop);
        buildingDropDown.setOnItemClickListener((position, displayText, value) -> {
            buildingCode = value;
            floor = room = null;
            roomDropDown.clearItems();
            // Linear search by value. When an entry matches, both lists are rebuilt from its
            // counts, so a count of 3 offers 1, 2 and 3.
            for (DropDownInfo info : buildings) {
                if (info.getValue().equals(value)) {
                    // 单元的楼层数和每层房间数
                    floorDropDown.setItemsData(numbers(info.getUnitNumber()));
                    roomDropDown.setItemsData(numbers(info.getRoomNumber()));
                    break;
                }
            }
        });
        floorDropDown = (DropDownListEditTextView) findViewById(R.id.owner_floor_drop);
        // Floor and room picks only record the value, since nothing below them depends on it.
        floorDropDown.setOnItemClickListener((position, displayText, value) -> floor = value);
        roomDropDown = (DropDownListEditTextView) findViewById(R.id.owner_room_drop);
        roomDropDown.setOnItemClickListener((position, displayText, value) -> room = value);
    }

    /**
     * numbers(3) gives "1", "2", "3"; a count of zero or less gives an empty list.
     */
    private static List<String> numbers(int count) {
        List<String> list = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    @Override
    public void initData() {
        super.initData();
        // 注册账号后进入时带 PHONE_KEY，否则用当前账号
        String phone = getIntent().getStringExtra("PHONE_KEY");
        if (StringUtils.isEmpty(phone)) {
            phone = RoleUtils.getUserAccount();
        }
        phoneEdit.setText(phone);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        int id = v.getId();
        if (id == R.id.owner_city_layout) {
            startActivityForResult(new Intent(this, SelectCtiyActivity.class), REQUEST_SELECT_CITY);
        } else if (id == R.id.owner_commit_btn) {
            // No field is checked here, so unset codes are passed as null.
            impl.registerOwner(this, nameEdit.getText().toString().trim(), commCode,
                    phoneEdit.getText().toString().trim(), areaCode, buildingCode, floor, room);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled city pick leaves every selection untouched.
        if (requestCode == REQUEST_SELECT_CITY && resultCode == RESULT_OK && data != null) {
            String city = data.getStringExtra("city");
            cityText.setText(city);
            // A new city invalidates every level, so all five codes and lists are reset before
            // loadBuildings is called.
            commCode = areaCode = buildingCode = floor = room = null;
            commDropDown.clearItems();
            areaDropDown.clearItems();
            buildingDropDown.clearItems();
            floorDropDown.clearItems();
            roomDropDown.clearItems();
            impl.loadBuildings(this, city);
        }
    }

    @Override
    public void showToast(String string) {
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void registeredOwnerResualt(int errorCode, String message) {
        // An errorCode above zero is success. Zero or below opens a dialog whose button has an
        // empty handler, and the screen stays open for another try.
        if (errorCode > 0) {
            Toast.makeText(this, "申请已提交，请等待审核", Toast.LENGTH_SHORT).show();
            // RoleMangerActivity 收到结果码1后重新同步角色
            setResult(1, new Intent());
            finish();
        } else {
            new DialogBuilder(this).setTitle("申请提示").setMessage("申请失败：" + message)
                    .setPositiveButton("确定", v -> {
                    }).show();
        }
    }

    @Override
    public void authorizeOwnerResualt(int errorCode, String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void buildingInfo(int errorCode, String message, List<DropDownInfo> dropDownInfos) {
        // A null list counts as a failure even when the code is positive.
        if (errorCode > 0 && dropDownInfos != null) {
            areaDropDown.setItemsDataKV(dropDownInfos);
        } else {
            Toast.makeText(this, "获取楼栋信息失败" + message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void arerData(int errorCode, String message, List<JHCommInfo> jhCommInfos) {
        // Three outcomes: a positive code with items fills the list with commCode as the value and
        // commName as the label, a positive code with no items reports that the city has no
        // communities, and any other code shows the message appended.
        if (errorCode > 0 && jhCommInfos != null && jhCommInfos.size() > 0) {
            List<DropDownInfo> communities = new ArrayList<>();
            for (JHCommInfo commInfo : jhCommInfos) {
                DropDownInfo info = new DropDownInfo();
                info.setValue(commInfo.getCommCode());
                info.setDisplayText(commInfo.getCommName());
                communities.add(info);
            }
            commDropDown.setItemsDataKV(communities);
        } else if (errorCode > 0) {
            Toast.makeText(this, "该城市暂无开通小区", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "获取小区失败" + message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActionBarItemClicked(View v) {
        if (v.getId() == R.id.left_button) {
            finish();
        }
    }
}
