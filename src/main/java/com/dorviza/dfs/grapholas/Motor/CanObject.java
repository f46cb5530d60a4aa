/*
 * Mutable holder for an id, inp0, out0, an adc reading with its max_adc, and a name; toString
 * prints adc as "adc/max_adc".
 */
package com.dorviza.dfs.grapholas.Motor;

public class CanObject
	{
	public int id = 0;
	public int inp0=0;
	public int out0 = 0;
	public int adc = 0;
	public int max_adc = 0;
	public String name = "";
	
   public String toString()
   	{
		return "CanObject() id="+id+" inp0="+inp0+" out0="+out0+" adc="+adc+"/"+max_adc+" name="+name;
   	}	
	}
