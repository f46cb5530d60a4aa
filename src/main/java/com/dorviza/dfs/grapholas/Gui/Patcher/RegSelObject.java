/*
 * Identifies a selected mark by its index, its pair index and its mark index, and also keeps its
 * master flag, its right-cut flag and the offset where it was pressed. compare matches two
 * selections on every field except that offset.
 */
package com.dorviza.dfs.grapholas.Gui.Patcher;

import com.dorviza.dfs.grapholas.Tools.DPoint;

public class RegSelObject 
{
	public int index;			// if -1 -> no pair ==> rp_index -1 (this was a selected string) => selected mark is = rm_index
	public int rp_index;		// in pair
	public int rm_index;
	public boolean masterMark;

	public DPoint pressOffset;
	public boolean isRightCut;
	
	public RegSelObject(int n, int i, int r, boolean b, boolean rc)
	{
		this(n, i, r, b, null, rc);
	}
	
	public RegSelObject(int n, int i, int r, boolean b, DPoint p, boolean rc)
	{
		index = n;
		isRightCut = rc;
		rp_index = i;
		rm_index = r;
		masterMark = b;
		// A null offset becomes (0,0), so pressOffset is never null.
		if (p == null) pressOffset = new DPoint(0D,0D);
		else pressOffset = p;
	}
	
	public boolean compare(RegSelObject c)
	{
		boolean b = false;
		if (c == null) return b;
		try
		{
			b = (c.index == index) && (c.rp_index == rp_index) && (c.rm_index == rm_index) && (c.masterMark == masterMark) && (c.isRightCut == isRightCut);
		}
		catch (Exception e)
		{
			
		}
		return b;
	}
	
	public String toString()
	{
		return "RegSelObject index="+index+" rp_index="+rp_index+" rm_index="+rm_index+" offset="+pressOffset+" masterMark="+masterMark+" right="+isRightCut;
	}
}
