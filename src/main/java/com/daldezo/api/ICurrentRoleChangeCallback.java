/*
 * Receives both the previous and the new role when the current role changes.
 */
package com.daldezo.api;

import com.daldezo.bean.api.JHRole;

public interface ICurrentRoleChangeCallback {
    void currentRoleChangeCallback(JHRole oldJHRole,JHRole newJHRole);
}
