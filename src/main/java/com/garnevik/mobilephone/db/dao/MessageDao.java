/*
 * Caches, for the MessageContract provider, the newest message per sipNum together with per-number
 * and total unread counts. queryMessageHelper starts an AsyncTask only while mMessageChanged is
 * true. The worker clears that flag, queries the provider, and sets it again once the query
 * returns or fails. For unread rows it runs one extra count query per number. onPostExecute
 * rebuilds the list, publishes the unread total and notifies every OnMessageLoad listener. The
 * remaining methods insert, delete or mark rows read directly in the provider and do not refresh
 * the cache.
 */
package com.garnevik.mobilephone.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.garnevik.mobilephone.application.AppApplication;
import com.garnevik.mobilephone.db.MessageContract;
import com.garnevik.mobilephone.model.MessageDef;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc:消息访问类
 */

public class MessageDao {
    /**
     * Starts true so the first queryMessageHelper call loads. Between the worker clearing it and
     * the query returning, further calls are skipped.
     */
    private boolean mMessageChanged = true;
    private Context mContext;
    private List<MessageDef> mBaseMessage = null;
    /**
     * Total read by the UI, copied from oldAllUnreadMessage on the main thread when a load
     * finishes; 0 before any load completes.
     */
    private int allUnreadMessage;
    /**
     * Running total built on the worker thread and reset to 0 at the start of each load.
     */
    private int oldAllUnreadMessage;
    private AsyncTask<Object, Object, List<MessageDef>> mLoadTask = null;
    private List<OnMessageLoad> onMessageLoads = new ArrayList<>();
    /* 按时间降序排列 */
    private static final String SORT_ORDER = "time DESC";
    /* 每个号码只取最新的一条消息 */
    private static final String SELECT = "time in (select max(time) from Message group by sipNum having count(*)>0)";

    // 单例
    private static volatile MessageDao singleton;

    private MessageDao() {
        this.mContext = AppApplication.getAppContext();
    }

    public static MessageDao getSingleton() {
        if (singleton == null) {
            synchronized (MessageDao.class) {
                if (singleton == null) {
                    singleton = new MessageDao();
                }
            }
        }
        return singleton;
    }

    public void setOnMessageLoad(OnMessageLoad onMessageLoad) {
        onMessageLoads.add(onMessageLoad);
    }

    public void removeOnMessageLoad(OnMessageLoad onMessageLoad) {
        onMessageLoads.remove(onMessageLoad);
    }

    public interface OnMessageLoad {
        void onMessageLoadSuccess();

        void onMessageLoadFailed();
    }

    private boolean isMessageChanged() {
        return mMessageChanged;
    }

    private void setMessageChanged(boolean messageChanged) {
        mMessageChanged = messageChanged;
    }

    /**
     * Returns without loading while a query is still in progress.
     */
    public void queryMessageHelper() {
        if (!isMessageChanged()) {
            return;
        }
        startLoadMessage();
    }

    private boolean startLoadMessage() {
        mLoadTask = new AsyncTask<Object, Object, List<MessageDef>>() {

            @Override
            protected List<MessageDef> doInBackground(Object... arg0) {
                // Cleared on the worker thread before querying, so overlapping queryMessageHelper
                // calls skip starting another task.
                setMessageChanged(false);
                return loadMessage(mContext);
            }

            @Override
            protected void onPostExecute(List<MessageDef> result) {
                // The list is reset only when the load completes, so the previous messages stay
                // visible while loading.
                if (mBaseMessage == null)
                    mBaseMessage = new ArrayList<MessageDef>();
                else mBaseMessage.clear();
                // Example: if the newest messages from two numbers are unread, with 3 and 1 unread
                // rows, the total published here is 4.
                allUnreadMessage = oldAllUnreadMessage;
                parseMessage(result);
                super.onPostExecute(result);
                mLoadTask = null;
            }
        }.execute();
        return true;
    }

    /**
     * On the failure path the list has already been cleared in onPostExecute, so it stays empty
     * after an empty or failed load.
     */
    private void parseMessage(List<MessageDef> einList) {
        if (einList == null || einList.size() < 1) {
            for (OnMessageLoad onMessageLoad : onMessageLoads) {
                onMessageLoad.onMessageLoadFailed();
            }
            return;
        }

        for (MessageDef message : einList) {
            if (!mBaseMessage.contains(message))
                mBaseMessage.add(message);
        }
        for (OnMessageLoad onMessageLoad : onMessageLoads) {
            onMessageLoad.onMessageLoadSuccess();
        }
    }

    /**
     * 加载消息
     *
     * @return 每个号码最新一条消息的列表
     */
    private List<MessageDef> loadMessage(Context ctx) {
        List<MessageDef> res = new ArrayList<>();
        oldAllUnreadMessage = 0;

        final String columns[] = {"_id", "diaplsyName", "sipNum", "readState",
                "sendType", "time", "messageData"};

        // SELECT keeps a row when its time equals the newest time of any sipNum group. For
        // example, if A's newest is t5 and B's is t3, rows stamped t5 or t3 are returned, newest
        // first.
        final String selection = SELECT;
        final String[] selectionArgs = null;
        final String sortOrder = SORT_ORDER;

        Cursor cursor = null;
        try {
            cursor = ctx.getContentResolver().query(MessageContract.CONTENT_URI, columns,
                    selection, selectionArgs, sortOrder);
            // Set only after query returns; if query throws, the catch below sets it so later
            // queryMessageHelper calls can load again.
            setMessageChanged(true);

            final int indexId = cursor.getColumnIndex("_id");
            final int indexDispName = cursor.getColumnIndex("diaplsyName");
            final int indexAccount = cursor.getColumnIndex("sipNum");
            final int indexReadState = cursor.getColumnIndex("readState");
            final int indexTime = cursor.getColumnIndex("time");
            final int indexSendType = cursor.getColumnIndex("sendType");
            final int indexMessageData = cursor.getColumnIndex("messageData");
            while (cursor.moveToNext()) {
                int pid = cursor.getInt(indexId);
                String pdisplayName = cursor.getString(indexDispName);
                String account = cursor.getString(indexAccount);
                final int readState = cursor.getInt(indexReadState);
                String ptime = cursor.getString(indexTime);
                int sendType = cursor.getInt(indexSendType);
                String messageData = cursor.getString(indexMessageData);

                // Constructor order differs from the projection: message text third, account
                // sixth, last argument null.
                MessageDef message = new MessageDef(pid, pdisplayName, messageData, readState, sendType, account, ptime, null);
                // A row with readState 2 gets its sender's full unread count through a separate
                // query. Other rows get count 0 and add nothing to the total.
                if (readState == 2) {
                    int count = getUnreadMessagesCount(account);
                    oldAllUnreadMessage += count;
                    message.setCount(count);
                } else {
                    message.setCount(0);
                }
                res.add(message);
            }

        } catch (Exception e) {
            setMessageChanged(true);
            Log.e("MessageDao", e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return res;
    }

    /**
     * Returns the live cached list; null until the first load completes.
     */
    public List<MessageDef> getMessage() {
        return mBaseMessage;
    }

    public int getAllUnreadMessage() {
        return allUnreadMessage;
    }

    /**
     * The cache and unread totals are not refreshed here; call queryMessageHelper to reload.
     */
    public void insertByMessage(ContentValues values) {
        mContext.getContentResolver().insert(MessageContract.CONTENT_URI, values);
    }

    /**
     * 获取未读消息数量
     */
    public int getUnreadMessagesCount(String sipNum) {
        int unreadCount = 0;
        Cursor cursor = null;
        try {
            // Only rows for this number with readState 2 and sendType 2 are counted. A null cursor
            // or any exception yields 0.
            cursor = mContext.getContentResolver().query(MessageContract.CONTENT_URI, null, "sipNum = ? AND readState = 2 AND sendType = 2", new String[]{sipNum}, null);
            if (cursor == null)
                return unreadCount;
            unreadCount = cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return unreadCount;
    }

    /**
     * 根据sipnum更改状态为已读
     *
     * @return 更新的sipNum记录数
     */
    public int updateState(String sipNum) {
        // Only this number's rows with readState 2 are set to 1. Cached counts stay stale until
        // the next load.
        String selection = "sipNum=? AND readState='2'";
        ContentValues values = new ContentValues();
        values.put("readState", 1);
        int row = mContext.getContentResolver().update(MessageContract.CONTENT_URI, values, selection, new String[]{String.valueOf(sipNum)});
        return row;
    }

    /**
     * 更改所有消息为已读
     *
     * @return 更新的记录数
     */
    public int updateAllState() {
        ContentValues values = new ContentValues();
        values.put("readState", 1);
        // Marks every number's readState 2 rows as 1 and returns the provider's updated-row count.
        int row = mContext.getContentResolver().update(MessageContract.CONTENT_URI, values, "readState='2'", null);
        return row;
    }

    /**
     * 根据条件删除消息里的数据
     */
    public int deleteWhere(String where) {
        // The clause is used with no selection arguments; the cached list is not updated.
        int res = mContext.getContentResolver().delete(MessageContract.CONTENT_URI, where, null);
        return res;
    }
}
