/*
 * Holds one undo entry: a mode, an action code and a clone of the boost, with b left null if
 * cloning throws.
 */
package com.dorviza.dfs.grapholas.BoostEditor.Models;

public class UndoObject {

	public UndoObject(int mode, Boost boost, int action) {

		this.mode = mode;
		this.action = action;

		try {
			this.b = boost.clone();
		} catch (Exception e) {
			this.b = null;
		}
	}

	int mode = 0;
	Boost b = null;
	int action = 0;

}
