/*
 * Implements the app's account and access API. It pairs form-encoded POST requests sent through
 * OkHttpUtils with a local SQLite cache of roles, devices, building info, manager devices and
 * manager attachments. Each network method builds HttpParams, posts them, wraps the body in
 * BaseJson and reports through the caller's JHCallback, treating a ret_code above zero as success
 * and forwarding onFinish. syncAccountInfo is the main writer: it wipes the cached tables,
 * rebuilds roles from the server's user list and hands each user's devices to a background
 * ApiThread. The read methods resolve the current role through getCurrentRole and filter cached
 * rows by its binding room, while setCurrentRole moves the default mark and notifies the
 * role-change listener.
 */
package com.daldezo.api;

import android.database.DatabaseUtils;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.daldezo.api.db.dao.BuildingInfoDao;
import com.daldezo.api.db.dao.DeviceDao;
import com.daldezo.api.db.dao.ManagerAttachInfoDao;
import com.daldezo.api.db.dao.ManagerDeviceDao;
import com.daldezo.api.db.dao.RoleDao;
import com.daldezo.api.http.OkHttpUtils;
import com.daldezo.api.http.callback.HttpCallback;
import com.daldezo.api.http.request.HttpParams;
import com.daldezo.api.security.MD5;
import com.daldezo.bean.JHSettingInfo;
import com.daldezo.bean.api.JHBuildingInfo;
import com.daldezo.bean.api.JHCommInfo;
import com.daldezo.bean.api.JHDevice;
import com.daldezo.bean.api.JHOwnerInfo;
import com.daldezo.bean.api.JHPhotoInfo;
import com.daldezo.bean.api.JHRole;
import com.daldezo.bean.api.JHUnitsInfo;
import com.daldezo.bean.api.JHUserSettingInfo;
import com.daldezo.bean.api.ManagerAttach;
import com.daldezo.bean.api.UserDevice;
import com.daldezo.bean.api.UserInfo;
import com.daldezo.bean.api.db.BuildingInfo;
import com.daldezo.bean.api.db.Device;
import com.daldezo.bean.api.db.ManagerAttachInfo;
import com.daldezo.bean.api.db.ManagerDevice;
import com.daldezo.bean.api.db.Role;
import com.daldezo.bean.sip.BaseJson;
import com.daldezo.core.callback.JHCallback;
import com.daldezo.utils.AccountUtils;
import com.daldezo.utils.JHStringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

/**
 * Holds no cache of its own apart from the role-change listener and the sync flag; every query
 * reads straight from the DAO singletons, so results reflect whatever the last sync or
 * setCurrentRole wrote.
 */
public class ApiCoreImpl implements IApiCore {
    /**
     * Listener told about current-role changes; it may be null, and every call site checks for
     * that. setCurrentRole passes the previous and the new role, while syncAccountInfo passes the
     * preserved role as both arguments.
     */
    private ICurrentRoleChangeCallback currentRoleChangeCallback;
    /**
     * Raised by the first sync response and by each ApiThread while it writes devices. It drops
     * back when the user list is empty, when the server reports failure, when parsing throws, or
     * when an ApiThread finishes. A response that arrives while it is raised is turned away with a
     * failure message and writes nothing.
     */
    private boolean isSyncAccount = false;//是否正在同步账号信息
    /**
     * The listener is stored as given; passing null just turns off role-change notifications.
     */
    public ApiCoreImpl(ICurrentRoleChangeCallback currentRoleChangeCallback) {
        this.currentRoleChangeCallback = currentRoleChangeCallback;
    }

    /**
     * Fetches the communities for a city and parses the data array into JHCommInfo objects.
     */
    @Override
    public void getCommByCity(String city, final JHCallback<List<JHCommInfo>> jhCallback) {
        HttpParams params = new HttpParams();
        // An empty city is rejected before any request is made; onFinish is called here directly
        // because no HTTP callback will run to call it.
        if (!city.equals("")) {
            params.put("city", city);
        } else {
            if (jhCallback != null) {
                jhCallback.onFailure(-1, "city null error");
                jhCallback.onFinish();
            }
            return;
        }
        String url;
        // The fixed 演示 city name routes to the test endpoint and every other city uses the release
        // endpoint; the city parameter is sent the same way in both cases.
        if (city.equals("演示")) {
            url = JHApiUrl.commTestUrl();
        } else {
            url = JHApiUrl.commReleaseUrl();
        }
        OkHttpUtils.post(url, params, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    BaseJson baseJson = new BaseJson(response);
                    // A ret_code above zero is the success test shared by most methods here;
                    // otherwise the data field holds the server's message and is passed on as the
                    // failure text with code -1.
                    if (baseJson.getRet_code() > 0) {
                        if (jhCallback != null)
                            jhCallback.onSuccess(JSON.parseArray(baseJson.getData().toString(), JHCommInfo.class));
                    } else {
                        if (jhCallback != null)
                            jhCallback.onFailure(-1, baseJson.getData().toString());
                    }
                } catch (JSONException e) {
                    // A body that BaseJson cannot parse is reported as failure -1 with the
                    // exception text.
                    if (jhCallback != null) {
                        jhCallback.onFailure(-1, e.toString());
                    }
                    e.printStackTrace();
                }
            }

            // Transport failures keep the code from the HTTP layer.
            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                if (jhCallback != null) {
                    jhCallback.onFailure(code, msg);
                }
            }

            // onFinish is forwarded unchanged after either the success or the failure path.
            @Override
            public void onFinish() {
                super.onFinish();
                if (jhCallback != null) {
                    jhCallback.onFinish();
                }
            }
        });
    }

    /**
     * Rebuilds the whole local cache from the server's user-info list for the stored account.
     * Nothing is written until a response arrives, and the isSyncAccount guard is checked only at
     * that point. Two calls can therefore both post, but only a response that finds the flag down
     * rewrites the tables.
     */
    @Override
    public void syncAccountInfo(final JHCallback<String> jhCallback) {
        String account = JHSettingInfo.instance().getAccount();
        HttpParams params = new HttpParams();
        // The account comes from JHSettingInfo rather than a parameter; an empty one fails at
        // once, and onFinish is called here because no request is sent.
        if (JHStringUtils.isEmpty(account)) {
            if (jhCallback != null) {
                jhCallback.onFailure(-1, "帐号不能为空");
                jhCallback.onFinish();
            }
            return;
        }
        params.put("username", account);
        OkHttpUtils.post(JHApiUrl.getUserInfo(), params, new HttpCallback() {
            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                DeviceDao.instance().delete(null);
                BuildingInfoDao.instance().delete(null);
                if (jhCallback != null) {
                    jhCallback.onFailure(code, msg);
                }
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (!isSyncAccount) {
                    isSyncAccount = true;
                } else {
                    if (jhCallback != null) {
                        jhCallback.onFailure(-1, "当前正在同步门禁信息，请稍后再操作！");
                    }
                    return;
                }
                try {
                    BaseJson baseJson = new BaseJson(response);
                    // The current role and every quick-unlock device are read before the wipe
                    // below because both live in tables it empties. They are used afterwards to
                    // restore the default role and the quick-unlock flags on the rebuilt rows.
                    JHRole currentRole = getCurrentRole();
                    List<Device> quickUnlockList = getAllQuickUnlock();
                    // Roles, manager attachments, devices and building info are all cleared up
                    // front, even when the server then returns a failure code, so a failed sync
                    // leaves an empty cache.
                    RoleDao.instance().delete(null);
                    RoleDao.instance().deleteAll();
                    ManagerAttachInfoDao.getInstance().deleteAll();
                    DeviceDao.instance().delete(null);
                    BuildingInfoDao.instance().delete(null);
                    if (baseJson.getRet_code() > 0) {
                        List<UserInfo> list = JSON.parseArray(baseJson.getData().toString(), UserInfo.class);
                        // With no users there is no ApiThread to clear the flag later, so it is
                        // cleared here.
                        if (list.size() == 0) {
                            isSyncAccount = false;
                        }
                        for (final UserInfo userInfo : list) {
                            // Each server entry becomes one Role row that starts as non-default;
                            // it is promoted only if it matches the preserved current role.
                            Role role = new Role();
                            role.setUserType(userInfo.getUserType());
                            role.setCommCode(userInfo.getCommCode());
                            role.setApplyType(userInfo.getApplyType());
                            role.setBindingRoom(userInfo.getBindingRoom());
                            role.setCommName(userInfo.getCommName());
                            role.setCommSoftVersion(userInfo.getCommSoftVersion());
                            role.setAreaAliasName(userInfo.getAreaAliasName());
                            role.setOwnerCode(userInfo.getOwnerCode());
                            role.setBuildingAliasName(userInfo.getBuildingAliasName());
                            role.setIsDefaultRole(0);
                            // A missing device list becomes an empty list, so the ApiThread loop
                            // can iterate it without a null check.
                            if (userInfo.getDevicesList() == null) {
                                userInfo.setDevicesList(new ArrayList<UserDevice>());
                            }
                            // For apply types 11 and 1, this removes any device and building rows
                            // already written for this binding room by an earlier entry or by an
                            // ApiThread started for one. The room value goes through sqlLiteral
                            // because these DAO calls take a raw where clause.
                            if (userInfo.getApplyType() == 11 || userInfo.getApplyType() == 1) {
                                DeviceDao.instance().delete(" binding_acc = " + sqlLiteral(userInfo.getBindingRoom()) + ";");
                                BuildingInfoDao.instance().delete("binding_room = " + sqlLiteral(userInfo.getBindingRoom()) + ";");
                            }
                            // When manager attachment text is present, it is logged and parsed.
                            // The parsed object is not kept here, so any stored result comes from
                            // parsePerms, which receives the raw text and the owner code.
                            if (!JHStringUtils.isEmpty(userInfo.getManagerAttach())) {
                                Log.e("ManagerAttach", "ManagerAttach: " + userInfo.getManagerAttach());
                                ManagerAttach managerAttach = JSON.parseObject(userInfo.getManagerAttach(), ManagerAttach.class);
                                managerAttach.parsePerms(userInfo.getManagerAttach(), userInfo.getOwnerCode());
                            }
                            // Matching is by binding room only. An entry with the same room as the
                            // role that was current before the sync becomes the default again, and
                            // the listener gets the old role as both the previous and the new
                            // value. Several entries sharing that room would each be marked
                            // default.
                            if (currentRole != null) {
                                if (role.getBindingRoom().equals(currentRole.getBindingRoom())) {
                                    role.setIsDefaultRole(1);
                                    if (currentRoleChangeCallback != null) {
                                        currentRoleChangeCallback.currentRoleChangeCallback(currentRole, currentRole);
                                    }
                                }
                            }
                            // The row is inserted after the default check, so the mark is stored
                            // with it.
                            RoleDao.instance().insert(role);
                            // Only owner and family users get a building-info row and a
                            // manager-device fetch. The fetch is asynchronous and has no callback,
                            // so its rows may land after this method reports success.
                            if ("ROLE_OWNER_TYPE".equals(userInfo.getUserType())
                                    || "ROLE_FAMILY_TYPE".equals(userInfo.getUserType())) {
                                BuildingInfoDao.instance().insert(AccountUtils.getBuildingInfo(userInfo));
                                getManagerDevices(null, userInfo);
                            }
                            // Devices are written on a separate thread per user, so the success
                            // report below runs before the device table is filled, and readers may
                            // briefly see no devices.
                            new ApiThread(userInfo, quickUnlockList).start();
                        }
                        // Success is reported once every role row is inserted, without waiting for
                        // the per-user threads.
                        if (jhCallback != null) {
                            jhCallback.onSuccess("同步成功");
                        }
                    } else {
                        // A ret_code that is not positive clears the flag; the tables were already
                        // emptied above.
                        isSyncAccount = false;
                        if (jhCallback != null) {
                            jhCallback.onFailure(-1, baseJson.getData().toString());
                        }
                    }
                } catch (Exception e) {
                    // Any exception in the rebuild, including a JSON or DAO failure partway
                    // through the loop, clears the flag and the device and building tables. Role
                    // rows written before the failure stay.
                    isSyncAccount = false;
                    DeviceDao.instance().delete(null);
                    BuildingInfoDao.instance().delete(null);
                    if (jhCallback != null) {
                        jhCallback.onFailure(-1, e.toString());
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Forwarded unchanged after the success or failure path.
                if (jhCallback != null) {
                    jhCallback.onFinish();
                }
            }
        });
    }

    /**
     * Writes one user's devices into DeviceDao off the HTTP callback thread, carrying over
     * quick-unlock flags from the snapshot taken before the wipe. The only outer state it touches
     * is isSyncAccount.
     */
    class ApiThread extends Thread {
        /**
         * User whose devicesList is written; syncAccountInfo makes sure that list is non-null
         * before starting the thread.
         */
        private UserInfo userInfo;
        /**
         * Snapshot of quick-unlock devices from all rooms, taken before the tables were cleared;
         * it is only read here.
         */
        private List<Device> quickUnlockList;

        public ApiThread(UserInfo userInfo, List<Device> quickUnlockList) {
            this.userInfo = userInfo;
            this.quickUnlockList = quickUnlockList;
        }

        @Override
        public void run() {
            super.run();
            try {
                // Each UserDevice becomes a Device row tied to the user's binding room, with units
                // info derived from its accounts string.
                for (UserDevice device : userInfo.getDevicesList()) {
                    // The flag is raised again on every device, so it stays up while this thread
                    // writes even if another thread has cleared it.
                    isSyncAccount = true;
                    Device device1 = new Device();
                    device1.setAccounts(device.getAccounts());
                    device1.setBindingAcc(userInfo.getBindingRoom());
                    device1.setDisplayName(device.getDisplayName());
                    device1.setCommName(userInfo.getCommName());
                    device1.setUnitsInfo(AccountUtils.getDeviceBuildingInfo(device.getAccounts()));
                    // A saved flag is restored by an exact accounts match against every snapshot
                    // row, across all rooms; if several snapshot rows share the accounts, the last
                    // one's value wins. For example, if the snapshot holds these accounts with
                    // flag 1, the new row gets 1; an account missing from the snapshot keeps the
                    // Device default.
                    for (Device quickDevice : quickUnlockList) {
                        if (quickDevice.getAccounts().equals(device1.getAccounts())) {
                            device1.setIsQuickUnlock(quickDevice.getIsQuickUnlock());
                        }
                    }
                    // Villa users always get quick unlock 1, overriding any restored value because
                    // this check runs after the snapshot loop.
                    if ("ROLE_VILLA_TYPE".equals(userInfo.getUserType())) {
                        device1.setIsQuickUnlock(1);
                    }
                    DeviceDao.instance().insert(device1);
                }
            } catch (Exception e) {
                // An exception stops the rest of this user's devices; rows already inserted stay.
                e.printStackTrace();
            }
            // Cleared after the loop whether or not it threw, so the flag drops when any one
            // user's thread ends, even if other threads are still writing.
            isSyncAccount = false;
        }
    }

    /**
     * Registers an account by posting the username and an MD5 of the account, a fixed middle text
     * and the password joined with colons; the plain password is not sent.
     */
    @Override
    public void registeredAccount(final String account, String pass, final JHCallback<String> jhCallback) {
        HttpParams params = new HttpParams();
        if (JHStringUtils.isEmpty(account)) {
            if (jhCallback != null) {
                jhCallback.onFailure(-1, "帐号不能为空");
                jhCallback.onFinish();
            }
            return;
        }
        String p = "";
        // An empty pass falls back to the password stored in JHSettingInfo, so a caller can
        // register with the saved credentials by passing null or an empty string.
        if (JHStringUtils.isEmpty(pass)) {
            p = JHSettingInfo.instance().getPassword();
        } else {
            p = pass;
        }
        params.put("username", account);
        // modifyPassword and retrievePassword use the same account:text:password layout, so
        // changing it here alone would make registered hashes disagree with later password
        // changes.
        params.put("password", MD5.md5(account + ":portal.example:" + p));
        OkHttpUtils.post(JHApiUrl.registeredAccount(), params, new HttpCallback() {
            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                if (jhCallback != null) {
                    jhCallback.onFailure(code, msg);
                }
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    BaseJson baseJson = new BaseJson(response);
                    if (baseJson.getRet_code() > 0) {
                        // On success the message is the fixed prefix, then the account, then the
                        // fixed suffix, handed over as a plain String.
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("手机 ");
                        SpannableStringBuilder acc = new SpannableStringBuilder(account);
                        acc.setSpan(new ForegroundColorSpan(Color.BLUE), 0, acc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStringBuilder.append(acc);
                        spannableStringBuilder.append("注册成功");
                        if (jhCallback != null) {
                            jhCallback.onSuccess(spannableStringBuilder.toString());
                        }
                    } else {
                        if (jhCallback != null) {
                            jhCallback.onFailure(-1, baseJson.getData().toString());
                        }
                    }
                } catch (JSONException e) {
                    if (jhCallback != null) {
                        jhCallback.onFailure(-1, e.toString());
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (jhCallback != null) {
                    jhCallback.onFinish();
                }
            }
        });
    }

    /**
     * Submits an owner application for a room built from the JHOwnerInfo fields. The info object
     * must be non-null because its getters are called before any check, and success returns a
     * fixed text.
     */
    @Override
    public void registeredOwner(JHOwnerInfo jhOwnerInfo, final JHCallback<String> jhCallback) {
        HttpParams params = new HttpParams();
        params.put("ownerName", jhOwnerInfo.getOwnerName());
        params.put("commCode", jhOwnerInfo.getCommCode());
        params.put("ownerMob", jhOwnerInfo.getOwnerMob());
        params.put("areaCode", jhOwnerInfo.getAreaCode());
        params.put("buildingCode", jhOwnerInfo.getBuildingCode());
        params.put("roomCode", jhOwnerInfo.getRoomCode());
        OkHttpUtils.post(JHApiUrl.registeredOwner(), params, new HttpCallback() {
            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                if (jhCallback != null) {
                    jhCallback.onFailure(code, msg);
                }
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    BaseJson baseJson = new BaseJson(response);
                    if (baseJson.getRet_code() > 0) {
                        if (jhCallback != null) {
                            jhCallback.onSuccess("提交成功，等待通过审核");
                        }
                    } else {
                        if (jhCallback != null) {
                            jhCallback.onFailure(-1, baseJson.getData().toString());
                        }
                    }
                } catch (JSONException e) {
                    if (jhCallback != null) {
                        jhCallback.onFailure(-1, e.toString());
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (jhCallback != null) {
                    jhCallback.onFinish();
                }
            }
        });
    }

    /**
     * Lists every cached role, copying all fields including the alias names for every user type.
     * Unlike getCurrentRole, it attaches no manager attachment info and writes nothing.
     */
    @Override
    public List<JHRole> getAllRole() {
        List<JHRole> list = new ArrayList<>();
        List<Role> roleList = RoleDao.instance().queryList();
        for (Role role : roleList) {
            JHRole jhRole = new JHRole();
            jhRole.setId(role.getId());
            jhRole.setUserType(role.getUserType());
            jhRole.setBindingRoom(role.getBindingRoom());
            jhRole.setApplyType(role.getApplyType());
            jhRole.setCommCode(role.getCommCode());
            jhRole.setCommName(role.getCommName());
            jhRole.setIsDefaultRole(role.getIsDefaultRole());
            jhRole.setCommSoftVersion(role.getCommSoftVersion());
            jhRole.setOwnerCode(role.getOwnerCode());
            jhRole.setAreaAliasName(role.getAreaAliasName());
            jhRole.setBuildingAliasName(role.getBuildingAliasName());
            list.add(jhRole);
        }
        return list;
    }

    /**
     * 获取当前角色信息
     */
    @Override
    public JHRole getCurrentRole() {
        // Returns the role marked default, or chooses one when none is marked; it returns null
        // only when the role table is empty. The fallback path can write to the database and fire
        // the role-change listener through setCurrentRole, so this getter has side effects, and
        // every reader below calls it.
        JHRole jhRole = null;
        // If several rows carry the default mark, the first one the query returns is used.
        List<Role> roleList = RoleDao.instance().queryList("is_default_role = ?", new String[]{"1"});
        if (roleList != null && roleList.size() > 0) {
            jhRole = new JHRole();
            jhRole.setId(roleList.get(0).getId());
            jhRole.setUserType(roleList.get(0).getUserType());
            jhRole.setBindingRoom(roleList.get(0).getBindingRoom());
            jhRole.setApplyType(roleList.get(0).getApplyType());
            jhRole.setCommCode(roleList.get(0).getCommCode());
            jhRole.setCommName(roleList.get(0).getCommName());
            jhRole.setIsDefaultRole(1);
            jhRole.setCommSoftVersion(roleList.get(0).getCommSoftVersion());
            jhRole.setOwnerCode(roleList.get(0).getOwnerCode());
            // Villa roles leave the alias names unset, while other types copy them.
            if (!"ROLE_VILLA_TYPE".equals(roleList.get(0).getUserType())) {
                jhRole.setAreaAliasName(roleList.get(0).getAreaAliasName());
                jhRole.setBuildingAliasName(roleList.get(0).getBuildingAliasName());
            }
            // Manager attachment info is looked up by owner code and only the first row is used.
            // Its org name and org role form the single sub-role, and its perms text is split on
            // commas, so a,b,c becomes three entries.
            List<ManagerAttachInfo> attachInfos = ManagerAttachInfoDao.getInstance().queryList("owner_code = ?", new String[]{jhRole.getOwnerCode()});
            if (attachInfos != null && attachInfos.size() > 0) {
                ManagerAttachInfo attachInfo = attachInfos.get(0);
                ManagerAttach managerAttach = new ManagerAttach();
                ManagerAttach.SubRoleBean subRole = new ManagerAttach.SubRoleBean(attachInfo.getOrgName(), attachInfo.getOrgRole());
                List<ManagerAttach.SubRoleBean> mlist = new ArrayList<>();
                mlist.add(subRole);
                managerAttach.setSubRole(mlist);
                managerAttach.setPerms(Arrays.asList(attachInfo.getPerms().split(",")));
                jhRole.setAttachInfo(managerAttach);
            }
        } else {
            // With no default row, the role is chosen by user type with priority manager, then
            // owner or family, then villa, whatever the list order.
            List<Role> roles = RoleDao.instance().queryList();
            if (roles.size() <= 0) {
                return null;
            }
            jhRole = new JHRole();
            // For rows ordered villa, owner, manager: the villa row fills the empty role, the
            // owner row replaces it because the type is not manager, and the manager row replaces
            // that, so the result is the manager. Within the same level the later row wins, since
            // each match overwrites the fields.
            for (Role role : roles) {
                // Manager roles copy no alias names; continue skips the owner and villa checks for
                // this row.
                if ("ROLE_MANAGER_TYPE".equals(role.getUserType())) {
                    jhRole.setId(role.getId());
                    jhRole.setUserType(role.getUserType());
                    jhRole.setBindingRoom(role.getBindingRoom());
                    jhRole.setApplyType(role.getApplyType());
                    jhRole.setCommCode(role.getCommCode());
                    jhRole.setCommName(role.getCommName());
                    jhRole.setIsDefaultRole(role.getIsDefaultRole());
                    jhRole.setCommSoftVersion(role.getCommSoftVersion());
                    jhRole.setOwnerCode(role.getOwnerCode());
                    List<ManagerAttachInfo> attachInfos = ManagerAttachInfoDao.getInstance().queryList("owner_code = ?", new String[]{jhRole.getOwnerCode()});
                    if (attachInfos != null && attachInfos.size() > 0) {
                        ManagerAttachInfo attachInfo = attachInfos.get(0);
                        ManagerAttach managerAttach = new ManagerAttach();
                        ManagerAttach.SubRoleBean subRole = new ManagerAttach.SubRoleBean(attachInfo.getOrgName(), attachInfo.getOrgRole());
                        List<ManagerAttach.SubRoleBean> mlist = new ArrayList<>();
                        mlist.add(subRole);
                        managerAttach.setSubRole(mlist);
                        managerAttach.setPerms(Arrays.asList(attachInfo.getPerms().split(",")));
                        jhRole.setAttachInfo(managerAttach);
                    }
                    continue;
                }
                if ("ROLE_OWNER_TYPE".equals(role.getUserType())
                        || "ROLE_FAMILY_TYPE".equals(role.getUserType())) {
                    // An owner or family row never replaces a manager already chosen.
                    if (!"ROLE_MANAGER_TYPE".equals(jhRole.getUserType())) {
                        jhRole.setId(role.getId());
                        jhRole.setUserType(role.getUserType());
                        jhRole.setBindingRoom(role.getBindingRoom());
                        jhRole.setApplyType(role.getApplyType());
                        jhRole.setCommCode(role.getCommCode());
                        jhRole.setCommName(role.getCommName());
                        jhRole.setIsDefaultRole(role.getIsDefaultRole());
                        jhRole.setCommSoftVersion(role.getCommSoftVersion());
                        jhRole.setAreaAliasName(role.getAreaAliasName());
                        jhRole.setOwnerCode(role.getOwnerCode());
                        jhRole.setBuildingAliasName(role.getBuildingAliasName());
                        List<ManagerAttachInfo> attachInfos = ManagerAttachInfoDao.getInstance().queryList("owner_code = ?", new String[]{jhRole.getOwnerCode()});
                        if (attachInfos != null && attachInfos.size() > 0) {
                            ManagerAttachInfo attachInfo = attachInfos.get(0);
                            ManagerAttach managerAttach = new ManagerAttach();
                            ManagerAttach.SubRoleBean subRole = new ManagerAttach.SubRoleBean(attachInfo.getOrgName(), attachInfo.getOrgRole());
                            List<ManagerAttach.SubRoleBean> mlist = new ArrayList<>();
                            mlist.add(subRole);
                            managerAttach.setSubRole(mlist);
                            managerAttach.setPerms(Arrays.asList(attachInfo.getPerms().split(",")));
                            jhRole.setAttachInfo(managerAttach);
                        }
                    }
                } else if ("ROLE_VILLA_TYPE".equals(role.getUserType())) {
                    // A villa row is taken only while nothing of higher priority has been chosen.
                    if (!"ROLE_MANAGER_TYPE".equals(jhRole.getUserType())
                            && !"ROLE_OWNER_TYPE".equals(jhRole.getUserType())
                            && !"ROLE_FAMILY_TYPE".equals(jhRole.getUserType())) {
                        jhRole.setId(role.getId());
                        jhRole.setUserType(role.getUserType());
                        jhRole.setBindingRoom(role.getBindingRoom());
                        jhRole.setApplyType(role.getApplyType());
                        jhRole.setCommCode(role.getCommCode());
                        jhRole.setCommName(role.getCommName());
                        jhRole.setIsDefaultRole(role.getIsDefaultRole());
                        jhRole.setCommSoftVersion(role.getCommSoftVersion());
                        jhRole.setOwnerCode(role.getOwnerCode());
                        List<ManagerAttachInfo> attachInfos = ManagerAttachInfoDao.getInstance().queryList("owner_code = ?", new String[]{jhRole.getOwnerCode()});
                        if (attachInfos != null && attachInfos.size() > 0) {
                            ManagerAttachInfo attachInfo = attachInfos.get(0);
                            ManagerAttach managerAttach = new ManagerAttach();
                            ManagerAttach.SubRoleBean subRole = new ManagerAttach.SubRoleBean(attachInfo.getOrgName(), attachInfo.getOrgRole());
                            List<ManagerAttach.SubRoleBean> mlist = new ArrayList<>();
                            mlist.add(subRole);
                            managerAttach.setSubRole(mlist);
                            managerAttach.setPerms(Arrays.asList(attachInfo.getPerms().split(",")));
                            jhRole.setAttachInfo(managerAttach);
                        }
                    }
                }
            }
            //租客不设为默认角色
            if (jhRole.getApplyType() != 11 && jhRole.getApplyType() != 1) {
                // The chosen role is stored as default through setCurrentRole, which also notifies
                // the listener. Apply types 11 and 1 are returned without being stored, so the
                // choice is made again on every call. If no row had one of the three known types,
                // the returned role holds only default field values.
                setCurrentRole(jhRole);
            }
        }
        return jhRole;
    }

    /**
     * Moves the default mark to the given role's binding room, reports the switch, and always
     * returns 0.
     */
    @Override
    public int setCurrentRole(JHRole jhRole) {
        // When no role was default before, the listener receives this empty JHRole as the previous
        // role.
        JHRole oldRole = new JHRole();
        List<Role> roleList = RoleDao.instance().queryList("is_default_role = ?", new String[]{"1"});
        if (roleList != null && roleList.size() > 0) {
            Role oldR = new Role();
            Role newR = roleList.get(0);
            oldRole.setId(newR.getId());
            oldRole.setUserType(newR.getUserType());
            oldRole.setBindingRoom(newR.getBindingRoom());
            oldRole.setApplyType(newR.getApplyType());
            oldRole.setCommCode(newR.getCommCode());
            oldRole.setCommName(newR.getCommName());
            oldRole.setIsDefaultRole(newR.getIsDefaultRole());
            oldRole.setCommSoftVersion(newR.getCommSoftVersion());
            oldRole.setOwnerCode(newR.getOwnerCode());
            if (!"ROLE_VILLA_TYPE".equals(newR.getUserType())) {
                oldRole.setAreaAliasName(newR.getAreaAliasName());
                oldRole.setBuildingAliasName(newR.getBuildingAliasName());
            }
            // The clearing update carries the old row's commSoftVersion and applyType along with
            // the zero mark. It applies to every row marked '1', so any extra default marks are
            // cleared too.
            oldR.setIsDefaultRole(0);
            oldR.setCommSoftVersion(newR.getCommSoftVersion());
            oldR.setApplyType(newR.getApplyType());
            RoleDao.instance().update(oldR, "is_default_role = '1'");
        }
        // The new mark is applied by binding room, so every row sharing that room becomes default;
        // the room is quoted by sqlLiteral because the condition is raw SQL. A room that matches
        // no row leaves no default at all.
        Role role = new Role();
        role.setIsDefaultRole(1);
        role.setCommSoftVersion(jhRole.getCommSoftVersion());
        role.setApplyType(jhRole.getApplyType());
        RoleDao.instance().update(role, "binding_room = " + sqlLiteral(jhRole.getBindingRoom()));
        // The passed role is changed in place: its attach info is rebuilt from the first manager
        // attachment for its owner code, or set to null, so callers see the refreshed value on
        // their own object.
        List<ManagerAttachInfo> attachInfos = ManagerAttachInfoDao.getInstance().queryList("owner_code = ?", new String[]{jhRole.getOwnerCode()});
        if (attachInfos != null && attachInfos.size() > 0) {
            ManagerAttachInfo attachInfo = attachInfos.get(0);
            ManagerAttach managerAttach = new ManagerAttach();
            ManagerAttach.SubRoleBean subRole = new ManagerAttach.SubRoleBean(attachInfo.getOrgName(), attachInfo.getOrgRole());
            List<ManagerAttach.SubRoleBean> mlist = new ArrayList<>();
            mlist.add(subRole);
            managerAttach.setSubRole(mlist);
            managerAttach.setPerms(Arrays.asList(attachInfo.getPerms().split(",")));
            jhRole.setAttachInfo(managerAttach);
        } else {
            jhRole.setAttachInfo(null);
        }
        // Called after both updates, so a listener that re-reads the database sees the new
        // default.
        if (currentRoleChangeCallback != null) {
            currentRoleChangeCallback.currentRoleChangeCallback(oldRole, jhRole);
        }
        return 0;
    }

    /**
     * Lists cached devices for the current role's binding room, with each device type derived from
     * its accounts string; the list is empty when there is no role.
     */
    @Override
    public List<JHDevice> getDevices() {
        List<JHDevice> list = new ArrayList<>();
        JHRole jhRole = getCurrentRole();
        if (jhRole == null) {
            return list;
        }
        // The room is passed as a bound ? argument here, so sqlLiteral is not needed.
        List<Device> deviceList = DeviceDao.instance().queryList("binding_acc = ?", new String[]{jhRole.getBindingRoom()});
        for (Device device : deviceList) {
            JHDevice jhDevice = new JHDevice();
            jhDevice.setDevicesType(AccountUtils.devicesType(device.getAccounts()));
            jhDevice.setAccounts(device.getAccounts());
            jhDevice.setDisplayName(device.getDisplayName());
            jhDevice.setCommName(device.getCommName());
            jhDevice.setUnitsInfo(device.getUnitsInfo());
            list.add(jhDevice);
        }
        return list;
    }

    /**
     * Lists cached devices from every binding room, not just the current one. A current role is
     * still required, so an empty role table gives an empty list; the fourth query argument is the
     * accounts column.
     */
    @Override
    public List<JHDevice> getAllDevices() {
        List<JHDevice> list = new ArrayList<>();
        JHRole jhRole = getCurrentRole();
        if (jhRole == null) {
            return list;
        }
        List<Device> deviceList = DeviceDao.instance().queryList(null, null,
                null, "accounts", null, null, null);
        for (Device device : deviceList) {
            JHDevice jhDevice = new JHDevice();
            jhDevice.setDevicesType(AccountUtils.devicesType(device.getAccounts()));
            jhDevice.setAccounts(device.getAccounts());
            jhDevice.setDisplayName(device.getDisplayName());
            jhDevice.setCommName(device.getCommName());
            jhDevice.setUnitsInfo(device.getUnitsInfo());
            list.add(jhDevice);
        }
        return list;
    }

    /**
     * Building info is returned only for owner and family roles, filtered by the current binding
     * room; managers and villa users get an empty list.
     */
    @Override
    public List<JHBuildingInfo> getBuildingInfo() {
        List<JHBuildingInfo> list = new ArrayList<>();
        JHRole jhRole = getCurrentRole();
        if (jhRole == null) {
            return list;
        }
        if (!"ROLE_OWNER_TYPE".equals(jhRole.getUserType())
                && !"ROLE_FAMILY_TYPE".equals(jhRole.getUserType())) {
            return list;
        }
        List<BuildingInfo> buildingInfoList = BuildingInfoDao.instance().queryList("binding_room = ?", new String[]{jhRole.getBindingRoom()});
        for (BuildingInfo b : buildingInfoList) {
            JHBuildingInfo jhBuildingInfo = new JHBuildingInfo();
            jhBuildingInfo.setBuildingNumber(b.getBuildingNumber());
            jhBuildingInfo.setUnitNumber(b.getUnitNumber());
            jhBuildingInfo.setRoomNumber(b.getRoomNumber());
            jhBuildingInfo.setAreaAliasName(b.getAreaAliasName());
            jhBuildingInfo.setBuildingAliasName(b.getBuildingAliasName());
            list.add(jhBuildingInfo);
        }
        return list;
    }

    /**
     * Authorizes another person for the owner's room. Only the owner type qualifies and family
     * members are refused; the early failures call onFinish themselves because no request is sent.
     */
    @Override
    public void authorizeOwner(String name, String phone, final JHCallback<String> jhCallback) {
        JHRole jhRole = getCurrentRole();
        if (jhRole == null || !"ROLE_OWNER_TYPE".equals(jhRole.getUserType())) {
            if (jhCallback != null) {
                jhCallback.onFailure(-1, "你不是业主不能授权！");
                jhCallback.onFinish();
            }
            return;
        }
        // The room codes come from the first cached building row: buildingNumber is sent as
        // areaCode, unitNumber as buildingCode and roomNumber as roomCode.
        List<JHBuildingInfo> buildingInfos = getBuildingInfo();
        if (buildingInfos.size() < 1) {
            if (jhCallback != null) {
                jhCallback.onFailure(-1, "没有楼栋信息不能授权！");
                jhCallback.onFinish();
            }
            return;
        }

        HttpParams params = new HttpParams();
        // The owner is identified by the stored account, not by any field of the role.
        params.put("ownerMob", JHSettingInfo.instance().getAccount());
        params.put("authorizePhone", phone);
        params.put("authorizeName", name);
        params.put("commCode", jhRole.getCommCode());
        params.put("areaCode", buildingInfos.get(0).getBuildingNumber());
        params.put("buildingCode", buildingInfos.get(0).getUnitNumber());
        params.put("roomCode", buildingInfos.get(0).getRoomNumber());
        OkHttpUtils.post(JHApiUrl.authorizeOwner(), params, new HttpCallback() {
            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                if (jhCallback != null) {
                    jhCallback.onFailure(code, msg);
                }
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    BaseJson baseJson = new BaseJson(response);
                    if (baseJson.getRet_code() > 0) {
                        if (jhCallback != null) {
                            jhCallback.onSuccess("授权成功");
                        }
                    } else {
                        if (jhCallback != null) {
                            jhCallback.onFailure(-1, baseJson.getData().toString());
                        }
                    }
                } catch (JSONException e) {
                    if (jhCallback != null) {
                        jhCallback.onFailure(-1, e.toString());
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (jhCallback != null) {
                    jhCallback.onFinish();
                }
            }
        });
    }

    /**
     * Changes a password by sending the MD5 of both the old and the new value, in the same
     * account:text:password layout used at registration, with findPwd set to false.
     */
    @Override
    public void modifyPassword(final String username, String password, String newPassword, final JHCallback<String> jhCallback) {
        HttpParams params = new HttpParams();
        if (JHStringUtils.isEmpty(username) || JHStringUtils.isEmpty(password) || JHStringUtils.isEmpty(newPassword)) {
            if (jhCallback != null) {
                jhCallback.onFailure(-1, "帐号或密码不能为空");
                jhCallback.onFinish();
            }
            return;
        }
        params.put("username", username);
        params.put("findPwd", "false");
        params.put("oldPassword", MD5.md5(username + ":portal.example:" + password));
        params.put("newPassword", MD5.md5(username + ":portal.example:" + newPassword));
        OkHttpUtils.post(JHApiUrl.modifyPassword(), params, new HttpCallback() {
            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                if (jhCallback != null) {
                    jhCallback.onFailure(code, msg);
                }
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    // An empty response body counts as success and is handled before BaseJson
                    // would try to parse it.
                    if (JHStringUtils.isEmpty(response)) {
                        if (jhCallback != null) {
                            jhCallback.onSuccess("密码修改成功");
                        }
                        return;
                    }
                    BaseJson baseJson = new BaseJson(response);
                    if (baseJson.getRet_code() > 0) {
                        if (jhCallback != null) {
                            jhCallback.onSuccess("密码修改成功");
                        }
                    } else {
                        if (jhCallback != null) {
                            jhCallback.onFailure(-1, baseJson.getData().toString());
                        }
                    }
                } catch (JSONException e) {
                    if (jhCallback != null) {
                        jhCallback.onFailure(-1, e.toString());
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (jhCallback != null) {
                    jhCallback.onFinish();
                }
            }
        });
    }

    /**
     * Resets a password without the old one, sending findPwd true and only the new hash. Unlike
     * modifyPassword it does not check for empty input, so an empty password is hashed and sent as
     * is.
     */
    @Override
    public void retrievePassword(final String username, String newPassword, final JHCallback<String> jhCallback) {
        HttpParams params = new HttpParams();
        params.put("username", username);
        params.put("findPwd", "true");
        params.put("newPassword", MD5.md5(username + ":portal.example:" + newPassword));
        OkHttpUtils.post(JHApiUrl.modifyPassword(), params, new HttpCallback() {
            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                if (jhCallback != null) {
                    jhCallback.onFailure(code, msg);
                }
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    // An empty body is treated as success here too.
                    if (JHStringUtils.isEmpty(response)) {
                        if (jhCallback != null) {
                            jhCallback.onSuccess("密码修改成功");
                        }
                        return;
                    }
                    BaseJson baseJson = new BaseJson(response);
                    if (baseJson.getRet_code() > 0) {
                        if (jhCallback != null) {
                            jhCallback.onSuccess("密码修改成功");
                        }
                    } else {
                        if (jhCallback != null) {
                            jhCallback.onFailure(-1, baseJson.getData().toString());
                        }
                    }
                } catch (JSONException e) {
                    if (jhCallback != null) {
                        jhCallback.onFailure(-1, e.toString());
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (jhCallback != null) {
                    jhCallback.onFinish();
                }
            }
        });
    }

    /**
     * Fetches call photos for the stored account and the given week value, parsed into JHPhotoInfo
     * objects.
     */
    @Override
    public void getCallPhotoList(int week, final JHCallback<List<JHPhotoInfo>> jhCallback) {
        String username = JHSettingInfo.instance().getAccount();
        HttpParams params = new HttpParams();
        params.put("username", username);
        params.put("week", week);
        OkHttpUtils.post(JHApiUrl.getCallPhotoListUrl(), params, new HttpCallback() {
            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                if (jhCallback != null) {
                    // Transport failures are reported with -1 here rather than the code from the
                    // HTTP layer.
                    jhCallback.onFailure(-1, msg);
                }
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    BaseJson baseJson = new BaseJson(response);
                    if (baseJson.getRet_code() > 0) {
                        if (jhCallback != null) {
                            jhCallback.onSuccess(JSON.parseArray(baseJson.getData().toString(), JHPhotoInfo.class));
                        }
                    } else {
                        if (jhCallback != null) {
                            jhCallback.onFailure(-1, baseJson.getData().toString());
                        }
                    }
                } catch (JSONException e) {
                    if (jhCallback != null) {
                        jhCallback.onFailure(-1, e.toString());
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (jhCallback != null) {
                    jhCallback.onFinish();
                }
            }
        });
    }

    /**
     * Fetches unit info for a community code, with type fixed at 0.
     */
    @Override
    public void getUnitsInfo(String code, final JHCallback<List<JHUnitsInfo>> jhCallback) {
        HttpParams params = new HttpParams();
        params.put("commCode", code);
        params.put("type", 0);
        OkHttpUtils.post(JHApiUrl.getUnitsInfo(), params, new HttpCallback() {
            @Override
            public void onFailure(int code, String msg) {
                // Inside this callback, code is the failure code, which shadows the community code
                // parameter.
                super.onFailure(code, msg);
                if (jhCallback != null) {
                    jhCallback.onFailure(code, msg);
                }
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    BaseJson baseJson = new BaseJson(response);
                    if (baseJson.getRet_code() > 0) {
                        if (jhCallback != null) {
                            jhCallback.onSuccess(JSON.parseArray(baseJson.getData().toString(), JHUnitsInfo.class));
                        }
                    } else {
                        if (jhCallback != null) {
                            jhCallback.onFailure(-1, baseJson.getData().toString());
                        }
                    }
                } catch (JSONException e) {
                    if (jhCallback != null) {
                        jhCallback.onFailure(-1, e.toString());
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (jhCallback != null) {
                    jhCallback.onFinish();
                }
            }
        });
    }

    /**
     * Sends the do-not-disturb setting for the stored account as the text true or false.
     */
    @Override
    public void setDonotDisturb(boolean isDisturb, final JHCallback<String> jhCallback) {
        HttpParams params = new HttpParams();
        params.put("username", JHSettingInfo.instance().getAccount());
        params.put("isDisturb", String.valueOf(isDisturb));
        OkHttpUtils.post(JHApiUrl.setDonotDisturb(), params, new HttpCallback() {
            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                if (jhCallback != null) {
                    jhCallback.onFailure(code, msg);
                }
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    BaseJson baseJson = new BaseJson(response);
                    // Only a negative ret_code counts as failure here, so 0 is success, and both
                    // paths pass the raw response body rather than the data field.
                    if (baseJson.getRet_code() < 0) {
                        if (jhCallback != null) {
                            jhCallback.onFailure(-1, response);
                        }
                    } else {
                        if (jhCallback != null) {
                            jhCallback.onSuccess(response);
                        }
                    }
                } catch (JSONException e) {
                    if (jhCallback != null) {
                        jhCallback.onFailure(-1, e.toString());
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (jhCallback != null) {
                    jhCallback.onFinish();
                }
            }
        });
    }

    /**
     * Loads the account's settings and parses the data object into one JHUserSettingInfo.
     */
    @Override
    public void getSettingInfo(final JHCallback<JHUserSettingInfo> jhCallback) {
        String username = JHSettingInfo.instance().getAccount();
        HttpParams params = new HttpParams();
        params.put("username", username);
        OkHttpUtils.post(JHApiUrl.getSettingInfo(), params, new HttpCallback() {
            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                if (jhCallback != null) {
                    jhCallback.onFailure(code, msg);
                }
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    BaseJson baseJson = new BaseJson(response);
                    if (baseJson.getRet_code() > 0) {
                        if (jhCallback != null) {
                            jhCallback.onSuccess(JSON.parseObject(baseJson.getData().toString(), JHUserSettingInfo.class));
                        }
                    } else {
                        if (jhCallback != null) {
                            jhCallback.onFailure(-1, baseJson.getData().toString());
                        }
                    }
                } catch (JSONException e) {
                    if (jhCallback != null) {
                        jhCallback.onFailure(-1, e.toString());
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (jhCallback != null) {
                    jhCallback.onFinish();
                }
            }
        });
    }

    /**
     * Reads cached manager devices for the current room, which syncAccountInfo fills through the
     * private fetch for owner and family users; every entry gets device type 2.
     */
    @Override
    public List<JHDevice> getManagerDevices() {
        JHRole jhRole = getCurrentRole();
        List<JHDevice> list = new ArrayList<>();
        if (jhRole == null) {
            return list;
        }
        List<ManagerDevice> managerDeviceList = ManagerDeviceDao.instance().queryList("binding_acc = ?", new String[]{jhRole.getBindingRoom()});
        for (ManagerDevice device : managerDeviceList) {
            JHDevice jhDevice = new JHDevice();
            jhDevice.setAccounts(device.getAccounts());
            jhDevice.setDisplayName(device.getDisplayName());
            jhDevice.setDevicesType(2);
            list.add(jhDevice);
        }
        return list;
    }

    /**
     * The password is delivered only through the callback, and the return value is always null.
     * With no stored account or no current role, no request is made and the callback is never
     * called.
     */
    @Override
    public String getVisistorPassword(long timeStart, long timeEnd, final JHCallback<String> jhCallback) {
        JHRole jhRole = getCurrentRole();
        String userName = JHSettingInfo.instance().getAccount();
        if (!JHStringUtils.isEmpty(userName) && jhRole != null) {
            HttpParams params = new HttpParams();
            String url = JHApiUrl.getVisitorPasswordUrl();
            params.put("timeStart", String.valueOf(timeStart));
            params.put("timeEnd", String.valueOf(timeEnd));
            params.put("username", userName);
            // The current role's binding room is sent as RoomInfoNum, so the password is tied to
            // whichever role getCurrentRole resolves.
            params.put("RoomInfoNum", jhRole.getBindingRoom());
            OkHttpUtils.post(url, params, new HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                    try {
                        BaseJson baseJson = new BaseJson(response);
                        // Success here requires ret_code to be exactly 1, a stricter test than the
                        // above-zero check used elsewhere.
                        if (baseJson.getRet_code() == 1) {
                            jhCallback.onSuccess(baseJson.getData().toString());
                        } else {
                            jhCallback.onFailure(-1, baseJson.getData().toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    super.onFailure(code, msg);
                    jhCallback.onFailure(code, msg);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    jhCallback.onFinish();
                }
            });
        }
        return null;
    }

    /**
     * Sets the flag on the given device object and writes it back through DeviceDao; the caller's
     * object is changed in place.
     */
    @Override
    public void setQuickUnlock(Device device, int isQuickUnlock) {
        device.setIsQuickUnlock(isQuickUnlock);
        DeviceDao.instance().update(device);
    }

    /**
     * Returns quick-unlock devices of the current room only, with the flag compared as the text 1;
     * the list is empty without a role.
     */
    @Override
    public List<Device> getQuickUnlock() {
        JHRole jhRole = getCurrentRole();
        if (jhRole != null) {
            return DeviceDao.instance().queryList("binding_acc = ? and is_quick_unlock = ?",
                    new String[]{jhRole.getBindingRoom(), "1"});
        }
        return new ArrayList<>();
    }

    /**
     * Returns all cached devices of the current room. It uses the same filter as getDevices but
     * returns the Device rows themselves.
     */
    @Override
    public List<Device> getAllUnlock() {
        JHRole jhRole = getCurrentRole();
        if (jhRole != null) {
            return DeviceDao.instance().queryList("binding_acc = ?",
                    new String[]{jhRole.getBindingRoom()});
        }
        return new ArrayList<>();
    }

    /**
     * Returns quick-unlock devices of every room; syncAccountInfo takes this as the snapshot
     * before the device table is wiped.
     */
    private List<Device> getAllQuickUnlock() {
        return DeviceDao.instance().queryList("is_quick_unlock = ?", new String[]{"1"});
    }

    /**
     * Turns a value into a quoted SQL literal for raw where clauses. String.valueOf turns null
     * into the text null, and sqlEscapeString wraps the value in single quotes and doubles any
     * quote inside, so 101 becomes '101' and A'B becomes 'A''B'.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Fetches the devices for a community code and replaces the ManagerDevice rows of the user's
     * binding room with them. syncAccountInfo passes a null callback, so the results show up only
     * through the table.
     */
    private void getManagerDevices(final JHCallback<String> jhCallback, final UserInfo userInfo) {
        HttpParams params = new HttpParams();
        params.put("commCode", userInfo.getCommCode());
        OkHttpUtils.post(JHApiUrl.getManagerDevices(), params, new HttpCallback() {
            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                if (jhCallback != null) {
                    jhCallback.onFailure(code, msg);
                }
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    BaseJson baseJson = new BaseJson(response);
                    // The success callback fires before the rows are written.
                    if (baseJson.getRet_code() > 0) {
                        if (jhCallback != null) {
                            jhCallback.onSuccess("获取成功");
                        }
                        List<UserDevice> userDeviceList = JSON.parseArray(baseJson.getData().toString(), UserDevice.class);
                        // Old rows for this room are deleted only after a positive response, so a
                        // failed fetch keeps the previous manager devices. The rows are keyed by
                        // binding room even though the request used the community code.
                        ManagerDeviceDao.instance().delete("binding_acc = " + sqlLiteral(userInfo.getBindingRoom()));
                        for (UserDevice userDevice : userDeviceList) {
                            ManagerDevice managerDevice = new ManagerDevice();
                            managerDevice.setAccounts(userDevice.getAccounts());
                            managerDevice.setBindingAcc(userInfo.getBindingRoom());
                            managerDevice.setDisplayName(userDevice.getDisplayName());
                            ManagerDeviceDao.instance().insert(managerDevice);
                        }
                    } else {
                        if (jhCallback != null) {
                            jhCallback.onFailure(-1, baseJson.getData().toString());
                        }
                    }
                } catch (JSONException e) {
                    if (jhCallback != null) {
                        jhCallback.onFailure(-1, e.toString());
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (jhCallback != null) {
                    jhCallback.onFinish();
                }
            }
        });
    }
}
