/*
 * Start-screen stages, each pairing a number returned by getTypeNo with a display text returned by
 * getErrorMessage.
 */
package com.dorviza.dfs.grapholas.Motor;

public enum StartScreenTypes {
	UNKNOWN(0, "Unknown"),
	INTRO(1, "Intro"),
	CONNECTING(2, "Connecting"),
	REQUESTCAL(3, "Request Calibration"),
	CALIBRATING(4, "Calibrating");	
	
	private int startType;
	private String message;
	
	StartScreenTypes(int startType, String message) {
		this.startType = startType;
		this.message = message;		
	}

	public int getTypeNo() {
		return startType;
	}

	public String getErrorMessage() {
		return message;
	}
}
