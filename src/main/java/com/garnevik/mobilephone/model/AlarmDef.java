/*
 * Maps one alarm record to the OrmLite table "Alarm" and, through the content-provider
 * annotations, to the "alarm" URI path and MIME type. Each non-id field becomes a column named
 * after the field, so renaming a field renames its column.
 */
package com.garnevik.mobilephone.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.tojc.ormlite.android.annotation.AdditionalAnnotation;

@DatabaseTable(tableName = "Alarm")
@AdditionalAnnotation.DefaultContentUri(authority = "com.dimansi.mobilephone", path = "alarm")
@AdditionalAnnotation.DefaultContentMimeTypeVnd(name = "com.dimansi.mobilephone.provider", type = "alarm")
public class AlarmDef {

    /**
     * The database generates this on insert, and "_id" is the column name Android cursor adapters
     * look for.
     */
    @DatabaseField(generatedId = true, columnName = "_id")
    @AdditionalAnnotation.DefaultSortOrder()
    private int id;

    @DatabaseField
    private String sipNum;

    @DatabaseField
    private int readState;//阅读状态

    @DatabaseField
    private String time;

    @DatabaseField
    private int alarmType;
    
    /**
     * OrmLite needs this no-argument constructor to build objects from rows.
     */
    public AlarmDef() {
        super();

    }

    /**
     * readState is not set here, so it starts at 0.
     */
    public AlarmDef(int id, String sipNum, String time, int alarmType) {
        super();

        setId(id);
        setSipNum(sipNum);
        setTime(time);
        setAlarmType(alarmType);

    }

    public int getAlarmType() {
        return alarmType;
    }

    public String getSipNum() {
        return sipNum;
    }

    public int getReadState() {
        return readState;
    }

    public int getId() {
        return id;
    }

    public String getTime() {
        return time;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public void setSipNum(String sipNum) {
        this.sipNum = sipNum;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
