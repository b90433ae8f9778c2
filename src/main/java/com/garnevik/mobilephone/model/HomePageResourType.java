/*
 * Top of a three-level tree: one named and coded resource type holds a node list of
 * HomePageInfoBean, and each of those holds HomePageBtnResource buttons.
 */
package com.garnevik.mobilephone.model;

import java.io.Serializable;
import java.util.List;

/**
 * 一个小区 资源类型 例如 智能家居 有哪些按钮 的 nodeBean
 */
public class HomePageResourType implements Serializable{

	/**
	 * Fixed serialization id; changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = -4810674676333998048L;

	private String typeName;
    
    private String type;
    
    private List<HomePageInfoBean> node;
    
	public HomePageResourType() {
		super();
	}

	public HomePageResourType(String typeName, String type,
			List<HomePageInfoBean> node) {
		super();
		this.typeName = typeName;
		this.type = type;
		this.node = node;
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

	public List<HomePageInfoBean> getNode() {
		return node;
	}

	public void setNode(List<HomePageInfoBean> node) {
		this.node = node;
	}

	@Override
	public String toString() {
		// Prints each node through HomePageInfoBean.toString, which prints each button in turn.
		return "HomePageResourType{typeName='" + typeName + "', type='" + type
				+ "', node=" + node + "}";
	}

}
