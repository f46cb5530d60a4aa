/*
 * Keeps an ordered collection of plates together with a version and a list of persistence targets.
 * Every add, remove or clear immediately writes the whole list to each target. readList replaces
 * the plates and the version with what the first target returns. getBrands and getFamilys derive
 * the distinct values from the stored plates.
 */
package com.dorviza.dfs.grapholas.framework.plate;

import com.dorviza.dfs.grapholas.framework.base.EgList;
import com.dorviza.dfs.grapholas.framework.base.log.LogBase;
import com.dorviza.dfs.grapholas.framework.plate.IO.PlateListPersist;
import com.dorviza.dfs.grapholas.framework.version.EGSimpleVersion;

import java.util.LinkedHashSet;
import java.util.Set;

public class PlateList extends LogBase {
	
	/* ------------------------------------------------ *\
	 * --- fields ---
	\* ------------------------------------------------ */
	private EGSimpleVersion version;
	/**
	 * Package-visible; readList swaps in another instance's list rather than copying its elements.
	 */
	EgList<PlateInterface> plateList;
	
	/**
	 * Every target receives the writes, but readList only uses the one at index 0.
	 */
	private EgList<PlateListPersist> persistence;
	
	public PlateList() {
		persistence = new EgList<PlateListPersist>();
		plateList = new EgList<PlateInterface>();
	}
	
	/**
	 * Stores the given list itself rather than a copy, so targets the caller adds to it later also
	 * receive writes.
	 */
	public PlateList(EgList<PlateListPersist> persistence) {
		this.persistence=persistence;
		plateList = new EgList<PlateInterface>();
	}
	
	public void addPersistance(PlateListPersist persistance) {
		persistence.add(persistance);
	}
	
	public EgList<PlateListPersist> getReader(){
		return persistence;
	}
	
	/**
	 * Calls each target in order and ignores the boolean each returns, so the caller learns
	 * nothing about whether the writes succeeded.
	 */
	public void writeList() {
		for(PlateListPersist pers:persistence) pers.writePlateList(this);
	}
	
	/**
	 * The log call reads pl's name and ID first, so a null plate throws before anything is added.
	 * The whole list is written after each addition, so n additions cause n full writes.
	 */
	public boolean addPlate(PlateInterface pl) {
		logDEBUGLOW("Plate added to List:"+pl.getName()+"[ID:"+pl.getId()+"]");
		boolean res =  plateList.add(pl);
		writeList();
		return res;
	}
	
	/**
	 * The list is written even when nothing was removed, and the result is whatever the underlying
	 * list's remove reports.
	 */
	public boolean removePlate(PlateInterface plates) {
		logDEBUGLOW("Plate removed from List:"+plates.getName()+"[ID:"+plates.getId()+"]");
		boolean res = plateList.remove(plates);
		writeList();
		return res;
	}

	/**
	 * Clearing also triggers a write, so each target receives the now-empty list.
	 */
	public void removeAllPlates() {
		logDEBUGLOW("All plates removed from List!");
		plateList.clear();
		writeList();
	}

/* ------------------------------------------------ *\
 * --- Getter/Setter ---------------------------
\* ------------------------------------------------ */

	public EGSimpleVersion getVersion() {
		return version;
	}

	public void setVersion(EGSimpleVersion version) {
		this.version = version;
	}

	
	/**
	 * A LinkedHashSet drops duplicates but keeps first-seen order; plates with brands A, B, A give
	 * [A, B]. A null brand appears once.
	 */
	public EgList<String> getBrands(){
		Set<String> temp = new LinkedHashSet<String>();
		for(PlateInterface pl:plateList) temp.add(pl.getBrand());
		EgList<String> res = new EgList<String>();
		temp.forEach(s->res.add(s));
		return res;
	}
	
	/**
	 * Works like getBrands, but over the family values.
	 */
	public EgList<String> getFamilys(){
		Set<String> temp = new LinkedHashSet<String>();
		for(PlateInterface pl:plateList) temp.add(pl.getFamily());
		EgList<String> res = new EgList<String>();
		temp.forEach(s->res.add(s));
		return res;
	}

/**
 * Needs at least one target, and that target must return a non-null list. Only the plates and the
 * version are taken over; this list keeps its own targets, and nothing is written during the read.
 */
public void readList() {
	PlateList temp = persistence.get(0).readPlateList();
	this.plateList=temp.plateList;
	this.version = temp.version;
	}

	/**
	 * The loop does not stop at a match, so with duplicate IDs the last plate found wins; the
	 * result is null when no plate matches.
	 */
	public PlateInterface getPlate(int uniqueID) {
		PlateInterface foundPlate = null;
		for(PlateInterface p: plateList) if(p.getId()==uniqueID) foundPlate=p;
		return foundPlate;
	}

	/**
	 * Returns the live list, so changes made through it skip both the logging and the automatic
	 * writes.
	 */
	public EgList<PlateInterface> getPlateList() {
		return plateList;
	}

	
	
	
	
	
}
