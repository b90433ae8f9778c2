/*
 * Holds the per-module update lists of one response. Either list is null when that module was not
 * filled in, so check it before iterating.
 */
package com.garnevik.mobilephone.model;

import java.util.List;

/**
 * getUpdatedData 返回的 data：各模块的更新
 */
public class UpdataDataInfo {

    private List<NoticeInfo> notice;
    private List<RepairDef> repair;

    public List<NoticeInfo> getNotice() {
        return notice;
    }

    public void setNotice(List<NoticeInfo> notice) {
        this.notice = notice;
    }

    public List<RepairDef> getRepair() {
        return repair;
    }

    public void setRepair(List<RepairDef> repair) {
        this.repair = repair;
    }
}
