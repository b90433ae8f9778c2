/*
 * A plain in-memory holder for a name, an int image value and a count. The values are set through
 * the constructor or the setters, and nothing here stores them.
 */
package com.garnevik.mobilephone.model;

public class MoreButtonDef {
   private  int imgBtn;
   private  String imgName;
   private  int count;

    /**
     * The argument order is name, then image value, then count, which differs from the field
     * order. Swapped int arguments would compile without error.
     */
    public MoreButtonDef(String imgName,int imgBtn,int count){
        setImgBtn(imgBtn);
        setImgName(imgName);
        setCount(count);
    }
    public int getImgBtn(){
        return imgBtn;
    }
    public String getImgName(){
        return imgName;
    }
    public  int getCount(){
        return count;
    }
    public void setImgBtn(int imgBtn){
        this.imgBtn=imgBtn;
    }
    public void setImgName(String imgName){
        this.imgName=imgName;
    }
    public void setCount(int count){
        this.count=count;
    }
}
