/*
 * Adds a string payload, fixed at construction, to the inherited outcome flag and message; isOk
 * still reads the flag.
 */
package com.dorviza.dfs.grapholas.framework.result;

public class EGOperationsResultString extends EGOperationResultSimple{

	
	private String result;
	
	
	
	
	public EGOperationsResultString(boolean res, String mesg, String result) {
		super(res, mesg);
		this.result = result;
	}
	public String getResult() {
		return result;
	}
	
	
	
}
