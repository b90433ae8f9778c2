/*
 * Constants for the Message table, which is reached through a content URI ending in "message"
 * under the shared authority. Pattern codes 5 and 6 separate many-row from single-row requests.
 * Two small code sets follow, one for sendType and one for readState. They reuse the same numbers.
 */
package com.garnevik.mobilephone.db;

import android.content.ContentResolver;
import android.net.Uri;

public class MessageContract {

    public static final int CONTENT_URI_PATTERN_MANY = 5;// 返回操作类型为多条的类型码
    public static final int CONTENT_URI_PATTERN_ONE = 6;// 返回操作类型为单条的类型码
    public static final String MIMETYPE_NAME = "com.dimansi.mobilephone.provider";// 返回内容的类型名称域
    public static final String MIMETYPE_TYPE = "message";// 返回内容的类型
    public static final String CONTENT_URI_PATH = "message";// 内容路径
    public static final String AUTHORITY = "com.dimansi.mobilephone";
    public static final Uri CONTENT_URI = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(AUTHORITY)
            .appendPath(CONTENT_URI_PATH).build();

    public static final String TABLE_NAME = "Message";
    public static final String id = "_id";
    public static final String time = "time";
    public static final String sipNum = "sipNum";
    public static final String uuid = "uuid";
    public static final String diaplsyName = "diaplsyName";
    public static final String messageData = "messageData";
    public static final String sendType = "sendType";
    public static final String readState = "readState";
    /**
     * sendType values: 1 for a sent message and 2 for a received one.
     */
    public static final int sendMessageType = 1;
    public static final int receiveMessageType = 2;
    /**
     * readState values are 1 for read and 2 for unread, the same numbers as sendType, so a stored
     * 1 is read only against the column it came from.
     */
    public static final int alsoReadMessage = 1;
    public static final int unreadMessage = 2;
}
