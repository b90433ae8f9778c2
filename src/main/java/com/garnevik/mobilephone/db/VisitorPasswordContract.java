/*
 * Holds the column names, content URI and match codes that clients use to reach the visitor
 * password rows through SampleProvider.
 */
package com.garnevik.mobilephone.db;

import android.content.ContentResolver;
import android.net.Uri;

public class VisitorPasswordContract {

    public static final String TABLE_NAME = "VisitorPassword"; //数据表名

    /**
     * Android's conventional row id column name.
     */
    public static final String id = "_id";
    /**
     * 授权码
     */
    public static final String password = "password";
    /**
     * 开始时间
     */
    public static final String starttime= "starttime";

    /**
     * 结束时间
     */
    public static final String endtime= "endtime";


    public static final String account = "account";

    /**
     * CONTENT_URI below is built from the content scheme, this authority and CONTENT_URI_PATH.
     */
    public static final String AUTHORITY = "com.dimansi.mobilephone";

    public static final String CONTENT_URI_PATH = "visitorpassword";
    public static final String MIMETYPE_NAME = "com.dimansi.mobilephone.provider";
    public static final String MIMETYPE_TYPE = "visitorpassword";
    public static final Uri CONTENT_URI = new Uri.Builder(). scheme(ContentResolver.SCHEME_CONTENT).authority(AUTHORITY). appendPath(CONTENT_URI_PATH).build();

    //SampleProvider 中注册的匹配码
    public static final int CONTENT_URI_PATTERN_MANY = 11;
    /**
     * Pairs with the code above: 11 addresses the whole table and 12 addresses one row by numeric
     * id.
     */
    public static final int CONTENT_URI_PATTERN_ONE = 12;

}
