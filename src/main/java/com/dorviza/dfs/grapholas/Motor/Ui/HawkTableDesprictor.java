package com.dorviza.dfs.grapholas.Motor.Ui;

import com.dorviza.dfs.grapholas.Tools.DPoint;

/**
 * Layout for a HawkJobTable in medium-cell units; pos places the table, and the label becomes its
 * header.
 */
public class HawkTableDesprictor {
	public int nrXCells; // number of mBox's (medium sized GUI-cells) wide
	public int nrBodyCells;
	public int nrHeadderCells;
	public int nrRowCells; // number of mBox's high for the rows and header
	public String headder; // the Headder (optional)
	public DPoint pos;
	
	public HawkTableDesprictor(DPoint pos, int nrXCells, int nrBodyCells, 
									int nrHeadderCells, int nrRowCells, String label) {
		this.nrXCells=nrXCells;
		this.nrBodyCells=nrBodyCells;
		this.nrHeadderCells=nrHeadderCells;
		this.nrRowCells=nrRowCells;
		this.headder=label;
		this.pos=pos;
	}
}
