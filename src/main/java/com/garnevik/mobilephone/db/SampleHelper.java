/*
 * Creates and upgrades the app's SQLite database through ORMLite, with one table per model class
 * plus SQL triggers. onCreate makes the tables if they are missing. It then adds a trigger that
 * keeps only the newest 200 History rows: with 201 rows, the subquery orders by time descending
 * and skips 200, so only the oldest row is deleted. It also adds triggers that copy a contact's
 * diaplsyName from DialContacts into matching History and Message rows. onUpgrade drops and
 * recreates tables by version step, while getColumnNames and updateTable together rebuild a table
 * by copying a comma-ended column list back into a fresh copy.
 */
package com.garnevik.mobilephone.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.garnevik.mobilephone.model.AlarmDef;
import com.garnevik.mobilephone.model.ContactsDef;
import com.garnevik.mobilephone.model.HistoryDef;
import com.garnevik.mobilephone.model.MessageDef;
import com.garnevik.mobilephone.model.NoticeDef;
import com.garnevik.mobilephone.model.RepairDef;
import com.garnevik.mobilephone.model.VisitorPassWordDefs;
import com.garnevik.mobilephone.utils.LogUtils;

import java.sql.SQLException;

public class SampleHelper extends OrmLiteSqliteOpenHelper {

    public SampleHelper(Context context) {
        // Database name and schema version 8; raising the number makes the open helper call
        // onUpgrade with the old and new values on the next open.
        super(context, "Database", null, 8);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {

        // createTableIfNotExists leaves an existing table alone. A java.sql.SQLException from
        // TableUtils skips every later step, including the triggers, and is only printed. The
        // execSQL calls throw Android's unchecked SQLException, which this catch does not take.
        try {
            TableUtils.createTableIfNotExists(connectionSource, HistoryDef.class);
            TableUtils.createTableIfNotExists(connectionSource, ContactsDef.class);
            TableUtils.createTableIfNotExists(connectionSource, MessageDef.class);
            TableUtils.createTableIfNotExists(connectionSource, AlarmDef.class);
            TableUtils.createTableIfNotExists(connectionSource, NoticeDef.class);
            TableUtils.createTableIfNotExists(connectionSource,VisitorPassWordDefs.class);
            TableUtils.createTableIfNotExists(connectionSource, RepairDef.class);
            // 通话记录最多保留 200 条
            database.execSQL("CREATE TRIGGER trigger3 after insert on History begin delete from History where (select count(*) from History)> 200 and _id in (select _id from History order by time desc limit (select count(*) from History ) offset 200 ); end;");


            //创建触发器
            database.execSQL("CREATE TRIGGER update_diaplsyName UPDATE OF diaplsyName ON DialContacts " +
                    "BEGIN " +
                    "UPDATE History SET diaplsyName = new.diaplsyName " +
                    "WHERE sipNum = old.sipNum; " +
                    "END;");
            // This does the same rename propagation as the trigger above, applied to Message rows.
            // Both fire on any UPDATE that touches diaplsyName and match rows by the contact's old
            // sipNum.
            database.execSQL("CREATE TRIGGER update_message_diaplsyName UPDATE OF diaplsyName ON DialContacts " +
                    "BEGIN " +
                    "UPDATE Message SET diaplsyName = new.diaplsyName " +
                    "WHERE sipNum = old.sipNum; " +
                    "END;");
            // This is the insert counterpart: when a contact row is added, History rows that
            // already hold its sipNum take the new name.
            database.execSQL("CREATE TRIGGER insert_diaplsyName insert  ON DialContacts " +
                    "BEGIN " +
                    "UPDATE History SET diaplsyName = new.diaplsyName " +
                    "WHERE sipNum = new.sipNum; " +
                    "END;");
            // This is the same insert propagation, for Message rows.
            database.execSQL("CREATE TRIGGER insert_message_diaplsyName insert  ON DialContacts " +
                    "BEGIN " +
                    "UPDATE Message SET diaplsyName = new.diaplsyName " +
                    "WHERE sipNum = new.sipNum; " +
                    "END;");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * 须手动处理增加字段的转移，更换表时增加数据copy
     */

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {

        // Dropping a table discards its rows. The true flag makes dropTable ignore errors such as
        // the table being absent.
        try {

            // The steps 5 to 6 and 6 to 7 are applied in turn, so a jump such as 5 to 8 recreates
            // both tables.
            if ((oldVersion == 5) && (newVersion >= 6)) {
                TableUtils.dropTable(connectionSource, NoticeDef.class, true);//先删除
                TableUtils.createTable(connectionSource, NoticeDef.class);
            }
            if ((oldVersion == 5 || oldVersion == 6) && (newVersion >= 7)) {
                TableUtils.dropTable(connectionSource, VisitorPassWordDefs.class, true);//先删除
                TableUtils.createTable(connectionSource, VisitorPassWordDefs.class);
            }
            // This runs on every upgrade, so older databases gain the RepairDef table while
            // existing ones keep their rows. A 7 to 8 upgrade does only this step.
            TableUtils.createTableIfNotExists(connectionSource, RepairDef.class);

        } catch (SQLException e) {
            e.printStackTrace();

        }
    }


    protected String getColumnNames(SQLiteDatabase db, String table) {
        StringBuffer result = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
            if (null != cursor) {
                int columnIndex = cursor.getColumnIndex("name");
                if (-1 == columnIndex) {
                    return null;
                }

                // The capacity is only a sizing hint taken from the row count.
                result = new StringBuffer(cursor.getCount());
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    String name = cursor.getString(columnIndex);

                    result.append(name);
                    result.append(",");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return result.toString();
    }

    /**
     * Rebuilds the table inside one transaction. The old table is renamed aside, the ContactsDef
     * table is created through ORMLite, the listed columns are copied across and the temporary
     * table is dropped. columnsName must end with a comma, as getColumnNames returns it.
     */
    private void updateTable(SQLiteDatabase db, String table, String columnsName) {
        String columnsNames = columnsName;
        try {
            db.beginTransaction(); // 开始事务
            // An empty string throws here, and the catch below then logs the error before
            // rollback.
            String cnn = columnsNames.substring(0, columnsNames.length()-1); //去掉最后的逗号
            String temp = table + "texp_temptable";
            db.execSQL("alter table " + table + " rename to " + temp); //将已有的表重命名为临时表
            db.execSQL("drop table if exists " + table); //如果已经存在，则删除掉
            TableUtils.createTable(this.connectionSource, ContactsDef.class); //重新创建联系人表
            // Removes these two names from the copy list so the insert names only kept columns;
            // for example, "_id,sipNumTest,name" becomes "_id,name". Each name is removed only
            // when a comma follows it.
            cnn = cnn.replace("sipNumTest,", "").replace("sipNumTestY,", "");
            // The same column list appears on both sides, so values copy by column name.
            db.execSQL("insert into " + table + " (" + cnn + ") select " + cnn + "  from " + temp);
            db.execSQL("drop table if exists " + temp);
            db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
        } catch (Exception e) {
            // Any failure skips setTransactionSuccessful, so endTransaction rolls back the rename
            // and the copy.
            LogUtils.log("tag", e.getMessage());
        } finally {
            db.endTransaction(); //处理完成
        }
    }
}
