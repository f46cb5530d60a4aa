/*
 * Immutable description of a device: its name, product name and Type, set once in the constructor
 * and read through getters.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.udmmodel;

import com.dorviza.dfs.grapholas.framework.devicecontrol.Type;

public class UdmDeviceInfo {

	// Reusable infos
	public static final UdmDeviceInfo UNKNOWN = new UdmDeviceInfo("UNKNOWN", "UNKNOWNPRODUCT", Type.UNKNOWN);
	
	protected final String name;
	protected final String productName;
	protected final Type typ;
	
	public UdmDeviceInfo(String name, String productName, Type typ){
		this.name = name;
		this.productName = productName;
		this.typ = typ;
	}
	
	
	/**
	 * @return the typ
	 */
	public Type getTyp() {
		return typ;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}


	/**
	 * @return the productName
	 */
	public String getProductName() {
		return productName;
	}
}
