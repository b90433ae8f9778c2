/*
 * Contract for home page buttons: unread counts per type code, badges, hiding, refreshing from an
 * Activity, and handling a click under a given JHRole.
 */
package com.garnevik.mobilephone.callback2;

import android.app.Activity;

import com.daldezo.bean.api.JHRole;
import com.garnevik.mobilephone.model.HomePageBtnResource;

public interface HomeButtonCallback {
    void setUnreadCount(String typeCode, int unreadCount);
    void hideButton(HomePageBtnResource button);
    void refreshButtons(Activity activity);
    void onButtonClick(Activity activity, HomePageBtnResource button, JHRole role);
    void setButtonBadge(HomePageBtnResource button, int count);
}
