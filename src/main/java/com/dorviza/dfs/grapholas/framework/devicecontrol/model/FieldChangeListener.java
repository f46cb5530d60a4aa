/*
 * Callback for a changed value: ModelDataField and ModelList call onElementUpdate with the new or
 * changed element.
 */
package com.dorviza.dfs.grapholas.framework.devicecontrol.model;

public interface FieldChangeListener<Type> {
	public void onElementUpdate(Type el );
}
