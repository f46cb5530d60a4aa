package com.dorviza.dfs.grapholas.framework.devicecontrol.statemachine;

/**
 * interface for checking for errors in state
 * 
 *
 */
public interface ErrorCheck<StateEnum extends Enum<StateEnum>, T extends DeviceContext> {

	/**
	 * Returns true when the given context shows an error.
	 */
	public boolean hasErrors(T context);
	          
}
