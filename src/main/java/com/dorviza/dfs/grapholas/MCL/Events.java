/*
 * Defines the integer event types and the event codes for each type, plus lookups that turn them
 * into names for log output such as ComEvent.toString.
 */
package com.dorviza.dfs.grapholas.MCL;

public class Events {

	//////////////////////// 
	// EVENTTYPES
	//
	public static final int GRAVD_EVENT=	0;
	public static final int MODUL_EVENT=	1;
	public static final int STATE_EVENT=	2;
	public static final int PARAMETER_EVENT=3;
	public static final int PROGRESS_EVENT= 4;
	public static final int FILE_EVENT=	5;
	public static final int CONNECTION_EVENT=6;
	public static final int ERROR_EVENT=	7;
	//
	// and the Codes
	public static final int CONNECTIONLOST=			0;
	public static final int CONNECTIONTIMEOUT=		1;
	public static final int CONNECTIONFAILED=		2;
	public static final int CONNECTIONREFUSED=		3;
	public static final int CONNECTIONESTABLISHED=	4;
	public static final int INITDONE=				5;

	public static final int RCVALUES_READ=			0;


	public static final int GRAVD_READ=				0;

	public static final int SERVICES_BUSY=			0;

	/**
	 * Selects on type first, then on code, and returns "Unknown" for any pair without a name:
	 * (STATE_EVENT, 0) has no named codes, while (CONNECTION_EVENT, 5) gives INITDONE.
	 */
	public static String translate(int t, int c) {
		String r= "Unknown";
		switch (t) {
		case GRAVD_EVENT:
			switch (c) {
			case GRAVD_READ:
				r= "GRAVD_READ";
				break;
			}
			break;
		case PARAMETER_EVENT:
			switch (c) {
			case RCVALUES_READ:
				r= "RCVALUES_READ";
				break;
			}
			break;
		case CONNECTION_EVENT:
			switch (c) {
			case CONNECTIONLOST:
				r= "CONNECTIONLOST";
				break;
			case CONNECTIONTIMEOUT:
				r= "CONNECTIONTIMEOUT";
				break;
			case CONNECTIONFAILED:
				r= "CONNECTIONFAILED";
				break;
			case CONNECTIONREFUSED:
				r= "CONNECTIONREFUSED";
				break;
			case CONNECTIONESTABLISHED:
				r= "CONNECTIONESTABLISHED";
				break;
			case INITDONE:
				r= "INITDONE";
				break;
			}
			break;
		case ERROR_EVENT:
			switch (c) {
			case SERVICES_BUSY:
				r= "SERVICES_BUSY";
				break;
			}
			break;
		}
		return r;
	}
	/**
	 * Maps each of the eight type constants to its name, and any other value to "Unknown".
	 */
	public static String translateType(int type) {
		String r= "Unknown";
		switch (type) {
		case GRAVD_EVENT:
			r= "GRAVD_EVENT";
			break;
		case MODUL_EVENT:
			r= "MODUL_EVENT";
			break;
		case STATE_EVENT:
			r= "STATE_EVENT";
			break;
		case PARAMETER_EVENT:
			r= "PARAMETER_EVENT";
			break;
		case PROGRESS_EVENT:
			r= "PROGRESS_EVENT";
			break;
		case FILE_EVENT:
			r= "FILE_EVENT";
			break;
		case CONNECTION_EVENT:
			r= "CONNECTION_EVENT";
			break;
		case ERROR_EVENT:
			r= "ERROR_EVENT";
			break;
		}
		return r;
	}

}
