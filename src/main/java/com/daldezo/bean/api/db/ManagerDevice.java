package com.daldezo.bean.api.db;

import com.daldezo.api.db.annotation.Column;
import com.daldezo.api.db.annotation.Id;
import com.daldezo.api.db.annotation.Table;

/**
 * 小区管理机
 */
@Table(name = "ManagerDevice")
public class ManagerDevice {

    @Id
    @Column(name = "_id")
    private int id;

    @Column(name = "binding_acc")
    private String bindingAcc;

    @Column(name = "accounts")
    private String accounts;

    @Column(name = "display_name")
    private String displayName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBindingAcc() {
        return bindingAcc;
    }

    public void setBindingAcc(String bindingAcc) {
        this.bindingAcc = bindingAcc;
    }

    public String getAccounts() {
        return accounts;
    }

    public void setAccounts(String accounts) {
        this.accounts = accounts;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
