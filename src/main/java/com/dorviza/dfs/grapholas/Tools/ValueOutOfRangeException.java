package com.dorviza.dfs.grapholas.Tools;

/**
 * A value outside the range [min, max] that a table covers.
 */
public class ValueOutOfRangeException extends Exception {

	public double min;
	public double max;
	public double value;

	public ValueOutOfRangeException(double min, double max, double value) {
		super("value " + value + " out of range [" + min + ", " + max + "]");
		this.min = min;
		this.max = max;
		this.value = value;
	}
}
