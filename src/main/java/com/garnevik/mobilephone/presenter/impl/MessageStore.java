/*
 * Stores and pages chat messages through a content provider and a DAO. saveMessage stamps a new
 * message with a random UUID and the current time, writes it through insertMessage, and returns
 * the same data as a MessageDef. queryMessages runs an asynchronous query, newest first, with
 * LIMIT and OFFSET. It refills the shared messages list in oldest-first order and hands it to the
 * presenter with a success or failure code. The list object is reused across queries, so the
 * presenter receives the same instance every time.
 */
package com.garnevik.mobilephone.presenter.impl;

import android.annotation.SuppressLint;
import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.garnevik.mobilephone.db.MessageContract;
import com.garnevik.mobilephone.db.dao.MessageDao;
import com.garnevik.mobilephone.model.MessageDef;
import com.garnevik.mobilephone.mvp.contract.ChatHistoryContract;
import com.garnevik.mobilephone.callback2.MessageCallback;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class MessageStore implements MessageCallback {
    /**
     * Shared result list: created by the first query, cleared and refilled on each non-empty
     * result, and left unchanged when a query returns nothing.
     */
    private List<MessageDef> messages;
    private ChatHistoryContract.Presenter presenter;
    public MessageStore(ChatHistoryContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Writes one row through MessageDao; the ContentValues keys must match the column names that
     * the query reads back.
     */
    public void insertMessage(String diaplsyName,
                              String messageData, int readState,
                              int sendType, String sipNum, String time,
                              String uuid) {
        ContentValues values = new ContentValues();
        values.clear();
        values.put("diaplsyName", diaplsyName);
        values.put("sendType", sendType);
        values.put("readState", readState);
        values.put("messageData", messageData);
        values.put("sipNum", sipNum);
        values.put("uuid", uuid);
        values.put("time", time);
        MessageDao.getSingleton().insertByMessage(values);
    }

    /**
     * Columns requested from the provider; the read loop looks each one up by name, so the index
     * comments only record order.
     */
    private static final String[] PROJECTION = new String[] {
            "_id", // 0
            "time", // 1
            "sendType", // 2
            "sipNum", // 3
            "messageData", // 4
            "readState", // 5
            "diaplsyName", // 6
            "uuid", //7
    };

    @Override
    @SuppressLint("HandlerLeak")
    public void queryMessages(Context context,
                                  int recentlyLimit,
                                  int offset,
                                  String where) {
        Uri uri = MessageContract.CONTENT_URI;
        // Limit and offset are carried in the sort order string. For example, rows 20 and offset
        // 40 give "time DESC LIMIT 20 OFFSET 40": the 20 newest rows after skipping 40.
        String sortOrder = "time DESC LIMIT " + recentlyLimit + " OFFSET " + offset;
        // 返回结果
        final int SUCCESSED = 2;
        final int FAILED = 3;
        //查询结果处理
        if(messages == null)
            messages = new LinkedList<>();
        // AsyncQueryHandler runs the query in the background and calls onQueryComplete on the
        // thread that created it, so queryMessages must be called from a thread with a Looper.
        @SuppressLint("HandlerLeak")
        AsyncQueryHandler handler = new AsyncQueryHandler(context.getContentResolver()) {
            @Override
            protected void onQueryComplete(int token, Object cookie,
                                           Cursor cursor) {
                super.onQueryComplete(token, cookie, cursor);
                // A null or empty cursor reports FAILED with the list untouched, so the previous
                // page is still in it.
                if (cursor != null && cursor.moveToFirst()) {

                    // Clearing happens only once rows exist, so each non-empty result replaces the
                    // previous page instead of adding to it.
                    messages.clear();
                    int count = cursor.getCount();
                do {
                    int colMessageIdIndex = cursor
                            .getColumnIndex("_id");
                    int colDiaplsyNameIndex = cursor
                            .getColumnIndex("diaplsyName");
                    int colSipNumIndex = cursor
                            .getColumnIndex("sipNum");
                    int colReadStateIndex = cursor
                            .getColumnIndex("readState");
                    int colRecivieTimeIndex = cursor
                            .getColumnIndex("time");
                    int colSenderTypeIndex = cursor
                            .getColumnIndex("sendType");
                    int colMessageDataIndex = cursor
                            .getColumnIndex("messageData");

                    int colMessageUUidIndex = cursor
                            .getColumnIndex("uuid");

                    int messageId = cursor.getInt(colMessageIdIndex);
                    String diaplsyName = cursor.getString(colDiaplsyNameIndex);
                    String sipnum = cursor.getString(colSipNumIndex);
                    int readState = cursor.getInt(colReadStateIndex);
                    String recivieTime = cursor.getString(colRecivieTimeIndex);
                    int sendType = cursor.getInt(colSenderTypeIndex);
                    String messageData = cursor.getString(colMessageDataIndex);
                    String uuid = cursor.getString(colMessageUUidIndex);
                    MessageDef messageDef = new MessageDef(messageId,
                            diaplsyName, messageData, readState,
                            sendType, sipnum, recivieTime, uuid);
                    messages.add(messageDef);
                } while (cursor.moveToNext());

                    // Rows arrive newest first; reversing puts the page in time order, so times
                    // 30, 20, 10 become 10, 20, 30.
                    Collections.reverse(messages);
                if(count > 0) {
                    presenter.loadChatHistory(SUCCESSED, messages);
                }
                else{
                    presenter.loadChatHistory(FAILED, messages);
                }
                } else {
                    presenter.loadChatHistory(FAILED, messages);
                }
                // The cursor is closed after the presenter call; the presenter only gets the
                // MessageDef objects built from it.
                if (cursor != null) {
                    cursor.close();
                }
            }
        };
        // Token 0 and a null cookie are not used by onQueryComplete. where is passed as the
        // selection with no arguments, so it must be a complete condition, or null to match all
        // rows.
        handler.startQuery(0, null, uri, PROJECTION, where, null, sortOrder);
    }

    @Override
    public MessageDef saveMessage(String messageData, String diaplsyName, String sipNum){
        // The UUID and time are created once and used for both the stored row and the returned
        // item, so the two match.
        String uuid = UUID.randomUUID().toString();
        String messageTime = String.valueOf(System.currentTimeMillis());
        // The returned item has id 0, not the id of the inserted row; readState and sendType are
        // both 1, the same values passed to insertMessage.
        MessageDef item = new MessageDef(0, diaplsyName, messageData, 1, 1, sipNum, messageTime, uuid);
        this.insertMessage(diaplsyName, messageData , 1,
                1, sipNum, messageTime, uuid);
        return item;
    }
}
