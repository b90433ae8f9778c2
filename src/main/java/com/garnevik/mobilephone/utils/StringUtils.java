/*
 * Static string helpers for emptiness, whitespace removal, a display-width count, extension
 * parsing and random file names.
 */
package com.garnevik.mobilephone.utils;

import java.util.UUID;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * 判断字符串是否为空
     */
    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    /**
     * 去掉所有空白字符，null 返回 null
     */
    public static String normalize(String str) {
        if (str == null) {
            return null;
        }
        // \s matches ASCII whitespace only, so a full-width space stays in the string.
        return str.replaceAll("\\s", "");
    }

    /**
     * 文本长度，中文等非 ASCII 字符按两个计算
     */
    public static int getTextLength(String text) {
        if (text == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            // For example "ab中" counts 1 + 1 + 2 = 4, and a character outside the BMP is two
            // chars, so it counts 4.
            length += text.charAt(i) < 128 ? 1 : 2;
        }
        return length;
    }

    /**
     * 文件扩展名（不带点），如 "a/b.apk" 返回 "apk"；没有扩展名返回空字符串
     */
    public static String getFileExtension(String path) {
        if (path == null) {
            return "";
        }
        int end = path.length();
        int query = path.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        // Only the part after the last '/' before any '?' is searched. For "a/b.apk?x=1" end is 7,
        // name is "b.apk" and the result is "apk"; a dot in a directory name is ignored, and
        // "file." gives an empty string.
        String name = path.substring(path.lastIndexOf('/', end - 1) + 1, end);
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return "";
        }
        return name.substring(dot + 1);
    }

    /**
     * 生成不重复的文件名（不带扩展名）
     */
    public static String generateFileName() {
        // Returns the 32 hex digits of a random UUID with the hyphens removed.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
