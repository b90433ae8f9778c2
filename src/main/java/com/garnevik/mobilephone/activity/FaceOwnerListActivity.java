/*
 * Lets a user narrow the owner list down to one room, load that room's owners and then enter or
 * view each owner's face. initData reads the community code from the current role, and
 * loadBuildings fetches the community's unit records into the shared units list. When that request
 * finishes, the building drop-down is filled from the list. Each later choice clears the
 * drop-downs below it and refills the next one from units, and choosing a room posts all four
 * choices and replaces the adapter's rows. Every request shows a loading dialog held in
 * alarmDialog, and its onFinish callback closes that dialog again.
 */
package com.garnevik.mobilephone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.appcore.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.common.adapter.ItemAdapter;
import com.common.adapter.ViewHolder;
import com.gyf.barlibrary.ImmersionBar;
import com.daldezo.api.http.OkHttpUtils;
import com.daldezo.api.http.callback.HttpCallback;
import com.daldezo.api.http.request.HttpParams;
import com.daldezo.bean.api.JHRole;
import com.daldezo.core.DALDEZOCore;
import com.garnevik.mobilephone.config.ApiUrls;
import com.garnevik.mobilephone.model.DropDownInfo;
import com.garnevik.mobilephone.model.FaceInfo;
import com.garnevik.mobilephone.model.OwnerInfos;
import com.garnevik.mobilephone.model.UnitsInfo;
import com.garnevik.mobilephone.ui.ListDivider;
import com.garnevik.mobilephone.utils.DensityUtils;
import com.garnevik.mobilephone.utils.LogUtils;
import com.garnevik.mobilephone.utils.RoleUtils;
import com.garnevik.mobilephone.utils.StringUtils;
import com.garnevik.mobilephone.view.ActionBarView;
import com.garnevik.mobilephone.view.DialogBuilder;
import com.garnevik.mobilephone.view.DropDownListEditTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;

public class FaceOwnerListActivity extends BaseActivity implements ItemAdapter.OnItemClickListener, ActionBarView.ActionBarItemListener {

    /**
     * Community code of the current role, set in initData. It is sent with both the building-list
     * request and the owner request.
     */
    private String commCode;
    /**
     * Unit records returned by loadBuildings. All drop-down listeners search this list, and
     * fillBuildingDropDown reorders it in place.
     */
    private List<UnitsInfo> units = new ArrayList<UnitsInfo>();
    /**
     * The four drop-downs form a chain. Choosing in one clears every drop-down after it and fills
     * only the next, so a room request never mixes a new building with an old floor.
     */
    private DropDownListEditTextView buildingDropDown;
    private DropDownListEditTextView unitDropDown;
    private DropDownListEditTextView floorDropDown;
    private DropDownListEditTextView roomNumDropDown;
    private RecyclerView recyclerView;
    private OwnerAdapter adapter;

    /**
     * Only the most recently shown loading dialog; showLoadingDialog replaces it and
     * dismissLoadingDialog closes that one.
     */
    private DialogBuilder alarmDialog;

    @Override
    public void setRootView(Bundle paramBundle) {
        setContentView(R.layout.activity_face_owner_list);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        initImmersionBar();
        recyclerView = (RecyclerView) findViewById(R.id.rViewOwnerInfo);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        ListDivider divider = new ListDivider(1);
        divider.setColor(R.color.black_de);
        divider.setDividerSize(1);
        recyclerView.addItemDecoration(divider);

        // The adapter starts with no rows. The room listener fills it after each owner request.
        adapter = new OwnerAdapter(this, R.layout.item_owner_info, null);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        buildingDropDown = (DropDownListEditTextView) findViewById(R.id.buildingDropDown);
        // The value here is the area name of the chosen entry. The unit drop-down gets one entry
        // per record with that area name, showing the building alias and carrying the building
        // name as its value.
        buildingDropDown.setOnItemClickListener((position, displayText, value) -> {
            List<DropDownInfo> values = new ArrayList<>();
            unitDropDown.clearItems();
            floorDropDown.clearItems();
            roomNumDropDown.clearItems();
            for (UnitsInfo unit : units) {
                if (unit.getAreaName().equals(value)) {
                    DropDownInfo info = new DropDownInfo();
                    info.setDisplayText(unit.getBuildingAliasName());
                    info.setValue(unit.getBuildingName());
                    values.add(info);
                }
            }
            // Unit entries are sorted by their building names as integers, so "2" comes before
            // "10". Each value must parse as an integer, or Integer.valueOf throws
            // NumberFormatException.
            Collections.sort(values, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareByValue((DropDownInfo) o1, (DropDownInfo) o2);
                }

                public int compareByValue(DropDownInfo val1, DropDownInfo val2) {
                    if (Integer.valueOf(val1.getValue()) > Integer.valueOf(val2.getValue())) {
                        return 1;
                    } else if (val1.getValue().equals(val2.getValue())) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
            unitDropDown.setItemsDataKV(values);
        });
        unitDropDown = findViewById(R.id.unitDropDown);
        // getContent of the building and unit drop-downs is matched against each record's area
        // name and building name. Only the first matching record is used.
        unitDropDown.setOnItemClickListener(new DropDownListEditTextView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String displayText, String value) {
                floorDropDown.clearItems();
                roomNumDropDown.clearItems();
                for (UnitsInfo unit : units) {
                    // The record of the chosen building and unit gives the floor count.
                    if (buildingDropDown.getContent().equals(unit.getAreaName()) && unitDropDown.getContent().equals(unit.getBuildingName())) {
                        List<String> datas = new ArrayList<>();
                        // Floors run from 1 up to getUnitNumber inclusive, so a count of 3 gives
                        // "1", "2", "3" and a count of 0 leaves the list empty.
                        for (int j = 1; j < unit.getUnitNumber() + 1; j++) {
                            datas.add(String.valueOf(j));
                        }
                        floorDropDown.setItemsData(datas);
                        break;
                    }
                }
            }
        });
        floorDropDown = findViewById(R.id.floorDropDown);
        floorDropDown.setOnItemClickListener(new DropDownListEditTextView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String displayText, String value) {
                roomNumDropDown.clearItems();
                for (UnitsInfo unit : units) {
                    // Same record lookup as in the unit listener. The chosen floor does not change
                    // the room list, which depends only on building and unit.
                    if (buildingDropDown.getContent().equals(unit.getAreaName()) && unitDropDown.getContent().equals(unit.getBuildingName())) {
                        List<String> datas = new ArrayList<>();
                        // The room choices take the room count from the matching record,
                        // counting from "1" in the same way as the floors.
                        for (int j = 1; j < unit.getRoomNumber() + 1; j++) {
                            datas.add(String.valueOf(j));
                        }
                        roomNumDropDown.setItemsData(datas);
                        break;
                    }
                }
            }
        });
        roomNumDropDown = findViewById(R.id.roomNumDropDown);
        // Choosing a room sends the community code and the four choices, each passed through
        // RoleUtils.padZero, to the owner-info URL.
        roomNumDropDown.setOnItemClickListener(new DropDownListEditTextView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String displayText, String value) {
                showLoadingDialog("正在获取业主信息...");
                HttpParams params = new HttpParams();
                params.put("commCode", commCode);
                params.put("building", RoleUtils.padZero(buildingDropDown.getContent()));
                params.put("unit", RoleUtils.padZero(unitDropDown.getContent()));
                params.put("floor", RoleUtils.padZero(floorDropDown.getContent()));
                params.put("roomNum", RoleUtils.padZero(roomNumDropDown.getContent()));
                OkHttpUtils.post(ApiUrls.getInstance().getOwnerInfosUrl(), params, new HttpCallback() {
                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);

                        LogUtils.log("getCommCode", "error: " + msg);
                    }

                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        try {
                            com.daldezo.bean.sip.BaseJson json = new com.daldezo.bean.sip.BaseJson(response);
                            // A positive ret_code counts as success. The data is parsed by
                            // fastjson into OwnerInfos, and it replaces the whole list instead of
                            // being appended, so owners of an earlier room disappear.
                            if (json.getRet_code() > 0) {
                                adapter.getItems().clear();
                                adapter.getItems().addAll(JSON.parseArray(json.getData().toString(), OwnerInfos.class));
                                adapter.notifyDataSetChanged();
                            } else {
                                LogUtils.log("getCommCode", "error: " + json.getData());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingDialog();
                    }
                });
            }
        });
    }

    private void initImmersionBar() {
        ActionBarView action_bar = (ActionBarView) findViewById(R.id.action_bar);
        action_bar.setOnActionBarClickListener(this);
        action_bar.getTitleEditText().setVisibility(View.GONE);
        action_bar.hideRightButton();
        action_bar.setLeftTextview("主页");
        action_bar.setTitle("业主列表");
        action_bar.setLeftImage(R.drawable.icon_back);
        action_bar.setBackgrounColor(Color.TRANSPARENT);
        ImmersionBar.with(this).statusBarColor(R.color.top_bg_new).fitsSystemWindows(true).init();
    }

    @Override
    public void initData() {
        super.initData();
        // Without a current role there is no community code, so the screen shows an error toast
        // and closes.
        JHRole currentRole = DALDEZOCore.getUserService().getCurrentRole();
        if (currentRole != null) {
            commCode = currentRole.getCommCode();
        } else {
            Toast.makeText(this, "获取小区信息错误！", Toast.LENGTH_SHORT).show();
            finish();
        }
        loadBuildings();
    }

    @Override
    public void widgetClick(View view) {
        super.widgetClick(view);
        int i = view.getId();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 从服务端获取楼栋信息
     */
    private void loadBuildings() {
        // Posts the community code with type 0 and appends the returned records to units.
        showLoadingDialog("正在获取楼栋信息...");
        HttpParams params = new HttpParams();

        params.put("commCode", commCode);
        params.put("type", 0);
        OkHttpUtils.post(ApiUrls.getInstance().getUnitsInfoUrl(), params, new HttpCallback() {
            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);

                LogUtils.log("getCommCode", "error: " + msg);
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    com.daldezo.bean.sip.BaseJson json = new com.daldezo.bean.sip.BaseJson(response);
                    if (json.getRet_code() > 0) {
                        units.addAll(JSON.parseArray(json.getData().toString(), UnitsInfo.class));
                    } else {
                        LogUtils.log("getCommCode", "error: " + json.getData());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
                // An empty list here covers a failed request, a non-positive ret_code and a parse
                // error alike. Each of these shows an error toast and closes the screen.
                if (units.size() <= 0) {
                    Toast.makeText(FaceOwnerListActivity.this, "楼栋信息获取错误！", Toast.LENGTH_SHORT).show();
                    finish();
                }
                fillBuildingDropDown(units);
            }
        });
    }

    /**
     * 填充选择楼栋下拉框
     */
    private void fillBuildingDropDown(List<UnitsInfo> data) {
        if (data == null) return;
        // Sorts the shared units list in place by area name read as an integer, so "10", "2", "2"
        // becomes "2", "2", "10". A non-numeric area name makes Integer.valueOf throw.
        Collections.sort(data, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByAreaName((UnitsInfo) o1, (UnitsInfo) o2);
            }

            public int compareByAreaName(UnitsInfo val1, UnitsInfo val2) {
                if (Integer.valueOf(val1.getAreaName()) > Integer.valueOf(val2.getAreaName())) {
                    return 1;
                } else if (val1.getAreaName().equals(val2.getAreaName())) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
        List<DropDownInfo> areas = new ArrayList<>();
        buildingDropDown.clearItems();
        unitDropDown.clearItems();
        floorDropDown.clearItems();
        roomNumDropDown.clearItems();
        // Each area name appears at most once. A name already collected is skipped, and a record
        // adds an entry only when its building type is 0. The first type-0 record of an area
        // supplies the entry, showing its trimmed alias or the area name when the alias is empty.
        for (UnitsInfo buildingsBean : data) {
            String buildingAliasName = buildingsBean.getAreaAliasName().trim();
            String buildingName = buildingsBean.getAreaName();
            boolean flag = true;
            for (DropDownInfo info : areas) {
                if (info.getValue().equals(buildingName)) {
                    flag = false;
                    break;
                }
            }
            if (!flag) {
                continue;
            }
            if (buildingsBean.getBuildingType() == 0) {
                DropDownInfo info = new DropDownInfo();
                info.setValue(buildingName);
                info.setDisplayText(StringUtils.isEmpty(buildingAliasName) ? buildingName : buildingAliasName);
                areas.add(info);
            }
        }
        buildingDropDown.setItemsDataKV(areas);
    }

    /**
     * 查看人脸信息
     */
    private void showFaceImage(String url) {
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_see_face, null);
        ImageView iViewSeeFace = layout.findViewById(R.id.iViewSeeFace);
        int w;
        int h;
        // When getOrientation returns 1, the image is bounded to full screen width and half
        // height, for example 1080x960 on a 1080x1920 screen. Otherwise it gets half the width and
        // full height.
        if (DensityUtils.getOrientation(this) == 1) {
            w = DensityUtils.getScreenWidth(this);
            h = DensityUtils.getScreenHeight(this) / 2;
        } else {
            w = DensityUtils.getScreenWidth(this) / 2;
            h = DensityUtils.getScreenHeight(this);
        }
        LogUtils.log("aaaaaa----url", "url: " + url);
        // The random query string gives each load a distinct URL, so Glide's memory cache cannot
        // return an earlier picture. With disk caching also off, a newly captured face is always
        // fetched again.
        Glide.with((Activity) this).load(url + "?" + Math.random()).diskCacheStrategy(DiskCacheStrategy.NONE).override(w, h).fitCenter().into(iViewSeeFace);
        new DialogBuilder(this)
                .setView(layout)
                .setPositiveButton("确定", new DialogBuilder.DialogClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }

    /**
     * 显示加载对话框
     */
    private void showLoadingDialog(String info) {
        // Each call inflates a new dialog. Its cancel button closes the whole activity, not just
        // the dialog, so cancelling a load leaves this screen.
        View layout = LayoutInflater.from(FaceOwnerListActivity.this).inflate(R.layout.dialog_alarm, null);
        TextView alarm_text = (TextView) layout.findViewById(R.id.alarm_text);
        alarm_text.setText(info);
        alarmDialog = new DialogBuilder(FaceOwnerListActivity.this)
                .setView(layout)
                .setNegativeButton("取消", new DialogBuilder.DialogClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
        alarmDialog.show();
    }

    /**
     * 取消加载对话框
     */
    private void dismissLoadingDialog() {
        // Does nothing when no dialog was ever shown or when it is already closed.
        if (alarmDialog != null && alarmDialog.isShowing()) {
            alarmDialog.dismiss();
        }
    }

    /**
     * Row taps have no action; the two buttons set up in OwnerAdapter.bind carry the actions.
     */
    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, View view, int position) {

    }

    @Override
    public void onActionBarItemClicked(View view) {
        if (view.getId() == R.id.left_button) {
            finish();
        }
    }


    /**
     * Shows each owner's name and last-modified value, with one button that opens face entry and
     * one that fetches and shows the stored face.
     */
    private class OwnerAdapter extends ItemAdapter<OwnerInfos> {

        OwnerAdapter(Context context, int layoutRes, List<OwnerInfos> items) {
            super(context, layoutRes, items);
        }

        @Override
        public void bind(ViewHolder holder, final OwnerInfos ownerInfos) {
            holder.setText(R.id.tViewName, ownerInfos.getOwnerName())
                    .setText(R.id.tViewDate, ownerInfos.getLastModify());
            // Listeners are set again on every bind, so a recycled row always acts on the owner it
            // currently shows.
            holder.getView(R.id.btnFaceInput).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // FaceInputActivity receives the owner's code and name as the extras
                    // "ownerCode" and "ownerName".
                    Intent intent = new Intent(FaceOwnerListActivity.this, FaceInputActivity.class);
                    intent.putExtra("ownerCode", ownerInfos.getOwnerCode());
                    intent.putExtra("ownerName", ownerInfos.getOwnerName());
                    startActivity(intent);
                }
            });
            holder.getView(R.id.btnSeeFace).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoadingDialog("正在获取人脸信息...");
                    HttpParams params = new HttpParams();
                    params.put("ownerCode", ownerInfos.getOwnerCode());
                    // Sends only the owner code. On success the data is parsed as FaceInfo and its
                    // image URL opens in the face dialog; on failure or a non-positive ret_code
                    // the message is shown in a toast.
                    OkHttpUtils.post(ApiUrls.getInstance().getFaceInfoUrl(), params, new HttpCallback() {
                        @Override
                        public void onFailure(int code, String msg) {
                            super.onFailure(code, msg);
                            Toast.makeText(FaceOwnerListActivity.this, msg, Toast.LENGTH_SHORT).show();
                            LogUtils.log("getCommCode", "error: " + msg);
                        }

                        @Override
                        public void onSuccess(String response) {
                            super.onSuccess(response);
                            try {
                                com.daldezo.bean.sip.BaseJson json = new com.daldezo.bean.sip.BaseJson(response);
                                if (json.getRet_code() > 0) {
                                    FaceInfo data = JSON.parseObject(json.getData().toString(), FaceInfo.class);
                                    showFaceImage(data.getImageUrl());
                                } else {
                                    Toast.makeText(FaceOwnerListActivity.this, json.getData().toString(), Toast.LENGTH_SHORT).show();
                                    LogUtils.log("getCommCode", "error: " + json.getData());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            dismissLoadingDialog();
                        }
                    });
                }
            });
        }

    }
}
