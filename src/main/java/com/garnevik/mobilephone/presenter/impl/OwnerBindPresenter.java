/*
 * Drives an owner-binding form. It loads communities by city, loads unit records for a community
 * and turns them into a deduplicated, numerically sorted area list, filters those records into
 * buildings for one area, validates and submits the owner registration, and authorizes an owner.
 * unitList is filled by showDropDownDialog and read by loadDropDown, so a successful units load
 * must come first. Results reach the view with code 1 or -1, and submitForm shows a loading dialog
 * that is closed on either outcome.
 */
package com.garnevik.mobilephone.presenter.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.appcore.R;
import com.daldezo.bean.api.JHCommInfo;
import com.daldezo.bean.api.JHOwnerInfo;
import com.daldezo.bean.api.JHUnitsInfo;
import com.daldezo.core.DALDEZOCore;
import com.daldezo.core.callback.JHCallback;
import com.garnevik.mobilephone.model.DropDownInfo;
import com.garnevik.mobilephone.mvp.contract.BuildingContract;
import com.garnevik.mobilephone.callback2.DropDownCallback;
import com.garnevik.mobilephone.utils.LogUtils;
import com.garnevik.mobilephone.utils.StringUtils;
import com.garnevik.mobilephone.view.DialogBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OwnerBindPresenter implements DropDownCallback {

    private BuildingContract.Presenter view;
    /**
     * Holds at most one loading dialog; showLoadingDialog closes the previous one before replacing
     * it.
     */
    private DialogBuilder dialog;

    /**
     * Server order of unit records; null until showDropDownDialog succeeds.
     */
    private List<JHUnitsInfo> unitList;

    /**
     * Area entries last sent to the view, one per distinct area name.
     */
    private List<DropDownInfo> dropDownList;

    /**
     * 构造方法
     */
    public OwnerBindPresenter(BuildingContract.Presenter view) {
        this.view = view;
    }

    @Override
    public void submitForm(Context context, final String trueName, final String city, final String mobile,
                           final String buildings, final String units, final String floor, final String room) {
        // Checks run in order and the first empty field stops the submit with its toast; mobile is
        // not checked.
        if(StringUtils.isEmpty(trueName)){
            view.onToast("必须填写真实姓名！");
            return;
        }
        if(StringUtils.isEmpty(city)){
            view.onToast("未选择小区！");
            return;
        }

        if(StringUtils.isEmpty(buildings)){
            view.onToast("未选择楼栋！");
            return;
        }
        if(StringUtils.isEmpty(units)){
            view.onToast("未选择单元！");
            return;
        }
        if(StringUtils.isEmpty(floor)){
            view.onToast("未选择楼层号！");
            return;
        }
        if(StringUtils.isEmpty(room)){
            view.onToast("未选择房间号！");
            return;
        }
        // 楼层号和房间号各补足两位后拼接
        String lastRoom = floor;
        // Floor and room are each padded to two digits only when they are one character long:
        // floor "3", room "5" gives "0305"; floor "12", room "7" gives "1207"; floor "3", room
        // "105" gives "03105".
        if(floor.length() == 1){
            lastRoom = "0" + floor;
        }
        String finalRoom =  lastRoom;
        if(room.length() == 1){
            finalRoom = finalRoom + "0" + room;
        }else {
            finalRoom = finalRoom + room;
        }
        showLoadingDialog(context, "正在提交申请...");



        final JHOwnerInfo ownerInfo = new JHOwnerInfo();
        ownerInfo.setOwnerName(trueName);
        ownerInfo.setCommCode(city);
        ownerInfo.setOwnerMob(mobile);
        // The form's building value is sent as the area code and the unit value as the building
        // code.
        ownerInfo.setAreaCode(buildings);
        ownerInfo.setBuildingCode(units);
        ownerInfo.setRoomCode(finalRoom);
        DALDEZOCore.getUserService().registeredOwner(ownerInfo, new JHCallback<String>(){

            @Override
            public void onSuccess(String response) {
                handleRegisterSuccess(response);
            }

            public void handleRegisterSuccess(String it){
                // The loading dialog is closed after the view is told, on success and on failure.
                showRegisterResult(1, it);
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(int ret_code, String message) {
                showRegisterResult(-1, message);
                dismissLoadingDialog();
            }
        });

    }

    //显示注册结果
    private void showRegisterResult(int ret_code, String message) {
        view.onRegisterOwnerResult(ret_code, message);
    }

    @Override
    public void showDropDown(Context context, String city) {
        DALDEZOCore.getUserService().getCommByCity(city, new JHCallback<List<JHCommInfo>>(){

            @Override
            public void onSuccess(List<JHCommInfo> response) {
                handleCommList(response);
            }

            public void handleCommList(final List<JHCommInfo> myCommList){
                // Success carries an empty message and the service's community list.
                showCommunities(1, "", myCommList);
                }

            @Override
            public void onFailure(int ret_code, String message) {
                // Code and message are joined with no separator, e.g. 500 and "err" give "500err".
                showCommunities(-1, ret_code + message, null);
            }
        });
    }

    /**
     * 显示所有小区下拉列表
     */
    private void showCommunities(int ret_code, String message, List<JHCommInfo> myCommList) {
        // Both outcomes of the community lookup go to onArrearsResult; the list is null on
        // failure.
        view.onArrearsResult(ret_code, message, myCommList);
    }

    @Override
    public void saveDropDown(String dropDownId, String commNo) {
        DALDEZOCore.getUserService().authorizeOwner(dropDownId, commNo, new JHCallback<String>(){

            @Override
            public void onSuccess(String response) {
                handleAuthorizeSuccess(response);
            }

            public void handleAuthorizeSuccess(String response){
                // The service's response string is passed on unchanged.
                showAuthorizeResult(1, response);
            }

            @Override
            public void onFailure(int ret_code, String message) {
                showAuthorizeResult(-1, ret_code + message);
            }
        });
    }

    /**
     * 显示业主授权结果
     */
    private void showAuthorizeResult(int ret_code, String message) {
        // Authorization results, success included, are reported through onBuildingError.
        view.onBuildingError(ret_code, message);
    }

    @Override
    public void showDropDownDialog(Context context, String dropDownId) {
        DALDEZOCore.getUserService().getUnitsInfo(dropDownId, new JHCallback<List<JHUnitsInfo>>(){
            @Override
            public void onSuccess(List<JHUnitsInfo> response) {
                handleUnitsInfo(response);
            }

            public void handleUnitsInfo(List<JHUnitsInfo> it){

                // unitList is copied before the sort below, which sorts the response list it, so
                // unitList keeps server order.
                unitList = new ArrayList<JHUnitsInfo>(it.size());
                unitList.addAll(it);
                // Area names must parse as integers or this sort throws NumberFormatException.
                Collections.sort(it, ((o1, o2) -> {
                    if(Integer.valueOf(o1.getAreaName()) > Integer.valueOf(o2.getAreaName())){
                        return 1;
                    }else if(o1.getAreaName().equals(o2.getAreaName())){
                        return 0;
                    }else{
                        return -1;
                    }
                }));
                dropDownList = new ArrayList<DropDownInfo>();
                // Keeps one entry per area name; the first record in unitList for that area
                // supplies the alias and building type.
                for(int i =0; i< unitList.size(); i++){
                    JHUnitsInfo jhUnitsInfo = unitList.get(i);
                    String areaAliasName = jhUnitsInfo.getAreaAliasName();
                    String areaName = jhUnitsInfo.getAreaName();
                    boolean isRepeat = false;
                    for(DropDownInfo addedInfo : dropDownList){
                        if(addedInfo.getValue().equals(areaName)){
                            isRepeat = true;
                            break;
                        }
                    }
                    if(isRepeat){
                        continue;
                    }
                    DropDownInfo ownerInfo = new DropDownInfo();
                    ownerInfo.setValue(jhUnitsInfo.getAreaName());
                    // Falls back to the area name when the alias is empty.
                    ownerInfo.setDisplayText(StringUtils.isEmpty(areaAliasName) ? areaName : areaAliasName);
                    ownerInfo.setBuildingType(jhUnitsInfo.getBuildingType());
                    dropDownList.add(ownerInfo);

                }
                // Orders areas by numeric value ascending, e.g. "10", "2", "1" become "1", "2",
                // "10"; values must be integers.
                Collections.sort(dropDownList, ((o1, o2) -> {
                    if(Integer.valueOf(o1.getValue()) > Integer.valueOf(o2.getValue())){
                        return 1;
                    }else {
                        return -1;
                    }
                }));
                showAreas(1, "", dropDownList);
            }

            @Override
            public void onFailure(int ret_code, String message) {
                // The failure is both reported to the view with a null list and logged with its
                // code.
                showAreas(-1, message, null);
                LogUtils.error("TAG", "DALDEZOCore.getUserService().getUnitsInfo()  onFailure :" + ret_code + message);
            }
        });
    }

    @Override
    public List<DropDownInfo> loadDropDown(String areaCode) {
        List<DropDownInfo> ownerInfoList = new ArrayList<DropDownInfo>();
        for(JHUnitsInfo unitsInfo : unitList){
            // Exact string match, so area "01" does not match "1".
            if(unitsInfo.getAreaName().equals(areaCode)){
                DropDownInfo ownerInfo = new DropDownInfo();
                ownerInfo.setValue(unitsInfo.getBuildingName());
                ownerInfo.setDisplayText(StringUtils.isEmpty(unitsInfo.getBuildingAliasName()) ? unitsInfo.getBuildingName() : unitsInfo.getBuildingAliasName());
                ownerInfo.setUnitNumber(unitsInfo.getUnitNumber());
                ownerInfo.setRoomNumber(unitsInfo.getRoomNumber());
                ownerInfoList.add(ownerInfo);
            }
        }
        // Buildings are ordered by their names as integers, ascending; non-numeric names throw.
        Collections.sort(ownerInfoList, ((o1, o2) -> {
            if(Integer.valueOf(o1.getValue()) > Integer.valueOf(o2.getValue())){
                return 1;
            }else {
                return -1;
            }
        }));
        return ownerInfoList;
    }

    //显示楼栋信息
    private void showAreas(int ret_code, String message, List<DropDownInfo> dropDownList) {
        view.onBuildingInfoLoaded(ret_code, message, dropDownList);
    }


    /**
     * 弹出加载数据对话框
     * @param msg
     */
    private void showLoadingDialog(Context context, String msg){
        // Closes any dialog still showing so only one exists at a time.
        dismissLoadingDialog();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_alarm, null);
        TextView tv = (TextView) view.findViewById(R.id.alarm_text);
        tv.setText(msg);
        dialog = new DialogBuilder(context).setView(view);
        dialog.setNegativeButton("取消", (v) -> {

        });
        dialog.show();
    }

    /**
     * 隐藏对话框
     */
    private void dismissLoadingDialog(){
        // dialog is null before the first showLoadingDialog call, hence the null check.
        if(dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
