/*
 * Contract between the home page and its handler: open or switch a JHRole, open a button, show
 * buttons in an order with drag source points keyed by string or for a role type and identity, and
 * reload them.
 */
package com.garnevik.mobilephone.callback2;

import android.app.Activity;

import com.daldezo.bean.api.JHRole;
import com.garnevik.mobilephone.model.HomePageBtnResource;

import java.util.HashMap;
import java.util.List;

public interface HomePageCallback {
    void openRole(Activity activity,  JHRole role);
    void switchRole(Activity activity,  JHRole currentRole, JHRole targetRole);
    void openButton(Activity activity, HomePageBtnResource button, JHRole role);
    void showButtonOrder(List<HomePageBtnResource> buttonList, HashMap<String,Integer> dragSourcePoints);
    void showButtons(List<HomePageBtnResource> buttonList, String roleType, int roleIdentity);
    void reloadButtons();
}
