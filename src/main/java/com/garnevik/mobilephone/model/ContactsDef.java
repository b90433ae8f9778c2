/*
 * Maps a dialable contact, a display name plus a sip number, to the OrmLite table "DialContacts",
 * which is also published at the "contacts" content path.
 */
package com.garnevik.mobilephone.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.tojc.ormlite.android.annotation.AdditionalAnnotation;

@DatabaseTable(tableName = "DialContacts")
@AdditionalAnnotation.DefaultContentUri(authority = "com.dimansi.mobilephone", path = "contacts")
@AdditionalAnnotation.DefaultContentMimeTypeVnd(name = "com.dimansi.mobilephone.provider", type = "contacts")
public class ContactsDef {
    @DatabaseField(generatedId = true, columnName = "_id")
    @AdditionalAnnotation.DefaultSortOrder()
    private int id;
    
    /**
     * The column takes the field's spelling, so correcting this name would change the column and
     * existing rows would no longer map.
     */
    @DatabaseField
    private String diaplsyName;
    
    @DatabaseField
    private String sipNum;
    
    
    /**
     * OrmLite needs this to create objects from rows.
     */
    public ContactsDef(){
    	
    }
    
    
	public int getId() {
		return id;
	}
	public String getDiaplsyName() {
		return diaplsyName;
	}
	public String getSipNum() {
		return sipNum;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	public void setDiaplsyName(String diaplsyName) {
		this.diaplsyName = diaplsyName;
	}
	public void setSipNum(String sipNum) {
		this.sipNum = sipNum;
	}


    
}
