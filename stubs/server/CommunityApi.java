package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Replacement for the community platform's HTTP API, every path the app calls (shared/server.md):
 * accounts, roles, the community's buildings and devices, notices, repairs, faces, visitor
 * passwords, bindings, home-page resources, app versions and payment orders. The state is in memory,
 * seeded from community.json; every answer is computed from it and from the request. Replies are the
 * platform's envelope {"ret_code", "type", "data"}: ret_code 1 on success, -1 with the reason in data.
 */
class CommunityApi implements HttpHandler {
    private static final String OWNER = "ROLE_OWNER_TYPE";
    private static final String FAMILY = "ROLE_FAMILY_TYPE";
    private static final String VILLA = "ROLE_VILLA_TYPE";

    private final JSONObject data;
    private final ObjectStorage storage;
    private final Map<String, JSONObject> communities = new LinkedHashMap<>();
    private final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    private final List<JSONObject> roles = new ArrayList<>();
    private final List<JSONObject> photos = new ArrayList<>();
    private final List<JSONObject> repairs = new ArrayList<>();
    private final List<JSONObject> feedback = new ArrayList<>();
    private final List<JSONObject> orders = new ArrayList<>();
    /** ownerCode -> the owner's face. */
    private final Map<String, JSONObject> faces = new HashMap<>();
    /** visitor password -> its room and time range. */
    private final Map<String, JSONObject> visitorPasswords = new HashMap<>();
    /** access token -> username. */
    private final Map<String, String> tokens = new HashMap<>();
    /** username -> createTime of the newest notice handed to it. */
    private final Map<String, String> noticesDelivered = new HashMap<>();
    private int nextId = 1;

    /** A request the platform turns down; the message is the reason the app shows. */
    private static class Refused extends Exception {
        Refused(String reason) {
            super(reason);
        }
    }

    CommunityApi(JSONObject data, ObjectStorage storage) {
        this.data = data;
        this.storage = storage;
        for (Object community : data.getJSONArray("communities")) {
            communities.put(((JSONObject) community).getString("commCode"), (JSONObject) community);
        }
        for (Object account : data.getJSONArray("accounts")) {
            accounts.put(((JSONObject) account).getString("username"), (JSONObject) ((JSONObject) account).clone());
        }
        for (Object role : data.getJSONArray("roles")) {
            JSONObject seed = (JSONObject) role;
            addRole(seed.getString("username"), seed.getString("userType"), seed.getString("bindingRoom"), seed.getString("ownerName"),
                    seed.getIntValue("applyType")).put("managerAttach", seed.getJSONObject("managerAttach"));
        }
        for (Object photo : data.getJSONArray("photos")) {
            JSONObject seed = (JSONObject) ((JSONObject) photo).clone();
            seed.put("date", time(System.currentTimeMillis() - seed.getIntValue("daysAgo") * 86400000L));
            photos.add(seed);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            JSONObject request = readRequest(exchange);
            int status = 200;
            JSONObject reply;
            synchronized (this) {
                try {
                    reply = answer(path, request, exchange.getRequestHeaders().getFirst("Authorization"));
                    if (reply == null) {
                        status = 404;
                        reply = envelope(-1, null, "没有该接口: " + path);
                    }
                } catch (Refused refused) {
                    reply = envelope(-1, null, refused.getMessage());
                    if (path.equals("api/v2/oss/getCredentials")) {
                        status = 401;
                    }
                } catch (RuntimeException e) {
                    status = 500;
                    reply = envelope(-1, null, "服务器错误: " + e);
                }
            }
            byte[] body = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private JSONObject answer(String path, JSONObject r, String authorization) throws Refused {
        switch (path) {
            case "api/v2/appUser/anon/registerAccount":
                return registerAccount(r);
            case "api/v4/appUser/getUserInfoList":
                return userInfoList(r);
            case "api/v2/appUser/registerOwner":
                return registerOwner(r);
            case "api/v2/appUser/authorizeOwner":
                return authorizeOwner(r);
            case "api/v2/appUser/removeOwner":
                return removeRoles(param(r, "ownerMob"), param(r, "roomInfoNum"), "没有该房间的申请或绑定");
            case "api/v2/commInfo/anon/getCommByCity":
                return communitiesIn(param(r, "city"), false);
            case "api/v2/commInfo/anon/getTestCommByCity":
                return communitiesIn(param(r, "city"), true);
            case "api/v2/commInfo/anon/getUnitsInfo":
            case "api/commInfo/getUnitsInfo":
                return unitsInfo(community(param(r, "commCode")));
            case "api/v2/commInfo/anon/getManagerDevices":
                return ok(community(param(r, "commCode")).getJSONArray("managerDevices"));
            case "api/v2/appUser/anon/modifyPassword":
                return modifyPassword(r);
            case "api/v2/auth/anon/accessToken":
                return accessToken(r);
            case "api/v2/appUser/getUserPhotoList":
                return photoList(param(r, "username"), r.getIntValue("week"));
            case "api/v2/appUser/visitorAuthorization":
                return visitorAuthorization(r);
            case "api/v2/setting/setDonotDisturb":
                account(param(r, "username")).put("isDisturb", Boolean.parseBoolean(param(r, "isDisturb")));
                return ok("设置成功");
            case "api/v2/setting/getSettingInfo":
                return settingInfo(account(param(r, "username")));
            case "api/appUser/getBindingList":
                return bindingList(param(r, "binding"));
            case "api/appUser/removeBindingByUserOrBinding":
                return removeRoles(param(r, "username"), param(r, "binding"), "没有该绑定");
            case "api/v2/update/anon/mobile":
                return appVersion(param(r, "softLabel"));
            case "api/v2/appUser/getUpdatedData":
                return updatedData(r);
            case "api/v3/cms/queryResourcesByComm":
                return resources(param(r, "typeCode"), community(param(r, "commCode")));
            case "api/v3/cms/anon/queryDefaultResources":
                return resources(param(r, "typeCode"), null);
            case "api/v2/oss/getCredentials":
                return credentials(authorization);
            case "api/v2/repair/putRepair":
                return putRepair(r);
            case "api/v2/repair/deleteRepair":
                return deleteRepair(param(r, "id"));
            case "api/v2/pay/anon/weixin/app/order":
                return ok(weixinOrder(order(r, "WXPAY")));
            case "api/v2/pay/anon/alipay/app/order":
                return ok(alipayOrder(order(r, "ALIPAY")));
            case "api/setting/getAccountInfo":
                return accountInfo(account(param(r, "username")));
            case "api/setting/updateAccountInfo":
                return updateAccountInfo(r);
            case "api/v2/feedback/saveFeedback":
                return saveFeedback(r);
            case "api/v2/appUser/getOwnerInfos":
                return ownerInfos(r);
            case "api/v2/appUser/saveFace":
                return saveFace(r);
            case "api/v2/appUser/getFaceInfo":
                return faceInfo(param(r, "ownerCode"));
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- accounts and roles

    private JSONObject registerAccount(JSONObject r) throws Refused {
        String username = param(r, "username");
        require(username.matches("\\d{11}"), "请输入11位手机号");
        require(!accounts.containsKey(username), "该手机号已注册");
        JSONObject account = new JSONObject(true);
        account.put("username", username);
        account.put("password", param(r, "password"));
        account.put("nickName", username);
        accounts.put(username, account);
        return ok("注册成功");
    }

    private JSONObject modifyPassword(JSONObject r) throws Refused {
        JSONObject account = account(param(r, "username"));
        if (!"true".equals(r.getString("findPwd"))) {
            require(account.getString("password").equals(param(r, "oldPassword")), "原密码错误");
        }
        account.put("password", param(r, "newPassword"));
        return ok("密码修改成功");
    }

    /** The password digest has another realm here, so only a known account gets a token. */
    private JSONObject accessToken(JSONObject r) throws Refused {
        require("password".equals(r.getString("grant_type")), "不支持的授权方式");
        String username = param(r, "username");
        require(accounts.containsKey(username), "账号或密码错误");
        String token = ObjectStorage.random(32);
        tokens.put(token, username);
        JSONObject auth = new JSONObject(true);
        auth.put("access_token", token);
        auth.put("token_type", "bearer");
        auth.put("expires_in", 7200);
        return ok(auth);
    }

    private JSONObject userInfoList(JSONObject r) throws Refused {
        String username = param(r, "username");
        account(username);
        JSONArray list = new JSONArray();
        for (JSONObject role : roles) {
            if (role.getString("username").equals(username)) {
                list.add(userInfo(role));
            }
        }
        return ok(list);
    }

    private JSONObject userInfo(JSONObject role) {
        JSONObject community = communities.get(role.getString("commCode"));
        String room = role.getString("bindingRoom");
        JSONObject info = new JSONObject(true);
        info.put("userType", role.getString("userType"));
        info.put("commCode", role.getString("commCode"));
        info.put("commName", community.getString("commName"));
        info.put("commSoftVersion", community.getIntValue("softVersion"));
        info.put("bindingRoom", room);
        info.put("ownerCode", role.getString("ownerCode"));
        info.put("applyType", role.getIntValue("applyType"));
        JSONArray devices = new JSONArray();
        for (Object areaItem : community.getJSONArray("areas")) {
            JSONObject area = (JSONObject) areaItem;
            for (Object buildingItem : area.getJSONArray("buildings")) {
                JSONObject building = (JSONObject) buildingItem;
                boolean ownUnit = room.startsWith(community.getString("commCode") + area.getString("areaName") + building.getString("buildingName"));
                if (ownUnit && isResident(role)) {
                    info.put("areaAliasName", area.getString("areaAliasName"));
                    info.put("buildingAliasName", building.getString("buildingAliasName"));
                }
                if (ownUnit || !isResident(role)) {
                    devices.addAll(doorDevices(community, area, building));
                }
            }
        }
        devices.addAll(community.getJSONArray("wallDevices"));
        if (role.get("managerAttach") != null) {
            info.put("managerAttach", role.getJSONObject("managerAttach").toJSONString());
        }
        info.put("devicesList", role.getIntValue("applyType") == 0 ? devices : new JSONArray());
        return info;
    }

    private JSONObject registerOwner(JSONObject r) throws Refused {
        String ownerMob = param(r, "ownerMob");
        account(ownerMob);
        String room = room(community(param(r, "commCode")), param(r, "areaCode"), param(r, "buildingCode"), param(r, "roomCode"));
        require(roleOn(ownerMob, room) == null, "您已申请或绑定该房间");
        addRole(ownerMob, OWNER, room, param(r, "ownerName"), 1);
        return ok("提交成功，等待物业审核");
    }

    private JSONObject authorizeOwner(JSONObject r) throws Refused {
        String room = room(community(param(r, "commCode")), param(r, "areaCode"), param(r, "buildingCode"), param(r, "roomCode"));
        JSONObject owner = roleOn(param(r, "ownerMob"), room);
        require(owner != null && OWNER.equals(owner.getString("userType")) && owner.getIntValue("applyType") == 0, "只有该房间的业主才能授权");
        String phone = param(r, "authorizePhone");
        require(phone.matches("\\d{11}"), "请输入11位手机号");
        require(roleOn(phone, room) == null, "该手机号已在该房间");
        addRole(phone, FAMILY, room, param(r, "authorizeName"), 0);
        return ok("授权成功");
    }

    private JSONObject removeRoles(String username, String bindingRoom, String reason) throws Refused {
        boolean removed = false;
        for (Iterator<JSONObject> it = roles.iterator(); it.hasNext(); ) {
            JSONObject role = it.next();
            if (role.getString("username").equals(username) && role.getString("bindingRoom").equals(bindingRoom)) {
                it.remove();
                removed = true;
            }
        }
        require(removed, reason);
        return ok("删除成功");
    }

    private JSONObject bindingList(String binding) {
        JSONArray list = new JSONArray();
        for (JSONObject role : roles) {
            if (role.getString("bindingRoom").equals(binding)) {
                JSONObject item = new JSONObject(true);
                item.put("username", role.getString("username"));
                item.put("binding", binding);
                item.put("bindingType", VILLA.equals(role.getString("userType")) ? "villa" : "room");
                item.put("Id", role.getString("id"));
                item.put("pstn", 0);
                list.add(item);
            }
        }
        return ok(list);
    }

    private JSONObject addRole(String username, String userType, String bindingRoom, String ownerName, int applyType) {
        JSONObject role = new JSONObject(true);
        int id = nextId++;
        role.put("id", String.valueOf(id));
        role.put("username", username);
        role.put("userType", userType);
        role.put("commCode", bindingRoom.substring(0, 4));
        role.put("bindingRoom", bindingRoom);
        role.put("ownerCode", String.format("OW%06d", id));
        role.put("ownerName", ownerName);
        role.put("applyType", applyType);
        role.put("lastModify", time(System.currentTimeMillis()));
        roles.add(role);
        return role;
    }

    private JSONObject roleOn(String username, String bindingRoom) {
        for (JSONObject role : roles) {
            if (role.getString("username").equals(username) && role.getString("bindingRoom").equals(bindingRoom)) {
                return role;
            }
        }
        return null;
    }

    /** An approved owner or family member, found by the ownerCode the app sends. */
    private JSONObject resident(String ownerCode) throws Refused {
        for (JSONObject role : roles) {
            if (role.getString("ownerCode").equals(ownerCode) && role.getIntValue("applyType") == 0) {
                return role;
            }
        }
        throw new Refused("业主信息不存在");
    }

    private static boolean isResident(JSONObject role) {
        return OWNER.equals(role.getString("userType")) || FAMILY.equals(role.getString("userType"));
    }

    private JSONObject account(String username) throws Refused {
        JSONObject account = accounts.get(username);
        require(account != null, "账号不存在");
        return account;
    }

    private JSONObject accountInfo(JSONObject account) {
        JSONObject info = new JSONObject(true);
        info.put("username", account.getString("username"));
        info.put("headpicUrl", storage.urlOf(account.getString("headPicUrl")));
        info.put("nickName", account.getString("nickName"));
        return ok(info);
    }

    private JSONObject updateAccountInfo(JSONObject r) throws Refused {
        JSONObject account = account(param(r, "username"));
        require(r.containsKey("headPicUrl") || r.containsKey("nickName"), "没有要修改的内容");
        if (r.containsKey("headPicUrl")) {
            account.put("headPicUrl", r.getString("headPicUrl"));
        }
        if (r.containsKey("nickName")) {
            account.put("nickName", r.getString("nickName"));
        }
        return ok("修改成功");
    }

    private JSONObject settingInfo(JSONObject account) {
        JSONObject info = new JSONObject(true);
        info.put("username", account.getString("username"));
        info.put("isDisturb", account.getBooleanValue("isDisturb"));
        return ok(info);
    }

    // ---------------------------------------------------------------- the community

    // ---------------------------------------------------------------- for the SIP server

    /** The stored password digest of a platform account, null for none. */
    synchronized String sipPassword(String username) {
        JSONObject account = accounts.get(username);
        return account == null ? null : account.getString("password");
    }

    /** Whether the account is a device of a community: a door, wall or manager device, or a room's indoor unit. */
    synchronized boolean isDevice(String account) {
        JSONObject community = account.length() == 12 ? communities.get(account.substring(0, 4)) : null;
        if (community == null) return false;
        for (String list : new String[]{"wallDevices", "managerDevices"}) {
            for (Object device : community.getJSONArray(list)) {
                if (((JSONObject) device).getString("accounts").equals(account)) return true;
            }
        }
        for (Object areaItem : community.getJSONArray("areas")) {
            for (Object buildingItem : ((JSONObject) areaItem).getJSONArray("buildings")) {
                for (Object door : doorDevices(community, (JSONObject) areaItem, (JSONObject) buildingItem)) {
                    if (((JSONObject) door).getString("accounts").equals(account)) return true;
                }
            }
        }
        try {
            return room(community, account.substring(4, 6), account.substring(6, 8), account.substring(8)).equals(account);
        } catch (Refused | RuntimeException e) {
            return false;
        }
    }

    private JSONObject community(String commCode) throws Refused {
        JSONObject community = communities.get(commCode);
        require(community != null, "小区不存在");
        return community;
    }

    private JSONObject communitiesIn(String city, boolean demo) {
        JSONArray list = new JSONArray();
        for (JSONObject community : communities.values()) {
            String at = community.getString("city");
            if (demo ? community.getBooleanValue("demo") : at.contains(city) || city.contains(at)) {
                JSONObject item = new JSONObject(true);
                item.put("commCode", community.getString("commCode"));
                item.put("commName", community.getString("commName"));
                item.put("city", at);
                list.add(item);
            }
        }
        return ok(list);
    }

    /** One record per unit: areaName is the building number, buildingName the unit's. */
    private static JSONObject unitsInfo(JSONObject community) {
        JSONArray list = new JSONArray();
        for (Object areaItem : community.getJSONArray("areas")) {
            JSONObject area = (JSONObject) areaItem;
            for (Object buildingItem : area.getJSONArray("buildings")) {
                JSONObject building = (JSONObject) buildingItem;
                JSONObject unit = new JSONObject(true);
                unit.put("areaName", area.getString("areaName"));
                unit.put("areaAliasName", area.getString("areaAliasName"));
                unit.put("buildingName", building.getString("buildingName"));
                unit.put("buildingAliasName", building.getString("buildingAliasName"));
                unit.put("buildingType", building.getIntValue("buildingType"));
                unit.put("unitNumber", building.getIntValue("floors"));
                unit.put("roomNumber", building.getIntValue("rooms"));
                unit.put("devNumber", building.getIntValue("doors"));
                list.add(unit);
            }
        }
        return ok(list);
    }

    private static JSONArray doorDevices(JSONObject community, JSONObject area, JSONObject building) {
        JSONArray devices = new JSONArray();
        for (int door = 1; door <= building.getIntValue("doors"); door++) {
            JSONObject device = new JSONObject(true);
            device.put("accounts", community.getString("commCode") + area.getString("areaName") + building.getString("buildingName") + String.format("%04d", door));
            device.put("displayName", area.getString("areaAliasName") + building.getString("buildingAliasName") + "门口机" + door);
            devices.add(device);
        }
        return devices;
    }

    /** The 12-character room code, checked against the community's buildings, units and floors. */
    private static String room(JSONObject community, String areaCode, String buildingCode, String roomCode) throws Refused {
        String area = pad(areaCode, 2);
        String unit = pad(buildingCode, 2);
        String room = pad(roomCode, 4);
        for (Object areaItem : community.getJSONArray("areas")) {
            if (!((JSONObject) areaItem).getString("areaName").equals(area)) continue;
            for (Object buildingItem : ((JSONObject) areaItem).getJSONArray("buildings")) {
                JSONObject building = (JSONObject) buildingItem;
                if (!building.getString("buildingName").equals(unit)) continue;
                require(room.matches("\\d{4}"), "房号不存在");
                int floor = Integer.parseInt(room.substring(0, 2));
                int number = Integer.parseInt(room.substring(2));
                require(floor >= 1 && floor <= building.getIntValue("floors") && number >= 1 && number <= building.getIntValue("rooms"), "房号不存在");
                return community.getString("commCode") + area + unit + room;
            }
        }
        throw new Refused("楼栋或单元不存在");
    }

    private JSONObject ownerInfos(JSONObject r) throws Refused {
        String room = community(param(r, "commCode")).getString("commCode") + pad(param(r, "building"), 2) + pad(param(r, "unit"), 2)
                + pad(param(r, "floor"), 2) + pad(param(r, "roomNum"), 2);
        JSONArray list = new JSONArray();
        for (JSONObject role : roles) {
            if (role.getString("bindingRoom").equals(room) && isResident(role) && role.getIntValue("applyType") == 0) {
                JSONObject face = faces.get(role.getString("ownerCode"));
                JSONObject owner = new JSONObject(true);
                owner.put("ownerCode", role.getString("ownerCode"));
                owner.put("ownerName", role.getString("ownerName"));
                owner.put("lastModify", face != null ? face.getString("lastModify") : role.getString("lastModify"));
                list.add(owner);
            }
        }
        return ok(list);
    }

    private JSONObject saveFace(JSONObject r) throws Refused {
        String ownerCode = resident(param(r, "ownerCode")).getString("ownerCode");
        JSONObject face = new JSONObject(true);
        face.put("imageUrl", param(r, "imageUrl"));
        face.put("faceFeature", r.getString("faceFeature"));
        face.put("age", r.getString("age"));
        face.put("sex", r.getString("sex"));
        face.put("lastModify", time(System.currentTimeMillis()));
        faces.put(ownerCode, face);
        return ok("人脸录入成功");
    }

    private JSONObject faceInfo(String ownerCode) throws Refused {
        JSONObject face = faces.get(ownerCode);
        require(face != null, "该业主还没有录入人脸");
        JSONObject info = new JSONObject(true);
        info.put("imageUrl", storage.urlOf(face.getString("imageUrl")));
        info.put("age", face.getString("age"));
        info.put("sex", face.getString("sex"));
        return ok(info);
    }

    private JSONObject visitorAuthorization(JSONObject r) throws Refused {
        JSONObject role = roleOn(param(r, "username"), param(r, "RoomInfoNum"));
        require(role != null && role.getIntValue("applyType") == 0, "您没有该房间的权限");
        long start = r.getLongValue("timeStart");
        long end = r.getLongValue("timeEnd");
        require(end > start, "结束时间必须晚于开始时间");
        String password;
        do {
            password = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
        } while (visitorPasswords.containsKey(password));
        JSONObject grant = new JSONObject(true);
        grant.put("room", role.getString("bindingRoom"));
        grant.put("timeStart", start);
        grant.put("timeEnd", end);
        visitorPasswords.put(password, grant);
        return ok(password);
    }

    /** Pages by weeks as the app asks: week 1 (its first page) is the newest seven days. */
    private JSONObject photoList(String username, int week) {
        JSONArray list = new JSONArray();
        long now = System.currentTimeMillis();
        for (JSONObject photo : photos) {
            int days = photo.getIntValue("daysAgo");
            if (photo.getString("username").equals(username) && days >= (week - 1) * 7 && days < week * 7) {
                JSONObject item = new JSONObject(true);
                item.put("date", photo.getString("date"));
                item.put("callAccounts", photo.getString("callAccounts"));
                item.put("url", storage.urlOf(photo.getString("key")));
                list.add(item);
            }
        }
        return ok(list);
    }

    // ---------------------------------------------------------------- notices and repairs

    /** The modules the app asks for; "force" hands out all notices, else only those not yet handed out. */
    private JSONObject updatedData(JSONObject r) throws Refused {
        String username = param(r, "username");
        JSONObject modules = r.getJSONObject("modules");
        JSONObject updated = new JSONObject(true);
        for (String key : modules == null ? new ArrayList<String>() : modules.keySet()) {
            JSONObject module = modules.get(key) instanceof JSONObject ? modules.getJSONObject(key) : new JSONObject();
            if (key.equals("repair")) {
                JSONArray list = new JSONArray();
                for (JSONObject repair : repairs) {
                    if (repair.getString("ownerCode").equals(module.getString("ownerCode"))) {
                        list.add(repairDef(repair));
                    }
                }
                updated.put("repair", list);
                updated.put("repair_size", list.size());
            } else if (key.equals("notice")) {
                String room = module.getString("room");
                JSONObject community = communities.get(room != null && room.length() >= 4 ? room.substring(0, 4) : r.getString("label"));
                String since = r.containsKey("force") ? "" : String.valueOf(noticesDelivered.getOrDefault(username, ""));
                JSONArray list = new JSONArray();
                for (Object notice : community == null ? new JSONArray() : community.getJSONArray("notices")) {
                    String created = ((JSONObject) notice).getString("createTime");
                    if (created.compareTo(since) > 0) {
                        list.add(notice);
                        if (created.compareTo(noticesDelivered.getOrDefault(username, "")) > 0) {
                            noticesDelivered.put(username, created);
                        }
                    }
                }
                updated.put("notice", list);
                updated.put("notice_size", list.size());
            } else if (key.equals("repair_property")) {
                String commCode = module.getString("commCode") != null ? module.getString("commCode") : r.getString("label");
                int waiting = 0;
                for (JSONObject repair : repairs) {
                    if (repair.getString("commCode").equals(commCode) && repair.getIntValue("state") == 0) {
                        waiting++;
                    }
                }
                updated.put(key + "_size", waiting);
            } else {
                updated.put(key + "_size", 0);
            }
        }
        return ok(updated);
    }

    private JSONObject putRepair(JSONObject r) throws Refused {
        JSONObject owner = resident(param(r, "ownerCode"));
        JSONObject repair = new JSONObject(true);
        repair.put("id", nextId++);
        repair.put("ownerCode", owner.getString("ownerCode"));
        repair.put("commCode", owner.getString("commCode"));
        repair.put("content", param(r, "content"));
        repair.put("detailed_addr", r.getString("detailedAddr"));
        repair.put("type", r.getString("type"));
        repair.put("images", r.containsKey("imageUrls") ? JSON.parseArray(r.getString("imageUrls"), String.class) : new ArrayList<String>());
        repair.put("commit_time", time(System.currentTimeMillis()));
        repair.put("state", 0);
        repair.put("treatment_result", "");
        repair.put("repair_per", "");
        repair.put("repair_per_phone", "");
        repairs.add(repair);
        return ok(repair.getIntValue("id"));
    }

    private JSONObject deleteRepair(String id) throws Refused {
        for (Iterator<JSONObject> it = repairs.iterator(); it.hasNext(); ) {
            if (it.next().getString("id").equals(id)) {
                it.remove();
                return ok("删除成功");
            }
        }
        throw new Refused("报修记录不存在");
    }

    private JSONObject repairDef(JSONObject repair) {
        JSONObject def = new JSONObject(true);
        for (String field : new String[]{"id", "content", "commit_time", "detailed_addr", "type", "state", "treatment_result", "repair_per", "repair_per_phone"}) {
            def.put(field, repair.get(field));
        }
        JSONArray urls = new JSONArray();
        for (Object key : repair.getJSONArray("images")) {
            urls.add(storage.urlOf((String) key));
        }
        def.put("image_urls", urls);
        return def;
    }

    // ---------------------------------------------------------------- resources, versions, storage, payment

    private JSONObject resources(String typeCode, JSONObject community) {
        JSONObject own = community == null ? null : community.getJSONObject("resources");
        JSONArray list = own != null && own.containsKey(typeCode) ? own.getJSONArray(typeCode) : data.getJSONObject("resources").getJSONArray(typeCode);
        return ok(list == null ? new JSONArray() : list);
    }

    private JSONObject appVersion(String softLabel) throws Refused {
        JSONObject app = data.getJSONObject("apps").getJSONObject(softLabel);
        require(app != null, "没有该软件的版本信息");
        return envelope(1, "mobile", app);
    }

    /** The app sends its API token, which it has only if it asked for one; an unknown one is refused. */
    private JSONObject credentials(String authorization) throws Refused {
        require(authorization == null || authorization.isEmpty() || tokens.containsKey(authorization), "登录凭证无效");
        JSONObject reply = new JSONObject(true);
        reply.put("credentials", storage.issueCredentials());
        return ok(reply);
    }

    private JSONObject order(JSONObject r, String payType) throws Refused {
        JSONObject owner = resident(param(r, "ownerCode"));
        String totalFee = param(r, "totalFee");
        require(totalFee.matches("\\d{1,9}") && Integer.parseInt(totalFee) > 0, "金额错误");
        JSONObject order = new JSONObject(true);
        order.put("orderNo", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + String.format("%04d", nextId++));
        order.put("payType", payType);
        order.put("commCode", owner.getString("commCode"));
        order.put("ownerCode", owner.getString("ownerCode"));
        order.put("totalFee", Integer.parseInt(totalFee));
        for (String field : new String[]{"orderType", "attach", "body", "detail"}) {
            order.put(field, r.getString(field));
        }
        order.put("state", "NOTPAY");
        orders.add(order);
        return order;
    }

    /** The order fields the WeChat app pay takes, signed with an MD5 over the sorted fields. */
    private String weixinOrder(JSONObject order) {
        // The prepay id is built here from the local order number instead of coming from WeChat
        // Pay's unified order call, so it is known to no WeChat server.
        Map<String, Object> pay = new TreeMap<>();
        pay.put("appid", data.getJSONObject("pay").getString("weixinAppId"));
        pay.put("partnerid", data.getJSONObject("pay").getString("weixinPartnerId"));
        pay.put("prepayid", "wx" + order.getString("orderNo"));
        pay.put("package", "Sign=WXPay");
        pay.put("noncestr", ObjectStorage.random(32));
        pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        pay.put("sign", sign(pay));
        return JSON.toJSONString(pay);
    }

    /** The order text the Alipay app pay takes. */
    private String alipayOrder(JSONObject order) {
        JSONObject content = new JSONObject(true);
        content.put("out_trade_no", order.getString("orderNo"));
        content.put("total_amount", String.format(Locale.US, "%.2f", order.getIntValue("totalFee") / 100.0));
        content.put("subject", order.getString("body"));
        content.put("body", order.getString("detail"));
        content.put("passback_params", order.getString("attach"));
        content.put("product_code", "QUICK_MSECURITY_PAY");
        Map<String, Object> pay = new TreeMap<>();
        pay.put("app_id", data.getJSONObject("pay").getString("alipayAppId"));
        pay.put("biz_content", content.toJSONString());
        pay.put("charset", "utf-8");
        pay.put("method", "alipay.trade.app.pay");
        pay.put("timestamp", time(System.currentTimeMillis()));
        pay.put("version", "1.0");
        // Alipay signs an app pay string with RSA and names the method in a sign_type field, and
        // it URL-encodes the values in the final text; here the sign is an MD5, no sign_type is
        // sent, and the values are joined raw.
        pay.put("sign", sign(pay));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> field : pay.entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(field.getKey()).append('=').append(field.getValue());
        }
        return text.toString();
    }

    /**
     * The hashed text is every field, sorted by key, written as key=value& with a trailing '&' and
     * no secret; WeChat Pay instead appends key= and the merchant's API key before taking the MD5.
     */
    private static String sign(Map<String, Object> fields) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            text.append(field.getKey()).append('=').append(field.getValue()).append('&');
        }
        return ObjectStorage.hex(ObjectStorage.digest("MD5", text.toString().getBytes(StandardCharsets.UTF_8))).toUpperCase(Locale.ROOT);
    }

    private JSONObject saveFeedback(JSONObject r) throws Refused {
        JSONObject item = new JSONObject(true);
        item.put("phone", param(r, "phone"));
        item.put("content", param(r, "content"));
        item.put("time", time(System.currentTimeMillis()));
        feedback.add(item);
        return ok("感谢您的反馈");
    }

    // ---------------------------------------------------------------- requests and replies

    /** Form fields (URL-encoded body or query) or a JSON body, as one object. */
    private static JSONObject readRequest(HttpExchange exchange) throws IOException {
        JSONObject request = new JSONObject();
        putForm(request, exchange.getRequestURI().getRawQuery());
        String body = new String(ObjectStorage.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            request.putAll(JSON.parseObject(body));
        } else {
            putForm(request, body);
        }
        return request;
    }

    private static void putForm(JSONObject request, String form) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String field : form.split("&")) {
            int equals = field.indexOf('=');
            if (equals > 0) {
                request.put(URLDecoder.decode(field.substring(0, equals), "UTF-8"), URLDecoder.decode(field.substring(equals + 1), "UTF-8"));
            }
        }
    }

    private static String param(JSONObject request, String name) throws Refused {
        String value = request.getString(name);
        require(value != null && !value.trim().isEmpty(), "缺少参数: " + name);
        return value.trim();
    }

    private static void require(boolean condition, String reason) throws Refused {
        if (!condition) {
            throw new Refused(reason);
        }
    }

    private static JSONObject ok(Object data) {
        return envelope(1, null, data);
    }

    private static JSONObject envelope(int retCode, String type, Object data) {
        JSONObject envelope = new JSONObject(true);
        envelope.put("ret_code", retCode);
        if (type != null) {
            envelope.put("type", type);
        }
        envelope.put("data", data);
        return envelope;
    }

    private static String pad(String value, int length) {
        StringBuilder padded = new StringBuilder(value);
        while (padded.length() < length) {
            padded.insert(0, '0');
        }
        return padded.toString();
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }
}
