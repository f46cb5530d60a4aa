package com.dorviza.dfs.grapholas.framework.network.egprotocol.uvprotocol.cmds;

/**
 * Thrown when a plate state number has no defined meaning.
 */
public class UndefinedPlateStateException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept so callers can read the rejected number without parsing the message.
	 */
	private final int plateState;

	public UndefinedPlateStateException(int plateState) {
		super("The platestate " + plateState + " is undefined.");
		this.plateState = plateState;
	}

	public int getPlateState() {
		return plateState;
	}

}
