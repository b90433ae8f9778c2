/*
 * Gives access to manager-area device rows through ACDBDaoImpl, with one lazily created instance
 * behind a double-checked lock, although the public constructor allows more.
 */
package com.daldezo.api.db.dao;

import android.database.sqlite.SQLiteOpenHelper;

import com.daldezo.api.db.JHSQLiteHelper;
import com.daldezo.api.db.dao.basadao.ACDBDaoImpl;
import com.daldezo.bean.api.db.ManagerDevice;

public class ManagerDeviceDao extends ACDBDaoImpl<ManagerDevice> {

    private static ManagerDeviceDao instance;

    public static ManagerDeviceDao instance() {
        if (instance == null) {
            synchronized (ManagerDeviceDao.class) {
                if (instance == null) {
                    instance = new ManagerDeviceDao();
                }
            }
        }
        return instance;
    }

    public ManagerDeviceDao() {
        super(ManagerDevice.class);
    }

    @Override
    public SQLiteOpenHelper getSQLiteOpenHelper() {
        return JHSQLiteHelper.instance().getSqLiteOpenHelper();
    }
}
