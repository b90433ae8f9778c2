/*
 * Carries one unlock command: a command type string, a room number string and an int count. The
 * values are set either through the three-argument constructor or through the setters.
 */
package com.garnevik.mobilephone.model;

public class Unlock {
    private String  cmdType;
    /**
     * The room is held as a String here, while UnitsInfo keeps roomNumber as an int. Passing a
     * room from one to the other needs a conversion.
     */
    private String  roomNum;
    private int  unlockNumber;

    /**
     * Leaves both strings null and unlockNumber at 0 until the setters run.
     */
    public Unlock(){

    }
    public Unlock(String cmdType , String roomNum , int unlockNumber ){
         this.cmdType=cmdType;
         this.roomNum=roomNum;
         this.unlockNumber=unlockNumber;
    }

    public String getCmdType() {
        return cmdType;
    }

    public void setCmdType(String cmdType) {
        this.cmdType = cmdType;
    }

    public String getRoomNum() {
        return roomNum;
    }

    public void setRoomNum(String roomNum) {
        this.roomNum = roomNum;
    }

    public int getUnlockNumber() {
        return unlockNumber;
    }

    public void setUnlockNumber(int unlockNumber) {
        this.unlockNumber = unlockNumber;
    }
}
