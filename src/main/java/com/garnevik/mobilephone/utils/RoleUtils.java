/*
 * Classifies community codes and builds data tied to the current user role. getCodeType reads a
 * normalized code by its length and by runs of zeros at fixed positions; the is* predicates build
 * on it, and formatRoomName and isRoleMatch read the same fixed positions. Role, device and
 * building data come from DALDEZOCore's user service, with empty strings or null when nothing is
 * there. The module builders combine those values with preference-stored account data into JSON
 * registration payloads, and saveSentMessage stores outgoing messages through MessageDao.
 */
package com.garnevik.mobilephone.utils;

import android.content.ContentValues;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.daldezo.bean.api.JHBuildingInfo;
import com.daldezo.bean.api.JHDevice;
import com.daldezo.bean.api.JHRole;
import com.daldezo.bean.sip.BaseJson;
import com.daldezo.bean.sip.JHMessage;
import com.daldezo.core.DALDEZOCore;
import com.daldezo.utils.SharedPreUtils;
import com.garnevik.mobilephone.application.AppApplication;
import com.garnevik.mobilephone.config.AppConstants;
import com.garnevik.mobilephone.db.dao.ContactsDao;
import com.garnevik.mobilephone.db.dao.MessageDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class RoleUtils {
    /**
     * Captures the text between a ':' and the next '@'; e.g. with regexGroup, "a:b@c" yields "b".
     */
    public static String PASSWORD_REGEX = ":(.*?)@";

    public static String regexGroup(String matherStr, String regex) {
        Pattern pattern = null;
        Matcher matcher = null;
        String msg = null;
        try {
            pattern = Pattern.compile(regex);
            matcher = pattern.matcher(matherStr);
            // Each find overwrites msg, so the group of the last match wins; with no match the
            // result stays null.
            while (matcher.find()) {
                msg = matcher.group(1);
            }
        } catch (Exception e) {
            // Any exception, including a bad pattern or a null input, returns a fixed fallback
            // string instead of null.
            msg = "000000000000";
        }
        return msg;
    }

    //用户账号
    public static String getUserAccount() {
        // Trimmed by getStringPref, with "" when unset.
        return getStringPref("KEY_USER_ACCOUNT", "");
    }

    //开关是否开启
    public static boolean isSwitchEnabled() {
        return getBoolPref(AppConstants.signInKey, false);
    }

    /**
     * 保存消息到数据库，call_sync类型的消息不保存
     */
    public static void saveSentMessage(JHMessage message, String uuid) {
        try {
            BaseJson baseJson = new BaseJson(message.getContent());
            if ("call_sync".equals(baseJson.getType())) {
                return;
            }

            // Falls back to the raw account when no contact name is found.
            String contactName = ContactsDao.getSingleton().getMessageByDiaplsyName(message.getAccount());
            if (contactName == null) {
                contactName = message.getAccount();
            }

            // Timestamp stored as a string of epoch milliseconds.
            String time = String.valueOf(System.currentTimeMillis());
            ContentValues values = new ContentValues();
            values.clear();
            values.put("diaplsyName", contactName);
            values.put("sendType", 2);
            values.put("readState", 2);
            values.put("messageData", message.getContent());
            values.put("sipNum", message.getAccount());
            values.put("uuid", uuid);
            values.put("time", time);
            MessageDao.getSingleton().insertByMessage(values);
        } catch (JSONException e) {
            e.printStackTrace();
            String contactName = ContactsDao.getSingleton().getMessageByDiaplsyName(message.getAccount());
            if (contactName == null) {
                contactName = message.getAccount();
            }

            String time = String.valueOf(System.currentTimeMillis());
            ContentValues values = new ContentValues();
            values.clear();
            values.put("diaplsyName", contactName);
            values.put("sendType", 2);
            values.put("readState", 2);
            values.put("messageData", message.getContent());
            values.put("sipNum", message.getAccount());
            values.put("uuid", uuid);
            values.put("time", time);
            MessageDao.getSingleton().insertByMessage(values);

        }
    }

    /**
     * @param commCode
     * @return 0 = 无法识别
     *         1 = 楼栋码
     *         2 = 小区码
     *         3 = 别名码
     *         4 = 房间码
     *         5 = 短码
     */
    public static int getCodeType(String commCode) {
        int codeType = 0;
        commCode = StringUtils.normalize(commCode);
        // Anything that is not 12 characters long can only be a short code or unrecognised.
        if (commCode == null || commCode.length()!=12) {
            // 10位36进制的短码
            if (commCode == null || commCode.length() != 10 ) {
                return codeType;
            }
            try {
                // Any 10-character string that Long.parseLong accepts in base 36, with letters in
                // either case, is a short code; a parse failure leaves 0.
                Long.valueOf(Long.parseLong(commCode,36));
                codeType = 5;
                return codeType;
            }catch (Exception e){
                e.printStackTrace();
            }
            return codeType;
        }
        String BUILDING_MARK = "000"; // 楼栋,小区,
        String ESTATE_MARK = "0000000"; //楼栋及以下位全为0
        // Reads indices 8 to 10 only; the last character, index 11, is never examined.
        if (BUILDING_MARK.equals(commCode.substring(8, 11))) {
            // Seven zeros at indices 4 to 10 mark an estate-level code. It becomes an alias code
            // instead when the whole string is lowercase letters then digits, or digits then
            // letters; e.g. "123400000000" gives 2 and "abcd00000000" gives 3.
            if (ESTATE_MARK.equals(commCode.substring(4, 11))) {
                if (isMixedCode(commCode)) {// 字符(别名) + 数字
                    codeType = 3;
                } else {
                    codeType = 2;
                }
            } else {
                // E.g. "123456780000" has "000" at 8 to 10 but not seven zeros from 4, so it is a
                // building code; "123456781234" fails the first test and is a room code (4).
                codeType = 1;
            }
        } else {
            codeType = 4;
        }
        return codeType;
    }

    public static boolean isBuildingCode(String commCode) {
        boolean isBuildingCode = false;
        if (getCodeType(commCode) == 1) {
            isBuildingCode = true;
        }
        return isBuildingCode;
    }

    public static boolean isAliasCode(String commCode) {
        boolean isAliasCode = false;
        if (getCodeType(commCode) == 3) {
            isAliasCode = true;
        }
        return isAliasCode;
    }

    public static boolean isShortCode(String commCode) {
        boolean isShortCode = false;
        if (getCodeType(commCode) == 5) {
            isShortCode = true;
        }
        return isShortCode;
    }

    public static boolean isEstateCode(String commCode) {
        boolean isEstateCode = false;
        if (getCodeType(commCode) == 2) {
            isEstateCode = true;
        }
        return isEstateCode;
    }

    /**
     * 是否管理机账号（小区码）
     */
    public static boolean isManager(String account) {
        return isEstateCode(account);
    }

    /**
     * 是否门口设备账号：门口机（楼栋码）、围墙机（别名码）、别墅机（短码）
     */
    public static boolean isOutdoor(String account) {
        // Building, alias and short codes count; estate (2), room (4) and unrecognised (0) do not.
        int codeType = getCodeType(account);
        return codeType == 1 || codeType == 3 || codeType == 5;
    }

    /**
     * 拨号、联系人中的号码是否门口设备
     */
    public static boolean isOutdoorNumber(String number) {
        return isOutdoor(number);
    }

    public static String getCommCode() {
        String commCode = "";
        // Stays "" when there is no current role.
        JHRole role = DALDEZOCore.getUserService().getCurrentRole();
        if (role != null) {
            commCode = role.getCommCode();
        }
        return commCode;
    }

    //查找账号中包含0001的设备账号
    public static String getDeviceAccount(){
        List<JHDevice> list = DALDEZOCore.getUserService().getDevices();
        for(JHDevice device:list){
            // Matches the substring anywhere in the accounts string; the first device in list
            // order wins, and null means none matched.
            if(device.getAccounts().contains("0001")){
                return device.getAccounts();
            }
        }
        return null;
    }



    /// <summary>
    /// 所绑定的房间号
    /// </summary>
    public static String getBindingRoom() {
        String bindingRoom = "";
        JHRole role = DALDEZOCore.getUserService().getCurrentRole();
        if (role != null) {
            bindingRoom = role.getBindingRoom();
        }
        return bindingRoom;
    }

    /// <summary>
    /// 当前角色的业主编码
    /// </summary>
    public static String getOwnerCode() {
        String ownerCode = "";
        JHRole role = DALDEZOCore.getUserService().getCurrentRole();
        if (role != null) {
            ownerCode = role.getOwnerCode();
        }
        return ownerCode;
    }

    /**
     * 获取房间号
     *
     * @param role
     * @return 不是房间码时返回空字符串
     */
    public static String formatRoomName(JHRole role) {
        String res = "";
        String commCode = role.getBindingRoom();
        int codeType = RoleUtils.getCodeType(commCode);
        if (codeType != 4) {
            return res;
        }

        commCode = commCode.replaceAll(" ", "");

        String areaAlias = role.getAreaAliasName();
        String buildingAlias = role.getBuildingAliasName();
        // E.g. binding room "123456781234" with no aliases gives "56栋78单元1234房". An area alias
        // replaces the building digits, and a building alias replaces the unit part.
        if (areaAlias != null) {
            if (buildingAlias != null) {
                res = areaAlias + buildingAlias + commCode.substring(8, 12) + "房";
            } else {
                res = areaAlias + commCode.substring(6, 8) + "单元" + commCode.substring(8, 12) + "房";
            }
        } else {
            if (buildingAlias != null) {
                res = commCode.substring(4, 6) + "栋" + buildingAlias + commCode.substring(8, 12) + "房";
            } else {
                res = commCode.substring(4, 6) + "栋" + commCode.substring(6, 8) + "单元" + commCode.substring(8, 12) + "房";
            }
        }

        return res;
    }

    public static String getRoomNumber() {
        String roomNumber = "";
        JHBuildingInfo buildingInfo = getFirstBuildingInfo();
        if (buildingInfo != null) {
            roomNumber = buildingInfo.getRoomNumber();
        }
        return roomNumber;
    }

    public static JHBuildingInfo getFirstBuildingInfo() {
        JHBuildingInfo buildingInfo = null;
        List<JHBuildingInfo> buildings = DALDEZOCore.getUserService().getBuildingInfo();
        // Returns the first entry, or null for an empty list; getRoomNumber turns that null into
        // "".
        if (buildings.size() > 0) {
            buildingInfo = buildings.get(0);
        }
        return buildingInfo;
    }

    /**
     * 格式化楼栋码
     */
    public static String formatBuildingUnit(String commCode) {
        commCode = commCode.replaceAll(" ", "");
        // Assumes at least eight characters once spaces are removed; e.g. "123456780000" gives
        // "56栋78单元".
        String build = commCode.substring(4, 6) + "栋" + commCode.substring(6, 8) + "单元";

        return build;
    }

    private static boolean isMixedCode(String code) {
        // Matches the whole string, lowercase letters only: "ab12" and "12ab" match, while "AB12"
        // and "a1b2" do not.
        String regex = "([a-z]+\\d+)|(\\d+[a-z]+)";
        return Pattern.compile(regex).matcher(code).matches();
    }

    /**
     * 构建通知模块的注册数据
     *
     * @return
     */
    public static String buildNoticeModules() {
        Map<String, Object> noticeDatas = new HashMap<String, Object>();
        // The payload holds username, label (the commCode), an optional force, and
        // modules.notice.room.
        noticeDatas.put("room", RoleUtils.getBindingRoom());
        Map<String, Object> modulesData = new HashMap<String, Object>();
        modulesData.put("notice", noticeDatas);
        String username = RoleUtils.getUserAccount();
        Map<String, Object> root = new HashMap<String, Object>();
        root.put("username", username);
        root.put("label", RoleUtils.getCommCode());

        // The flag key is per user. The first call finds it empty, adds force "default" and stores
        // the flag at once, so every later call for that user omits force whether or not this
        // payload was sent.
        String lunchFlag = RoleUtils.getStringPref(AppConstants.noticeFirstPrefix + username, "");
        if ((StringUtils.isEmpty(lunchFlag))) {
            root.put("force", "default");
            RoleUtils.putStringPref(AppConstants.noticeFirstPrefix + username, "NOT_FRIST_NOTICE");
        }

        root.put("modules", modulesData);
        return JSON.toJSONString(root);
    }



    /**
     * 构建报修模块的注册数据
     *
     * @return
     */
    public static String buildRepairModules() {
        Map<String, Object> repairData = new HashMap<String, Object>();
        // The payload has the same shape as buildNoticeModules, with modules.repair.ownerCode
        // instead of the notice module.
        repairData.put("ownerCode", RoleUtils.getOwnerCode());
        Map<String, Object> modulesData = new HashMap<String, Object>();
        modulesData.put("repair", repairData);
        String username = RoleUtils.getUserAccount();
        Map<String, Object> root = new HashMap<String, Object>();
        root.put("username", username);
        root.put("label", RoleUtils.getCommCode());

        // Same pattern with the repair prefix, which buildModulesJson also reads and writes, so
        // only whichever of the two runs first sends force.
        String lunchFlag = RoleUtils.getStringPref(AppConstants.repairFirstPrefix + username, "");
        if ((StringUtils.isEmpty(lunchFlag))) {
            root.put("force", "default");
            RoleUtils.putStringPref(AppConstants.repairFirstPrefix + username, "NOT_FRIST_REPAIR");
        }

        root.put("modules", modulesData);
        return JSON.toJSONString(root);
    }

    /**
     * 配置多模块注册数据
     *
     * @param moduleNameDataList
     * @return
     */
    public static String buildModulesJson(List<String> moduleNameDataList) {
        String commCode = getCommCode();
        Map<String, Object> root = new HashMap<String, Object>();
        root.put("username", RoleUtils.getUserAccount());
        root.put("label", commCode);
        // ownerCode is placed both at the top level and in every module map.
        String ownerCode = RoleUtils.getOwnerCode();
        root.put("ownerCode", ownerCode);

        String lunchFlag = RoleUtils.getStringPref(AppConstants.repairFirstPrefix + RoleUtils.getUserAccount(), "");
        if ((StringUtils.isEmpty(lunchFlag))) {
            root.put("force", "default");
            RoleUtils.putStringPref(AppConstants.repairFirstPrefix + RoleUtils.getUserAccount(), "NOT_FRIST_REPAIR");
        }

        Map<String, Object> repairData = new HashMap<String, Object>();
        repairData.put("ownerCode", ownerCode);

        Map<String, Object> modulesData = new HashMap<String, Object>();
        if (moduleNameDataList != null && moduleNameDataList.size() > 0) {
            for (int i = 0; i < moduleNameDataList.size(); i++) {
                Map<String, Object> modu = new HashMap<String, Object>();
                modu.put("ownerCode", ownerCode);
                // Only the repair_property module also carries commCode.
                if (TextUtils.equals("repair_property", moduleNameDataList.get(i))) {
                    modu.put("commCode", commCode);
                }
                modulesData.put(moduleNameDataList.get(i), modu);
            }
        }

        // Written after the loop, so "repair" and "notice" always appear and replace any
        // same-named entries the list supplied.
        modulesData.put("repair", repairData);
        Map<String, Object> noticeDatas = new HashMap<String, Object>();
        noticeDatas.put("room", RoleUtils.getBindingRoom());
        modulesData.put("notice", noticeDatas);

        root.put("modules", modulesData);
        return JSON.toJSONString(root);
    }

    public static String buildModulesJsonFor(String... moduleNameDatas) {
        List<String> moduleNameDataList = toList(moduleNameDatas);

        // Returns null when no names are given. Unlike buildModulesJson, this builder adds no
        // force key and no fixed repair or notice modules.
        if (moduleNameDataList == null || moduleNameDataList.size() <= 0) {
            return null;
        }

        String commCode = getCommCode();
        Map<String, Object> root = new HashMap<String, Object>();
        root.put("username", RoleUtils.getUserAccount());
        root.put("label", commCode);
        String ownerCode = RoleUtils.getOwnerCode();
        root.put("ownerCode", ownerCode);


        Map<String, Object> modulesData = new HashMap<String, Object>();
        for (int i = 0; i < moduleNameDataList.size(); i++) {
            Map<String, Object> modu = new HashMap<String, Object>();
            modu.put("ownerCode", ownerCode);
            if (TextUtils.equals("repair_property", moduleNameDataList.get(i))) {
                modu.put("commCode", commCode);
            }

            // A notice module carries only room, since its ownerCode is removed; repeated names
            // overwrite each other with identical maps.
            if (TextUtils.equals("notice", moduleNameDataList.get(i))) {
                modu.put("room", RoleUtils.getBindingRoom());
                modu.remove("ownerCode");
            }
            modulesData.put(moduleNameDataList.get(i), modu);
        }


        root.put("modules", modulesData);
        return JSON.toJSONString(root);
    }

    public final static <T> List<T> toList(T... array) {
        List<T> ret = new ArrayList<T>();
        // Copies the elements into a new mutable ArrayList, so callers may add or remove items.
        Collections.addAll(ret, array);
        return ret;
    }

    /**
     * 匹配房间码，别名码
     *
     * @param propertyCode
     * @return
     */
    public static boolean hasMatchingRole(String propertyCode) {
        List<JHRole> allRole = DALDEZOCore.getUserService().getAllRole();
        boolean hasMatching = false;
        if (allRole.size() < 1) {
            return hasMatching;
        }

        int size = allRole.size();
        for (int i = 0; i < size; i++) {
            // Stops at the first matching role; an empty role list gives false.
            hasMatching = isRoleMatch(propertyCode, allRole.get(i));
            if (hasMatching) {
                return hasMatching;
            }
        }

        return hasMatching;
    }

    /***
     * 比较roles
     * @param matchPropertyCode
     * @param role
     * @return
     */
    public static boolean isRoleMatch(String matchPropertyCode, JHRole role) {
        String firstMatch = matchPropertyCode.substring(0, 4);
        String roleCompare = role.getBindingRoom();
        // The first four characters must match the role's binding room, so e.g. "1234..." never
        // matches a role bound to "9999...". Both strings need at least four characters here.
        if (!TextUtils.equals(firstMatch, roleCompare.substring(0, 4))) {
            return false;
        }
        boolean isManagerRole = TextUtils.equals(role.getUserType(), "ROLE_MANAGER_TYPE");
        // Manager roles and alias codes match on the first four characters alone.
        if (isManagerRole || RoleUtils.isAliasCode(matchPropertyCode)) {
            return true;
        }

        // Other codes also need characters 4 to 7 equal; e.g. "123456781234" against a room
        // "123456990000" compares "5678" with "5699" and fails.
        return TextUtils.equals(matchPropertyCode.substring(4, 8), roleCompare.substring(4, 8));
    }

    private static String getStringPref(String key, String defaultValue) {
        Object result = SharedPreUtils.get(AppApplication.getAppContext(), key, defaultValue);
        // Values are returned trimmed, so any stored leading or trailing spaces are lost.
        return result.toString().trim();
    }

    private static boolean getBoolPref(String key, boolean defaultValue) {
        return SharedPreUtils.getBooleanValue(AppApplication.getAppContext(), key,
                defaultValue);
    }

    private static void putStringPref(String key, String value) {
        SharedPreUtils.putStringValue(AppApplication.getAppContext(), key,
                value);
    }

    public static String padZero(String year) {
        String result = year;
        // Only a one-character input is padded: "7" becomes "07", while "" and "123" come back
        // unchanged.
        if (year.length() == 1) {
            result = "0" + result;
        }

        return result;
    }

}
