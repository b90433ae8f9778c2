/*
 * Plain holder for one device binding: a user name, the bound value, its type, an identifier and
 * an integer pstn value, each read and written through its own unchecked accessor pair.
 */
package com.garnevik.mobilephone.model;

public class BindingDevices {
	private String username;
	private String binding;// 绑定
	private String bindingType; // 绑定的类型
	private String Id;
	private int pstn;

	public BindingDevices() {

	}

	public String getBinding() {
		return binding;
	}

	public void setBinding(String binding) {
		this.binding = binding;
	}

	public String getBindingType() {
		return bindingType;
	}

	public void setBindingType(String bindingType) {
		this.bindingType = bindingType;
	}

	public String getId() {
		return Id;
	}

	/**
	 * No this. is needed because the field is the capitalised Id.
	 */
	public void setId(String id) {
		Id = id;
	}

	public int getPstn() {
		return pstn;
	}

	public void setPstn(int pstn) {
		this.pstn = pstn;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}
