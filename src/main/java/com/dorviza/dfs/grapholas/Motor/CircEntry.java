/*
 * Pairs a name with a circ value in two public, mutable fields.
 */
package com.dorviza.dfs.grapholas.Motor;

public class CircEntry
	{
	public String name;
	public double circ;

	public CircEntry(String name, double circ) 
		{
	  this.name = name;
	  this.circ = circ;
		}
	}
