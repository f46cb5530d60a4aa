/*
 * Typed list of solutions; the no-argument constructor passes DEFAULTLENGHT, ten, as the size
 * argument to the base list.
 */
package com.dorviza.dfs.grapholas.framework.dfs.spaceplace.solution;

import com.dorviza.dfs.grapholas.framework.base.EgList;

public class SolutionList extends EgList<Solution>{
	
	public static final int DEFAULTLENGHT = 10;
	private static final long serialVersionUID = 1L;

	public SolutionList(){
		super(DEFAULTLENGHT);
	}
	
	public SolutionList(int size){
		super(size);
	}

}
