package com.dorviza.dfs.grapholas.framework.devicecontrol.inputrequests;

/** Describes a 'double' return value by the user late in the job-flow.
 *  The implementation of this class defines the value the user has to enter.
 */
public class InputRequestDouble extends InputRequestBase<Double> {

	
	/**
	 * The default value is shown as the initial input; Double.class is returned as the request
	 * class.
	 */
	public InputRequestDouble(String requestMessage, Double defaultValue) {
		super(requestMessage, defaultValue, Double.class);
	}


	
}
