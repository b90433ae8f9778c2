/*
 * Mutable bean for one owner, holding a code, a name and lastModify. All three are strings and
 * stay null until they are set.
 */
package com.garnevik.mobilephone.model;

/**
 * getOwnerInfos 返回的一个业主
 */
public class OwnerInfos {

    private String ownerCode;
    private String ownerName;
    /**
     * lastModify is stored as text; nothing here parses or compares it.
     */
    private String lastModify;

    public String getOwnerCode() {
        return ownerCode;
    }

    public void setOwnerCode(String ownerCode) {
        this.ownerCode = ownerCode;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getLastModify() {
        return lastModify;
    }

    public void setLastModify(String lastModify) {
        this.lastModify = lastModify;
    }
}
