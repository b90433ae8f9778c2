/*
 * Wraps Android Log so each message is gated by one global level and prefixed with the calling
 * thread, file, class, method and line. Each v/d/i/w/e method checks LOG_LEVEL and reads a stack
 * frame. It then builds a default tag from that frame's file name and a detail header through
 * getLogInfo. Header and message are written on separate lines.
 */
package com.daldezo.utils;

import android.text.TextUtils;
import android.util.Log;

public class JHLogger {
    public static final int VERBOSE = 1;

    public static final int DEBUG = 2;

    public static final int INFO = 3;

    public static final int WARN = 4;

    public static final int ERROR = 5;

    /**
     * Mutable global that starts at 0, so nothing is logged until it is set. The test is LOG_LEVEL
     * >= level, so a higher value enables more methods: 2 lets v and d through, and 5 lets all of
     * them through.
     */
    public static int LOG_LEVEL;

    public static final String SEPARATOR = ",";

    /**
     * 跟踪
     *
     * @param msg
     */
    public static void v(String msg) {
        if (LOG_LEVEL >= VERBOSE) {
            // Frame 3 is read as the location to report. The index counts fixed frames above it,
            // so routing these calls through an extra helper method changes which frame is read.
            StackTraceElement element = Thread.currentThread().getStackTrace()[3];
            String defaultTag = getDefaultTag(element);
            String log_msg = getLogInfo(element) + "\n" + msg;
            Log.v(defaultTag, log_msg);
        }
    }

    /**
     * 跟踪
     *
     * @param tag
     * @param msg
     */
    public static void v(String tag, String msg) {
        if (LOG_LEVEL >= VERBOSE) {
            StackTraceElement element = Thread.currentThread().getStackTrace()[3];
            String defaultTag = getDefaultTag(element);
            String log_msg = getLogInfo(element) + "\n" + msg;
            // TextUtils.isEmpty treats null and "" alike, so either falls back to the file-based
            // tag.
            Log.v(TextUtils.isEmpty(tag) ? defaultTag : tag, log_msg);
        }
    }

    /**
     * 调试
     *
     * @param msg
     */
    public static void d(String msg) {
        if (LOG_LEVEL >= DEBUG) {
            StackTraceElement element = Thread.currentThread().getStackTrace()[3];
            String defaultTag = getDefaultTag(element);
            String log_msg = getLogInfo(element) + "\n" + msg;
            Log.d(defaultTag, log_msg);
        }
    }

    /**
     * 调试
     *
     * @param tag
     * @param msg
     */
    public static void d(String tag, String msg) {
        if (LOG_LEVEL >= DEBUG) {
            StackTraceElement element = Thread.currentThread().getStackTrace()[3];
            String defaultTag = getDefaultTag(element);
            String log_msg = getLogInfo(element) + "\n" + msg;
            Log.d(TextUtils.isEmpty(tag) ? defaultTag : tag, log_msg);
        }
    }

    /**
     * 信息
     *
     * @param msg
     */
    public static void i(String msg) {
        if (LOG_LEVEL >= INFO) {
            StackTraceElement element = Thread.currentThread().getStackTrace()[3];
            String defaultTag = getDefaultTag(element);
            String log_msg = getLogInfo(element) + "\n" + msg;
            Log.i(defaultTag, log_msg);
        }
    }

    /**
     * 信息
     *
     * @param tag
     * @param msg
     */
    public static void i(String tag, String msg) {
        if (LOG_LEVEL >= INFO) {
            StackTraceElement element = Thread.currentThread().getStackTrace()[3];
            String defaultTag = getDefaultTag(element);
            String log_msg = getLogInfo(element) + "\n" + msg;
            Log.i(TextUtils.isEmpty(tag) ? defaultTag : tag, log_msg);
        }
    }

    /**
     * 警告
     *
     * @param msg
     */
    public static void w(String msg) {
        if (LOG_LEVEL >= WARN) {
            StackTraceElement element = Thread.currentThread().getStackTrace()[3];
            String defaultTag = getDefaultTag(element);
            String log_msg = getLogInfo(element) + "\n" + msg;
            Log.w(defaultTag, log_msg);
        }
    }

    /**
     * 警告
     *
     * @param tag
     * @param msg
     */
    public static void w(String tag, String msg) {
        if (LOG_LEVEL >= WARN) {
            StackTraceElement element = Thread.currentThread().getStackTrace()[3];
            String defaultTag = getDefaultTag(element);
            String log_msg = getLogInfo(element) + "\n" + msg;
            Log.w(TextUtils.isEmpty(tag) ? defaultTag : tag, log_msg);
        }
    }

    /**
     * 错误
     *
     * @param tag
     * @param msg
     */
    public static void e(String tag, String msg) {
        // ERROR is the highest constant, so e logs only when LOG_LEVEL is 5 or more.
        if (LOG_LEVEL >= ERROR) {
            StackTraceElement element = Thread.currentThread().getStackTrace()[3];
            String defaultTag = getDefaultTag(element);
            String log_msg = getLogInfo(element) + "\n" + msg;
            Log.e(TextUtils.isEmpty(tag) ? defaultTag : tag, log_msg);
        }
    }

    /**
     * 获取默认的log的tag
     *
     * @param element
     * @return
     */
    public static String getDefaultTag(StackTraceElement element) {
        // The tag is the file name up to its first dot, so "MainActivity.java" gives
        // "MainActivity".
        return element.getFileName().split("\\.")[0];
    }

    /**
     * 获取log的详细信息
     *
     * @param element
     * @return [ threadID=...,threadName=...,fileName=...,className=...,methodName=...,lineNumber=... ]
     */
    public static String getLogInfo(StackTraceElement element) {
        // Example result: "[
        // threadID=1,threadName=main,fileName=A.java,className=com.x.A,methodName=run,lineNumber=42
        // ] ".
        String threadName = Thread.currentThread().getName();
        StringBuilder logInfoStringBuilder = new StringBuilder();
        // 获取线程ID
        logInfoStringBuilder.append("[ ")
                .append("threadID=" + Thread.currentThread().getId())
                .append(SEPARATOR)
                // 获取线程名字
                .append("threadName=" + threadName)
                .append(SEPARATOR)
                // 获取文件名
                .append("fileName=" + element.getFileName())
                .append(SEPARATOR)
                // 获取类全名
                .append("className=" + element.getClassName())
                .append(SEPARATOR)
                // 获取方法名
                .append("methodName=" + element.getMethodName())
                .append(SEPARATOR)
                // 获取行号
                .append("lineNumber=" + element.getLineNumber())
                .append(" ] ");

        return logInfoStringBuilder.toString();
    }
}
