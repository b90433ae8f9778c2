/*
 * Single-method callback that delivers a selected JHRole.
 */
package com.garnevik.mobilephone.callback2;

import com.daldezo.bean.api.JHRole;

public interface RoleCallback {
    void onRoleSelected(JHRole selectedRole);
}
