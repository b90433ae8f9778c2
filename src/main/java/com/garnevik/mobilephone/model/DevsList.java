/*
 * Wraps a list of Devs together with a separate gateDevNumber count. Nothing here ties that count
 * to the list's size, and the list starts null.
 */
package com.garnevik.mobilephone.model;

import java.util.List;

public class DevsList {

	private List<Devs> devsList;
	
	private int gateDevNumber;
	
	
	
	public DevsList() {
		super();
	}

	public List<Devs> getDevsList() {
		return devsList;
	}

	public void setDevsList(List<Devs> devsList) {
		this.devsList = devsList;
	}

	public int getGateDevNumber() {
		return gateDevNumber;
	}

	public void setGateDevNumber(int gateDevNumber) {
		this.gateDevNumber = gateDevNumber;
	}

	
	
	
}
