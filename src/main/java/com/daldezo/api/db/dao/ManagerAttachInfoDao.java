/*
 * Gives access to manager extra-info rows through ACDBDaoImpl. The private constructor and the
 * holder class mean the JVM creates the single instance when getInstance is first called.
 */
package com.daldezo.api.db.dao;

import android.database.sqlite.SQLiteOpenHelper;

import com.daldezo.api.db.JHSQLiteHelper;
import com.daldezo.api.db.dao.basadao.ACDBDaoImpl;
import com.daldezo.bean.api.db.ManagerAttachInfo;

public class ManagerAttachInfoDao extends ACDBDaoImpl<ManagerAttachInfo> {

    private ManagerAttachInfoDao() {
        super(ManagerAttachInfo.class);
    }

    @Override
    public SQLiteOpenHelper getSQLiteOpenHelper() {
        return JHSQLiteHelper.instance().getSqLiteOpenHelper();
    }

    private static class ManagerAttachInfoDaoHolder {
        private static final ManagerAttachInfoDao INSTANCE = new ManagerAttachInfoDao();
    }

    public static ManagerAttachInfoDao getInstance() {
        return ManagerAttachInfoDaoHolder.INSTANCE;
    }
}
