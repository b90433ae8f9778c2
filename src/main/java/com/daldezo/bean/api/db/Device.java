/*
 * Holds one row of the device table, with annotated fields mapped to columns and _id as the key,
 * and gives devices a sort order. compareTo ranks devices by their isQuickUnlock value, higher
 * first. The static compareToTime compares two millisecond timestamps, and the two methods share
 * no state.
 */
package com.daldezo.bean.api.db;

import com.daldezo.api.db.annotation.Column;
import com.daldezo.api.db.annotation.Id;
import com.daldezo.api.db.annotation.Table;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 设备对象
 */
@Table(name = "device")
public class Device implements Serializable, Comparable {

    @Id
    @Column(name = "_id")
    private int id;

    @Column(name = "binding_acc")
    private String bindingAcc;

    @Column(name = "accounts")
    private String accounts;

    @Column(name = "display_name")
    private String displayName;

    @Column(name = "comm_name")
    private String commName;

    @Column(name = "units_info")
    private String unitsInfo;

    @Column(name = "is_quick_unlock")
    private int isQuickUnlock;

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

    public String getCommName() {
        return commName;
    }

    public void setCommName(String commName) {
        this.commName = commName;
    }

    public String getUnitsInfo() {
        return unitsInfo;
    }

    public void setUnitsInfo(String unitsInfo) {
        this.unitsInfo = unitsInfo;
    }

    public int getIsQuickUnlock() {
        return isQuickUnlock;
    }

    public void setIsQuickUnlock(int isQuickUnlock) {
        this.isQuickUnlock = isQuickUnlock;
    }

    /**
     * Negates this value minus the other's, which gives descending order. With this at 0 and the
     * other at 1, the result is 0 - (0 - 1) = 1, so this device sorts after the other. A null or
     * non-Device argument returns -1.
     */
    @Override
    public int compareTo(Object obj) {
        if(null != obj && obj instanceof Device){
            Device member = (Device) obj;
            return 0 - (isQuickUnlock - member.getIsQuickUnlock());
        }else{
            return -1;
        }
    }

    /**
     * Wraps both epoch-millisecond values in Calendar instances and returns Calendar.compareTo.
     * The result is negative when date1 is earlier, zero when the two are equal and positive when
     * date1 is later.
     */
    public static int compareToTime(long date1, long date2) {
        Calendar c1= Calendar.getInstance();
        Calendar c2= Calendar.getInstance();
        c1.setTimeInMillis(date1);
        c2.setTimeInMillis(date2);
        return c1.compareTo(c2);
    }
}
