package com.daldezo.bean.api.db;

import com.daldezo.api.db.annotation.Column;
import com.daldezo.api.db.annotation.Id;
import com.daldezo.api.db.annotation.Table;

/**
 * 管理者附加信息：所属组织、角色与权限（逗号分隔）
 */
@Table(name = "ManagerAttachInfo")
public class ManagerAttachInfo {

    @Id
    @Column(name = "_id")
    private int id;

    @Column(name = "owner_code")
    private String ownerCode;

    @Column(name = "perms")
    private String perms;

    @Column(name = "org_name")
    private String orgName;

    @Column(name = "org_role")
    private int orgRole;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOwnerCode() {
        return ownerCode;
    }

    public void setOwnerCode(String ownerCode) {
        this.ownerCode = ownerCode;
    }

    public String getPerms() {
        return perms;
    }

    public void setPerms(String perms) {
        this.perms = perms;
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
}
