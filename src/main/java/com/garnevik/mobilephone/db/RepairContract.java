/*
 * Constants for the Repair table, which is reached through a content URI ending in "repair" under
 * the shared authority. Pattern codes 13 and 14 separate many-row from single-row requests. The
 * remaining strings name its columns. Each is spelled out in snake case, unlike the other tables,
 * so queries should build column names from these constants.
 */
package com.garnevik.mobilephone.db;

import android.content.ContentResolver;
import android.net.Uri;

public class RepairContract {

    public static final int CONTENT_URI_PATTERN_MANY = 13;// 返回操作类型为多条的类型码
    public static final int CONTENT_URI_PATTERN_ONE = 14;// 返回操作类型为单条的类型码
    public static final String MIMETYPE_NAME = "com.dimansi.mobilephone.provider";// 返回内容的类型名称域
    public static final String MIMETYPE_TYPE = "repair";// 返回内容的类型
    public static final String CONTENT_URI_PATH = "repair";// 内容路径
    public static final String AUTHORITY = "com.dimansi.mobilephone";
    public static final Uri CONTENT_URI = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(AUTHORITY)
            .appendPath(CONTENT_URI_PATH).build();

    public static final String TABLE_NAME = "Repair";
    public static final String id = "_id";
    public static final String commit_time = "commit_time";
    public static final String repair_per = "repair_per";
    public static final String repair_per_phone = "repair_per_phone";
    public static final String content = "content";
    /**
     * The stored column name is "images_urls" while the constant is image_urls, so queries must
     * use the constant rather than retyping the name.
     */
    public static final String image_urls = "images_urls";
    public static final String type = "type";
    public static final String treatment_result = "treatment_result";
    public static final String state = "state";
    public static final String detailed_addr = "detailed_addr";
}
