package com.dorviza.dfs.grapholas.framework.devicecontrol.inputrequests;

/** Exception if the values choose by the user if not allowed. used for {@link InputRequestChoose}.setInput().
 */
public class EInvalidValue extends Exception  {

	private static final long serialVersionUID = 2938777356659436006L;
	private final String valueStr;

	/**
	 * The message is "The value is not allowed:" followed by the value, so a null value shows as
	 * "null".
	 */
	public EInvalidValue(String valueStr) {
		super("The value is not allowed:"+valueStr);
		this.valueStr= valueStr;
	}
	
	/** get attempted requested by user.
	 * @return the value requested by user.
	 */
	public String getValue() {
		return valueStr;
	}

}
