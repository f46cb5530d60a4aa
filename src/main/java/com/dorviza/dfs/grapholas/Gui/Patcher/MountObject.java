/*
 * Records one mount's left and right marks, pair number, color code and job bounds. patch is
 * assigned separately and is read with the marks when MicroflexObject writes plate rows.
 */
package com.dorviza.dfs.grapholas.Gui.Patcher;

import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;

public class MountObject {
	DPoint leftMark, rightMark;
	int pairNumber;
	String colorCode;
	DBox job_bounds;
  	DBox patch;
  	String parent;

	public MountObject(DPoint l, DPoint r, int nr, String code, DBox job_bounds) {
		leftMark=l;
		rightMark=r;
		pairNumber=nr;
		colorCode=code;
		this.job_bounds=job_bounds;
  	}  

	public String toString() {
		return "left="+leftMark+" right="+rightMark+" no="+pairNumber+" col="+colorCode;
	}
}
