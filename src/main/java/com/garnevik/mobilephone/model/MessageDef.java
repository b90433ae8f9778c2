/*
 * A serializable message record that ORMLite maps to the Message table, and that the provider
 * annotations expose under a content URI and MIME type. Fields marked @DatabaseField are stored
 * and read back; count is not stored and exists only on the in-memory object. The full constructor
 * routes every value through its setter, so any check added to a setter also covers construction.
 */
package com.garnevik.mobilephone.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.tojc.ormlite.android.annotation.AdditionalAnnotation;

import java.io.Serializable;

/**
 * Rows live in the Message table. The two extra annotations give the content provider authority,
 * path and MIME type for this table, so provider queries on the message path resolve to these
 * rows.
 */
@DatabaseTable(tableName = "Message")
@AdditionalAnnotation.DefaultContentUri(authority = "com.dimansi.mobilephone", path = "message")
@AdditionalAnnotation.DefaultContentMimeTypeVnd(name = "com.dimansi.mobilephone.provider", type = "message")
 public class MessageDef implements Serializable{
    /**
     * The column is named _id, the key name Android cursor adapters look for. generatedId lets the
     * database assign the key on insert, and DefaultSortOrder makes it the provider's default
     * ordering.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    @AdditionalAnnotation.DefaultSortOrder
    private  int id;
    @DatabaseField
    private  String diaplsyName;
    @DatabaseField
    private  String sipNum;
    @DatabaseField
    private  String time;
    @DatabaseField
    private  int  sendType;
    @DatabaseField
    private  int readState;
    @DatabaseField
    private  String  messageData;
    @DatabaseField
    private String uuid;

    private  int count=0;


    /**
     * ORMLite builds each loaded row through this no-argument constructor and then fills the
     * persisted fields.
     */
    public MessageDef(){}
    /**
     * Sets every persisted field. count is left at its initial 0.
     */
    public MessageDef(int id,String diaplsyName,String messageData,int readState,int sendType,String sipNum,String time,String uuid){
        setId(id);
        setDiaplsyName(diaplsyName);
        setMessageData(messageData);
        setReadState(readState);
        setSendType(sendType);
        setSipNum(sipNum);
        setTime(time);
        setUuid(uuid);
    }

    public String getDiaplsyName() {
        return diaplsyName;
    }

    public int getId() {
        return id;
    }

    public String getMessageData() {
        return messageData;
    }

    public int getReadState() {
        return readState;
    }

    public int getSendType() {
        return sendType;
    }

    public String getSipNum() {
        return sipNum;
    }

    public String getTime() {
        return time;
    }
    public int getCount(){
        return count;
    }
    public String getUuid(){
        return uuid;
    }
    public void setDiaplsyName(String diaplsyName) {
        this.diaplsyName = diaplsyName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMessageData(String messageData) {
        this.messageData = messageData;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public void setSipNum(String sipNum) {
        this.sipNum = sipNum;
    }

    public void setTime(String time) {
        this.time = time;
    }
    public void setCount(int count){
        this.count=count;
    }
    public void setUuid(String uuid){
       this.uuid=uuid;
    }

    /**
     * Includes the unstored count, so two printouts of the same row can differ if only one of them
     * had setCount called.
     */
    @Override
    public String toString() {
        return "MessageDef{" +
                "id=" + id +
                ", diaplsyName='" + diaplsyName + '\'' +
                ", sipNum='" + sipNum + '\'' +
                ", time='" + time + '\'' +
                ", sendType=" + sendType +
                ", readState=" + readState +
                ", messageData='" + messageData + '\'' +
                ", uuid='" + uuid + '\'' +
                ", count=" + count +
                '}';
    }
}
