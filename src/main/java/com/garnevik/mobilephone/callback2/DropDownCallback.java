/*
 * Contract for drop-down choices keyed by a room status string: load and save entries, show them
 * inline or in a dialog, and submit the filled-in form fields.
 */
package com.garnevik.mobilephone.callback2;

import android.content.Context;

import com.garnevik.mobilephone.model.DropDownInfo;

import java.util.List;

public interface DropDownCallback {
    List<DropDownInfo> loadDropDown(String roomStatus);
    void saveDropDown(String roomStatus, String roomCode);
    void submitForm(Context context, String communityinfo, String buildinginfo,String unitinfo,String roominfo,String accountname,String accountphone,String address);
    void showDropDown(Context context, String roomStatus);
    void showDropDownDialog(Context context, String roomStatus);
}
