/*
 * Implementers report through isValid whether their state is valid.
 */
package com.dorviza.dfs.grapholas.framework.base;

public interface Validateable {

	public boolean isValid();

}
