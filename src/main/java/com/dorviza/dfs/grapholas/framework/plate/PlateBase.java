/*
 * Shared holder for a plate's identity: a numeric ID plus name, brand and family strings. All four
 * are given to the constructor and can be replaced later through setters. No value is checked, so
 * null strings and any int ID, duplicates included, are accepted.
 */
package com.dorviza.dfs.grapholas.framework.plate;

public abstract class PlateBase implements PlateInterface {
	
	/**
	 * Protected so subclasses can read it directly; getId returns it and setUniqueID replaces it.
	 */
	protected int uniqueID;
	private String name;
	private String brand;
	private String family;

	/* ------------------------------------------------ *\
	 * --- Constructor ---
	\* ------------------------------------------------ */
	public PlateBase(
			int uniqueID,
			String name, 
			String brand, 
			String family) {
		this.uniqueID=uniqueID;
		this.name = name;
		this.brand = brand;
		this.family = family;
	}

	/* ------------------------------------------------ *\
	 * --- get, set ------------------------------------
	\* ------------------------------------------------ */
	@Override
	public int getId() {
		return uniqueID;
	}

	public void setUniqueID(int uniqueID) {
		this.uniqueID = uniqueID;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	@Override
	public String getFamily() {
		return family;
	}

	public void setFamily(String family) {
		this.family = family;
	}
}
