/*
 * Describes one home-page menu button and acts on it when tapped. realizationMethod reads the type
 * and does one of three things: it launches an activity in another package by explicit class name,
 * launches one with a download offer if it is missing, or hands the type to the caller's callback.
 * Buttons can also nest through childs. The many constructors each fill only the fields one kind
 * of button needs and leave the rest null or 0.
 */
package com.garnevik.mobilephone.model;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.garnevik.mobilephone.utils.AppUpdater;
import com.garnevik.mobilephone.view.DialogBuilder;

import java.io.Serializable;
import java.util.List;

public class HomePageMenuBtns implements Serializable{

    private static final long serialVersionUID = 5590212457475552492L;

    private boolean select;

    private List<HomePageMenuBtns> childs;

    private String title;

    private String imgUrl;

    private String imgName;

    private int imgBtn;

    private String url;

    private String webUrl;

    private int count;

    private Class<?> clazz;
    private int type;
    private String packageName;
    private String packgeClassName;
    
    /**
     * Type codes read by realizationMethod: 0 has no branch of its own and goes to the callback, 1
     * launches by package and class, and 2 launches with a download offer.
     */
    public static final int TYPE_CLASS_J_AC=0;
    public static final int TYPE_PACKAGE_J_AC=1;
    public static final int TYPE_PACKAGE_J_AC_BY_DL =2;
    
    /**
     * Group form: a title with child buttons and no launch data; type stays 0.
     */
    public HomePageMenuBtns(String title, List<HomePageMenuBtns> childs) {
        this.title = title;
        this.childs = childs;
    }

    /**
     * Web-image form with imgName, imgUrl and webUrl; imgBtn stays 0.
     */
    public HomePageMenuBtns(String imgName, String webUrl, String imgUrl,int type) {
        this.imgName = imgName;
        this.imgUrl = imgUrl;
        this.webUrl = webUrl;
        this.type = type;
    }
    
    public HomePageMenuBtns(int imgBtn, String imgName, int type) {
    	this.type = type;
    	this.imgBtn=imgBtn;
    	this.imgName=imgName;
	}

    public HomePageMenuBtns(int imgBtn, String imgName, Class<?> clazz,int type) {
        this.clazz = clazz;
        this.type = type;
    	this.imgBtn=imgBtn;
    	this.imgName=imgName;
    }

    public HomePageMenuBtns(int imgBtn, String imgName, Class<?> clazz,int count,int type) {
        this.clazz = clazz;
        this.count = count;
    	this.imgBtn = imgBtn;
    	this.imgName = imgName;
    	this.type=type;
    }
    
    /**
     * For type 1 buttons, packageName and packgeClassName are what realizationMethod passes to
     * setClassName.
     */
    public HomePageMenuBtns(int imgBtn, String name, String packageName, String packgeClassName,int type) {
    	this.imgBtn=imgBtn;
    	this.imgName=name;
    	this.packageName=packageName;
    	this.packgeClassName=packgeClassName;
    	this.type = type;
	}

    /**
     * Adds the url that a type 2 button downloads from when its target is not installed.
     */
    public HomePageMenuBtns(int imgBtn, String name, String packageName, String packgeClassName,String url,int type) {
        this.imgBtn=imgBtn;
        this.imgName=name;
        this.packageName=packageName;
        this.packgeClassName=packgeClassName;
        this.url = url;
        this.type = type;
    }


    public HomePageMenuBtns(int imgBtn, String name,String packageName,  String packgeClassName,int count,int type) {
        this.count = count;
        this.imgName = name;
        this.imgBtn = imgBtn;
    	this.packageName=packageName;
    	this.packgeClassName=packgeClassName;
    	this.type=type;
    }

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
	public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<HomePageMenuBtns> getChilds() {
        return childs;
    }

    public void setChilds(List<HomePageMenuBtns> childs) {
        this.childs = childs;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public int getImgBtn() {
        return imgBtn;
    }

    public void setImgBtn(int imgBtn) {
        this.imgBtn = imgBtn;
    }
    public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public Class<?> getClazz() {
		return clazz;
	}

	public void setClazz(Class<?> clazz) {
		this.clazz = clazz;
	}

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    public String getPackgeClassName() {
        return packgeClassName;
    }

    public void setPackgeClassName(String packgeClassName) {
        this.packgeClassName = packgeClassName;
    }
    
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
    
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 根据不同type做出不同的操作
     */
    public void realizationMethod(final Context context, MenuBtnCallback callback){	    	
    	// Compares with the literal 1, which is the value of TYPE_PACKAGE_J_AC. An explicit Intent
    	// with the package and class name starts that activity, and any failure is only printed,
    	// so the tap does nothing visible.
    	if(this.getType()==1){
    		try{
    			Intent intent = new Intent();
    			intent.setClassName(this.getPackageName(), this.getPackgeClassName());
    			context.startActivity(intent);				
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    	}else if(this.getType() == TYPE_PACKAGE_J_AC_BY_DL){
    		// Same launch as type 1, but a failure, such as the ActivityNotFoundException thrown
    		// when the target is not installed, turns into a confirm dialog.
    		try{
                Intent intent = new Intent();
                intent.setClassName(this.getPackageName(), this.getPackgeClassName());
                context.startActivity(intent);
    		}catch(Exception e){
    			DialogBuilder builder=new DialogBuilder(context);
    			builder.setTitle("安装提示").setMessage("你没有安装"+this.getImgName()+"，是否需要下载安装？").setPositiveButton("确定", new DialogBuilder.DialogClickListener() {
				
				@Override
				public void onClick(View view) {
				     // Downloads from this button's url with a label built from its imgName;
				     // context is final so this inner listener can use it.
				     AppUpdater.downloadApk(context, getUrl(),"正在下载"+ getImgName());
				}
        	}).setNegativeButton("取消", new DialogBuilder.DialogClickListener() {
				
				// Cancelling does nothing further here.
				@Override
				public void onClick(View view) {
					
				}
			}).show();
    		}
    	}else if(callback!=null){
    		// Reached for every other type, including 0, and skipped silently when callback is
    		// null.
    		callback.callback(this.getType());
    	}
    }
    
    /**
     * Lets the screen that owns the button handle the types that realizationMethod does not launch
     * itself.
     */
    public interface MenuBtnCallback{
    	void callback(int type);
    }
}
