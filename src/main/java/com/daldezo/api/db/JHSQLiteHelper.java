/*
 * Holds one lazily created, process-wide helper that owns the database open helper.
 * initSQLiteHelper must be called with a Context before getSqLiteOpenHelper, which throws
 * otherwise. Calling it again replaces the helper.
 */
package com.daldezo.api.db;

import android.content.Context;

public class JHSQLiteHelper {

    private static String dbName = "jh_data.db";

    private JHSQLiteOpenHelper sqLiteOpenHelper;

    private static JHSQLiteHelper instance;

    public static JHSQLiteHelper instance() {
        if (instance == null) {
            instance = new JHSQLiteHelper();
        }
        return instance;
    }

    public void initSQLiteHelper(Context context) {
        // Schema version 9; raising it makes JHSQLiteOpenHelper.onUpgrade rebuild every table.
        sqLiteOpenHelper = new JHSQLiteOpenHelper(context, dbName, null,9);
    }

    public JHSQLiteOpenHelper getSqLiteOpenHelper() {
        if (sqLiteOpenHelper == null) {
            throw new RuntimeException("JHSQLiteHelper not instantiated yet");
        }
        return sqLiteOpenHelper;
    }

}
