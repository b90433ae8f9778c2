/*
 * Constants for the Notice table, which is reached through a content URI ending in "notice" under
 * the shared authority. Pattern codes 9 and 10 separate many-row from single-row requests. The
 * readState column holds the two read codes at the end, using the same 1 and 2 as the other
 * contracts.
 */
package com.garnevik.mobilephone.db;

import android.content.ContentResolver;
import android.net.Uri;

public class NoticeContract {

    public static final int CONTENT_URI_PATTERN_MANY = 9;// 返回操作类型为多条的类型码
    public static final int CONTENT_URI_PATTERN_ONE = 10;// 返回操作类型为单条的类型码
    public static final String MIMETYPE_NAME = "com.dimansi.mobilephone.provider";// 返回内容的类型名称域
    public static final String MIMETYPE_TYPE = "notice";// 返回内容的类型
    public static final String CONTENT_URI_PATH = "notice";// 内容路径
    public static final String AUTHORITY = "com.dimansi.mobilephone";
    public static final Uri CONTENT_URI = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(AUTHORITY)
            .appendPath(CONTENT_URI_PATH).build();

    public static final String TABLE_NAME = "Notice";
    public static final String id = "_id";
    public static final String uuid = "uuid";
    public static final String time = "time";
    public static final String bindingRoom = "bindingRoom";
    public static final String titile = "titile";
    public static final String context = "context";
    public static final String readState = "readState";
    /**
     * readState values: 1 means read and 2 means unread.
     */
    public static final int alsoReadMessage = 1;
    public static final int unreadMessage = 2;
}
