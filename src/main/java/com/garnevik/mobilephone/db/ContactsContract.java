/*
 * Constants for the DialContacts table, which is reached through a content URI ending in
 * "contacts" under the shared authority. The private constructor stops instantiation, so callers
 * use only the static members. Pattern codes 3 and 4 separate many-row from single-row requests.
 * The last three strings are kept apart from the column names and mark whether a contact is passed
 * along for adding or for editing.
 */
package com.garnevik.mobilephone.db;

import android.content.ContentResolver;
import android.net.Uri;

public class ContactsContract {

    private ContactsContract() {
    }

    public static final int CONTENT_URI_PATTERN_MANY = 3;// 返回操作类型为多条的类型码
    public static final int CONTENT_URI_PATTERN_ONE = 4;// 返回操作类型为单条的类型码
    public static final String MIMETYPE_NAME = "com.dimansi.mobilephone.provider";// 返回内容的类型名称域
    public static final String MIMETYPE_TYPE = "contacts";// 返回内容的类型
    public static final String CONTENT_URI_PATH = "contacts";// 内容路径
    public static final String AUTHORITY = "com.dimansi.mobilephone";
    public static final Uri CONTENT_URI = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(AUTHORITY).appendPath(CONTENT_URI_PATH).build();

    public static final String TABLE_NAME = "DialContacts";
    public static final String id = "_id";
    public static final String diaplsyName = "diaplsyName";
    public static final String sipNum = "sipNum";
    public static final String sipNumTest = "sipNumTest";
    public static final String sipNumTestY = "sipNumTestY";

    //传递联系人
    public static final String TRANSFER_TYPE = "TRANSFER_TYPE";
    /**
     * Each marker's value equals its own constant's name, so the add and edit markers never
     * compare equal.
     */
    public static final String TRANSFER_ADD_TYPE = "TRANSFER_ADD_TYPE";
    public static final String TRANSFER_EDIT_TYPE = "TRANSFER_EDIT_TYPE";
}
