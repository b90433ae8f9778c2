/*
 * Keeps a process-wide in-memory list of call records read from the HistoryContract content
 * provider. initHistoryHelper empties the list and starts an AsyncTask that queries every row
 * ordered by time descending on a worker thread. onPostExecute merges the rows into the list and
 * notifies each registered OnHistoryLoad listener, reporting failure when no rows came back.
 * getHistory hands out that shared list, while deleteWhere and insertByHistory write straight to
 * the provider and leave the cached list as it is until initHistoryHelper runs again.
 */
package com.garnevik.mobilephone.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.garnevik.mobilephone.application.AppApplication;
import com.garnevik.mobilephone.db.HistoryContract;
import com.garnevik.mobilephone.model.HistoryDef;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc:通话记录访问类
 */
public class HistoryDao {
    /**
     * Application context taken once in the constructor and used by the background load.
     */
    private Context mContext;
    /**
     * Stays null until the first initHistoryHelper call, so getHistory returns null before then.
     */
    private List<HistoryDef> mBaseHistory = null;
    private AsyncTask<Object, Object, List<HistoryDef>> mLoadTask = null;
    /**
     * add does not check for duplicates, so a listener registered twice is notified twice per
     * load.
     */
    private List<OnHistoryLoad> onHistoryLoads = new ArrayList<>();
    /* 按时间降序排列 */
    private static final String SORT_ORDER = "time DESC";
    // 单例
    private static volatile HistoryDao singleton;

    private HistoryDao() {
        this.mContext = AppApplication.getAppContext();
    }

    /**
     * Double-checked locking on a volatile field, so concurrent first calls still create only one
     * instance.
     */
    public static HistoryDao getSingleton() {
        if (singleton == null) {
            synchronized (HistoryDao.class) {
                if (singleton == null) {
                    singleton = new HistoryDao();
                }
            }
        }
        return singleton;
    }

    public void setOnHistoryLoad(OnHistoryLoad onHistoryLoad) {
        onHistoryLoads.add(onHistoryLoad);
    }

    public void removeOnHistoryLoad(OnHistoryLoad onHistoryLoad) {
        onHistoryLoads.remove(onHistoryLoad);
    }

    public interface OnHistoryLoad {
        void onHistoryLoadSuccess();

        void onHistoryLoadFailed();
    }

    /**
     * The same list object is cleared rather than replaced, so references already taken from
     * getHistory stay valid but show no records until the new load completes.
     */
    public void initHistoryHelper() {
        if (mBaseHistory == null) {
            mBaseHistory = new ArrayList<>();
        } else {
            mBaseHistory.clear();
        }

        startLoadHistory();
    }

    /**
     * execute runs doInBackground on a worker thread and onPostExecute on the main thread, so the
     * list and listeners are only touched on the main thread.
     */
    private boolean startLoadHistory() {
        mLoadTask = new AsyncTask<Object, Object, List<HistoryDef>>() {

            @Override
            protected List<HistoryDef> doInBackground(Object... arg0) {
                return loadHistory(mContext);
            }

            @Override
            protected void onPostExecute(List<HistoryDef> result) {
                parseHistory(result);
                super.onPostExecute(result);
                mLoadTask = null;
            }
        }.execute();
        return true;
    }

    /**
     * A null or empty result fires onHistoryLoadFailed and leaves the list untouched. Because
     * loadHistory swallows errors and returns an empty list, an empty table and a failed query
     * both end here.
     */
    private void parseHistory(List<HistoryDef> einList) {
        if (einList == null || einList.size() < 1) {
            for (OnHistoryLoad onHistoryload : onHistoryLoads) {
                onHistoryload.onHistoryLoadFailed();
            }
        } else {
            for (HistoryDef history : einList) {
                // contains relies on HistoryDef.equals, so a row already in the list is not added
                // twice.
                if (!mBaseHistory.contains(history))
                    mBaseHistory.add(history);
            }
            for (OnHistoryLoad onHistoryload : onHistoryLoads) {
                onHistoryload.onHistoryLoadSuccess();
            }
        }

    }

    /**
     * If the query returns a null cursor, getColumnIndex throws, the catch swallows it, and the
     * empty list leads to the failure callbacks.
     */
    private List<HistoryDef> loadHistory(Context ctx) {
        List<HistoryDef> res = new ArrayList<>();

        final String columns[] = {"_id", "diaplsyName", "sipNum",
                "callTime", "time", "direction"};

        final String selection = null;
        final String[] selectionArgs = null;
        final String sortOrder = SORT_ORDER;

        Cursor cursor = null;
        try {
            cursor = ctx.getContentResolver().query(HistoryContract.CONTENT_URI, columns,
                    selection, selectionArgs, sortOrder);

            final int indexId = cursor.getColumnIndex("_id");
            final int indexDispName = cursor.getColumnIndex("diaplsyName");
            final int indexAccount = cursor.getColumnIndex("sipNum");
            final int indexCallTime = cursor.getColumnIndex("callTime");
            final int indexTime = cursor.getColumnIndex("time");
            final int indexDirection = cursor.getColumnIndex("direction");

            while (cursor.moveToNext()) {
                int pid = cursor.getInt(indexId);
                String pdisplayName = cursor.getString(indexDispName);
                String account = cursor.getString(indexAccount);
                String callTime = cursor.getString(indexCallTime);
                String ptime = cursor.getString(indexTime);
                int dir = cursor.getInt(indexDirection);
                // Constructor arguments are not in column order: account comes second, display
                // name fourth and the sixth argument is null.
                HistoryDef history = new HistoryDef(pid, account, callTime, pdisplayName, dir,
                        null, ptime);
                res.add(history);
            }

        } catch (Exception e) {
            // 查询失败时返回已读取的记录
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return res;
    }

    /**
     * Returns the live cached list, not a copy.
     */
    public List<HistoryDef> getHistory() {
        return mBaseHistory;
    }

    /**
     * 根据条件删除记录里的数据
     */
    public int deleteWhere(Context ctx, String where) {
        // The clause is passed with no selection arguments, so any values must be written into it;
        // the provider's deleted-row count is returned.
        int res = ctx.getContentResolver().delete(HistoryContract.CONTENT_URI, where, null);
        return res;
    }

    /**
     * The cached list is not updated; call initHistoryHelper to reload.
     */
    public void insertByHistory(Context ctx, ContentValues values) {
        ctx.getContentResolver().insert(HistoryContract.CONTENT_URI, values);
    }
}
