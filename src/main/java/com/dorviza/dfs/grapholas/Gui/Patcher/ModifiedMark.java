/*
 * Groups a RegSelObject and a RegPair in package-visible fields for patcher code.
 */
package com.dorviza.dfs.grapholas.Gui.Patcher;

public class ModifiedMark {
	RegSelObject rso;
	RegPair rp;

	public ModifiedMark(RegPair rp, int index, int rp_index, int rm_index) {
	}

}
