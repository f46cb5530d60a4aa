/*
 * Single shared access point to three plate lists: reference, system and user. The instance is
 * created on the first getInstance call. Each list starts without persistence targets, so targets
 * must be attached through the getters, or the lists replaced through the setters, before any load
 * method runs. User plates are added and removed through the user list, which writes itself after
 * each change.
 */
package com.dorviza.dfs.grapholas.framework.plate;

public class PlateServer {
	
	private PlateList refList = new PlateList();	//Reference-plateList
	private PlateList sysList = new PlateList();	//System-plates
	private PlateList userList = new PlateList();	//User plates
	private static PlateServer instance;
	
	private PlateServer() {
		
	}	
	
	public static PlateServer getInstance() {
		if(instance==null) instance = new PlateServer();
		return instance;
	}

	/**
	 * Loads the reference, system and user lists in that order; an exception in one stops the
	 * later ones.
	 */
	public void loadAllList() {
		loadRefList();
		loadSysList();
		loadUserList();
	}
	
	public PlateList getRefList() {
		return refList;
	}

	public void setRefList(PlateList refList) {
		this.refList = refList;
	}

	public PlateList getSysList() {
		return sysList;
	}

	public void setSysList(PlateList sysList) {
		this.sysList = sysList;
	}

	public PlateList getUserList() {
		return userList;
	}

	public void setUserList(PlateList userList) {
		this.userList = userList;
	}

	public void loadRefList() {
		refList.readList();
	}

	public void loadSysList() {
		sysList.readList();
		
	}

	public void loadUserList() {
		userList.readList();
	}

	public void createUserPlate(int uid) {
		// Only the ID is set, so the log line shows a null name; the user list is written straight
		// afterwards.
		PlateUI uPlate = new PlateUI(uid);
		userList.addPlate(uPlate);
	}

	public void createUserPlate(Plate plate) {
		
	}
	
	public void deleteUserPlate(int uid) {
		// For an ID not in the user list, getPlate returns null, and removePlate then throws when
		// it logs the plate's name.
		userList.removePlate(userList.getPlate(uid));
	}

	
	
}
