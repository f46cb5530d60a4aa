package com.dorviza.dfs.grapholas.framework.devicecontrol.inputrequests;

/** Describes a 'continue' value which has to be 'true' by the user late in the job-flow.
 *  The implementation of this class defines the value the user has to enter.
 */
public class InputRequestContinue extends InputRequestBase<Boolean> {

	/**
	 * The default input is false; the user answers by setting true.
	 */
	public InputRequestContinue(String requestMessage) {
		super(requestMessage, false, Boolean.class);
	}

}
