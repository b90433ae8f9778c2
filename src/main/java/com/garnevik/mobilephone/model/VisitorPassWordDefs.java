/*
 * ORMLite entity for one visitor door password, stored in the VisitorPassword table. The
 * AdditionalAnnotation entries expose the same table through a content URI and MIME type for a
 * content provider.
 */
package com.garnevik.mobilephone.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.tojc.ormlite.android.annotation.AdditionalAnnotation;

/**
 * 访客开门密码，存于 "VisitorPassword" 表，内容路径 "visitorpassword"
 */
@DatabaseTable(tableName = "VisitorPassword")
@AdditionalAnnotation.DefaultContentUri(authority = "com.dimansi.mobilephone", path = "visitorpassword")
@AdditionalAnnotation.DefaultContentMimeTypeVnd(name = "com.dimansi.mobilephone.provider", type = "visitorpassword")
public class VisitorPassWordDefs {

    /**
     * The database generates this on insert, and it is 0 before that. DefaultSortOrder makes it
     * the default ordering for provider queries.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    @AdditionalAnnotation.DefaultSortOrder
    private int id;
    // 授权码
    @DatabaseField
    private String password;
    // 开始时间
    @DatabaseField
    private String starttime;
    // 结束时间
    @DatabaseField
    private String endtime;
    // 申请的账号
    @DatabaseField
    private String account;

    /**
     * ORMLite needs a no-arg constructor to build objects from rows.
     */
    public VisitorPassWordDefs() {
    }

    /**
     * This constructor does not set account, and account has no setter, so it is filled only when
     * a row is read back.
     */
    public VisitorPassWordDefs(String password, String starttime, String endtime) {
        this.password = password;
        this.starttime = starttime;
        this.endtime = endtime;
    }

    public int getId() {
        return id;
    }

    public String getPassword() {
        return password;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getAccount() {
        return account;
    }
}
