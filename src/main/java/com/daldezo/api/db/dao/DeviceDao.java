/*
 * Gives access to device rows through ACDBDaoImpl, with one lazily created instance behind a
 * double-checked lock. The constructor is public as well.
 */
package com.daldezo.api.db.dao;

import android.database.sqlite.SQLiteOpenHelper;

import com.daldezo.api.db.JHSQLiteHelper;
import com.daldezo.api.db.dao.basadao.ACDBDaoImpl;
import com.daldezo.bean.api.db.Device;

public class DeviceDao extends ACDBDaoImpl<Device> {

    private static DeviceDao instance;

    public static DeviceDao instance() {
        if (instance == null) {
            synchronized (DeviceDao.class) {
                if (instance == null) {
                    instance = new DeviceDao();
                }
            }
        }
        return instance;
    }

    public DeviceDao() {
        super(Device.class);
    }

    @Override
    public SQLiteOpenHelper getSQLiteOpenHelper() {
        return JHSQLiteHelper.instance().getSqLiteOpenHelper();
    }
}
