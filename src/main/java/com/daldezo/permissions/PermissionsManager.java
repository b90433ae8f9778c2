package com.daldezo.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 运行时权限：缺少的权限才向系统申请，结果由 Activity.onRequestPermissionsResult
 * 经 notifyPermissionsChange 交给等待中的 PermissionsResultAction。在主线程调用。
 */
public class PermissionsManager {

    private static final int REQUEST_CODE = 1;
    private static PermissionsManager instance;

    /** 等待结果的回调及其尚未得到结果的权限 */
    private final Map<PermissionsResultAction, List<String>> pendingActions = new HashMap<>();

    public static PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    public boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
                                                       PermissionsResultAction action) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (action != null) {
                action.onGranted();
            }
            return;
        }
        if (action != null) {
            pendingActions.put(action, missing);
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), REQUEST_CODE);
    }

    public void notifyPermissionsChange(String[] permissions, int[] results) {
        for (PermissionsResultAction action : new ArrayList<>(pendingActions.keySet())) {
            List<String> waiting = pendingActions.get(action);
            for (int i = 0; i < permissions.length && i < results.length; i++) {
                if (!waiting.remove(permissions[i])) {
                    continue;
                }
                if (results[i] != PackageManager.PERMISSION_GRANTED) {
                    pendingActions.remove(action);
                    action.onDenied(permissions[i]);
                    break;
                }
            }
            if (pendingActions.containsKey(action) && waiting.isEmpty()) {
                pendingActions.remove(action);
                action.onGranted();
            }
        }
    }
}
