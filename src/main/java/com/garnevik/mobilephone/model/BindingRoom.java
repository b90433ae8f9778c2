/*
 * Plain holder for a room binding, pairing two text fields with the binding type; it has only the
 * implicit constructor, so every field starts null until its setter runs.
 */
package com.garnevik.mobilephone.model;

public class BindingRoom {

	private String comm_name;
	private String room_info_num;

	// 绑定类型
	private String apply_type;

	public String getComm_name() {
		return comm_name;
	}

	public String getRoom_info_num() {
		return room_info_num;
	}

	public void setComm_name(String comm_name) {
		this.comm_name = comm_name;
	}

	public void setRoom_info_num(String room_info_num) {
		this.room_info_num = room_info_num;
	}

	public String getApply_type() {
		return apply_type;
	}

	public void setApply_type(String apply_type) {
		this.apply_type = apply_type;
	}

}
