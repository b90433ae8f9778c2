/*
 * Routes taps on home-page shortcut buttons through login, application-review and permission
 * checks, then opens the matching feature: door unlock, device monitoring, an external app, an
 * in-app browser page or an activity. It also builds, filters and caches the button lists for each
 * account, community and role-authority mask. buildCacheKey names the cache files, and
 * filterByAuthority keeps only the buttons whose authority bits overlap the current role's. The
 * one shared instance holds the last unlock time, which limits unlock requests to one per three
 * seconds, along with the quick-unlock device list and the shortcut prompt currently shown. Push
 * badge counts are stored under a key from buildPushKey and are cleared when a badged button is
 * tapped.
 */
package com.garnevik.mobilephone.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.appcore.R;
import com.daldezo.bean.api.JHDevice;
import com.daldezo.bean.api.JHRole;
import com.daldezo.bean.api.ManagerAttach;
import com.daldezo.bean.api.db.Device;
import com.daldezo.bean.sip.BaseJson;
import com.daldezo.bean.sip.JHMessageState;
import com.daldezo.core.DALDEZOCore;
import com.daldezo.utils.JHReturnCode;
import com.daldezo.utils.SharedPreUtils;
import com.garnevik.mobilephone.activity.AlarmActivity;
import com.garnevik.mobilephone.activity.EvaluateActivity;
import com.garnevik.mobilephone.activity.FaceOwnerListActivity;
import com.garnevik.mobilephone.activity.FamilyAuthorize;
import com.garnevik.mobilephone.activity.HomePageButtonManagerActivity;
import com.garnevik.mobilephone.activity.InviteVisitorActvity;
import com.garnevik.mobilephone.activity.LoginAcyivity;
import com.garnevik.mobilephone.activity.MainActivity;
import com.garnevik.mobilephone.activity.NoticeActivity;
import com.garnevik.mobilephone.activity.RegisterOwnerActivity;
import com.garnevik.mobilephone.activity.RepairListActivity;
import com.garnevik.mobilephone.activity.UnlockActivity;
import com.garnevik.mobilephone.activity.X5BrowserActivity;
import com.garnevik.mobilephone.application.AppApplication;
import com.garnevik.mobilephone.config.AppConstants;
import com.garnevik.mobilephone.config.CurrentRoleHolder;
import com.garnevik.mobilephone.manage.XgPushHelper;
import com.garnevik.mobilephone.model.HomePageBtnResource;
import com.garnevik.mobilephone.model.HomePageCustomContent;
import com.garnevik.mobilephone.model.HomePageInfoBean;
import com.garnevik.mobilephone.model.Unlock;
import com.garnevik.mobilephone.utils.json.BadgeStatistics;
import com.garnevik.mobilephone.view.ActionSheetDialog;
import com.garnevik.mobilephone.view.DialogBuilder;
import com.umeng.analytics.MobclickAgent;
import com.yt.toasttips.ToastTips;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

public class HomePageManager {
    /**
     * Time in milliseconds of the last unlock request that was actually sent. Every unlock path in
     * unlockDoor compares against it, so a sheet pick and a quick unlock also limit each other.
     * Starting at 0 means the first attempt always passes.
     */
    private long lastUnlockTime = 0L;
    /**
     * Holds whatever the quick-unlock service returned on the most recent legacy unlock. It is
     * replaced on every such call.
     */
    private List<Device> unlockDevices;
    /**
     * The latest shortcut prompt, kept so showShortcutDialog can dismiss a still-visible one
     * before it builds another.
     */
    private DialogBuilder alertDialog;

    /**
     * Private so the only instance is the one held by SingletonHolder.
     */
    private HomePageManager() {}

    /**
     * The instance is created on first call, when SingletonHolder is loaded. The JVM does this
     * once and without races.
     */
    public static HomePageManager getInstance(){
        return SingletonHolder.INSTANCE;
    }

    /**
     * 处理首页 快捷按钮点击
     * @param activity 页面
     * @param btnResource 按钮资源
     * @param jhRole 当前角色信息
     */
    public void handleResourceClick(Activity activity,HomePageBtnResource btnResource, JHRole jhRole){
        // Returns false whenever the user is not logged in, has no bound role, is still under
        // review or was rejected, or the button is the "MORE" entry. In each of those cases a
        // message has already been shown or another screen opened, so this method just stops.
        if (!checkRoleAccess(activity,btnResource,jhRole)){
            return;
        }
        // The badge is cleared before the permission checks below, so even a tap that is then
        // refused resets the count.
        if (btnResource.getCount() != 0) {
            clearPushCount(activity,btnResource);
        }

        ManagerAttach managerAttach = jhRole.getAttachInfo();

        // Type 1 buttons are built-in ones. With isLocalAuth set, authName must appear in the
        // role's perms: perms ["repair"] with authName "repair" opens, while a null or empty perms
        // list refuses. Without isLocalAuth they always open.
        if (btnResource.getType() == 1){
            if (btnResource.isLocalAuth()){
                if (managerAttach != null &&managerAttach.getPerms() != null && managerAttach.getPerms().size() > 0 && hasPermission(btnResource.getAuthName(), managerAttach.getPerms())) {
                    //可以访问
                    openResource(activity,btnResource);
                }else {
                    //无权限
                    Toast.makeText(activity, "您没有权限，请联系管理处！", Toast.LENGTH_LONG).show();
                }
            }else {
                openResource(activity, btnResource);
            }
        }else {
            // Other buttons open with no check when the role has no attach info or its perms list
            // is null. An empty perms list refuses every such button. Otherwise only buttons
            // flagged propertyNeedAuth "1" that carry a non-empty name must find that name in
            // perms.
            if (managerAttach != null && managerAttach.getPerms() != null) {
                List<String> perms = managerAttach.getPerms();
                if (perms.size() > 0) {
                    String authKey = getAuthNameIfNeeded(btnResource);
                    if (!StringUtils.isEmpty(authKey) && !hasPermission(authKey, perms)) {
                        Toast.makeText(activity, "您没有权限，请联系管理处！", Toast.LENGTH_LONG).show();

                    } else {
                        openResource(activity,btnResource);
                    }
                } else {
                    Toast.makeText(activity, "您没有权限，请联系管理处！", Toast.LENGTH_LONG).show();
                }
            } else {
                openResource(activity,btnResource);
            }
        }
    }

    /**
     * Returns the "name" custom value only when propertyNeedAuth is "1", and null otherwise. The
     * caller treats null or empty as "no check needed".
     */
    private String getAuthNameIfNeeded(HomePageBtnResource btnResource) {
        String authKey = null;
        if(needsPropertyAuth(btnResource)){
            authKey = getNameContent(btnResource);
        }
        return authKey;
    }

    /**
     * Dispatches on customType. A type that matches none of the branches does nothing.
     */
    private void openResource(Activity activity, HomePageBtnResource btnResource){
        final String customType = btnResource.getCustomType();
        if (TextUtils.equals(customType,"TYPE_LOCAL_FUNCTION_OPENDOOR")){
            // The first-time flag defaults to true, so the shortcut prompt appears on the first
            // unlock tap only. The unlock still runs right after the prompt is shown.
            if (SharedPreUtils.getBooleanValue(activity, "IS_FRIST_OPEN_DOOR", true)) {
                SharedPreUtils.put(activity, "IS_FRIST_OPEN_DOOR", false);
                showShortcutDialog(activity,"创建开锁快捷方式", "快捷开锁让生活更便捷");
            }
            HomePageManager.getInstance().unlockDoor(activity);
        } else if (customType.equals("TYPE_LOCAL_FUNCTION_MONITOR")) {
            //监视按钮
            HomePageManager.getInstance().showMonitorDevices(activity);
        } else if (TextUtils.equals(customType,"TYPE_SKIP_APP") || TextUtils.equals(customType,"TYPE_LOCAL_SKIP_APP")) {
            //第三方应用
            launchOrInstallApp(activity,btnResource);

        } else if (TextUtils.equals(customType,"TYPE_H5") || TextUtils.equals(customType,"TYPE_PROPERTY_H5")) {
            //H5  如物业点击的链接
            activity.startActivityForResult(new Intent(activity,X5BrowserActivity.class).setData(Uri.parse(btnResource.getContent_url()))
                    .putExtra("TITLE", btnResource.getTitle()), 3);

        } else if (TextUtils.equals(customType,"TYPE_CLASS_J_ACTIVITY")) {
            // Starts the activity class stored on the button. It uses the same request code 3 as
            // the browser and button-manager launches.
            activity.startActivityForResult(new Intent(activity,btnResource.getClazz()), 3);
        }
    }

    /**
     * Decision order: "MORE" opens the manager screen; not signed in opens login; a null role
     * opens owner registration; applyType 1 shows "under review"; 11 shows "rejected". Only
     * applyType 0 or 2 returns true, and any other value returns false with no message.
     */
    private boolean checkRoleAccess(Activity activity, HomePageBtnResource btnResource, JHRole jhRole) {
        if (!TextUtils.equals("MORE",btnResource.getAuthName())) {
            if (!SharedPreUtils.getBooleanValue(activity, AppConstants.signInKey, false)) {
                activity.startActivity(new Intent(activity, LoginAcyivity.class));
                Toast.makeText(AppApplication.getAppContext(), "还没有登录哦，在这里登录吧！", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                JHRole jhuser = jhRole;
                if (jhuser == null) {
                    activity.startActivity(new Intent(activity, RegisterOwnerActivity.class));
                    Toast.makeText(AppApplication.getAppContext(), "还没有绑定房号哦，在这里申请成为业主吧！", Toast.LENGTH_SHORT).show();
                } else if (jhuser.getApplyType() == 1) {
                    Toast.makeText(activity, "正在审核中敬请等待……", Toast.LENGTH_SHORT).show();
                } else {
                    if (jhuser.getApplyType() == 11) {
                        Toast.makeText(activity, "您的申请被拒绝，请联系管理员", Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    return jhuser.getApplyType() == 0 || jhuser.getApplyType() == 2;
                }
            }
        } else {
            // Opening the button manager is also recorded as an analytics event tagged with the
            // user account.
            activity.startActivityForResult(new Intent(activity, HomePageButtonManagerActivity.class), 3);
            MobclickAgent.onEvent(activity, "Android_HomePage_MoreButton", RoleUtils.getUserAccount());
            return false;
        }
        return false;
    }

    /**
     * Collects the package, start activity and download path from the button's custom content. If
     * a key appears more than once, the last occurrence wins.
     */
    private void launchOrInstallApp(Activity activity,HomePageBtnResource btnResource){
        String packageName = null;
        String startActivity = null;
        String downloadPath = null;
        try{
            List<HomePageCustomContent> customContent = btnResource.getCustomContent();
            for (int i = 0; i < customContent.size(); i++) {
                if (customContent.get(i).getCustomKey().equals("AndroidAppPackageName")) {
                    packageName = customContent.get(i).getCustomValue();
                } else if (customContent.get(i).getCustomKey().equals("AndroidAppStartActivity")) {
                    startActivity = customContent.get(i).getCustomValue();
                } else if (customContent.get(i).getCustomKey().equals("AndroidAppDownLoadPath")) {
                    downloadPath = customContent.get(i).getCustomValue();
                }
            }
            // Any exception while starting the app lands in the catch. That covers an app that is
            // not installed or a missing key that left a value null, and the user is then offered
            // a download instead.
            activity.startActivity(new Intent().setClassName(packageName, startActivity));

        } catch (Exception e) {
            // Copied into a final local so the lambda can capture it. It is null when no
            // download-path entry was present.
            final String downloadUrl = downloadPath;
            new DialogBuilder(activity).setTitle("安装提示")
                    .setMessage("你没有安装" + btnResource.getTitle() + "，是否需要下载安装？")
                    .setPositiveButton("确定", v -> AppUpdater.downloadApk(activity, downloadUrl,"正在下载"+btnResource.getTitle()))
                    .setNegativeButton("取消", v -> {
                    }).show();
        }
    }

    /**
     * "MORE" always passes. Any other name needs an exact match in the list, found by a linear
     * scan.
     */
    private boolean hasPermission(String name, List<String> set) {
        if (TextUtils.equals(name,"MORE")){
            return true;
        }
        int count = set.size();
        for (int i = 0; i < count; i++) {
            if (TextUtils.equals(set.get(i),name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Manager accounts are refused. Roles with commSoftVersion above 0 pick a device from a sheet
     * and use the message service's unlock. All other roles send an "unlock-outdoor" JSON message
     * to the quick-unlock devices, or to the role's device account when there are none, and then
     * open UnlockActivity. With no current role, only the not-bound message is shown.
     */
    public void unlockDoor(Activity context) {
        MobclickAgent.onEvent(context, "Android_Click_Unlock");
        JHRole jhRole = DALDEZOCore.getUserService().getCurrentRole();
        if (jhRole != null) {
            LogUtils.log("ssssssss","aaaaaaaaaaaaaaaaaaaaa--->    "+jhRole.getCommSoftVersion());
            if ("ROLE_MANAGER_TYPE".equals(jhRole.getUserType())) {
                ToastTips.show(context, null, "管理手机号不能快捷开锁，请到“我的设备”选择相应的门口机进行开锁操作！", ToastTips.TYPE_TIP, 1,
                        Gravity.CENTER);
                return;
            }
            // Newer-protocol path: each of the user's devices becomes a sheet item, and the unlock
            // is sent only for the device chosen.
            if (jhRole.getCommSoftVersion() > 0) {
                ActionSheetDialog sheet = new ActionSheetDialog(context);
                sheet.builder().setTitle("请选择操作").setCancelable(false).setCanceledOnTouchOutside(true);
                final List<JHDevice> devices = DALDEZOCore.getUserService().getDevices();
                for (JHDevice jhDevice : devices) {
                    sheet.addSheetItem(jhDevice.getDisplayName(), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(int which) {
                            // The sheet's index is treated as 1-based, so item 1 maps to
                            // devices.get(0).
                            String sn = devices.get(which - 1).getAccounts();
                            long mTimeNow = Calendar.getInstance().getTimeInMillis();
                            // Limits unlocks to one per 3000 ms. With lastUnlockTime 10000, a tap
                            // at 12500 (difference 2500) is ignored, while a tap at 13001 is sent
                            // and becomes the new lastUnlockTime.
                            if (mTimeNow - lastUnlockTime > 3000) {
                                lastUnlockTime = mTimeNow;
                                DALDEZOCore.getMessageService().unlock(sn);
                                // When the sheet was opened from UnlockActivity, for example
                                // through the desktop shortcut, that screen closes once the unlock
                                // is sent.
                                if(context.getClass().equals(UnlockActivity.class)){
                                    context.finish();
                                }
                            }
                        }
                    });
                }
                sheet.show();
            } else {
                if (unlockDevices == null)
                    unlockDevices = new ArrayList<Device>();
                unlockDevices.clear();
                // The list prepared above is replaced by the service result, so unlockDevices
                // always ends up holding exactly what getQuickUnlock returned.
                unlockDevices = DALDEZOCore.getJHYLService().getQuickUnlock();
                if (unlockDevices.size() > 0) {
                    long mTimeNow = Calendar.getInstance().getTimeInMillis();
                    if (mTimeNow - lastUnlockTime > 3000) {
                        lastUnlockTime = mTimeNow;
                        // The payload is an Unlock of type "unlock-outdoor" with the room number
                        // and 0, wrapped in a BaseJson of the same type. It is serialized once and
                        // sent to every quick-unlock device. onUnlockResult matches replies by
                        // this type string.
                        final Unlock unlock = new Unlock("unlock-outdoor", RoleUtils.getRoomNumber(), 0);
                        String content = JSON.toJSONString(new BaseJson(unlock, 0, "unlock-outdoor"));
                        for (Device device : unlockDevices) {
                            DALDEZOCore.getMessageService().sendMessage(device.getAccounts(), content);
                        }
                        Intent intent = new Intent();
                        intent.setClass(context, UnlockActivity.class);
                        context.startActivity(intent);
                    }
                } else if (RoleUtils.getDeviceAccount() != null) {
                    if (!"ROLE_MANAGER_TYPE".equals(jhRole.getUserType())) {
                        long mTimeNow = Calendar.getInstance().getTimeInMillis();
                        if (mTimeNow - lastUnlockTime > 3000) {
                            lastUnlockTime = mTimeNow;
                            final Unlock unlock = new Unlock("unlock-outdoor", RoleUtils.getRoomNumber(), 0);
                            String content = JSON.toJSONString(new BaseJson(unlock, 0, "unlock-outdoor"));
                            DALDEZOCore.getMessageService().sendMessage(RoleUtils.getDeviceAccount(), content);
                            Intent intent = new Intent();
                            intent.setClass(context, UnlockActivity.class);
                            context.startActivity(intent);
                        }
                    }
                }
            }
        } else {
            ToastTips.show(context, null, context.getResources().getString(R.string.not_bound_room_error), ToastTips.TYPE_TIP, 1,
                    Gravity.CENTER);
        }
    }

    /**
     * Only code -1 (failure) and 0 (success) are handled; other states are ignored. The content is
     * parsed back into BaseJson, and only the "unlock" and "unlock-outdoor" types produce a toast
     * and an analytics event. On failure the SIP code is turned into readable text by
     * JHReturnCode. A JSONException is only printed.
     */
    public void onUnlockResult(MainActivity context, JHMessageState jhMessageState){
        try {
            if (jhMessageState.getCode() == -1) {
                BaseJson json = new BaseJson(jhMessageState.getContent());
                if (json.getType().equals("unlock") || json.getType().equals("unlock-outdoor")) {
                    Toast.makeText(context, "开锁失败：" + JHReturnCode.showCallReqStatus(jhMessageState.getSipCode().swigValue(), context), Toast.LENGTH_LONG).show();
                    MobclickAgent.onEvent(context, "Android_Fail_Unlock");
                }
            } else if (jhMessageState.getCode() == 0) {
                BaseJson json = new BaseJson(jhMessageState.getContent());
                if (json.getType().equals("unlock-outdoor")) {
                    Toast.makeText(context, "开锁成功", Toast.LENGTH_LONG).show();
                    MobclickAgent.onEvent(context, "Android_Ok_Unlock");
                } else if (json.getType().equals("unlock")) {
                    Toast.makeText(context, "开锁成功", Toast.LENGTH_LONG).show();
                    MobclickAgent.onEvent(context, "Android_Ok_Unlock");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the user's devices in a sheet and places a call to the one picked. Sorting happens
     * before the sheet is built, so each item's index refers to the sorted order.
     */
    public void showMonitorDevices(Context context) {
        MobclickAgent.onEvent(context, "Android_Click_Monitor");

        ActionSheetDialog sheet = new ActionSheetDialog(context);
        sheet.builder().setTitle("请选择操作").setCancelable(false).setCanceledOnTouchOutside(true);

        final List<JHDevice> devices = DALDEZOCore.getUserService().getDevices();
        // Devices of type 5 compare as smaller. Other devices are ordered by the number in
        // characters 4 to 7 of their accounts, so "abcd0012..." comes after "abcd0003..." because
        // 12 > 3. The accounts need at least 8 characters there with digits in that range, or
        // substring or Integer.valueOf throws.
        Collections.sort(devices, new Comparator<JHDevice>() {
            @Override
            public int compare(JHDevice lhs, JHDevice rhs) {
                if (lhs.getDevicesType() == 5 || rhs.getDevicesType() == 5) {
                    return -1;
                }
                String l = lhs.getAccounts().substring(4, 8);
                String r = rhs.getAccounts().substring(4, 8);
                if (Integer.valueOf(l) > Integer.valueOf(r)) {
                    return 1;
                } else if (l.equals(r)) {
                    return 0;
                }
                return -1;
            }
        });
        for (JHDevice jhDevice : devices) {
            sheet.addSheetItem(jhDevice.getDisplayName(), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int which) {

                    // Calls the chosen device by its account, using its display name as the call
                    // label.
                    DALDEZOCore.getCallService().makeCall(devices.get(which - 1).getAccounts(),
                            devices.get(which - 1).getDisplayName());
                }
            });
        }
        sheet.show();
    }

    /**
     * On API 26 and above, a pinned shortcut is requested only when the launcher supports it, and
     * nothing happens otherwise. Older versions send the launcher's install-shortcut broadcast
     * instead. Both open UnlockActivity with the extra TYPE set to true.
     */
    public void addDesktopShortcut(Context context) {
        String name = context.getResources().getString(R.string.app_shortcutkey_name);
        if (Build.VERSION.SDK_INT >= 26) {
            if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
                Intent intent = new Intent(context, UnlockActivity.class);
                intent.putExtra("TYPE", true);
                intent.setAction(Intent.ACTION_VIEW);
                // The shortcut id is the process name plus ".action.SHORTCUT", so repeated
                // requests refer to the same shortcut id.
                ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, AppApplication.getInstance().getApplicationInfo().processName + ".action.SHORTCUT")
                        .setIcon(IconCompat.createWithResource(context, R.drawable.short_key_a))
                        .setShortLabel(name)
                        .setIntent(intent).build();
                ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
            }
        } else {
            Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(context, R.drawable.short_key_a);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setClass(context, UnlockActivity.class);
            // The legacy intent's action is set to the same string as the newer shortcut id.
            intent.setAction(AppApplication.getInstance().getApplicationInfo().processName + ".action.SHORTCUT");
            intent.putExtra("TYPE", true);
            Intent addShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            addShortcutIntent.putExtra("duplicate", false);// 不允许重复创建
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);// 快捷方式名称
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);// 快捷方式的图标
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);// 快捷方式的动作
            addShortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.sendBroadcast(addShortcutIntent);
        }
    }

    /**
     * The sign-in flag and stored password are cleared first, so any later button tap is sent to
     * login by checkRoleAccess. Push and the SDK are then unregistered, and the login screen opens
     * with request code 1.
     */
    public void logout(Activity context) {
        SharedPreUtils.put(context, AppConstants.signInKey, false);
        SharedPreUtils.put(context, "KEY_USER_PASSWORD", "");
        //注销推送
        XgPushHelper.getInstance().unregister(context);
        //注销SDK
        DALDEZOCore.getUserService().unRegister();

        Intent intent = new Intent();
        intent.setClass(context, LoginAcyivity.class);
        context.startActivityForResult(intent, 1);
    }

    /**
     *获取首页快捷按钮 数据
     * @param context
     * @return
     */
    public List<HomePageBtnResource> getMainButtons(Context context) {
        List<HomePageBtnResource> resource = null;
        String resourceName = buildCacheKey(context, "MAIN_BTN_MENU_KEY");

        // The stored version defaults to 1. Only a stored value below 1 resets to the default
        // buttons, deletes the cached file and writes version 1 back. Otherwise the cached list is
        // used when it has at least one entry, and the defaults when it does not.
        int ver = SharedPreUtils.getIntValue(context, "HOME_BTTON_VERSION_KEY", 1);
        if (ver < 1) {
            resource = getDefaultButtons(context);
            AppApplication.getInstance().deleteFile(buildCacheKey(context, "MAIN_BTN_MENU_KEY"));
            SharedPreUtils.putIntValue(context, "HOME_BTTON_VERSION_KEY", 1);
        } else {
            List<HomePageBtnResource> btnResources = (List<HomePageBtnResource>) AppApplication.getInstance().loadObject(resourceName);
            if (btnResources != null && btnResources.size() >= 1) {
                resource = btnResources;
            } else {
                resource = getDefaultButtons(context);
            }
        }
        // The "MORE" entry, which opens the button manager, is always appended last. It has
        // authority 0xF, type 1 and no local auth, and checkRoleAccess sends its taps to
        // HomePageButtonManagerActivity.
        resource.add(new HomePageBtnResource(R.drawable.app_more_new, context.getResources().getString(R.string.home_add),
                HomePageButtonManagerActivity.class, "TYPE_CLASS_J_ACTIVITY", 0xF, 1, "MORE",false));
        return resource;
    }

    /**
     * 获取更多按钮数据
     * @param context
     * @return
     */
    public List<HomePageBtnResource> getMoreButtons(Context context){
        // Same loading as getMainButtons but without the version check, and the "MORE" entry is
        // appended in the same way.
        List<HomePageBtnResource> resource = null;
        String resourceName = buildCacheKey(context, "MAIN_BTN_MENU_KEY");
        List<HomePageBtnResource> btnResources = (List<HomePageBtnResource>) AppApplication.getInstance().loadObject(resourceName);
        if (btnResources != null && btnResources.size() >= 1) {
            resource = btnResources;
        } else {
            resource = getDefaultButtons(context);
        }

        resource.add(new HomePageBtnResource(R.drawable.app_more_new, context.getResources().getString(R.string.home_add),
                HomePageButtonManagerActivity.class, "TYPE_CLASS_J_ACTIVITY", 0xF, 1, "MORE",false));
        return resource;
    }

    /**
     * 获取缓存的按钮数据
     *
     * @param context
     * @return
     */
    public List<HomePageBtnResource> getCachedButtons(Context context) {
        // Returns the cached list or the filtered defaults, with no "MORE" entry added.
        String resourceName = buildCacheKey(context, "MAIN_BTN_MENU_KEY");
        List<HomePageBtnResource> btnResources = (List<HomePageBtnResource>) AppApplication.getInstance().loadObject(resourceName);
        if (btnResources != null && btnResources.size() >= 1) {
            return btnResources;
        } else {
            return getDefaultButtons(context);
        }

    }

    /**
     *获取mainactivity 全部快捷按钮信息
     * @param context
     * @return
     */
    public List<HomePageInfoBean> getAllInfoBeans(Context context) {
        // Cached groups are filtered again on every load, because the role's authority may have
        // changed since they were saved. The size check counts groups, not buttons, so defaults
        // are used only when the cache is missing or holds no groups.
        String resourceName = getInstance().buildCacheKey(context, "ALL_BTN_MENU");

        List<HomePageInfoBean> btnResources = null;
        List<HomePageInfoBean> cacheList = (List<HomePageInfoBean>) AppApplication.getInstance().loadObject(resourceName);
        if (cacheList != null){
            btnResources = resolveInfoBeanResources(cacheList);
        }
        if (btnResources != null && btnResources.size() >= 1) {
            return btnResources;
        } else {
            return resolveInfoBeanResources(getDefaultInfoBeans(context));
        }
    }

    /**
     *缓存 首页快捷按钮数据
     * @param btnResources 按钮列表
     * @param context
     */
    public void saveButtons(List<HomePageBtnResource> btnResources, Context context) {
        String resourceName = buildCacheKey(context, "MAIN_BTN_MENU_KEY");
        // Stored under the per-account, per-community, per-authority key, so each role keeps its
        // own layout. The cast requires the list itself to be Serializable.
        AppApplication.getInstance().saveObject((Serializable) btnResources, resourceName);
    }

    /**
     *缓存 首页快捷按钮数据 mainactivity全部按钮数据
     * @param btnInfoBeans  智能门禁 智慧生活 按钮列表
     * @param context
     */
    public void saveAllInfoBeans(List<HomePageInfoBean> btnInfoBeans, Context context) {
        String resourceName = buildCacheKey(context, "ALL_BTN_MENU");
        AppApplication.getInstance().saveObject((Serializable) btnInfoBeans, resourceName);
    }

    /**
     *清除 首页快捷按钮数据 mainactivity全部按钮数据
     * @param context
     */
    public void clearAllInfoBeans(Context context) {
        // Deleting this file makes the next getAllInfoBeans call fall back to getDefaultInfoBeans.
        String resourceName = buildCacheKey(context, "ALL_BTN_MENU");
        AppApplication.getInstance().deleteFile(resourceName);
    }

    /**
     *本地数据 首页快捷按钮数据
     * @param context
     * @return
     */
    public List<HomePageBtnResource> getDefaultButtons(Context context) {
        // Authority masks: 0xF for unlock, monitor and alarm; 9 for visitor and repair; 1 for
        // family; 13 for notice. A role with authority 2 (binary 0010) keeps only the three 0xF
        // buttons, because 2&9, 2&1 and 2&13 are all 0.
        List<HomePageBtnResource> resource = toList(
                new HomePageBtnResource(R.drawable.app_unlock_new, context.getResources().getString(R.string.unlock),
                        "TYPE_LOCAL_FUNCTION_OPENDOOR", 0xF, 1, "unlock",false),
                new HomePageBtnResource(R.drawable.app_monitor_new, context.getResources().getString(R.string.monitor),
                        "TYPE_LOCAL_FUNCTION_MONITOR", 0xF, 1, "monitor",false),
                new HomePageBtnResource(R.drawable.app_alarm_new, context.getResources().getString(R.string.alarm), AlarmActivity.class,
                        "TYPE_CLASS_J_ACTIVITY", 0xF, 1, "alarm",false),
                new HomePageBtnResource(R.drawable.app_visitor_new, context.getResources().getString(R.string.invite_visitor),
                        InviteVisitorActvity.class, "TYPE_CLASS_J_ACTIVITY", 9, 1, "visitor_invite",false),
                new HomePageBtnResource(R.drawable.app_family_new, context.getResources().getString(R.string.family_permission),
                        FamilyAuthorize.class, "TYPE_CLASS_J_ACTIVITY", 1, 1, "family_auth",false),
                new HomePageBtnResource(R.drawable.app_community_notice_new, context.getResources().getString(R.string.community_notice),
                        NoticeActivity.class, "TYPE_CLASS_J_ACTIVITY", 13, 1, "notice",false),
                new HomePageBtnResource(R.drawable.app_community_repair_new, context.getResources().getString(R.string.repair),
                        RepairListActivity.class, "TYPE_CLASS_J_ACTIVITY", 9, 1, "repair",false)
        );
        return filterByAuthority(resource);
    }

    /**
     * 获取mainactivity 数据
     *
     * @param context
     * @return
     */
    public List<HomePageInfoBean> getDefaultInfoBeans(Context context) {

        // Builds two groups keyed "smartGuard" and "smartLive". They are not filtered here;
        // getAllInfoBeans filters them through resolveInfoBeanResources.
        List<HomePageInfoBean> infoList = new ArrayList<>();
        List<HomePageBtnResource> smartGuard = getGuardButtons(context);
        HomePageInfoBean smartGuardInfo = new HomePageInfoBean("智能门禁", "smartGuard", smartGuard);

        List<HomePageBtnResource> smartLive = getLiveButtons(context);
        HomePageInfoBean smartLiveInfo = new HomePageInfoBean("智慧生活", "smartLive", smartLive);

        infoList.add(smartGuardInfo);
        infoList.add(smartLiveInfo);
        return infoList;
    }

    /**
     * 获取 智能门禁 数据
     *
     * @param context
     * @return
     */
    private List<HomePageBtnResource> getGuardButtons(Context context) {
        HomePageBtnResource monitor = new HomePageBtnResource(R.drawable.app_monitor_new,
                context.getResources().getString(R.string.monitor), "TYPE_LOCAL_FUNCTION_MONITOR", 0xF, 1, "monitor",false);

        HomePageBtnResource alarm = new HomePageBtnResource(R.drawable.app_alarm_new,
                context.getResources().getString(R.string.alarm), AlarmActivity.class,
                "TYPE_CLASS_J_ACTIVITY", 0xF, 1, "alarm",false);

        HomePageBtnResource unLock = new HomePageBtnResource(R.drawable.app_unlock_new,
                context.getResources().getString(R.string.unlock),
                "TYPE_LOCAL_FUNCTION_OPENDOOR", 0xF, 1, "unlock",false);

        HomePageBtnResource visitor = new HomePageBtnResource(R.drawable.app_visitor_new,
                context.getResources().getString(R.string.invite_visitor),
                InviteVisitorActvity.class, "TYPE_CLASS_J_ACTIVITY", 0x9, 1,
                "visitor_invite", false);

        HomePageBtnResource familyAuth = new HomePageBtnResource(R.drawable.app_family_new,
                context.getResources().getString(R.string.family_permission), FamilyAuthorize.class,
                "TYPE_CLASS_J_ACTIVITY", 0x1, 1, "family_auth", false);

        // The only default button with isLocalAuth true, so handleResourceClick opens it only when
        // "registered_face" is in the role's perms. Its authority is 0x4.
        HomePageBtnResource faceRegister = new HomePageBtnResource(R.drawable.app_family_new,
                context.getResources().getString(R.string.registered_face), FaceOwnerListActivity.class,
                "TYPE_CLASS_J_ACTIVITY", 0x4, 1, "registered_face", true);

        List<HomePageBtnResource> resource = toList(
                monitor,
                alarm,
                unLock,
                visitor,
                familyAuth,
                faceRegister
        );
        return resource;
    }

    /**
     * 获取 智慧生活 数据
     *
     * @param context
     * @return
     */
    private List<HomePageBtnResource> getLiveButtons(Context context) {
        // The external-app button carries exactly the three keys that launchOrInstallApp reads:
        // package name, start activity and download path. It uses type TYPE_LOCAL_SKIP_APP.
        List<HomePageCustomContent> homePageCustomContents = new ArrayList<>();
        HomePageCustomContent pageCustomContent = new HomePageCustomContent("AndroidAppPackageName", "com.dimansi.ismartandroid2");
        HomePageCustomContent pageCustomContent2 = new HomePageCustomContent("AndroidAppStartActivity", "com.guogu.ismartandroid2.ui.activity.SplashActivity");
        HomePageCustomContent pageCustomContent3 = new HomePageCustomContent("AndroidAppDownLoadPath", "http://apk.guogee.com/apks/dimansi.apk");
        homePageCustomContents.add(pageCustomContent);
        homePageCustomContents.add(pageCustomContent2);
        homePageCustomContents.add(pageCustomContent3);
        HomePageBtnResource smartLive = new HomePageBtnResource(R.drawable.ioc_smart_lamp_new,
                context.getResources().getString(R.string.smart_home),
                homePageCustomContents, "TYPE_LOCAL_SKIP_APP",0xF, 1, "smart_home",false);

        // 0xD is the same 13 mask as the default notice button, so binary 1101 covers every
        // authority bit except 2.
        HomePageBtnResource notice = new HomePageBtnResource(R.drawable.app_community_notice_new,
                context.getResources().getString(R.string.community_notice), NoticeActivity.class,
                "TYPE_CLASS_J_ACTIVITY", 0xD, 1, "notice",false);

        HomePageBtnResource evaluation = new HomePageBtnResource(R.drawable.app_community_evaluation_new,
                context.getResources().getString(R.string.community_evaluation), EvaluateActivity.class,
                "TYPE_CLASS_J_ACTIVITY", 0xD, 1, "comm_comment",false);

        HomePageBtnResource repair = new HomePageBtnResource(R.drawable.app_community_repair_new,
                context.getResources().getString(R.string.repair),
                RepairListActivity.class, "TYPE_CLASS_J_ACTIVITY", 9, 1, "repair",false);
        List<HomePageBtnResource> resource = toList(
                smartLive,
                notice,
                evaluation,
                repair
        );
        return resource;
    }

    /**
     * 构造 用户唯一标识
     * @param context
     * @param btnCacheKey 对应的 哪个key
     * @return
     */
    public String buildCacheKey(Context context,String btnCacheKey){
        // Builds btnCacheKey_account_[commCode_]authority. For example, account "user1" with
        // commCode "C01" and authority 15 gives "MAIN_BTN_MENU_KEY_user1_C01_15". With no commCode
        // the segment and its underscore are dropped: "MAIN_BTN_MENU_KEY_user1_15".
        StringBuffer resourceNameSB = new StringBuffer();
        resourceNameSB.append(btnCacheKey);
        resourceNameSB.append("_");
        resourceNameSB.append(SharedPreUtils.getStringValue(context, "KEY_USER_ACCOUNT", ""));
        resourceNameSB.append("_");

        String commCode = CurrentRoleHolder.getInstance().getCommCode();
        if (!StringUtils.isEmpty(commCode)) {
            resourceNameSB.append(commCode);
            resourceNameSB.append("_");
        }
        resourceNameSB.append(String.valueOf(CurrentRoleHolder.getInstance().getAuthor()));

        return resourceNameSB.toString();
    }

    /**
     *按权限过滤 mainactivity 全部按钮信息
     * @param list
     * @return
     */
    public List<HomePageInfoBean> resolveInfoBeanResources(List<HomePageInfoBean> list){
        // Replaces each group's button list with its filtered copy. The same outer list object is
        // returned, and every group in it is kept, even one left with no buttons.
        for (HomePageInfoBean homePageInfoBean : list){

          List<HomePageBtnResource> resource = filterByAuthority(homePageInfoBean.getResource());
          homePageInfoBean.setResource(resource);
        }
        return list;
    }

    /**
     * 按权限返回相应的按钮列表
     *
     * @param list
     * @return
     */
    public List<HomePageBtnResource> filterByAuthority(List<HomePageBtnResource> list) {
        // Always returns a new LinkedList, which is empty for null or empty input. An authority of
        // 0 is rewritten to 15 on the button itself, so the input objects change. A button is kept
        // when its mask shares a bit with the role's: role 9 (1001) keeps 13 (1101) but drops 4
        // (0100).
        LinkedList<HomePageBtnResource> res = new LinkedList<>();
        if (list != null && list.size() > 0) {
            int currentRolePermission = CurrentRoleHolder.getInstance().getAuthor();
            for (HomePageBtnResource btn : list) {
                if (btn.getAuthority() == 0) {
                    btn.setAuthority(15);
                }
                if ((currentRolePermission & btn.getAuthority()) > 0) {
                    res.add(btn);
                }
            }
        }
        return res;
    }

    /**
     * 根据权限key 查找相应的 角标 位置
     * @param originBtns  原始数据列表
     * @param keyName 权限 key
     * @return
     */
    public int indexOfAuthName(List<HomePageBtnResource> originBtns,String keyName){
        // Uses the same key rule as clearPushCount: authName for type 1 buttons, the "name" custom
        // value for the rest. Returns the first match, or -1 when none matches.
        for (int i = 0; i < originBtns.size(); i++) {
            HomePageBtnResource newBtn = originBtns.get(i);
            if (newBtn.getType() == 1){
                if (TextUtils.equals(newBtn.getAuthName(),keyName)){
                    return  i;
                }
            }else {
                if (TextUtils.equals(getNameContent(newBtn),keyName)){
                    return  i;
                }
            }
        }
        return -1;
    }

    /**
     *获取 推送标识
     * @param context
     * @param buttonKey  按钮对应的key 默认：button_push_info_key
     * @return
     */
    public String buildPushKey(Context context,String buttonKey){
        // Builds buttonKey_account_ownerCode. Without a current role the key ends with the
        // trailing underscore, so all role-less badges share one key.
        StringBuffer resourceNameSB = new StringBuffer();
        resourceNameSB.append(buttonKey);
        resourceNameSB.append("_");
        resourceNameSB.append(SharedPreUtils.getStringValue(context, "KEY_USER_ACCOUNT", ""));
        resourceNameSB.append("_");
        JHRole jhRole = DALDEZOCore.getUserService().getCurrentRole();
        if (jhRole != null){
            resourceNameSB.append(jhRole.getOwnerCode());
        }
        return resourceNameSB.toString();
    }

    /**
     *清除 消息推送标识
     *
     * @param context
     * @param btnResource
     */
    public void clearPushCount(Context context, HomePageBtnResource btnResource) {
        // Loads the badge-count map for this account and owner, removes the button's entry and
        // saves the map back. When the map is null or empty nothing changes, not even the button's
        // own count.
        String pushInfoKey = buildPushKey(context, "button_push_info_key");
        HashMap countMap = (HashMap) BadgeStatistics.getInstance().toMap(pushInfoKey);

        if (countMap != null && countMap.size() > 0) {
            String authKey = null;
            if (btnResource.getType() == 1){
                authKey = btnResource.getAuthName();
            }else {
                authKey = getNameContent(btnResource);
            }
            btnResource.setCount(0);
            Log.e("TAG", "onItemClick parsePushInfo: ---------------authKey : " + authKey);
            countMap.remove(authKey);
            BadgeStatistics.getInstance().saveCounts(pushInfoKey, countMap);
        }
    }

    /**
     * 返回名字标识 key
     * @param btnResource  按钮数据
     * @return
     */
    @SuppressLint("NewApi")
    public String getNameContent(HomePageBtnResource btnResource) {
        // Scans every entry, so the last "name" found wins. Returns null when there is none or the
        // list is null.
        List<HomePageCustomContent> customContentList = btnResource.getCustomContent();
        String name = null;
        if (customContentList != null) {
            for (HomePageCustomContent customContent : customContentList) {
                if (TextUtils.equals("name", customContent.getCustomKey())) {
                    name = customContent.getCustomValue();
                }
            }
        }
        return name;
    }

    /**
     *  物业H5界面， 是否需要鉴权
     * @param btnResource
     * @return
     */
    public boolean needsPropertyAuth(HomePageBtnResource btnResource) {
        // Only the exact value "1" requires auth. A missing key, or any other value, returns
        // false.
        List<HomePageCustomContent> customContentList = btnResource.getCustomContent();
        String propertyNeedAuth = null;
        if (customContentList != null) {
            for (HomePageCustomContent customContent : customContentList) {
                if (TextUtils.equals(customContent.getCustomKey(), "propertyNeedAuth")) {
                    propertyNeedAuth = customContent.getCustomValue();
                }
            }
        }
        return TextUtils.equals("1", propertyNeedAuth);
    }

    /* ============================================= 私有内部方法 * ============================================= */
    /**
     *创建 开锁快捷键弹窗提示 提示
     */
    private void showShortcutDialog(Context context,String title, String content) {
        // Any prompt still showing is dismissed before the field is replaced, so at most one
        // shortcut prompt is visible. The alarm dialog layout is reused with its progress bar
        // hidden.
        dismissAlertDialog();
        final View v = LayoutInflater.from(context).inflate(R.layout.dialog_alarm, null);
        v.findViewById(R.id.progressBar2).setVisibility(View.GONE);
        TextView textView = v.findViewById(R.id.alarm_text);
        textView.setText(content);
        alertDialog = new DialogBuilder(context).setView(v);
        alertDialog.setTitle(title);
        // The positive button requests the desktop unlock shortcut; the negative button only
        // closes the dialog.
        alertDialog.setPositiveButton("创建快捷方式", button -> HomePageManager.getInstance().addDesktopShortcut(context));
        alertDialog.setNegativeButton("取消", button -> {
        });
        alertDialog.show();
    }

    private void dismissAlertDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }


    @SafeVarargs
    private final <T> List<T> toList(T... args) {
        ArrayList<T> list = new ArrayList<>();
        Collections.addAll(list, args);
        return list;
    }

    /**
     * Holder class whose loading creates the single instance, deferred until getInstance first
     * reads INSTANCE.
     */
    private static class SingletonHolder {
        private static final HomePageManager INSTANCE = new HomePageManager();
    }
}
