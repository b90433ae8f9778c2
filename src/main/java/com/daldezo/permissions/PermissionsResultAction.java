/*
 * Declares the two callbacks for a permission request: one for a full grant and one naming a
 * refused permission.
 */
package com.daldezo.permissions;

/**
 * 权限申请结果：全部允许时 onGranted，有一项被拒时 onDenied（只回调一次）
 */
public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
