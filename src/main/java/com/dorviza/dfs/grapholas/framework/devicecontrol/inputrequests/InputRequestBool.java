package com.dorviza.dfs.grapholas.framework.devicecontrol.inputrequests;

/** Describes a 'boolean' return value by the user late in the job-flow.
 *  The implementation of this class defines the value the user has to enter.
 */
public class InputRequestBool extends InputRequestBase<Boolean> {

	
	/**
	 * The default value is shown as the initial choice; Boolean.class is returned as the request
	 * class.
	 */
	public InputRequestBool(String requestMessage, Boolean defaultValue) {
		super(requestMessage, defaultValue, Boolean.class);
	}


	
}
