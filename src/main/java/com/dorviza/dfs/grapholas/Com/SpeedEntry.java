/*
 * A DPoint (x, y) that carries a flags string; hasValidTapeFlag is true only for flags that are
 * non-null, non-empty and not a single space.
 */
package com.dorviza.dfs.grapholas.Com;

import com.dorviza.dfs.grapholas.Tools.DPoint;

public class SpeedEntry extends DPoint{
	
	private String flags;
	
	public SpeedEntry(double x, double y, String f){
		super(x,y);
		this.flags = f;
	}
	
	public boolean hasValidTapeFlag(){
		return this.flags != null && this.flags.length() > 0 && !this.flags.equalsIgnoreCase(" ");
	}
	
	public String getFlags(){
		return this.flags;
	}

}
