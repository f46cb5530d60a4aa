/*
 * Immutable set of nine step-test settings, each exposed through its own getter: start, step and
 * top intensity, a count, on and off distances, a head offset, a cycle count and a UV time.
 */
package com.dorviza.dfs.grapholas.framework.plate.plateParameter.XPSParameter;

public class XpsUvStepTestParameter {
	private final double INTENSITYSTART;
	private final double INTENSITYSTEP;
	private final int COUNT;
	private final int DISTANCEON;
	private final int DISTANCEOFF;
	private final double INTENSITYTOP;
	private final int HEADOFFSET;
	private final int CYCLES;
	private final double UVTIME;

	/**
	 * The arguments are positional, with four doubles and five ints interleaved, so swapping two
	 * ints compiles silently and assigns the wrong settings.
	 */
	public XpsUvStepTestParameter(double iNTENSITYSTART, double iNTENSITYSTEP,
			int cOUNT, int dISTANCEON, int dISTANCEOFF, double iNTENSITYTOP,
			int hEADOFFSET, int cYCLES, double uVTIME) {
		super();
		INTENSITYSTART = iNTENSITYSTART;
		INTENSITYSTEP = iNTENSITYSTEP;
		COUNT = cOUNT;
		DISTANCEON = dISTANCEON;
		DISTANCEOFF = dISTANCEOFF;
		INTENSITYTOP = iNTENSITYTOP;
		HEADOFFSET = hEADOFFSET;
		CYCLES = cYCLES;
		UVTIME = uVTIME;
	}

	public double getINTENSITYSTART() {
		return INTENSITYSTART;
	}

	
	public double getINTENSITYSTEP() {
		return INTENSITYSTEP;
	}

	public int getCOUNT() {
		return COUNT;
	}

	public int getDISTANCEON() {
		return DISTANCEON;
	}

	public int getDISTANCEOFF() {
		return DISTANCEOFF;
	}

	public double getINTENSITYTOP() {
		return INTENSITYTOP;
	}

	public int getHEADOFFSET() {
		return HEADOFFSET;
	}

	public int getCYCLES() {
		return CYCLES;
	}

	public double getUVTIME() {
		return UVTIME;
	}

}
