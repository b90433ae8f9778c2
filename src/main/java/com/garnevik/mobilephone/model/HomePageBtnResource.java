/*
 * Describes one home-page button: its title, its icon as a resource int or a URL, the screen class
 * it opens or the custom content it shows, and its permission data (authority, type, authName,
 * isLocalAuth). Instances sit in the resource list of HomePageInfoBean. Each constructor fills a
 * different subset of fields through the setters and leaves the rest null, 0 or false, so callers
 * should read only the fields their chosen constructor set.
 */
package com.garnevik.mobilephone.model;

import java.io.Serializable;
import java.util.List;

public class HomePageBtnResource implements Serializable{

    /**
     * Fixed so serialized copies stay readable after the class changes, as long as the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = 9068765482558743421L;


    /**
     * The three shorter constructors set authority, but the long one does not and leaves it 0.
     */
    private int authority;//显示优先级展示
    private int type;
    private String authName;//权限名称
    private boolean isLocalAuth;// 是否是本地权限
    
	private String title;

    private String icon_url;

    private String content_url;

    private String description;

    private String customType;//自定义传入类型

    /**
     * The list reference is stored as passed, so later changes to that list show through this
     * object.
     */
    private List<HomePageCustomContent> customContent;//自定义传入类型的布局文件的内容

    private int btnIcon;//传入按钮图标

    /**
     * Stored as a Class object; java.lang.Class is itself Serializable, so the whole bean can
     * still be serialized.
     */
    private Class<?> clazz;//跳转界面的类

    private boolean select; //是否选中

    private int count;

    public HomePageBtnResource(){
        super();
    }


    /**
     * Full form for buttons with URLs, a description and a count; it sets every field except
     * authority.
     */
    public HomePageBtnResource(String title, String icon_url,String content_url,String description,String customType ,List<HomePageCustomContent> customContent,int btnIcon,Class<?> clazz,boolean select,int count ,int type, String authName, boolean isLocalAuth){
        setTitle(title);
        setIcon_url(icon_url);
        setContent_url(content_url);
        setDescription(description);
        setCustomType(customType);
        setCustomContent(customContent);
        setBtnIcon(btnIcon);
        setClazz(clazz);
        setSelect(select);
        setCount(count);
        setType(type);
        setAuthName(authName);
        setLocalAuth(isLocalAuth);
    }
    
    /**
     * For buttons with only an icon, title and custom type; clazz, customContent and the URL
     * fields stay null.
     */
    public HomePageBtnResource(int btnIcon, String title, String customType,int authority,
    		int type, String authName, boolean isLocalAuth){
    	setBtnIcon(btnIcon);
        setTitle(title);
        setCustomType(customType);
        setAuthority(authority);
        setType(type);
        setAuthName(authName);
        setLocalAuth(isLocalAuth);
    }

    /**
     * Like the shorter form, but also records the class to open.
     */
    public HomePageBtnResource(int btnIcon, String title,Class<?> clazz, String customType, int authority,
    		int type,String authName, boolean isLocalAuth){
        setBtnIcon(btnIcon);
        setTitle(title);
        setClazz(clazz);
        setCustomType(customType);
        setAuthority(authority);
        setType(type);
        setAuthName(authName);
        setLocalAuth(isLocalAuth);
    }
    
    /**
     * For buttons that show custom content instead of opening a class; clazz stays null.
     */
    public HomePageBtnResource(int btnIcon, String title, List<HomePageCustomContent> customContent, String customType,
                               int authority, int type, String authName, boolean isLocalAuth){
        setBtnIcon(btnIcon);
        setTitle(title);
        setCustomContent(customContent);
        setCustomType(customType);
        setAuthority(authority);
        setType(type);
        setAuthName(authName);
        setLocalAuth(isLocalAuth);
    }

    public List<HomePageCustomContent> getCustomContent() {
        return customContent;
    }

    public void setCustomContent(List<HomePageCustomContent> customContent) {
        this.customContent = customContent;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCustomType() {
        return customType;
    }

    public void setCustomType(String customType) {
        this.customType = customType;
    }

    public int getBtnIcon() {
        return btnIcon;
    }

    public void setBtnIcon(int btnIcon) {
        this.btnIcon = btnIcon;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public void setClazz(Class<?> clazz) {
        this.clazz = clazz;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

	public int getAuthority() {
		return authority;
	}

	public void setAuthority(int authority) {
		this.authority = authority;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAuthName() {
		return authName;
	}

	public void setAuthName(String authName) {
		this.authName = authName;
	}

	public boolean isLocalAuth() {
		return isLocalAuth;
	}

	public void setLocalAuth(boolean isLocalAuth) {
		this.isLocalAuth = isLocalAuth;
	}

	@Override
	public String toString() {
		// Lists every field, and customContent and clazz appear through their own toString, so the
		// output grows with the custom content list.
		return "HomePageBtnResource{title='" + title + "', icon_url='" + icon_url
				+ "', content_url='" + content_url + "', description='"
				+ description + "', customType='" + customType
				+ "', customContent=" + customContent + ", btnIcon=" + btnIcon
				+ ", clazz=" + clazz + ", select=" + select + ", count="
				+ count + ", authority=" + authority + ", type=" + type
				+ ", authName='" + authName + "', isLocalAuth=" + isLocalAuth
				+ "}";
	}

}
