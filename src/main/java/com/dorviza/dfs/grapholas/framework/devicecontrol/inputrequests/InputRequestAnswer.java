package com.dorviza.dfs.grapholas.framework.devicecontrol.inputrequests;

/** The possible answer to a {@link InputRequestBase}
 */
public enum InputRequestAnswer {
	/** The request has not been answered yet.*/
	NOTANSWERED,
	/** The request has been answered. Use {@link InputRequestBase} .getInput() to get the answer.*/
	ANSWERED,
	/** The request as been cancelled.*/
	CANCELLED

}
