/*
 * Constants for the Alarm table and the content URI that reaches it. CONTENT_URI is built from the
 * content scheme, AUTHORITY and the "alarm" path. It shares its authority and MIME name domain
 * with the other contracts here. Its pattern codes 7 and 8 differ from theirs, so one matcher can
 * tell the tables apart.
 */
package com.garnevik.mobilephone.db;

import android.content.ContentResolver;
import android.net.Uri;

public class AlarmContract {

    public static final int CONTENT_URI_PATTERN_MANY = 7;// 返回操作类型为多条的类型码
    public static final int CONTENT_URI_PATTERN_ONE = 8;// 返回操作类型为单条的类型码
    public static final String MIMETYPE_NAME = "com.dimansi.mobilephone.provider";// 返回内容的类型名称域
    public static final String MIMETYPE_TYPE = "alarm";// 返回内容的类型
    public static final String CONTENT_URI_PATH = "alarm";// 内容路径
    public static final String AUTHORITY = "com.dimansi.mobilephone";
    public static final Uri CONTENT_URI = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(AUTHORITY)
            .appendPath(CONTENT_URI_PATH).build();

    public static final String TABLE_NAME = "Alarm";
    public static final String id = "_id";
    public static final String time = "time";
    public static final String sipNum = "sipNum";
    public static final String alarmType = "alarmType";
    public static final String readState = "readState";
    /**
     * Values stored in readState: 1 means read and 2 means unread, so a row holding 0 is neither.
     */
    public static final int alsoReadMessage = 1;
    public static final int unreadMessage = 2;
}
