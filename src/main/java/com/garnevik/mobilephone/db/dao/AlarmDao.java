/*
 * Keeps an in-memory list of alarm rows read through the content provider and tells registered
 * listeners when a reload ends. initAlarmHelper empties the list and starts an AsyncTask.
 * loadAlarm queries on a background thread, then onPostExecute on the main thread refills the list
 * through parseAlarm and calls each listener. The load also records an unread count, read back
 * with getOldAllUnreadAlarm. Inserts and deletes go straight to the provider, and the list changes
 * only through this reload.
 */
package com.garnevik.mobilephone.db.dao;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.garnevik.mobilephone.application.AppApplication;
import com.garnevik.mobilephone.db.AlarmContract;
import com.garnevik.mobilephone.model.AlarmDef;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AlarmDao {
    private List<AlarmDef> mBaseAlarm = null;
    /**
     * Newest alarms first.
     */
    private static final String SORT_ORDER = "time DESC";
    private AsyncTask<Object, Object, List<AlarmDef>> mLoadTask = null;
    private List<OnAlarmLoad> onAlarmLoads = new ArrayList<>();
    private Context mContext;
    /**
     * Unread count captured during the latest load; it stays 0 until a load reaches that step.
     */
    private int oldAllUnreadMessage;

    /**
     * volatile lets the double-checked locking in getSingleton publish a fully built instance.
     */
    private volatile static AlarmDao singleton;

    private AlarmDao() {
        mBaseAlarm = null;
        // Uses the application context, so the singleton holds no Activity.
        mContext = AppApplication.getAppContext();
    }

    public static AlarmDao getSingleton() {
        if (singleton == null) {
            synchronized (AlarmDao.class) {
                if (singleton == null) {
                    singleton = new AlarmDao();
                }
            }
        }
        return singleton;
    }

    /**
     * Adds and never replaces, so a listener added twice is called twice.
     */
    public void setOnAlarmLoad(OnAlarmLoad onAlarmLoad) {
        onAlarmLoads.add(onAlarmLoad);
    }

    public void removeOnHistoryLoad(OnAlarmLoad onAlarmLoad) {
        onAlarmLoads.remove(onAlarmLoad);
    }

    public interface OnAlarmLoad {
        void onAlarmLoadSuccess();

        void onAlarmLoadFailed();
    }

    /**
     * getAlarm returns null before the first call. Calling again while a load runs starts a second
     * task, and both tasks clear and refill the same list.
     */
    public void initAlarmHelper() {
        if (mBaseAlarm == null) {
            mBaseAlarm = new ArrayList<>();
        } else {
            mBaseAlarm.clear();
        }
        startLoadAlarm();
    }

    @SuppressLint("StaticFieldLeak")
    private boolean startLoadAlarm() {
        mLoadTask = new AsyncTask<Object, Object, List<AlarmDef>>() {

            @Override
            protected List<AlarmDef> doInBackground(Object... params) {
                return loadAlarm(mContext);
            }

            @Override
            protected void onPostExecute(List<AlarmDef> result) {
                // Clears again because initAlarmHelper's clear happened before the background
                // query ran.
                mBaseAlarm.clear();
                parseAlarm(result);
                super.onPostExecute(result);
                mLoadTask = null;
            }
        };
        mLoadTask.execute();
        return true;
    }

    /**
     * A null or empty result counts as failure, so an empty alarm table reports onAlarmLoadFailed.
     * Otherwise each row is added unless contains, which relies on AlarmDef's equals, already
     * finds it.
     */
    private void parseAlarm(List<AlarmDef> result) {
        if (result == null || result.size() < 1) {
            for (OnAlarmLoad h : onAlarmLoads) {
                h.onAlarmLoadFailed();
            }
            return;
        }
        Iterator<AlarmDef> iterator = result.iterator();
        while (iterator.hasNext()) {
            AlarmDef s = iterator.next();
            if (!mBaseAlarm.contains(s)) {
                mBaseAlarm.add(s);
            }
        }
        for (OnAlarmLoad h : onAlarmLoads) {
            h.onAlarmLoadSuccess();
        }
    }

    /**
     * Any exception, including one from a null cursor, is swallowed, and the rows read so far are
     * returned.
     */
    private List<AlarmDef> loadAlarm(Context context) {
        Cursor cursor = null;
        List<AlarmDef> list = new ArrayList<AlarmDef>();

        String[] projection = new String[]{"_id", "sipNum", "time", "alarmType"};
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(AlarmContract.CONTENT_URI, projection, null, null, SORT_ORDER);

            int idIndex = cursor.getColumnIndex("_id");
            int sipNumIndex = cursor.getColumnIndex("sipNum");
            int timeIndex = cursor.getColumnIndex("time");
            int alarmTypeIndex = cursor.getColumnIndex("alarmType");

            while (cursor.moveToNext()) {
                int id = cursor.getInt(idIndex);
                String sipNum = cursor.getString(sipNumIndex);
                String time = cursor.getString(timeIndex);
                int alarmType = cursor.getInt(alarmTypeIndex);

                AlarmDef alarm = new AlarmDef(id, sipNum, time, alarmType);
                list.add(alarm);
            }
            // Runs a second provider query on this background thread to snapshot the count.
            oldAllUnreadMessage = getUnreadAlarmCount();
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Returns the live list rather than a copy, so its contents change on each completed load.
     */
    public List<AlarmDef> getAlarm() {
        return mBaseAlarm;
    }

    public int getOldAllUnreadAlarm() {
        return oldAllUnreadMessage;
    }

    public int getUnreadAlarmCount() {
        Cursor cursor = null;
        int count = 0;
        try {
            // Counts only rows whose readState is 2. The count stays 0 if the query fails.
            cursor = mContext.getContentResolver().query(AlarmContract.CONTENT_URI, null, "readState" + " = 2", null, null);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;

    }

    /**
     * A null selection deletes every alarm row; the return value is the number removed.
     */
    public int deleteWhere(Context context) {

        ContentResolver resolver = context.getContentResolver();
        int ret = resolver.delete(AlarmContract.CONTENT_URI, null, null);
        return ret;
    }

    //警报数据
    public void insertByAlarm(ContentValues values) {
        ContentResolver resolver = AppApplication.getAppContext().getContentResolver();
        resolver.insert(AlarmContract.CONTENT_URI, values);
    }


}
