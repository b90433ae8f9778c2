/*
 * Groups a list of HomePageBtnResource buttons under a type name and type, with an optional UI
 * style and display title; HomePageResourType in turn holds lists of these. Its fields are plain
 * references set by the constructors or setters.
 */
package com.garnevik.mobilephone.model;

import java.io.Serializable;
import java.util.List;

public class HomePageInfoBean implements Serializable{

    /**
     * Fixed id, so serialized data stays compatible across compatible class changes.
     */
    private static final long serialVersionUID = -7342022527935168925L;

    private String typeName;
    
    private String type;

    private String UIStyle;

    private List<HomePageBtnResource> resource;
    
    private String showTitle;

    public HomePageInfoBean() {
        super();

    }

    /**
     * Leaves UIStyle and showTitle null, so callers must check them before use.
     */
    public HomePageInfoBean(String typeName, String type, List<HomePageBtnResource> resource) {
        super();
        this.typeName = typeName;
        this.resource = resource;
        this.type = type;
    }
    
    /**
     * Full form; the resource list is stored by reference, not copied.
     */
    public HomePageInfoBean(String typeName, String type, String UIStyle, 
    		List<HomePageBtnResource> resource, String showTitle) {
    	super();
    	this.typeName = typeName;
    	this.type = type;
    	this.UIStyle = UIStyle;
    	this.resource = resource;
    	this.showTitle = showTitle;
    }

    public String getUIStyle() {
        return UIStyle;
    }

    public void setUIStyle(String UIStyle) {
        this.UIStyle = UIStyle;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<HomePageBtnResource> getResource() {
        return resource;
    }

    public void setResource(List<HomePageBtnResource> resource) {
        this.resource = resource;
    }

	public String getShowTitle() {
		return showTitle;
	}

	public void setShowTitle(String showTitle) {
		this.showTitle = showTitle;
	}

	@Override
	public String toString() {
		// Nests each button's own toString through the resource list.
		return "HomePageInfoBean{typeName='" + typeName + "', type='" + type
				+ "', UIStyle='" + UIStyle + "', resource=" + resource
				+ ", showTitle='" + showTitle + "'}";
	}

}
