/*
 * Opens the app database and creates its five tables (roles, devices, buildings, manager areas and
 * manager extra info) through ACTableHelper, which maps each class to a table. The constructor is
 * package-private, so JHSQLiteHelper creates it. On any version change, onUpgrade drops and
 * recreates all five tables no matter which old and new versions are given, so every stored row is
 * lost and has to be filled again after the upgrade.
 */
package com.daldezo.api.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.daldezo.api.db.helper.ACTableHelper;
import com.daldezo.bean.api.db.BuildingInfo;
import com.daldezo.bean.api.db.Device;
import com.daldezo.bean.api.db.ManagerAttachInfo;
import com.daldezo.bean.api.db.ManagerDevice;
import com.daldezo.bean.api.db.Role;

public class JHSQLiteOpenHelper extends SQLiteOpenHelper {

    JHSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建用户角色表
        ACTableHelper.createTable(db, Role.class);
        //创建设备表
        ACTableHelper.createTable(db, Device.class);
        //创建楼栋表
        ACTableHelper.createTable(db, BuildingInfo.class);
        //创建管理区域列表
        ACTableHelper.createTable(db, ManagerDevice.class);
        //创建管理者附加信息列表
        ACTableHelper.createTable(db, ManagerAttachInfo.class);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each table is dropped before being recreated so its schema matches the current class;
        // the data is not migrated.
        ACTableHelper.dropTable(db, Device.class);
        ACTableHelper.createTable(db, Device.class);

        ACTableHelper.dropTable(db, Role.class);
        ACTableHelper.createTable(db, Role.class);

        ACTableHelper.dropTable(db, BuildingInfo.class);
        ACTableHelper.createTable(db, BuildingInfo.class);

        ACTableHelper.dropTable(db, ManagerDevice.class);
        ACTableHelper.createTable(db, ManagerDevice.class);

        ACTableHelper.dropTable(db, ManagerAttachInfo.class);
        ACTableHelper.createTable(db, ManagerAttachInfo.class);
    }
}
