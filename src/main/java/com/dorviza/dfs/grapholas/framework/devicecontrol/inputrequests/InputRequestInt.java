package com.dorviza.dfs.grapholas.framework.devicecontrol.inputrequests;

/** Describes a 'integer' (Integer object) return value by the user late in the job-flow.
 * @see InputRequestBase
 */
public class InputRequestInt extends InputRequestBase<Integer> {

	
	/**
	 * The default value is the initial input; Integer.class is returned as the request class.
	 */
	public InputRequestInt(String requestMessage, Integer defaultValue) {
		super(requestMessage, defaultValue, Integer.class);
	}


	
}
