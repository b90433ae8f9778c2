/*
 * Loads notices for the current role's bindingRoom from the NoticeContract provider, ten at a time
 * ordered by time descending, into one shared list. initNoticeHelper resets the offset and list
 * and starts a load unless an earlier init load is still pending. page() continues from the
 * current list size. Each AsyncTask reads a page on a worker thread and recomputes the unread
 * total. It then appends new notices on the main thread and tells each OnNoticeLoad listener
 * whether anything came back. Other methods insert, delete, check a uuid or mark all notices read
 * directly in the provider.
 */
package com.garnevik.mobilephone.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.daldezo.bean.api.JHRole;
import com.daldezo.core.DALDEZOCore;
import com.garnevik.mobilephone.application.AppApplication;
import com.garnevik.mobilephone.db.NoticeContract;
import com.garnevik.mobilephone.model.NoticeDef;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc:通知消息访问类
 */

public class NoticeDao {
    private Context mContext;
    private List<NoticeDef> mBaseNotice = null;
    private AsyncTask<Object, Object, List<NoticeDef>> mLoadTask = null;
    private List<OnNoticeLoad> onNoticeLoads = new ArrayList<>();
    /**
     * Page size used as the LIMIT in mSORT_ORDER.
     */
    private int numberPerPage = 10; //每页的大小
    /**
     * OFFSET for the next query: 0 after init, the current list size after page().
     */
    private int startGet = 0; //起始大小
    /* 按时间降序排列 */
    private String mSORT_ORDER = "time DESC LIMIT " + numberPerPage + " OFFSET " + startGet;

    /**
     * Set by initNoticeHelper and cleared in both branches of parseNotice. page() neither checks
     * nor sets it.
     */
    private boolean isQuery = false;
    // 单例
    private static NoticeDao instance;
    /**
     * Written on the worker thread during each load and read by getAllUnreadMessage.
     */
    private int allUnreadMessage;

    private NoticeDao() {
        this.mContext = AppApplication.getAppContext();
    }

    /**
     * Double-checked locking so concurrent first calls share one instance.
     */
    public static NoticeDao instance() {
        if (instance == null) {
            synchronized (NoticeDao.class) {
                if (instance == null) {
                    instance = new NoticeDao();
                }
            }
        }
        return instance;
    }

    public void setOnNoticeLoad(OnNoticeLoad onNoticeLoad) {
        onNoticeLoads.add(onNoticeLoad);
    }

    public void removeOnNoticeLoad(OnNoticeLoad onNoticeLoad) {
        onNoticeLoads.remove(onNoticeLoad);
    }

    public interface OnNoticeLoad {
        void onNoticeLoadSuccess();

        void onNoticeLoadFailed();
    }
    public int getAllUnreadMessage() {
        return allUnreadMessage;
    }

    public void setAllUnreadMessage(int allUnreadMessage) {
        this.allUnreadMessage = allUnreadMessage;
    }
    /**
     * @Description 通知消息初始化
     */
    public void initNoticeHelper() {
        if (!isQuery) {
            isQuery = true;
            startGet = 0;
            // mSORT_ORDER is a plain string built when the object is created, so it must be
            // rebuilt whenever startGet changes or the old offset would be reused.
            mSORT_ORDER = "time DESC LIMIT " + numberPerPage + " OFFSET " + startGet;
            if (mBaseNotice == null) {
                mBaseNotice = new ArrayList<>();
            } else {
                mBaseNotice.clear();
            }
            startLoadNotice();
        }
    }

    /**
     * @Description 翻页
     */
    public void page() {
        // Needs an earlier initNoticeHelper, since mBaseNotice is null until then. Example: with
        // 10 notices loaded the next query uses "time DESC LIMIT 10 OFFSET 10".
        startGet = mBaseNotice.size();
        mSORT_ORDER = "time DESC LIMIT " + numberPerPage + " OFFSET " + startGet;
        startLoadNotice();
    }

    private boolean startLoadNotice() {
        mLoadTask = new AsyncTask<Object, Object, List<NoticeDef>>() {

            @Override
            protected List<NoticeDef> doInBackground(Object... arg0) {
                return loadNotice(mContext);
            }

            @Override
            protected void onPostExecute(List<NoticeDef> result) {
                parseNotice(result);
                super.onPostExecute(result);
                mLoadTask = null;
            }
        }.execute();
        return true;
    }

    private void parseNotice(List<NoticeDef> einList) {
        // An empty page also lands here. Example: with 23 matching notices, init loads 10, two
        // page calls load 10 and 3, and a further page call gets 0 rows and fires
        // onNoticeLoadFailed.
        if (einList == null || einList.size() < 1) {
            for (OnNoticeLoad onNoticeLoad : onNoticeLoads) {
                onNoticeLoad.onNoticeLoadFailed();
            }
            isQuery = false;
        } else {
            for (NoticeDef notice : einList) {
                // contains relies on NoticeDef.equals to skip notices already in the list.
                if (!mBaseNotice.contains(notice)) {
                    mBaseNotice.add(notice);
                }
            }

            for (OnNoticeLoad onNoticeLoad : onNoticeLoads) {
                onNoticeLoad.onNoticeLoadSuccess();
            }
            isQuery = false;
        }
    }

    private List<NoticeDef> loadNotice(Context context) {
        List<NoticeDef> result = new ArrayList<>();

        //只查询当前角色绑定房间的通知，别墅类型角色不查询
        JHRole createRole = DALDEZOCore.getUserService().getCurrentRole();

        // No current role or a ROLE_VILLA_TYPE role returns an empty list, which parseNotice
        // reports as a failure.
        if (createRole == null || "ROLE_VILLA_TYPE".equals(createRole.getUserType())) {
            return result;
        }

        final String[] projection = {
                "_id",
                "titile",
                "context",
                "time",
                "readState",
                "uuid",
                "bindingRoom"

        };
        String selection = "bindingRoom = ? ";
        String[] selectionArgs = {createRole.getBindingRoom()};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    NoticeContract.CONTENT_URI,
                    projection,                             // The columns to return for each row
                    selection,                              // Selection criteria
                    selectionArgs,                          // Selection arguments
                    mSORT_ORDER);

            // With a null cursor the result stays empty and the unread total keeps its previous
            // value.
            if (cursor != null) {
                final int indexId = cursor.getColumnIndex("_id");
                final int indexTitle = cursor.getColumnIndex("titile");
                final int indexContext = cursor.getColumnIndex("context");
                final int indexTime = cursor.getColumnIndex("time");
                final int indexUuid = cursor.getColumnIndex("uuid");
                final int indexReadState = cursor.getColumnIndex("readState");
                final int indexBindingRoom = cursor.getColumnIndex("bindingRoom");

                while (cursor.moveToNext()) {
                    int id = cursor.getInt(indexId);
                    String title = cursor.getString(indexTitle);
                    String context1 = cursor.getString(indexContext);
                    String time = cursor.getString(indexTime);
                    String uuid = cursor.getString(indexUuid);
                    int readState = cursor.getInt(indexReadState);
                    String bindingRoom = cursor.getString(indexBindingRoom);
                    // Constructor order differs from the projection: body text first, id second,
                    // title fifth.
                    NoticeDef noticeDef = new NoticeDef(context1, id, readState, time, title, uuid, bindingRoom);
                    result.add(noticeDef);
                }
                // The unread count query has no bindingRoom filter, so the total covers every
                // stored notice with readState '2'.
                setAllUnreadMessage(getUnreadNoticeCount());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    public List<NoticeDef> getNotice() {
        return mBaseNotice;
    }

    public void insertByNotice(Context ctx, ContentValues values) {
        ctx.getContentResolver().insert(NoticeContract.CONTENT_URI, values);
    }

    public int deleteWhere(Context ctx, String where) {
        int res = ctx.getContentResolver().delete(NoticeContract.CONTENT_URI, where, null);
        return res;
    }

    /**
     * Returns true when at least one row has this uuid. A null cursor, no match or an exception
     * gives false.
     */
    public boolean isExist(Context ctx, String messageId) {
        Cursor cursor = null;
        try {
            String selection = "uuid = ? ";
            String[] selectionArgs = {messageId};
            cursor = ctx.getContentResolver().query(NoticeContract.CONTENT_URI, null, selection, selectionArgs, null);

            if (cursor == null)
                return false;

            int count = cursor.getCount();
            if (count != 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return false;
    }

    /**
     * 获取未读消息数量
     */
    public int getUnreadNoticeCount() {
        int unreadCount = 0;

        Cursor cursor = null;
        try {
            // Counts rows whose readState is '2' across all rooms; 0 on a null cursor or an
            // exception.
            cursor = mContext.getContentResolver().query(NoticeContract.CONTENT_URI, null, "readState = '2'", null, null);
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
     * 将所有未阅读修改为已读状态
     */
    public int updateState(){
        // Queries the current unread count first, so if there are no unread notices,
        // nothing is updated and 0 is returned.
        if(getUnreadNoticeCount() <= 0){
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put("readState", 1);

        String selection = "readState='2'";

        // Every readState '2' row becomes 1 regardless of room. The cached list and
        // allUnreadMessage are not updated here.
        int row = mContext.getContentResolver().update(NoticeContract.CONTENT_URI, values, selection, null);
        return row;
    }

}
