package com.daldezo.api.db.dao;

import android.database.sqlite.SQLiteOpenHelper;

import com.daldezo.api.db.JHSQLiteHelper;
import com.daldezo.api.db.dao.basadao.ACDBDaoImpl;
import com.daldezo.bean.api.db.Role;

/**
 * Role table DAO, with the same singleton pattern and initialization requirement as DeviceDao.
 */
public class RoleDao extends ACDBDaoImpl<Role> {

    private static RoleDao instance;

    public static RoleDao instance() {
        if (instance == null) {
            synchronized (RoleDao.class) {
                if (instance == null) {
                    instance = new RoleDao();
                }
            }
        }
        return instance;
    }

    public RoleDao() {
        super(Role.class);
    }

    @Override
    public SQLiteOpenHelper getSQLiteOpenHelper() {
        return JHSQLiteHelper.instance().getSqLiteOpenHelper();
    }
}
