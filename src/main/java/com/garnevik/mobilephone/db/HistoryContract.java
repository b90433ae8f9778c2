/*
 * Constants for the History call log table, which is reached through a content URI ending in
 * "history" under the shared authority. The private constructor stops instantiation. Pattern codes
 * 1 and 2 separate many-row from single-row requests, and the direction column takes one of the
 * three call-kind codes at the end.
 */
package com.garnevik.mobilephone.db;

import android.content.ContentResolver;
import android.net.Uri;

public class HistoryContract {

    private HistoryContract() {
    }

    public static final int CONTENT_URI_PATTERN_MANY = 1;// 返回操作类型为多条的类型码
    public static final int CONTENT_URI_PATTERN_ONE = 2;// 返回操作类型为单条的类型码
    public static final String MIMETYPE_NAME = "com.dimansi.mobilephone.provider";// 返回内容的类型名称域
    public static final String MIMETYPE_TYPE = "history";// 返回内容的类型
    public static final String CONTENT_URI_PATH = "history";// 内容路径
    public static final String AUTHORITY = "com.dimansi.mobilephone";
    public static final Uri CONTENT_URI = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(AUTHORITY)
            .appendPath(CONTENT_URI_PATH).build();

    public static final String TABLE_NAME = "History";
    public static final String id = "_id";
    public static final String sipNum = "sipNum";
    public static final String time = "time";
    public static final String callTime = "callTime";
    public static final String diaplsyName = "diaplsyName";
    public static final String direction = "direction";
    public static final String sipUri = "sipUri";
    /**
     * direction values: 1 is incoming, 2 is outgoing and 3 is missed, so a direction of 3 marks a
     * missed call.
     */
    public static final int INCOMING_CALL = 1;
    public static final int OUTGOING_CALL = 2;
    public static final int MISSED_CALL = 3;
}
