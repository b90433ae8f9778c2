/*
 * Gives access to building rows through ACDBDaoImpl, kept as one lazily created instance with a
 * double-checked lock. The public constructor still allows more instances.
 */
package com.daldezo.api.db.dao;

import android.database.sqlite.SQLiteOpenHelper;

import com.daldezo.api.db.JHSQLiteHelper;
import com.daldezo.api.db.dao.basadao.ACDBDaoImpl;
import com.daldezo.bean.api.db.BuildingInfo;

public class BuildingInfoDao extends ACDBDaoImpl<BuildingInfo> {

    private static BuildingInfoDao instance;

    public static BuildingInfoDao instance() {
        if (instance == null) {
            synchronized (BuildingInfoDao.class) {
                if (instance == null) {
                    instance = new BuildingInfoDao();
                }
            }
        }
        return instance;
    }

    public BuildingInfoDao() {
        super(BuildingInfo.class);
    }

    @Override
    public SQLiteOpenHelper getSQLiteOpenHelper() {
        return JHSQLiteHelper.instance().getSqLiteOpenHelper();
    }
}
