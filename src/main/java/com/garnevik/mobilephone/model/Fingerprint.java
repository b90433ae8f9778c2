/*
 * Serializable record of one stored fingerprint: an id, a page id, two template buffers held as
 * strings with their own length fields, and a name and remarks. Every field is set only through
 * its setter and starts at null or 0.
 */
package com.garnevik.mobilephone.model;

import java.io.Serializable;

public class Fingerprint implements Serializable {

    private int id;
    private int  iPageID ;
    private String pTempletBufferA ;
    private String pTempletBufferB ;
    /**
     * These lengths are stored separately from the buffer strings and are not derived from them,
     * so whoever sets a buffer must also set its matching length.
     */
    private int templetALength ;
    private int templetBLength ;
    private String name;
    private String remarks;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Accessor names keep the field's lowercase letter after get, as in getiPageID and
     * getpTempletBufferA.
     */
    public int getiPageID() {
        return iPageID;
    }

    public void setiPageID(int iPageID) {
        this.iPageID = iPageID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getpTempletBufferA() {
        return pTempletBufferA;
    }

    public void setpTempletBufferA(String pTempletBufferA) {
        this.pTempletBufferA = pTempletBufferA;
    }

    public int getTempletALength() {
        return templetALength;
    }

    public void setTempletALength(int templetALength) {
        this.templetALength = templetALength;
    }

    public String getpTempletBufferB() {
        return pTempletBufferB;
    }

    public void setpTempletBufferB(String pTempletBufferB) {
        this.pTempletBufferB = pTempletBufferB;
    }

    public int getTempletBLength() {
        return templetBLength;
    }

    public void setTempletBLength(int templetBLength) {
        this.templetBLength = templetBLength;
    }
}
