/*
 * Holds a manager's permissions as a list of sub-roles and a list of permission strings.
 * parsePerms reads the perms array from a JSON string. It then stores the owner code, the
 * comma-joined perms and the first sub-role's name and role as a ManagerAttachInfo row through
 * ManagerAttachInfoDao. subRole is not read from that JSON, so it must already be set before the
 * row can be written.
 */
package com.daldezo.bean.api;

import com.daldezo.api.db.dao.ManagerAttachInfoDao;
import com.daldezo.bean.api.db.ManagerAttachInfo;
import com.daldezo.utils.JHStringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理员权限
 * 用于记录登录人的权限
 * 管理员权限包含角色和权限两部分组成
 */
public class ManagerAttach {
    private List<SubRoleBean> subRole;
    private List<String> perms;

    public List<SubRoleBean> getSubRole() {
        return subRole;
    }

    public void setSubRole(List<SubRoleBean> subRole) {
        this.subRole = subRole;
    }

    public List<String> getPerms() {
        return perms;
    }

    public void setPerms(List<String> perms) {
        this.perms = perms;
    }

    public void parsePerms(String managerAttach, String ownerCode) throws JSONException {
        if (!JHStringUtils.isEmpty(managerAttach)) {
            try {
                JSONObject jsonObj = new JSONObject(managerAttach);
                // getJSONArray throws if the key is missing; the catch below handles that like any
                // other exception in this block, so nothing is inserted and perms stays unchanged.
                JSONArray jsonArr = jsonObj.getJSONArray("perms");
                // An empty array leaves any earlier perms in place, and those are what get stored.
                if (jsonArr != null && jsonArr.length() > 0) {
                    List<String> tempList = new ArrayList<>(jsonArr.length());
                    for (int i = 0; i < jsonArr.length(); i++) {
                        tempList.add(jsonArr.getString(i));
                    }
                    setPerms(tempList);
                }
                ManagerAttachInfo managerAttachInfo = new ManagerAttachInfo();
                managerAttachInfo.setOwnerCode(ownerCode);
                managerAttachInfo.setPerms(permstoString());
                // Only the first sub-role is used; a null or empty subRole throws here, and the
                // catch then skips the insert.
                managerAttachInfo.setOrgName(getSubRole().get(0).getOrgName());
                managerAttachInfo.setOrgRole(getSubRole().get(0).getOrgRole());
                ManagerAttachInfoDao.getInstance().insert(managerAttachInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String permstoString() {
        List<String> list = getPerms();
        if (list != null && list.size() > 0) {
            StringBuilder sb = new StringBuilder();
            // A comma follows each item and the last one is cut off below, e.g. [read, write]
            // builds read,write, and then returns read,write.
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i));
                sb.append(",");
            }
            String s = sb.toString();
            return s.substring(0, s.length() - 1);
        }
        return "";
    }

    @Override
    public String toString() {
        return "ManagerAttach{" +
                "subRole=" + subRole.toString() +
                ", perms=" + permstoString() +
                '}';
    }

    public static class SubRoleBean {

        private String orgName;
        private int orgRole;

        public SubRoleBean() {
            //无参构造函数，供json解析使用
        }

        public SubRoleBean(String name, int role) {
            orgName = name;
            orgRole = role;
        }

        public String getOrgName() {
            return orgName;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }

        public int getOrgRole() {
            return orgRole;
        }

        public void setOrgRole(int orgRole) {
            this.orgRole = orgRole;
        }

        @Override
        public String toString() {
            return "SubRoleBean{" +
                    "orgName='" + orgName + '\'' +
                    ", orgRole=" + orgRole +
                    '}';
        }


    }
}
