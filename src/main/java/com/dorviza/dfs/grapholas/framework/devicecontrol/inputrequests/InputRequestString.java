package com.dorviza.dfs.grapholas.framework.devicecontrol.inputrequests;

/** Describes a 'string' return value by the user late in the job-flow.
 *  The implementation of this class defines the value the user has to enter.
 *  See {@link InputRequestBase}
 */
public class InputRequestString extends InputRequestBase<String> {

	
	/**
	 * The default value is shown as the initial input; String.class is returned as the request
	 * class.
	 */
	public InputRequestString(String requestMessage, String defaultValue) {
		super(requestMessage, defaultValue, String.class);
	}


	
}
