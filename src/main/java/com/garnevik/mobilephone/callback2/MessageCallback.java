/*
 * Contract for chat messages: page through stored messages with rows, offset and a where clause,
 * and save a new one.
 */
package com.garnevik.mobilephone.callback2;

import android.content.Context;

import com.garnevik.mobilephone.model.MessageDef;

public interface MessageCallback {
    void queryMessages(Context context, int rows, int offset, String where);
    MessageDef saveMessage(String messageData, String diaplsyName, String sipNum);
}
