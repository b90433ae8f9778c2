/*
 * Sends the message text of each pjsua2 log entry to the Android debug log under the tag pjsip.
 */
package com.daldezo.sip;

import android.util.Log;

import org.pjsip.pjsua2.LogEntry;
import org.pjsip.pjsua2.LogWriter;

/**
 * pjsip 日志输出到 Android log
 */
public class VLogWriter extends LogWriter {
    @Override
    public void write(LogEntry entry) {
        Log.d("pjsip", entry.getMsg());
    }
}
