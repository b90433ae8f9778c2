/*
 * String helpers for parsing message text and normalising account strings. They cover repeated
 * substring extraction between markers, null-tolerant emptiness and equality checks, and
 * whitespace removal.
 */
package com.daldezo.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JHStringUtils {
    /**
     * Returns every non-overlapping piece between open and close, scanning left to right. It
     * returns null for a null or empty str, empty markers, or no complete pair. Example:
     * "X-a:1\r\nX-a:2\r\n" with "X-a:" and "\r\n" gives ["1","2"].
     */
    public static String[] substringsBetween(String str, String open, String close) {
        if (str != null && !isEmpty(open) && !isEmpty(close)) {
            int strLen = str.length();
            if (strLen == 0) {
                return null;
            } else {
                int closeLen = close.length();
                int openLen = open.length();
                List list = new ArrayList();
                for (int pos = 0; pos < strLen - closeLen; ) {
                    int start = str.indexOf(open, pos);
                    if (start < 0) {
                        break;
                    }
                    start += openLen;
                    int end = str.indexOf(close, start);
                    if (end < 0) {
                        break;
                    }
                    list.add(str.substring(start, end));
                    // Searching resumes after the close marker, so pieces never overlap; an open
                    // marker with no later close ends the scan.
                    pos = end + closeLen;
                }
                if (list.isEmpty()) {
                    return null;
                } else {
                    return (String[]) list.toArray(new String[list.size()]);
                }
            }
        } else {
            return null;
        }

    }

    /**
     * 判断字符串是否为空
     *
     * @param cs 字符串
     * @return 空 true 否 false
     */
    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    /**
     * 判断两个字符串是否相等，<strong>有可能为null</strong>
     *
     * @param thi
     * @param oth
     * @return
     */
    public static boolean equals(String thi, String oth) {
        // null and "" are treated as equal, so equals(null, "") is true.
        if (isEmpty(thi) && isEmpty(oth))
            return true;
        if (thi == null || oth == null)
            return false;
        if (thi.length() != oth.length())
            return false;
        return thi.equals(oth);
    }

    /**
     * 去除字符串里的空格、回车、换行符、制表符
     *
     * @param str
     * @return
     */
    public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // \s* also matches empty positions, which are replaced by nothing, so the net effect
            // is to delete every whitespace character; null input yields "" rather than null.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }



}
