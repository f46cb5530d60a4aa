/*
 * Adds add, remove and clear callbacks to the element update, which ModelList fires after it
 * changes its list.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.model;

public interface FieldListChangeListener<Type> extends FieldChangeListener<Type>{

	public void onElementAdd(Type el );
	
	public void onElementRemove(Type el );
	
	public void onListClear();
	
}
