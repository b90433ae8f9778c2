/*
 * Decides what kind of intercom device an account string belongs to and turns fixed-position
 * digits into building, unit and room labels. devicesType is the hub: it removes whitespace, then
 * classifies the account by its length and by zero runs at fixed offsets. The display-name,
 * outdoor, monitor and building helpers all branch on its code. The room and building helpers then
 * cut the same offsets: 4–6 for building, 6–8 for unit and 8–12 for room. The checked helpers call
 * devicesType first, but getRoomInfo(String) and getBuildingInfoToString cut straight away, so
 * their callers must pass at least 12 characters once spaces are removed.
 */
package com.daldezo.utils;

import com.daldezo.bean.api.JHRole;
import com.daldezo.bean.api.UserInfo;
import com.daldezo.bean.api.db.BuildingInfo;
import com.daldezo.bean.sip.JHCallInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountUtils {
    /**
     * 从 SIP URI（如 "sip:账号@ip:port"）中取出 ':' 与 '@' 之间的账号，解析异常时返回 "000000000000"
     * @param uri
     * @return
     */
    public static String getUriObtainAccount(String uri){
        String data = null;
        try {
            Pattern p = Pattern.compile(":(.*?)@");
            Matcher m = p.matcher(uri);
            while (m.find()) {
                data = m.group(1);
                System.out.println(m.group(1));
            }
        }catch (Exception e){
            data = "000000000000";
        }
        return data;
    }

    /**
     * 检测账号类型
     * @param account
     * @return 1：门口主机 ；2：管理主机； 3：围墙机；4：室内机；5：别墅机；6：手机；0：其他
     */
    public static int devicesType(String account) {
        // replaceBlank returns "" for null, so a null account falls through to type 0 instead of
        // throwing, and the null checks below never see null.
        String accountfat = JHStringUtils.replaceBlank(account);
        int t = 0;
        if (accountfat != null && accountfat.length()==12) {
            // substring(8, 11) is characters 9–11, which leaves the 12th free as a per-device
            // index. Example: "010203040501" has "050" there and is an indoor unit (4).
            // "010203000001" has "000" there but "0300000" at 4–11, so it is a door unit (1).
            // "010200000001" is all zeros at 4–11 and digits only, so it is a management unit (2).
            if ("000".equals(accountfat.substring(8, 11))) {
                if("0000000".equals(accountfat.substring(4, 11))) {
                    // isLetter must match the whole account, so a wall unit is one run of
                    // lowercase letters joined to one run of digits, such as "ab0000000001"; any
                    // all-digit account here is type 2.
                    if(isLetter(accountfat))
                        t = 3;
                    else
                        t = 2;
                }else{
                    t = 1;
                }
            } else {
                t = 4;
            }
        } else if (accountfat != null && accountfat.length()==10) {
            try {
                // Ten characters count as a villa unit only if they parse as a base-36 long, which
                // accepts digits and letters of either case. 36^10 still fits in a long, so ten
                // characters cannot overflow. Anything else prints a stack trace and stays 0.
                Long.parseLong(accountfat, 36);
                t = 5;
            } catch (Exception e) {
                t = 0;
                e.printStackTrace();
            }
        } else if (accountfat != null && accountfat.length()==11) {
            // Any 11-character value counts as a phone, with no check on its characters.
            t = 6;
        } else {
            t = 0;
        }
        return t;
    }

    /**
     * Header values are cut from the raw message between the header name and CRLF, so any space
     * after the colon is kept. An X-bindingInfo value wins outright and is returned with "_" and
     * the type name of account. Otherwise the X-bindingRoom value, or account when that header is
     * absent, picks the label, and X-aliasName only replaces a door-unit label.
     */
    public static String getDisplayName(String account,String callInMessage){
        String displayName = null;
        String aliasName = null;
        String[] arr0 = JHStringUtils.substringsBetween(callInMessage,"X-bindingInfo:","\r\n");
        if(arr0 != null && arr0.length > 0){
            displayName = arr0[0];
        }
        if(displayName == null){
            String[] arru = JHStringUtils.substringsBetween(callInMessage,"X-bindingRoom:","\r\n");
            if(arru != null && arru.length > 0){
                displayName = arru[0];
            }
            String[] arr1 = JHStringUtils.substringsBetween(callInMessage,"X-aliasName:","\r\n");
            if (arr1 != null && arr1.length > 0) {
                aliasName = arr1[0];
            }
            if (displayName != null) {
                int devicesType = AccountUtils.devicesType(displayName);
                // Door and wall labels take their trailing index from character 12 of account, not
                // of the binding room, so account needs at least 12 characters in those cases.
                if(devicesType == 1) {
                    displayName = JHStringUtils.isEmpty(aliasName) ?
                            AccountUtils.getBuildingInfoToString(displayName) + "门口机-" +account.substring(11,12) : aliasName;
                }else if(devicesType == 2) {
                    displayName =  "管理机";
                }else if(devicesType == 3) {
                    displayName = "围墙机-"+account.substring(11,12);
                }else if(devicesType == 4) {
                    // Room text comes from the binding-room digits, so "010203040501" becomes
                    // "03栋04单元0501房".
                    displayName = AccountUtils.getRoomInfo(displayName);
                }else if(devicesType == 5) {
                    displayName = "别墅机" ;
                }else if(devicesType == 6) {
                    displayName = "手机";
                }else {
                    displayName = "未知用户";
                }
            } else {
                // Without a binding-room header the same mapping runs on the caller's own account.
                int devicesType = AccountUtils.devicesType(account);
                if(devicesType == 1) {
                    displayName = JHStringUtils.isEmpty(aliasName) ?
                            AccountUtils.getBuildingInfoToString(account) + "门口机-" +account.substring(11,12) : aliasName;
                }else if(devicesType == 2) {
                    displayName =  "管理机";
                }else if(devicesType == 3) {
                    displayName = "围墙机-"+account.substring(11,12);
                }else if(devicesType == 4) {
                    displayName = AccountUtils.getRoomInfo(account);
                }else if(devicesType == 5) {
                    displayName = "别墅机" ;
                }else if(devicesType == 6) {
                    displayName = "手机";
                }else {
                    displayName = "未知用户";
                }
            }
        }else{
            // Reached only when X-bindingInfo was found; that value is kept as is and only
            // suffixed.
            displayName = displayName + "_" + devType(account);
        }
        return displayName;
    }

    /**
     * Gives the plain type name for each devicesType code; unlike getDisplayName, it names an
     * indoor unit generically instead of spelling out its room.
     */
    private static String devType(String account){
        int devicesType = AccountUtils.devicesType(account);
        if(devicesType == 6) {
            return "手机";
        }else if(devicesType == 2) {
            return "管理机";
        }else if(devicesType == 4) {
            return "室内机";
        }else if(devicesType == 5) {
            return "别墅机";
        }else if(devicesType == 3) {
            return "围墙机";
        }else if(devicesType == 1) {
            return "门口机";
        }else {
            return "未知用户";
        }
    }

    /**
     * 是否是监视呼叫
     * @return
     */
    public static boolean isMonitor(JHCallInfo callInfo) {
        boolean isMonitor = false;
        // 36：监视呼叫状态
        if(isOotdoorDevice(callInfo )&&(callInfo.getCallState() == 36)) {
            isMonitor = true;
        }
        return isMonitor;
    }

    /**
     * 是否为室外机
     * @param callInfo
     * @return
     */
    public static boolean isOotdoorDevice(JHCallInfo callInfo) {
        boolean isOutDoor = false;
        int devType = AccountUtils.devicesType(callInfo.getAccount());
        // Door (1), wall (3) and villa (5) units count as outdoor; indoor units, management units,
        // phones and unknown accounts do not.
        if(devType == 3 || devType == 5 || devType==1) {
            isOutDoor = true;
        }
        return isOutDoor;
    }

    /**
     * 将绑定房间号转换为“xx栋xx单元xxxx房”
     * @param binding
     */
    public static String getRoomInfo(String binding) {
        // Only spaces are removed here, not all whitespace as in devicesType, and no type check is
        // made, so the input must still be at least 12 characters long or substring throws.
        String bindingRoom = binding.replaceAll(" ","");
        String buildingNumber = bindingRoom.substring(4, 6);//楼栋号
        String unitNumber = bindingRoom.substring(6, 8);//单元号
        String roomNumber = bindingRoom.substring(8, 12);//房间号
        String string =  buildingNumber+ "栋" + unitNumber +"单元"+roomNumber+"房";
        return string;
    }

    public static String getRoomInfo(JHRole role) {
        String bindingRoom = role.getBindingRoom();
        // A null or non-indoor binding returns "" before any substring is taken, because
        // devicesType maps null to 0.
        int devicesType = AccountUtils.devicesType(bindingRoom);
        if(devicesType != 4) return "";
        bindingRoom = bindingRoom.replaceAll(" ","");
        String areaAliasName = role.getAreaAliasName();//小区别名
        String buildingAliasName = role.getBuildingAliasName();//楼栋别名
        String string = "";
        // The aliases replace parts of the plain form. An area alias stands in for the building
        // number, and a building alias stands in for the unit. With both set, only the four room
        // digits follow them.
        if(areaAliasName != null){
            if(buildingAliasName != null)
                string =  areaAliasName + buildingAliasName + bindingRoom.substring(8, 12) +"房";
            else
                string =  areaAliasName + bindingRoom.substring(6, 8) +"单元"+bindingRoom.substring(8, 12)+"房";
        }else if(buildingAliasName != null){
            string=  bindingRoom.substring(4, 6)+ "栋" + buildingAliasName +bindingRoom.substring(8, 12)+"房";
        }else{
            string=  bindingRoom.substring(4, 6)+ "栋" + bindingRoom.substring(6, 8)+"单元"+bindingRoom.substring(8, 12) +"房";
        }

        return string;
    }


    /**
     * 获取门口机的楼栋信息
     * @param account
     * @return
     */
    public static String getBuildingInfoToString(String account){
        // Keeps only characters 5–8 of the account, so "010203000001" gives "03栋00单元".
        account = account.replaceAll(" ","");
        String buildingNumber = account.substring(4, 6);//楼栋号
        String unitNumber = account.substring(6, 8);//单元号
        return buildingNumber+ "栋" + unitNumber +"单元";

    }

    /**
     * 获取门口机楼栋
     * @param account
     * @return
     */
    public static String getDeviceBuildingInfo(String account){
        String str = null;
        int devicesType = AccountUtils.devicesType(account);
        // Returns null for anything but a door unit, so callers must handle null.
        if(devicesType != 1) return str;
        str = getBuildingInfoToString(account);
        return str;
    }

    /**
     * 获取用户小区、楼栋、房间号信息
     * @return
     */
    public static BuildingInfo getBuildingInfo(String binding,String areaAliasName) {
        BuildingInfo info = null;
        int devicesType = AccountUtils.devicesType(binding);
        // Only indoor bindings produce a result; the stored bindingRoom is the space-stripped
        // value.
        if(devicesType != 4) return null;

        String bindingRoom = binding.replaceAll(" ","");
        info = new BuildingInfo();
        info.setBindingRoom(bindingRoom);
        String buildingNumber = bindingRoom.substring(4, 6);//楼栋号
        String unitNumber = bindingRoom.substring(6, 8);//单元号
        String roomNumber = bindingRoom.substring(8, 12);//房间号
        info.setBuildingNumber(buildingNumber);
        info.setUnitNumber(unitNumber);
        info.setRoomNumber(roomNumber);
        info.setAreaAliasName(areaAliasName);
        return info;
    }

    /**
     * Same split as the overload above, but both aliases come from userInfo; a null bindingRoom
     * yields null because devicesType treats it as type 0.
     */
    public static BuildingInfo getBuildingInfo(UserInfo userInfo) {
        BuildingInfo info = null;
        String bindingRoom = userInfo.getBindingRoom();
        int devicesType = AccountUtils.devicesType(bindingRoom);
        if(devicesType != 4) return null;
        bindingRoom = bindingRoom.replaceAll(" ","");
        info = new BuildingInfo();
        info.setBindingRoom(bindingRoom);
        String buildingNumber = bindingRoom.substring(4, 6);//楼栋号
        String unitNumber = bindingRoom.substring(6, 8);//单元号
        String roomNumber = bindingRoom.substring(8, 12);//房间号
        info.setBuildingNumber(buildingNumber);
        info.setUnitNumber(unitNumber);
        info.setRoomNumber(roomNumber);
        info.setAreaAliasName(userInfo.getAreaAliasName());
        info.setBuildingAliasName(userInfo.getBuildingAliasName());
        return info;
    }

    /**
     * 是否为小写字母与数字的组合（字母在前或数字在前）
     * @param s
     * @return
     */
    private static boolean isLetter(String s) {
        // matches() requires the whole string to fit one alternative, so "a1b2" fails because it
        // has more than two runs.
        Pattern p = Pattern.compile("([a-z]+\\d+)|(\\d+[a-z]+)");
        Matcher m = p.matcher(s);
        return m.matches();

    }
}
